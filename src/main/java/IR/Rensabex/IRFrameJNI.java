package IR.Rensabex;

import android.graphics.Bitmap;

/**
 * Frame scaling, bitmap rendering and rectangle temperature statistics; frames are indexed [x][y].
 */
public class IRFrameJNI
{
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

    // Resamples cameaFrame bilinearly into the size of irData; returns 0.
    public int bilinear2(int[][] cameaFrame, int[][] irData)
    {
        int sw = cameaFrame.length, sh = cameaFrame[0].length, dw = irData.length, dh = irData[0].length;
        for (int x = 0; x < dw; x++)
        {
            float fx = Math.max(0, Math.min(sw - 1, (x + 0.5f) * sw / dw - 0.5f));
            int x0 = (int) fx, x1 = Math.min(x0 + 1, sw - 1);
            float ax = fx - x0;
            for (int y = 0; y < dh; y++)
            {
                float fy = Math.max(0, Math.min(sh - 1, (y + 0.5f) * sh / dh - 0.5f));
                int y0 = (int) fy, y1 = Math.min(y0 + 1, sh - 1);
                float ay = fy - y0;
                float top = cameaFrame[x0][y0] + (cameaFrame[x1][y0] - cameaFrame[x0][y0]) * ax;
                float bottom = cameaFrame[x0][y1] + (cameaFrame[x1][y1] - cameaFrame[x0][y1]) * ax;
                irData[x][y] = Math.round(top + (bottom - top) * ay);
            }
        }
        return 0;
    }


    // Colours each value by its place between min and max: min gets colors[0], max the last colour.
    public void GetImageWithMaxMin(Bitmap bmp, int[][] data, int[] colors, int max, int min)
    {
        int w = data.length, h = data[0].length, last = colors.length - 1, range = Math.max(1, max - min);
        int[] pixels = new int[w * h];
        for (int x = 0; x < w; x++)
        {
            for (int y = 0; y < h; y++)
            {
                int v = Math.max(min, Math.min(max, data[x][y]));
                pixels[y * w + x] = colors[Math.min(last, ((v - min) * last + range / 2) / range)];
            }
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }


    /**
     * Fills the entry with the max, min and average readings of the rectangle x1..x2, y1..y2
     * (edges included), read at the crop offset; the positions stay in the rectangle's coordinates.
     */
    public JNITemperatureEntry GetRectTemperatureEntry(int [][] irData, JNITemperatureEntry entry, int x1, int y1, int x2, int y2, int offsetX, int offsetY)
    {
        long sum = 0;
        int count = 0;
        for (int x = Math.max(x1, -offsetX); x <= Math.min(x2, irData.length - 1 - offsetX); x++)
        {
            for (int y = Math.max(y1, -offsetY); y <= Math.min(y2, irData[0].length - 1 - offsetY); y++)
            {
                int v = irData[x + offsetX][y + offsetY];
                if (count == 0 || v > entry.max_adValue)
                {
                    entry.max_adValue = v;
                    entry.max_x = x;
                    entry.max_y = y;
                }
                if (count == 0 || v < entry.min_adValue)
                {
                    entry.min_adValue = v;
                    entry.min_x = x;
                    entry.min_y = y;
                }
                sum += v;
                count++;
            }
        }
        if (count > 0)
        {
            entry.avg_adValue = (int) (sum / count);
        }
        return entry;
    }


}
