package IR.Rensabex;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Draws palette strips into a caller-owned Bitmap.
 */
public class PelroLorJNI
{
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

    // One band of rowHeight rows per colour, the last colour on top.
    public void ToImage(Bitmap bmp, int[] data, int rowHeight)
    {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++)
        {
            Arrays.fill(pixels, y * w, (y + 1) * w, data[data.length - 1 - y / rowHeight]);
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    // As ToImage, then type 1 paints the top ratio of the strip with aboveColor, type 2 the bottom
    // ratio with belowColor; a ratio of -1 paints the whole strip.
    public void ToIsothermImage(Bitmap bmp, int[] data, int rowHeight, float ratio, int aboveColor, int belowColor, int isothermType)
    {
        ToImage(bmp, data, rowHeight);
        int w = bmp.getWidth(), h = bmp.getHeight();
        int rows = ratio < 0 ? h : Math.min(h, Math.round(ratio * h));
        if ((isothermType == 1 || isothermType == 2) && rows > 0)
        {
            int[] pixels = new int[w * rows];
            Arrays.fill(pixels, isothermType == 1 ? aboveColor : belowColor);
            bmp.setPixels(pixels, 0, w, 0, isothermType == 1 ? 0 : h - rows, w, rows);
        }
    }
    public native void ToImageFixed(Bitmap bmp, int[] data, int length, int minValue, int maxValue);

}
