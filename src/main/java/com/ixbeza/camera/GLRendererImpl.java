/*
 * Paints a bitmap onto a canvas, scaled to fill it exactly with bitmap filtering.
 */
package com.ixbeza.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws one frame's image stretched over the whole canvas of the display surface.
 */
public class GLRendererImpl {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();

    public void onDrawFrame(Canvas canvas, Bitmap image) {
        dst.set(0, 0, canvas.getWidth(), canvas.getHeight());
        // The black fill first hides whatever the last frame left where the image is transparent.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(image, null, dst, paint);
    }
}
