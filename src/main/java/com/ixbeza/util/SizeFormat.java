/*
 * Scales dimensions designed for a 1080 by 1920 reference screen to the current screen. The
 * setters store a reference/current ratio for each axis, and formatSize and formatHSize divide by
 * it. Until a ratio is set, values pass through unchanged.
 */
package com.ixbeza.util;

public class SizeFormat {
    private final static int DEFAULT_PIXEL = 1080;
    private final static int DEFAULT_H_PIXEL = 1920;

    private static int CurrentView_Pixel = 0;
    private static int CurrentView_H_Pixel = 0;

    private static float pixel_scale = 0;
    private static float pixel_h_scale = 0;

    public static void setPixel(int hPixel, int pixel){
        CurrentView_Pixel = pixel;
        CurrentView_H_Pixel = hPixel;

        // Height comes first in the parameter list. Example: a 720-pixel-wide screen gives
        // 1080/720 = 1.5, so formatSize(30) returns 20; a width of 0 makes the ratio infinite and
        // every formatted width 0.
        pixel_scale = DEFAULT_PIXEL / (float)pixel;
        pixel_h_scale = DEFAULT_H_PIXEL / (float)hPixel;
    }

    public static void setViewPixel(int pixel){
        CurrentView_Pixel = pixel;
        pixel_scale = DEFAULT_PIXEL / (float)pixel;
    }

    public static void setHViewPixel(int hPixel){
        CurrentView_H_Pixel = hPixel;
        pixel_h_scale = DEFAULT_H_PIXEL / (float)hPixel;
    }

    public static float formatHSize(float dimension){
        if(pixel_h_scale == 0){
            return dimension;
        }else {
            return dimension / pixel_h_scale;
        }
    }

    public static float formatSize(float dimension){
        if(pixel_scale == 0){
            return dimension;
        }else {
            return dimension / pixel_scale;
        }
    }
}
