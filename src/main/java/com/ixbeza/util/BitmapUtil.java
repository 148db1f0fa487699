/*
 * Stateless static bitmap helpers built on Matrix, Canvas and Bitmap.createBitmap. None of them
 * recycles its input, so freeing both the source and the result is left to the caller. saveBmp
 * builds its path with SDCardUtil.
 */
package com.ixbeza.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileOutputStream;

public class BitmapUtil {

    public static Bitmap scale(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        // The factors multiply the size; e.g. 200x100 scaled by 0.5 and 2 gives 100x200, drawn
        // with filtering.
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap small(Bitmap bitmap, float scale) {
        return scale(bitmap, scale, scale);
    }

    /**
     * Always a new, mutable bitmap (also for 0 degrees), since callers draw on it and recycle the
     * source.
     */
    public static Bitmap rotate(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        // Rotation turns around the origin, so the mapped bounds can have negative corners, and
        // shifting by them moves the whole picture into view. E.g. 100x50 at 90 degrees maps to x
        // -50..0 and y 0..100, which gives a 50x100 result.
        matrix.postTranslate(-bounds.left, -bounds.top);
        // Angles that are not multiples of 90 give fractional bounds, which are rounded; corners
        // outside the turned picture stay transparent.
        Bitmap rotated = Bitmap.createBitmap(Math.round(bounds.width()), Math.round(bounds.height()),
                Bitmap.Config.ARGB_8888);
        new Canvas(rotated).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return rotated;
    }

    public static Bitmap crop(Bitmap bitmap, int x, int y, int width, int height) {
        // Throws if the rectangle reaches outside the bitmap.
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, so recycling the result also breaks the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size, such as a plain colour, report -1, which is raised to 1 so
        // that createBitmap does not throw.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Debug dump of the bitmap as a PNG at the root of external storage; false on failure.
     */
    public static boolean saveBmp(Bitmap bitmap) {
        String path = SDCardUtil.combinePath(SDCardUtil.getSDCardPath(), "saveBmp.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }
}
