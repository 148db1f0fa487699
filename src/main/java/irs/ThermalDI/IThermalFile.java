/*
 * Declares what a loaded thermal image exposes: size, a per-pixel temperature frame, maximum,
 * minimum, region and point lookups as TempPoint results, a rendered bitmap and a Handler hook.
 */
package irs.ThermalDI;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;

import java.io.InputStream;

public interface IThermalFile {
    boolean initThermalFile(InputStream inputStream);
    int getWidth();
    int getHeight();
    TempPoint[] getRectMaxMinTempPoint(Rect rect);
    TempPoint getMaxTempPoint();
    TempPoint getMinTempPoint();
    float[][] getFrame();
    TempPoint getPointTemp(Point point);
    Bitmap getImage();
    void registerHandler(Handler handler);
    int getState();
}
