/*
 * start sizes the capture to the view, prepares and starts the recorder, and then starts a
 * HandlerThread that runs a self-scheduling capture loop. Each PixelCopy callback draws the copied
 * bitmap onto the recorder's surface and schedules the next copy. The recording flag is volatile
 * because stop clears it on the caller's thread while the worker reads it. stop must not run on
 * the worker thread, since it joins that thread before stopping the recorder.
 */
package com.ixbeza.media.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.View;

import java.io.IOException;

/**
 * Records what one view shows (with the microphone's sound) into an MP4 file: the view's area of
 * the window is copied with PixelCopy about 15 times a second on a worker thread and drawn onto a
 * MediaRecorder's input surface. Needs Android 8.
 */
public class ScreenRecorder {
    private static final int FRAME_RATE = 15;

    private final Activity activity;
    private final View recordView;
    private final String mp4Path;
    private MediaRecorder mediaRecorder;
    private Surface surface;
    private HandlerThread thread;
    private Handler handler;
    private Bitmap frame;
    private Rect windowRect;
    private Rect videoRect;
    private volatile boolean recording = false;

    public ScreenRecorder(Activity activity, View recordView, String mp4Path) {
        this.activity = activity;
        this.recordView = recordView;
        this.mp4Path = mp4Path;
    }

    public void start() throws IOException {
        // the encoder wants even sizes
        int width = Math.max(2, recordView.getWidth() & ~1);
        int height = Math.max(2, recordView.getHeight() & ~1);
        int[] location = new int[2];
        recordView.getLocationInWindow(location);
        // The copy rectangle is the view's place in the window, while videoRect has the same size
        // at the origin, so frames are drawn unscaled.
        windowRect = new Rect(location[0], location[1], location[0] + width, location[1] + height);
        videoRect = new Rect(0, 0, width, height);
        // One bitmap serves every frame, and each PixelCopy overwrites it before the draw.
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoFrameRate(FRAME_RATE);
        // Five bits per pixel per second; e.g. 720x1280 gives 4,608,000.
        mediaRecorder.setVideoEncodingBitRate(width * height * 5);
        mediaRecorder.setOutputFile(mp4Path);
        mediaRecorder.prepare();
        surface = mediaRecorder.getSurface();
        // A failing setter or prepare throws out of start before recording is set or the thread
        // exists.
        mediaRecorder.start();

        recording = true;
        thread = new HandlerThread("ScreenRecorder");
        thread.start();
        handler = new Handler(thread.getLooper());
        // The first capture is posted rather than called, so it runs on the worker thread.
        handler.post(this::captureFrame);
    }

    private void captureFrame() {
        if (!recording) {
            return;
        }
        final long startTime = SystemClock.uptimeMillis();
        // Only one copy is outstanding at a time, because the next request is posted from this
        // callback, which runs on the worker handler.
        PixelCopy.request(activity.getWindow(), windowRect, frame, result -> {
            if (!recording) {
                return;
            }
            if (result == PixelCopy.SUCCESS) {
                drawFrame();
            }
            // The time the copy took is subtracted from the 66 ms period (1000 / 15 in integer
            // math); e.g. a 20 ms copy waits 46 ms, and a copy slower than 66 ms schedules the
            // next one at once.
            long wait = 1000 / FRAME_RATE - (SystemClock.uptimeMillis() - startTime);
            handler.postDelayed(this::captureFrame, Math.max(0, wait));
        }, handler);
    }

    private void drawFrame() {
        try {
            // The canvas is posted back in the finally block, because a surface left locked cannot
            // be locked for the next frame.
            Canvas canvas = surface.lockHardwareCanvas();
            try {
                canvas.drawBitmap(frame, null, videoRect, null);
            } finally {
                surface.unlockCanvasAndPost(canvas);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops capturing, waits for the worker thread and closes the file.
     */
    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        // Once recording is false, pending captures return early; join then waits for the worker
        // to end, so no frame is drawn after the recorder stops.
        thread.quitSafely();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the recorder is still stopped.
            Thread.currentThread().interrupt();
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any frame was recorded
            e.printStackTrace();
        }
        // Released even when stop threw.
        mediaRecorder.release();
        mediaRecorder = null;
    }

    public boolean isRecording() {
        return recording;
    }
}
