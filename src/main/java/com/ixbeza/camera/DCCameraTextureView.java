/*
 * Wraps a Camera that was opened elsewhere in a TextureView. Its surface callbacks configure and
 * start the preview into the texture, and onMeasure sizes the view to the preview's upright aspect
 * ratio. releaseCamera stops and releases the camera at most once, whether surface destruction or
 * detachment calls it first.
 */
package com.ixbeza.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Size;
import android.view.TextureView;

import java.io.IOException;

/**
 * Shows the phone camera's preview. The preview starts when the surface is available; the camera
 * is stopped and released when the surface is destroyed or the view leaves the window, so the
 * pages that open the camera never release it themselves.
 */
public class DCCameraTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private final Camera mCamera;
    private Size viewSize;
    private Camera.PreviewCallback previewCallback;
    /**
     * Set once the camera is released; a released Camera must not be used again, so both the start
     * path and the release path check it.
     */
    private boolean released = false;

    public DCCameraTextureView(Context context, Camera camera) {
        super(context);
        mCamera = camera;
    }

    /**
     * The camera's preview size (landscape, as the camera lists it); null keeps the camera's own
     * size and the view's layout size.
     */
    public void setViewSize(Size size) {
        viewSize = size;
        // requestLayout makes onMeasure apply the new aspect ratio.
        requestLayout();
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (viewSize != null && viewSize.getHeight() > 0) {
            // the preview is shown upright, so the view's width matches the camera's height
            int width = getMeasuredWidth();
            // Example: a 1920x1080 preview in a view 1080 px wide gives a height of 1080*1920/1080
            // = 1920 px.
            setMeasuredDimension(width, width * viewSize.getWidth() / viewSize.getHeight());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (released) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // Without a size the camera keeps its current preview size.
            if (viewSize != null) {
                parameters.setPreviewSize(viewSize.getWidth(), viewSize.getHeight());
            }
            mCamera.setParameters(parameters);
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The rotation applied is the mounting orientation that CameraInfo reports for camera
            // id 0.
            Camera.getCameraInfo(0, info);
            mCamera.setDisplayOrientation(info.orientation);
            mCamera.setPreviewTexture(surface);
            // The callback is attached before startPreview so it gets the first frames; a null
            // callback attaches none.
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseCamera();
        // Returning true lets TextureView release the surface texture, now that the camera no
        // longer draws into it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseCamera();
    }

    private void releaseCamera() {
        if (released) {
            return;
        }
        released = true;
        try {
            // The callback is cleared before stopping so no frame reaches it during release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
