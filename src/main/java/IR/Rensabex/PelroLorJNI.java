package IR.Rensabex;

import android.graphics.Bitmap;

/**
 * Entry points into the NativePalette library that draw IR values into a caller-owned Bitmap.
 */
public class PelroLorJNI
{
    static
    {
        System.loadLibrary("NativePalette");
    }

    private static PelroLorJNI instance;

    public static PelroLorJNI getInstance()
    {
        // Same unlocked lazy singleton pattern; the instance is stateless.
        if(null == instance)
        {
            instance = new PelroLorJNI();

        }

        return instance;
    }

    public native void ToImage(Bitmap bmp, int[] data, int length);
    public native void ToIsothermImage(Bitmap bmp, int[] data, int length, float isotherm, int isothermColor, int isothermType, int irWidth);
    public native void ToImageFixed(Bitmap bmp, int[] data, int length, int minValue, int maxValue);

}
