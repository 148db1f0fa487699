/*
 * Process-wide registry that passes battery, USB and Bluetooth events on to listeners. Battery
 * listeners are kept in a map by key, so registering again with the same key replaces the earlier
 * listener; a USB listener is kept once; a Bluetooth listener can be added more than once. Each
 * pool has its own lock, and listeners are called while that lock is held. The dispatch methods
 * only relay what their callers report, and onBatteryChanged is package-private.
 */
package com.ixbeza.xframe.infras.ota.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SystemManager {
    public interface OnBatteryChangedListener {
        public void onBatteryChanged();
    }

    public static interface OnUsbStateChangedListener {
        public void onStateChanged(boolean connected);
    }

    public static interface OnBltStateChangedListener {
        public void onStateChanged(int status);
    }

    private static SystemManager instance;

    private final Object locker = new Object();
    private final Object lockerUsb = new Object();
    private final Object lockerBlt = new Object();
    private HashMap<String, OnBatteryChangedListener> onBatteryChangedListenerPool = new HashMap<>();
    private List<OnUsbStateChangedListener> onUsbStateChangedListenerPool = new ArrayList<>();
    private List<OnBltStateChangedListener> onBltStateChangedListenerPool = new ArrayList<>();

    /**
     * Creates the single instance lazily on the first call.
     */
    public static SystemManager getInstance() {
        if (instance == null) {
            instance = new SystemManager();
        }


        return instance;
    }

    private SystemManager() {


    }

    public void register(String key, OnBatteryChangedListener listener) {
        if (TextUtils.isEmpty(key) || listener == null) {
            return;
        }


        synchronized (locker) {
            onBatteryChangedListenerPool.put(key, listener);
        }
    }

    public void register(OnUsbStateChangedListener listener) {
        if (listener == null) {
            return;
        }


        synchronized (lockerUsb) {
            // Removing first keeps each listener once and moves a re-registered one to the end of
            // the call order.
            onUsbStateChangedListenerPool.remove(listener);
            onUsbStateChangedListenerPool.add(listener);
        }
    }

    public void register(OnBltStateChangedListener listener) {
        if (listener == null) {
            return;
        }


        synchronized (lockerBlt) {
            // No duplicate check here: a listener added twice is called twice per event and needs
            // two unregister calls to be fully removed.
            onBltStateChangedListenerPool.add(listener);
        }
    }

    public void unregister(OnUsbStateChangedListener listener) {
        if (listener != null) {

            synchronized (lockerUsb) {
                onUsbStateChangedListenerPool.remove(listener);
            }
        }
    }

    public void unregister(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }


        synchronized (locker) {
            onBatteryChangedListenerPool.remove(key);
        }
    }

    public void unregister(OnBltStateChangedListener listener) {
        if (listener != null) {

            synchronized (lockerBlt) {
                onBltStateChangedListenerPool.remove(listener);
            }
        }
    }



    void onBatteryChanged() {

        // Call order follows HashMap order, not registration order; a listener must not register
        // or unregister battery listeners from inside its callback, since the map would change
        // during iteration.
        synchronized (locker) {
            Iterator<Map.Entry<String, OnBatteryChangedListener>> iterator = onBatteryChangedListenerPool.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, OnBatteryChangedListener> entry = iterator.next();
                if (entry.getValue() != null) {
                    entry.getValue().onBatteryChanged();
                }
            }
        }
    }

    /**
     * Last USB state passed to onUsbStateChanged; starts false.
     */
    private boolean usbConnected;

    public boolean isUsbConnected() {
        return usbConnected;
    }

    public void onUsbStateChanged(boolean connected) {

        synchronized (lockerUsb) {
            if (onUsbStateChangedListenerPool == null) {
                return;
            }

            // Repeated reports of the same state are dropped so listeners see only changes, and a
            // first report of false is dropped as well because the field starts false.
            if (connected == usbConnected) {
                return;
            }

            usbConnected = connected;
            // Listeners run in registration order while lockerUsb is held.
            for (int i = 0; i < onUsbStateChangedListenerPool.size(); i++) {
                onUsbStateChangedListenerPool.get(i).onStateChanged(connected);
            }
        }
    }

    public void onBluetoothStateChanged(int status) {

        synchronized (lockerBlt) {
            if (onBltStateChangedListenerPool == null) {
                return;
            }

            // Every status is forwarded, repeats included; no last Bluetooth state is kept.
            for (int i = 0; i < onBltStateChangedListenerPool.size(); i++) {
                onBltStateChangedListenerPool.get(i).onStateChanged(status);
            }
        }
    }

}
