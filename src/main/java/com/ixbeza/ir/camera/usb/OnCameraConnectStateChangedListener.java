/*
 * Callbacks for the three USB camera link stages: connecting, connected, and disconnected or
 * failed.
 */
package com.ixbeza.ir.camera.usb;

public interface OnCameraConnectStateChangedListener {

    /**
     * 正在建立连接
     */
     void onConnecting();

    /**
     * 连接成功
     */
     void onConnected();

    /**
     * USB相机 连接失败或建立连接异常
     */
     void onDisconnect();
}
