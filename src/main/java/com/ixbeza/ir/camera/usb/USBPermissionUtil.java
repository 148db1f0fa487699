/*
 * Finds an attached USB device with a fixed vendor and product ID, gets Android's USB permission
 * for it, and opens it to keep its file descriptor. AskPermission starts a HandlerThread whose
 * handler re-posts a single message every 500 ms until the device is found. It then either opens
 * the device or requests permission and waits for the result receiver. When permission is
 * confirmed, or the device is detached, a "com.irs.usb_permission_result" broadcast is sent and
 * isRunning is cleared so a later AskPermission can start a new loop. When UsbEmulator is enabled,
 * no hardware is queried and permission is reported as granted.
 */
package com.ixbeza.ir.camera.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.util.RemoteLog;

public class USBPermissionUtil {
    private final static String TAG = "USBPermissionUtil";
    /**
     * VID and PID together select the only device isTargetUsbDevice accepts.
     */
    private final static int VID = 1351;
    private final static int PID = 1283;
    /**
     * The only message code the handler acts on.
     */
    private final static int GET_USB_ROOT_PERMISSION = 0;
    /**
     * Private action used only for the PendingIntent given to requestPermission and for the filter
     * of mUsbReceiver, so the permission result comes back to this class.
     */
    private final static String ACTION_USB_PERMISSION = "com.irs.USB_PERMISSION";
    /**
     * Public action that callers listen for. The broadcast carries no extras, so listeners must
     * read getUsbPermission() and getmUsbFd() themselves.
     */
    public static final String USB_PERMISSION_RES = "com.irs.usb_permission_result";
    /**
     * Created on the first GetInstance call and reused after that.
     */
    private static USBPermissionUtil instance = null;
    private Handler checkHandler;
    /**
     * -1 means no connection has been opened yet. getUsbFd opens the device only while the value
     * is -1, and the handler resets it to -1 whenever the device is absent.
     */
    private int mUsbFd = -1;
    private boolean usbPermission = false;
    private boolean isDetached = false;
    private boolean isAckUsbPermissioning = false;
    private boolean isRunning = false;
    /**
     * Starts true, but AskPermission clears it before the first poll can run.
     */
    private boolean isPauseed=true;
    private UsbManager mUsbManager;
    private UsbDevice mUsbDevice;
    private HandlerThread mConnectCheckThread = null;
    private USBPermissionUtil(){
        // Requires the application context to be available when GetInstance is first called.
        mUsbManager = (UsbManager) GenieApplication.getContext().getSystemService(Context.USB_SERVICE);
    }
    public static USBPermissionUtil GetInstance()
    {
        if(instance == null)
        {
            instance = new USBPermissionUtil();
        }
        return instance;
    }

    /**
     * Every call clears the pause flag, but only a call made while no loop is running creates the
     * thread and posts the first poll, 500 ms later. Calls made during a running loop only resume
     * it.
     */
    public void AskPermission()
    {
        isPauseed=false;
        if (!isRunning) {
            isRunning = true;
            mConnectCheckThread = new HandlerThread("Check Connect Thread");
            mConnectCheckThread.start();
            checkHandler = new CheckPermissionHandler(mConnectCheckThread.getLooper());
            checkHandler.sendEmptyMessageDelayed(GET_USB_ROOT_PERMISSION, 500);
        }
    }

    /**
     * The thread keeps running; each poll just re-posts itself every 500 ms until AskPermission
     * clears the flag.
     */
    public void Pause(){
        isPauseed=true;
    }


    /**
     * Returns the first matching entry of the device map, or null when none is attached.
     */
    private UsbDevice GetUsbDevice(){
        for (UsbDevice mDevice : mUsbManager.getDeviceList().values()) {
            if (isTargetUsbDevice(mDevice)) {
                return mDevice;
            }
        }
        return null;
    }

    public boolean isTargetDeviceExist(){
        // With emulation enabled this reports true without looking at attached hardware.
        if(UsbEmulator.getInstance().getEnabled()){
            return true;
        }else{
            UsbDevice temp=GetUsbDevice();
            if(temp!=null) return true;
            return false;
        }

    }

    public int getmUsbFd(){
        return mUsbFd;
    }
    public boolean getUsbPermission(){
        return usbPermission;
    }
    private boolean isTargetUsbDevice (UsbDevice usbDevice){
        return usbDevice != null && usbDevice.getVendorId() == VID && usbDevice.getProductId() == PID;
    }
    /**
     * Expects mUsbDevice to be set. isRunning is cleared as soon as permission is held, even if
     * opening the device then fails.
     */
    private boolean checkTransferPermissionValid(){
        if (mUsbManager.hasPermission(mUsbDevice)) {
            isRunning = false;
            return getUsbFd(mUsbDevice);
        } else {
            return false;
        }
    }

    /**
     * Runs on the check thread's Looper, so device lookup and permission requests stay off the
     * caller's thread.
     */
    private class CheckPermissionHandler extends Handler{
        public CheckPermissionHandler(Looper looper)
        {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            if(isPauseed){
                // While paused the message is only rescheduled, which keeps the loop alive without
                // doing any work.
                checkHandler.sendEmptyMessageDelayed(GET_USB_ROOT_PERMISSION, 500);
            }else{
                if (msg.what == GET_USB_ROOT_PERMISSION) {

                    if (!UsbEmulator.getInstance().getEnabled()) {
                        mUsbDevice = GetUsbDevice();
                        if (mUsbDevice == null) {
                            Log.d(TAG, "GET_USB_ROOT_PERMISSION/mUsbDevice=null");
                            mUsbFd = -1;
                            // No device yet, so poll again. The loop repeats every 500 ms until
                            // the target device appears.
                            checkHandler.sendEmptyMessageDelayed(GET_USB_ROOT_PERMISSION, 500);

                        } else {
                            usbPermission = checkTransferPermissionValid();
                            Log.d(TAG, "GET_USB_ROOT_PERMISSION/usbPermissioned=" + usbPermission);
                            // Permission was already held and the fd opened. Returning without
                            // re-posting ends the loop.
                            if (usbPermission) {
                                sendBroadcast();
                                return;
                            }
                            // Nothing is re-posted on this path. The loop now waits for
                            // mUsbReceiver, which re-polls on denial, or for the detach receiver.
                            try {
                                isAckUsbPermissioning = true;

                                // Recent Android versions require PendingIntents to state their
                                // mutability explicitly.
                                int flag = PendingIntent.FLAG_IMMUTABLE;
                                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(GenieApplication.getContext(), 0, new Intent(ACTION_USB_PERMISSION), flag);
                                IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                                // The receiver is registered before requestPermission so that the
                                // result broadcast cannot arrive unheard.
                                GenieApplication.getContext().registerReceiver(mUsbReceiver, filter);
                                mUsbManager.requestPermission(mUsbDevice, mPermissionIntent);
                                IntentFilter usbDeviceStateFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
                                GenieApplication.getContext().registerReceiver(usbDetachedReceiver, usbDeviceStateFilter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        // Emulator path: the result is broadcast only on the first pass. Since no
                        // message is re-posted, the loop stops here.
                        if(!usbPermission) {
                            usbPermission = true;
                            if (usbPermission) {
                                Log.d(TAG, "UsbEmulator run....");
                                sendBroadcast();
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Returns true without reopening when mUsbFd is already set. Returns false, leaving mUsbFd at
     * -1, when openDevice throws or returns null. Only the descriptor is stored, not the
     * connection object.
     */
    private boolean getUsbFd(UsbDevice device) {
        if (mUsbFd == -1)
        {
            UsbDeviceConnection conn = null;
            try
            {
                conn = mUsbManager.openDevice(device);
            } catch (Exception e)
            {
                RemoteLog.OutPut(TAG,"Request USB permission failed");
                return false;
            }
            if (conn == null)
                return false;
            mUsbFd = conn.getFileDescriptor();
            RemoteLog.OutPut(TAG,"setAndroidUsbFd "+mUsbFd);
        }
        return true;
    }
    /**
     * Resetting both flags lets the next AskPermission start a fresh thread.
     */
    private void sendBroadcast(){
        isRunning = false;
        isAckUsbPermissioning = false;
        if(USB_PERMISSION_RES!=null){
            Intent intent = new Intent(USB_PERMISSION_RES);
            GenieApplication.getContext().sendBroadcast(intent);
        }

    }


    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action))
            {
                // Falls back to the device found by the last poll when the intent has no device
                // extra.
                UsbDevice device =  intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device == null)
                    device = mUsbDevice;
                if (isTargetUsbDevice(device))
                {
                    boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    if (!permission)
                    {
                        RemoteLog.OutPut(TAG,"permission denied for device /" + device);
                        // On denial the receiver unregisters itself and the poll restarts after
                        // 500 ms, which asks for permission again.
                        GenieApplication.getContext().unregisterReceiver(mUsbReceiver);
                        checkHandler.sendEmptyMessageDelayed(GET_USB_ROOT_PERMISSION, 500);
                    }else{
                        // If opening fails after a grant, no broadcast is sent and no poll is
                        // re-posted.
                        if (getUsbFd(device)) {
                            usbPermission = true;
                            sendBroadcast();
                        }
                    }

                }
            }
        }
    };


    private BroadcastReceiver usbDetachedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // Only the target device counts. Its detach clears the stored device and ends the loop
            // through sendBroadcast.
            if (usbDevice != null && isTargetUsbDevice(usbDevice)) {
                isDetached = true;
                mUsbDevice = null;
                isRunning = false;
                sendBroadcast();
            }
        }
    };
}
