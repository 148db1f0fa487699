/*
 * Gives empty bodies for all three IRCameraEventListener methods, so subclasses override only the
 * events they need.
 */
package com.ixbeza.ir.camera;

public abstract class IRCameraEventCallBack implements IRCameraEventListener {

    /**
     * 相机状态改变
     */
    @Override
    public void doCameraStateChanged(int state){

    }

    public void doUpdateLUT(){

    }

    @Override
    public void doCapture() {
    }
}
