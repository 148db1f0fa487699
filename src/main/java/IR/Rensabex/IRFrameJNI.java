package IR.Rensabex;

import android.graphics.Bitmap;

/**
 * Entry points into the NativeIRFrame library for frame scaling, bitmap rendering and rectangle
 * temperature statistics.
 */
public class IRFrameJNI
{
    static
    {
        System.loadLibrary("NativeIRFrame");
    }

    private static IRFrameJNI instance;

    public static IRFrameJNI getInstance()
    {
        // Same unlocked lazy singleton pattern; the instance is stateless.
        if(null == instance)
        {
            instance = new IRFrameJNI();

        }

        return instance;
    }

    public native int bilinear2(int[][] cameaFrame, int[][] irData);


    public native void GetImageWithMaxMin(Bitmap bmp, int[][] data, int[] normalize, int irWith, int irHeight);


    /**
     * The caller passes in the entry the native code may fill with max, min and average readings
     * for the rectangle.
     */
    public native JNITemperatureEntry GetRectTemperatureEntry(int [][] irData, JNITemperatureEntry entry, int x1, int y1, int x2, int y2, int irWidth, int irHeight);


}
