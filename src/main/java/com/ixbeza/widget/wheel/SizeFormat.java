/*
 * Scales sizes laid out for a 1080x1920 design to the real screen. setPixel or setViewPixel stores
 * design-to-screen ratios in shared static fields, and formatSize and formatHSize divide by them.
 */
package com.ixbeza.widget.wheel;

/**
 * 换算DP  SP
 */
public class SizeFormat {

    private static final int DEFAULT_PIXEL = 1080;
    private static final int DEFAULT_W_PIXEL = 1080;
    private static final int DEFAULT_H_PIXEL = 1920;
    private static int current_w_pixel = 0;
    private static int current_h_pixel = 0;
    private static int CurrentView_Pixel = 0;
    private static float pixel_scale = 0;
    private static float pixel_h_scale = 0;

    /**
     * 最好在Application中设定一次
     */
    public static void setPixel(int h , int w) {
        current_w_pixel = w;
        current_h_pixel = h;
        CurrentView_Pixel = w;
        // Design width over screen width: for w=720 the ratio is 1.5, so formatSize(30) returns
        // 20.
        pixel_scale = DEFAULT_W_PIXEL / (float) w;
        pixel_h_scale = DEFAULT_H_PIXEL / (float) h;
    }

    /***
     * 设置Textview的设计宽度
     */
    public static void setViewPixel(int pix){
        CurrentView_Pixel = pix;
        // Overwrites the width ratio from setPixel, so later formatSize calls use this width.
        pixel_scale = DEFAULT_PIXEL / (float) pix;

    }
    /**
     * 获取像素尺寸
     */
    public static float formatHSize(float size) {
        // A zero ratio means no width or height has been set yet, so the size passes through
        // unchanged.
        if (pixel_h_scale == 0) return size;
        return size / pixel_h_scale;
    }
    public static float formatSize(float size) {
        if (pixel_scale == 0) return size;
        return size / pixel_scale;
    }
}
