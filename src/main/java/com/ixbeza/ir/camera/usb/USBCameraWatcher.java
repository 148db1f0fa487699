/*
 * Singleton that tracks a USB thermal camera's connection and reports it two ways: to registered
 * OnCameraConnectStateChangedListener objects on the UI thread, and as a system broadcast. The
 * constructor creates an IRCameraAdapter, subscribes to its state changes and registers a receiver
 * for the permission-result broadcast. Adapter state 3 leads to onUSBCameraConnected, which loads
 * stored settings into the adapter, pushes transmission and lookup-table parameters, and announces
 * the connection; state -1 leads to onUSBCameraDisConnected, which logs the adapter out and stops
 * the service. The flags isCameraConnected and isStarted are shared with subclasses.
 */
package com.ixbeza.ir.camera.usb;

import IR.GaltaTec.IRCameraAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.ir.camera.IRCameraEventCallBack;
import com.ixbeza.xframe.infras.util.LogUtil;
import com.ixbeza.xframe.infras.util.StringUtil;
import com.ixbeza.xframe.infras.util.ThreadUtil;

import irs.Business.Global;
import irs.System.AdminData;

import java.util.ArrayList;
import java.util.List;

/**
 * USB相机监听
 * (1) USB相机插入/拔出监听
 * (2) 如果USB相机已连接在android设备上,需要获取到USB root权限之后,才能connect到设备
 * (3) 可通过 OnCameraConnectStateChangedListener 接口回调 获取连接状态
 */
public class USBCameraWatcher implements OnCameraConnectStateChangedListener {

    /**
     * The single intent action every sendBroadCoast call sends; the three strings below are only
     * switch keys, never sent as actions.
     */
    public static final String USB_CAMERA_CONNECT_STATE_CHANGED = "com.irs.usb_camera_connect_state_changed";
    public static final String USB_CAMERA_CONNECTING = "com.irs.usb_camera_connecting";
    public static final String USB_CAMERA_CONNECTED = "com.irs.usb_camera_connected";
    public static final String USB_CAMERA_DISCONNECTED = "com.irs.usb_camera_disconnected";
    /**
     * Boolean extra that is true only in the connected broadcast.
     */
    public static final String USB_CAMERA_CONNECT_STATE = "com.irs.usb_camera_state";
    /**
     * Boolean extra set, to true, only in the connecting broadcast.
     */
    public static final String USB_CAMERA_CONNECT_STATE_CONNECTING = "com.irs.usb_camera_state_connecting";

    /**
     * Set on connect and cleared on disconnect; it makes the disconnect broadcast go out once per
     * connection, not once per -1 state.
     */
    protected boolean isCameraConnected = false;
    protected boolean isWatcherStarted;

    private static USBCameraWatcher instance;
    /**
     * Message codes for checkHandler. That handler is never assigned here, so these messages are
     * skipped while it is null.
     */
    private static final int GET_USB_ROOT_PERMISSION = 0;
    private static final int CHECK_USB_CAMERA_STATE = 1;
    private static final int CONNECTED = 2;

    /**
     * Creates the USBUvcCameraWatcher subclass on the first call and returns that same object
     * afterwards.
     */
    public static USBCameraWatcher GetInstance() {
        if (instance == null) {
            instance = new USBUvcCameraWatcher();
        }
        return instance;
    }

    private Handler checkHandler;

    /**
     * Delegates to the permission helper; the watcher keeps no pause state of its own.
     */
    public void Pause() {
        USBPermissionUtil.GetInstance().Pause();
    }

    /**
     * Registered in the constructor for the "com.irs.usb_permission_result" action.
     */
    private final BroadcastReceiver askPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Polls the state 500 ms after permission is granted. It runs only if the permission
            // result reports the USB device ready and checkHandler has been created.
            final boolean isUsbReady = USBPermissionUtil.GetInstance().getUsbPermission();
            if (isUsbReady && checkHandler != null) {
                checkHandler.sendEmptyMessageDelayed(CHECK_USB_CAMERA_STATE, 500);
            }
        }
    };

    /**
     * Maps adapter state codes: 3 means connected, -1 means disconnected, and every other code is
     * ignored.
     */
    private IRCameraEventCallBack irCameraEventCallBack = new IRCameraEventCallBack() {
        @Override
        public void doCameraStateChanged(int state) {
            if (state == 3)
                onUSBCameraConnected();
            else if (state == -1)
                onUSBCameraDisConnected();
        }
    };

    /**
     * Protected, so instances come from GetInstance or subclasses. The receiver is registered on
     * the application context, so it stays registered for as long as the application process runs.
     */
    protected USBCameraWatcher() {
        //获取设备权限隐式广播
        CameraAdapter = new IRCameraAdapter();
        // The adapter must exist before the callback can be attached; state changes reported
        // before this point are not seen.
        CameraAdapter.addEventListener(irCameraEventCallBack);
        Context applicationContext = GenieApplication.getContext();
        IntentFilter filter = new IntentFilter("com.irs.usb_permission_result");
        applicationContext.registerReceiver(askPermissionReceiver, filter);
    }

    /**
     * These lifecycle hooks only log; they start or stop nothing.
     */
    public void onDestroy() {
        LogUtil.i("onDestroy");
    }

    public void onStart() {
        LogUtil.i("onStart");

    }

    public void onStop() {
        LogUtil.i("onStop");
    }

    public void onResume() {
        LogUtil.i("onResume");
    }

    /**
     * Guarded by its own monitor in register, unRegister and the three fan-out methods.
     */
    protected final List<OnCameraConnectStateChangedListener> onCameraConnectStateChangedListenerList = new ArrayList<>();

    /**
     * Null and already registered listeners are ignored, so each listener is notified at most once
     * per event.
     */
    public void register(OnCameraConnectStateChangedListener onCameraConnectStateChangedListener) {
        synchronized (onCameraConnectStateChangedListenerList) {
            if ((onCameraConnectStateChangedListener != null) && !onCameraConnectStateChangedListenerList.contains(onCameraConnectStateChangedListener)) {
                onCameraConnectStateChangedListenerList.add(onCameraConnectStateChangedListener);
            }
        }

    }

    /**
     * Null or unknown listeners are ignored.
     */
    public void unRegister(OnCameraConnectStateChangedListener onCameraConnectStateChangedListener) {
        synchronized (onCameraConnectStateChangedListenerList) {
            if ((onCameraConnectStateChangedListener != null) && onCameraConnectStateChangedListenerList.contains(onCameraConnectStateChangedListener)) {
                onCameraConnectStateChangedListenerList.remove(onCameraConnectStateChangedListener);
            }
        }

    }

    /**
     * Listeners are called on the UI thread while the list lock is held and the list is being
     * iterated, so a listener must not register or unregister from inside its callback.
     */
    @Override
    public void onConnecting() {
        ThreadUtil.runOnUiThread(() -> {
            synchronized (onCameraConnectStateChangedListenerList) {
                for (OnCameraConnectStateChangedListener l : onCameraConnectStateChangedListenerList) {
                    l.onConnecting();
                }
            }
        });

    }

    @Override
    public void onConnected() {
        ThreadUtil.runOnUiThread(() -> {
            synchronized (onCameraConnectStateChangedListenerList) {
                for (OnCameraConnectStateChangedListener l : onCameraConnectStateChangedListenerList) {
                    l.onConnected();
                }
            }
        });

    }

    @Override
    public void onDisconnect() {
        ThreadUtil.runOnUiThread(() -> {
            synchronized (onCameraConnectStateChangedListenerList) {
                for (OnCameraConnectStateChangedListener l : onCameraConnectStateChangedListenerList) {
                    l.onDisconnect();
                }
            }
        });

    }

    /**
     * Cleared on every disconnect; nothing in this class sets it to true.
     */
    protected boolean isStarted = false;

    /**
     * Does nothing here; a subclass may override it.
     */
    public void Start() {

    }

    /**
     * Settings are loaded into the adapter before updateLUT so the table is built from the stored
     * emissivity, temperatures, distance and humidity; the flag is set before the broadcast so the
     * state is already connected when listeners run.
     */
    protected void onUSBCameraConnected() {
        AdminData.getInstance().load(CameraAdapter);
        CameraAdapter.setExternalOpticsTransmission(AdminData.getInstance().externalOpticsTransmission);
        CameraAdapter.updateLUT(AdminData.getInstance().emissivity, AdminData.getInstance().reflectedTemperature, AdminData.getInstance().atmosphericTemperature, AdminData.getInstance().distance, AdminData.getInstance().humidity);
        isCameraConnected = true;
        sendBroadCoast(USB_CAMERA_CONNECTED);
    }

    /**
     * isStarted is reset even when no connection was recorded; the rest runs only if a connection
     * was recorded, so a repeated -1 state sends nothing.
     */
    protected void onUSBCameraDisConnected() {
        isStarted = false;

        if (isCameraConnected) {
            isCameraConnected = false;
            sendBroadCoast(USB_CAMERA_DISCONNECTED);

            if (checkHandler != null) {
                checkHandler.sendEmptyMessageDelayed(GET_USB_ROOT_PERMISSION, 500);
            }
        }
    }

    private HandlerThread mConnectCheckThread;
    protected IRCameraAdapter CameraAdapter;

    public IRCameraAdapter getCameraAdapter() {
        return CameraAdapter;
    }

    /**
     * The listener callbacks run first (posted to the UI thread), then the system broadcast is
     * sent. An action not matched by any case still sends the broadcast, but without extras or
     * listener calls.
     */
    protected void sendBroadCoast(String broadCastIntentAction) {
        Intent irSensorConnectStateChangedIntent = new Intent(USB_CAMERA_CONNECT_STATE_CHANGED);
        switch (broadCastIntentAction) {
            case USB_CAMERA_CONNECTING:
                irSensorConnectStateChangedIntent.putExtra(USB_CAMERA_CONNECT_STATE, false);
                irSensorConnectStateChangedIntent.putExtra(USB_CAMERA_CONNECT_STATE_CONNECTING, true);
                onConnecting();
                break;
            case USB_CAMERA_CONNECTED:
                // Skipped if checkHandler has not been created.
                if (checkHandler != null) {
                    checkHandler.sendEmptyMessage(CONNECTED);
                }
                irSensorConnectStateChangedIntent.putExtra(USB_CAMERA_CONNECT_STATE, true);
                onConnected();
                break;
            case USB_CAMERA_DISCONNECTED:
                // The adapter is logged out before the service is stopped and listeners are told.
                if (CameraAdapter != null) {
                    CameraAdapter.LogoutCamera(true);
                }
                Global.stopService();
                irSensorConnectStateChangedIntent.putExtra(USB_CAMERA_CONNECT_STATE, false);
                onDisconnect();
                break;
        }
        GenieApplication.getContext().sendBroadcast(irSensorConnectStateChangedIntent);

    }

    /**
     * Logs the USB attach or detach action; no case takes any further action.
     */
    public static class USBDeviceAttachReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i("USBDeviceAttachReceiver", "USBDeviceAttachReceiver intentAction:" + intent.getAction());
            String intentAction = intent.getAction();
            // A null or empty action is only logged as an error.
            if (StringUtil.isEmpty(intentAction)) {
                LogUtil.e("USBDeviceAttachReceiver", "intentAction is null error~!");
            } else {
                switch (intentAction) {
                    //android.hardware.usb.action.USB_DEVICE_ATTACHED
                    case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                        break;
                    //android.hardware.usb.action.USB_DEVICE_DETACHED
                    case UsbManager.ACTION_USB_DEVICE_DETACHED:
                        break;
                    default:

                        break;
                }
            }
        }
    }
}
