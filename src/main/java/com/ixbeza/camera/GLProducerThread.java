/*
 * Passes frames from a producer to this drawing thread through a single slot. refreshFrame
 * overwrites the pending frame under the lock and wakes the thread. run takes the frame, turns it
 * into a bitmap with its adapter and paints it through the renderer, and finish stops the loop.
 * The Surface is created inside run and always released when run ends.
 */
package com.ixbeza.camera;

import IR.GaltaTec.IRCameraAdapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.ixbeza.ir.vision.IRFrame;

/**
 * Draws the camera frames onto a TextureView's surface on its own thread. refreshFrame only
 * stores the latest frame, so the camera's polling thread never waits for drawing; frames that
 * arrive while one is drawn replace each other.
 */
public class GLProducerThread extends Thread {
    private final SurfaceTexture surfaceTexture;
    private final GLRendererImpl renderer;
    private final Object lock = new Object();
    private IRFrame pendingFrame;
    private IRCameraAdapter pendingAdapter;
    /**
     * finish sets this under the lock so a waiting thread wakes and sees it; volatile covers the
     * check made after the lock is released.
     */
    private volatile boolean running = true;

    public GLProducerThread(SurfaceTexture surfaceTexture, GLRendererImpl renderer) {
        super("GLProducerThread");
        this.surfaceTexture = surfaceTexture;
        this.renderer = renderer;
    }

    public void refreshFrame(IRFrame frame, IRCameraAdapter adapter) {
        synchronized (lock) {
            pendingFrame = frame;
            pendingAdapter = adapter;
            lock.notifyAll();
        }
    }

    public void finish() {
        synchronized (lock) {
            running = false;
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        Surface surface = new Surface(surfaceTexture);
        try {
            while (running) {
                IRFrame frame;
                IRCameraAdapter adapter;
                synchronized (lock) {
                    // The loop guards against spurious wakeups and stops waiting once finish
                    // clears running.
                    while (running && pendingFrame == null) {
                        lock.wait();
                    }
                    frame = pendingFrame;
                    adapter = pendingAdapter;
                    // Emptying the slot means the next wait lasts until a new frame arrives;
                    // pendingAdapter is left as it was.
                    pendingFrame = null;
                }
                if (!running) {
                    break;
                }
                Bitmap image = frame.getImage(adapter);
                // A frame that yields no image is skipped without locking the canvas.
                if (image == null) {
                    continue;
                }
                Canvas canvas = surface.lockCanvas(null);
                try {
                    renderer.onDrawFrame(canvas, image);
                } finally {
                    // Posting in finally keeps every lockCanvas paired with an unlock even when
                    // drawing throws.
                    surface.unlockCanvasAndPost(canvas);
                }
            }
        } catch (InterruptedException e) {
            // finish() ends the loop; an interrupt does too
        } catch (RuntimeException e) {
            // the surface went away while drawing (the view was destroyed)
            e.printStackTrace();
        } finally {
            surface.release();
        }
    }
}
