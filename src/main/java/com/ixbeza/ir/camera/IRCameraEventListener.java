package com.ixbeza.ir.camera;

/**
 * 相机事件
 */
public interface IRCameraEventListener {
    /**
     * 相机状态改变
     */
    void doCameraStateChanged(int state);

    /**
     * 拍照
     */
    void doCapture();
    /**
     * 更新LUT
     */

    void doUpdateLUT();
}
