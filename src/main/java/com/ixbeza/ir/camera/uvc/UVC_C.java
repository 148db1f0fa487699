/*
 * Fixed sensor frame size, 256 by 192, that camera setup builds its output size from.
 */
package com.ixbeza.ir.camera.uvc;

public class UVC_C {

    public static final int CAMERA_WIDTH = 256;
    public static final int CAMERA_HEIGHT = 192;
}
