/*
 * Draws an android.graphics.Movie frame by frame. setMovieResource decodes the raw resource and
 * restarts the clock, and onMeasure asks for the movie's own size. onDraw picks the frame for the
 * time since start, draws it scaled and centred, then schedules the next draw.
 */
package com.ixbeza.xframe.infras.ota.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated GIF resource in a loop, scaled to fit the view and centred.
 */
public class GifImageView extends View {
    private Movie movie;
    /**
     * Uptime at which playback started; frame times are counted from it.
     */
    private long startTime;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int resId) {
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        // Resetting the start makes a new movie play from its first frame.
        startTime = SystemClock.uptimeMillis();
        // The measured size depends on the movie, so layout must run again.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = movie == null ? 0 : movie.width();
        int height = movie == null ? 0 : movie.height();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        // A still GIF reports a duration of 0, and the modulo below would then divide by zero, so
        // one second is used instead.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((SystemClock.uptimeMillis() - startTime) % duration));
        // Fits without distortion: a 200x100 movie in a 400x300 view gives min(2, 1.5... ) — scale
        // min(400/200, 300/100) = 2, drawn at 400x200 and offset by (0, 50).
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Each frame requests the next; once the view is not VISIBLE the chain stops until
        // something invalidates the view again.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
