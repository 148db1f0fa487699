/*
 * Loads the TemperatureUtil native library on class load and exposes its one native conversion
 * method.
 */
package com.ixbeza.xframe.infras.util;

/**
 * @Description: 温度数据转换工具类
 */


public class TemperatureUtil {
    static {
        System.loadLibrary("TemperatureUtil");
    }
    public native float[][] toTwoDimensionalTemperatureArray(short[] pixels, int width, int height, float[] array);

}
