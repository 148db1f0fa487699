/*
 * Lists the kinds of camera source: USB, file and USB UVC.
 */
package com.ixbeza.ir.camera;

/**
 * 相机类型
 */
public enum CameraType {
    /**
     * usb
     */
    IR_USB,
    /**
     * 文件
     */
    IR_File,

    IR_USB_UVC
}
