/*
 * Watches USB events through a USBMonitor and drives the IR UVC camera's lifecycle from them. When
 * a device whose product ID is in pids is attached, the watcher asks for the app's runtime
 * permissions on the top activity, then for USB permission through the monitor. On connect it
 * hands the control block to the UvcManager singleton, reports a connecting state, runs Start and
 * logs in through the camera adapter. sendBroadCoast turns internal action strings into one
 * state-changed broadcast and starts or stops the service. onDestroy unregisters the monitor and
 * releases the UVC manager.
 */
package com.ixbeza.ir.camera.usb;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

import com.ixbeza.base.BaseActivity;
import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.genie.intl.view.main.AppPermission;
import com.ixbeza.ir.camera.CameraType;
import com.ixbeza.ir.camera.uvc.UvcManager;
import com.ixbeza.xframe.infras.util.LogUtil;
import com.hjq.permissions.XXPermissions;
import com.infisense.iruvc.sdkisp.LibIRProcess;
import com.infisense.iruvc.usb.USBMonitor;

import irs.Business.AppConfig;
import irs.Business.Global;

public class USBUvcCameraWatcher extends USBCameraWatcher {
    private static final String TAG = "USBUvcCameraWatcher";
    /**
     * Product IDs accepted by isIRpid. The vendor ID is not checked.
     */
    private int pids[]={0x5840,0x3901,0x5830,0x5838};
    @Override
    public void Start() {
        // Does nothing while isStart is false, which is set by onDettach and onDisconnect and
        // cleared again by onAttach or onConnect.
        if(isStart){
            UvcManager.getUvcManagerInstance().initUvcCamera();
            LogUtil.e("Start.");
            UvcManager.getUvcManagerInstance().registerUsb(usbMonitor);
            gain_switch_param.above_pixel_prop=0.1f;
            gain_switch_param.above_temp_data=(int)((130f+273.15f)*16f*4f);
            gain_switch_param.below_pixel_prop=0.95f;
            gain_switch_param.below_temp_data=(int)((110f+273.15f)*16f*4f);
            auto_gain_switch_info.switch_frame_cnt=125;
            auto_gain_switch_info.waiting_frame_cnt=175;
        }
    }

    @Override
    public void Pause() {
        LogUtil.i(TAG,"Pause.");
    }

    /**
     * Built with the application context when the watcher is constructed. It is registered in
     * Start and unregistered in onDestroy.
     */
    USBMonitor usbMonitor = new USBMonitor(GenieApplication.getContext(), new USBMonitor.OnDeviceConnectListener() {
        private boolean isIRpid(int pid){
            for(int item:pids)
                if(item==pid) return true;
            return false;
        }
        @Override
        public void onAttach(UsbDevice device) {
            int pid=device.getProductId();
            if(isIRpid(pid)) {
                // isStart is set before anything else, so a later Start will register the monitor.
                isStart = true;
                LogUtil.e("onAttach productId:" + pid);
                Activity topActivity = GenieApplication.getTopActivity();
                // With no top activity, neither runtime nor USB permission is requested.
                if (topActivity != null) {
                    XXPermissions.with(topActivity)
                            .permission(AppPermission.Permissions)
                            .request((permissions, all) -> {
                                usbMonitor.requestPermission(device);
                                if (topActivity instanceof BaseActivity) {
                                    ((BaseActivity) topActivity).initOrientation();
                                }
                            });
                }
            }
        }
        @Override
        public void onDettach(UsbDevice device) {
            LogUtil.e("onDettach.");
            isStart=false;
        }
        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            LogUtil.e("onConnect isCreateNew:"+createNew);
            // The control block is stored even when createNew is false.
            UvcManager.getUvcManagerInstance().setUsbControlBlock(ctrlBlock);
            // Only a new connection triggers the connecting broadcast, Start and login. The value
            // from AppConfig.getVendorId is passed to LoginCamera.
            if(createNew) {
                String productid = AppConfig.getInstance().getVendorId();
                sendBroadCoast("com.irs.usb_camera_connecting");
                // Set before Start because Start skips all work while isStart is false.
                isStart=true;
                Start();
                // The login result is kept in isStarted.
                isStarted=getCameraAdapter().LoginCamera(CameraType.IR_USB_UVC, productid,null,null);
            }
        }
        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            LogUtil.i(TAG,"onDisconnect.");
            // The UVC manager is released before onUSBCameraDisConnected runs.
            UvcManager.getUvcManagerInstance().release();
            isStart=false;
            onUSBCameraDisConnected();
        }

        @Override
        public void onCancel(UsbDevice device) {

            LogUtil.i(TAG,"onCancel.");
        }
    });



    LibIRProcess.AutoGainSwitchInfo_t auto_gain_switch_info = new LibIRProcess.AutoGainSwitchInfo_t();
    LibIRProcess.GainSwitchParam_t gain_switch_param = new LibIRProcess.GainSwitchParam_t();

    private boolean isStart = true;


    @Override
    protected void sendBroadCoast(String action) {
        LogUtil.e("sendBroadCoast:"+action);
        Intent intent = new Intent("com.irs.usb_camera_connect_state_changed");
        switch (action) {
            case "com.irs.usb_camera_disconnected":
                isStarted = false;
                // The camera is logged out only when an adapter exists; the service is stopped
                // either way.
                if (CameraAdapter != null) {
                    CameraAdapter.LogoutCamera(true);
                }
                Global.stopService();
                intent.putExtra("com.irs.usb_camera_state", false);
                onDisconnect();
                break;
            case "com.irs.usb_camera_connected":
                intent.putExtra("com.irs.usb_camera_state", true);
                // The service is started with the current adapter.
                Global.startService(CameraAdapter);
                onConnected();
                break;
            case "com.irs.usb_camera_connecting":
                intent.putExtra("com.irs.usb_camera_state_connecting", true);
                onConnecting();
                break;
        }
        GenieApplication.getContext().sendBroadcast(intent);
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The monitor is unregistered before the UVC manager is released.
        UvcManager.getUvcManagerInstance().unRegisterUsb(usbMonitor);
        UvcManager.getUvcManagerInstance().release();
        // usb3803_mode_setting(0) is called only when the hub library was found mapped in this
        // process.
        if (Usbcontorl.isload) {
            Usbcontorl.usb3803_mode_setting(0);
        }

    }

}
