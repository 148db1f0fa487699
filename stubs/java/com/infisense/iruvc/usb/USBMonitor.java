/*
 * Stand-in for the USB thermal camera's vendor SDK (com.infisense.iruvc), written from the app's
 * callers: a device watcher over Android's UsbManager. UvcManager registers it by reflection,
 * setting the private fields below. While registered, mDeviceCheckRunnable compares the attached
 * devices (on Robolectric: those that ShadowUsbManager holds) with the known ones every second of
 * real time: a new one gives onAttach, a gone one onDisconnect (when connected) and onDettach.
 * requestPermission connects at once when permission is held, else asks UsbManager, and the
 * permission broadcast connects when the permission is then held: onConnect with a
 * UsbControlBlock over the opened device. Callbacks run on the monitor's own thread.
 */
package com.infisense.iruvc.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class USBMonitor {
    private static final String TAG = "USBMonitor";
    private static final String ACTION_USB_PERMISSION = "com.serenegiant.USB_PERMISSION." + USBMonitor.class.hashCode();
    private static final long CHECK_INTERVAL_MS = 1000;

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    /** An opened device, handed to UVCCamera.openUVCCamera; closed when the device goes. */
    public static final class UsbControlBlock {
        private final UsbDevice device;
        private final UsbDeviceConnection connection;
        private volatile boolean closed;

        UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            this.device = device;
            this.connection = connection;
        }

        public UsbDevice getDevice() {
            return device;
        }

        public boolean isClosed() {
            return closed;
        }

        void close() {
            closed = true;
            connection.close();
        }
    }

    private final Context mContext;
    private final UsbManager mUsbManager;
    private final OnDeviceConnectListener mOnDeviceConnectListener;
    private final Handler mAsyncHandler;
    private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, TAG + "-timer");
        thread.setDaemon(true);
        return thread;
    });
    // null while not registered
    private PendingIntent mPermissionIntent;
    private int mDeviceCounts;
    private final Set<UsbDevice> mAttached = new HashSet<>();
    private final Map<UsbDevice, UsbControlBlock> mCtrlBlocks = new HashMap<>();
    private UsbDevice mPendingDevice;

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        mContext = context;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mOnDeviceConnectListener = listener;
        HandlerThread thread = new HandlerThread(TAG);
        thread.setDaemon(true);
        thread.start();
        mAsyncHandler = new Handler(thread.getLooper());
    }

    // checks the devices now and again every second (in real time) while registered
    private final Runnable mDeviceCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPermissionIntent == null) return;
            checkDevices();
            mTimer.schedule(() -> mAsyncHandler.post(this), CHECK_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    };

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // the immutable PendingIntent brings no extras back: look at the pending device
                mAsyncHandler.post(() -> {
                    UsbDevice device = mPendingDevice;
                    mPendingDevice = null;
                    if (device == null) return;
                    if (mUsbManager.hasPermission(device)) processConnect(device);
                    else mOnDeviceConnectListener.onCancel(device);
                });
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                mAsyncHandler.post(USBMonitor.this::checkDevices);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null) mAsyncHandler.post(() -> processDettach(device));
            }
        }
    };

    public void requestPermission(UsbDevice device) {
        mAsyncHandler.post(() -> {
            if (mUsbManager.hasPermission(device)) {
                processConnect(device);
            } else if (mPermissionIntent == null) {
                mOnDeviceConnectListener.onCancel(device);
            } else {
                mPendingDevice = device;
                mUsbManager.requestPermission(device, mPermissionIntent);
            }
        });
    }

    public void unregister() {
        mPermissionIntent = null;
        mAsyncHandler.removeCallbacks(mDeviceCheckRunnable);
        try {
            mContext.unregisterReceiver(mUsbReceiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "receiver was not registered");
        }
    }

    private void checkDevices() {
        Collection<UsbDevice> devices = mUsbManager.getDeviceList().values();
        // a count reset to 0 reports every attached device anew
        if (mDeviceCounts == 0) mAttached.clear();
        for (UsbDevice device : devices) {
            if (mAttached.add(device)) mOnDeviceConnectListener.onAttach(device);
        }
        for (UsbDevice device : new ArrayList<>(mAttached)) {
            if (!devices.contains(device)) processDettach(device);
        }
        mDeviceCounts = devices.size();
    }

    private void processConnect(UsbDevice device) {
        UsbControlBlock ctrlBlock = mCtrlBlocks.get(device);
        boolean createNew = ctrlBlock == null;
        if (createNew) {
            UsbDeviceConnection connection = mUsbManager.openDevice(device);
            if (connection == null) {
                mOnDeviceConnectListener.onCancel(device);
                return;
            }
            ctrlBlock = new UsbControlBlock(device, connection);
            mCtrlBlocks.put(device, ctrlBlock);
        }
        mOnDeviceConnectListener.onConnect(device, ctrlBlock, createNew);
    }

    private void processDettach(UsbDevice device) {
        if (!mAttached.remove(device)) return;
        UsbControlBlock ctrlBlock = mCtrlBlocks.remove(device);
        if (ctrlBlock != null) {
            ctrlBlock.close();
            mOnDeviceConnectListener.onDisconnect(device, ctrlBlock);
        }
        mOnDeviceConnectListener.onDettach(device);
    }
}
