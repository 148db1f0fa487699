/*
 * Shows camera frames on this TextureView by passing each frame from the camera adapter to a GL
 * producer thread that draws onto the view's SurfaceTexture. When the surface becomes available,
 * the thread is created and the view subscribes to the adapter's frame events. When the surface is
 * destroyed, the view unsubscribes and finishes the thread. A frame that arrives while no thread
 * exists is stored in current_frame but not drawn.
 */
package com.ixbeza.camera;

import IR.GaltaTec.FrameChangedListener;
import IR.GaltaTec.IRCameraAdapter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.ixbeza.ir.vision.IRFrame;

public class IRCameraTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "IRCameraTextureView";
    /**
     * Unsubscribes before finishing the thread, so no new frame is pushed to a thread that is
     * shutting down. The thread step checks for null, so a second call only clears the field.
     */
    public void stopDisplay(){
        if (null!=_CameraAdapter) {
            _CameraAdapter.RemoveFrameChangedListener(frameChangedListener);
        }
        if (mProducerThread != null) {
            mProducerThread.finish();
        }
        mProducerThread = null;
    }
    private SurfaceTexture mSurface;
    /**
     * Depends on mSurface already being set, which is why onSurfaceTextureAvailable assigns it
     * first. The null check keeps a single producer thread per surface lifetime.
     */
    private void startDisplay(){
        if (mProducerThread==null){
            mProducerThread = new GLProducerThread(mSurface, new GLRendererImpl());
            mProducerThread.start();
        }
        if (null!=_CameraAdapter) {
            _CameraAdapter.AddFrameChangedListener(frameChangedListener);
        }
    }
    public IRCameraTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }
    /**
     * Only this constructor sets _CameraAdapter, so views built with the other two constructors
     * never subscribe to frames.
     */
    public IRCameraTextureView(Context context, IRCameraAdapter cameraAdapter) {
        super(context);
        _CameraAdapter=cameraAdapter;
        setSurfaceTextureListener(this);
    }

    public IRCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }
    private GLProducerThread mProducerThread;
    private IRCameraAdapter _CameraAdapter;
    private IRFrame current_frame;
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = surface;
        startDisplay();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }
    private FrameChangedListener frameChangedListener =new FrameChangedListener() {
        @Override
        public void OnFrameChanged(IRFrame frame) {
            try {
                if (frame != null) {
                    current_frame = frame;
                    if (mProducerThread!=null){
                        mProducerThread.refreshFrame(current_frame,_CameraAdapter);
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
    };
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopDisplay();
        // Returning true lets TextureView release the SurfaceTexture once this callback returns;
        // the producer thread has already been finished at that point.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
