package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for gesture-imageview (com.polites.android), which no registry serves: an ImageView
 * that shows its image centred at a starting scale (view pixels per image pixel) and zooms it
 * with a pinch, around the fingers, never below the minimum scale. A tap still clicks.
 */
public class GestureImageView extends ImageView {
    /**
     * The maximum is fixed here at five times the minimum scale, while the library lets
     * setMaxScale choose it.
     */
    private static final float MAX_ZOOM = 5f;
    private final ScaleGestureDetector detector;
    private final Matrix matrix = new Matrix();
    private float startingScale = 1f;
    private float minScale = 1f;
    private float scale;
    private boolean scaling;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                scaling = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float next = Math.max(minScale, Math.min(scale * d.getScaleFactor(), minScale * MAX_ZOOM));
                matrix.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setStartingScale(float startingScale) {
        this.startingScale = startingScale;
        reset();
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    /** Back to the starting scale with the image centred in the view. */
    private void reset() {
        Drawable d = getDrawable();
        if (detector == null || d == null) {
            return;
        }
        scale = startingScale;
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f,
                (getHeight() - d.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scaling = false;
        }
        boolean wasScaling = scaling;
        detector.onTouchEvent(event);
        if (scaling || event.getPointerCount() > 1) {
            scaling = true;
            if (!wasScaling) {
                // A pinch, not a click: the press ends here.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        // One-finger moves reach ImageView untouched, so this stub never drags the image, while
        // the library's view pans it.
        return super.onTouchEvent(event);
    }
}
