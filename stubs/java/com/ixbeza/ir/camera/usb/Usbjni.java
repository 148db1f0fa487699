/*
 * Stand-in for the USB hub chip's native interface (libusb3803_hub.so), a device that Usbcontorl
 * switches: there is no hub chip here, so setting its mode only logs it.
 */
package com.ixbeza.ir.camera.usb;

import android.util.Log;

public class Usbjni {
    public static void usb3803_mode_setting(int mode) {
        Log.i("Usbjni", "usb3803 mode " + mode);
    }
}
