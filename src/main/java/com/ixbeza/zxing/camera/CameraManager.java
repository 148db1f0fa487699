/*
 * Holds one android.hardware.Camera behind a lazily created singleton. openDriver opens it and
 * attaches a surface, startPreview and stopPreview track the preview in previewing,
 * requestPreviewFrame asks for one frame at a time, and closeDriver stops and releases it. Calls
 * must follow that order: torch changes are ignored while no camera is open, and frame requests
 * also while the preview is stopped.
 */
package com.ixbeza.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The phone camera for QR scanning and the torch: opens the camera into a preview surface, hands
 * single preview frames to a handler for decoding, and switches the torch of its own camera or of
 * a camera that another page opened.
 */
public class CameraManager {
    /**
     * Null until init runs, so get returns null before then.
     */
    private static CameraManager cameraManager;

    private Camera camera;
    /**
     * Keeps the preview from being started or stopped twice.
     */
    private boolean previewing;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * A camera that is already open is reused and only attached to the new holder.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The display rotation is taken from the info of camera id 0.
        Camera.getCameraInfo(0, info);
        camera.setDisplayOrientation(info.orientation);
    }

    public void closeDriver() {
        if (camera != null) {
            // The preview stops before release, and camera is then nulled so the next openDriver
            // opens it again.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears a pending one-shot request so no frame is delivered after the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as message what, with the frame's bytes as obj
     * and its width and height as arg1 and arg2.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // One-shot: the callback fires once, so a decoder must call this again for every frame
            // it wants.
            camera.setOneShotPreviewCallback((data, cam) -> {
                // The size is read when the frame arrives, so it matches the frame's bytes.
                Camera.Size size = cam.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            });
        }
    }

    public void enableFlashlight(boolean on) {
        if (camera != null) {
            enableFlashlight(camera, on);
        }
    }

    /**
     * Works on any open Camera, including one that another page opened; a RuntimeException from
     * getParameters or setParameters is printed, and the torch keeps its state.
     */
    public void enableFlashlight(Camera camera, boolean on) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // no flash, or the camera was already released
            e.printStackTrace();
        }
    }
}
