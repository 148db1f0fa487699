/*
 * Hosts the live infrared camera picture with an analysis overlay on top, and relays palette
 * changes to listeners through two static lists. LoginCamera puts a texture view for the adapter
 * beneath the overlay and registers this view for frames and for both palette lists, and
 * CloseCamera undoes those steps. Each frame is stored under frame_lock, and a handler message
 * makes the overlay refresh with it. When a frame arrives while one is already stored and the view
 * has a positive size, the first such call also sets the overlay scale, syncs the markers and
 * settings, and broadcasts the saved palette.
 */
package IR.TelroNo;

import IR.GaltaTec.FrameChangedListener;
import IR.GaltaTec.IRCameraAdapter;
import IR.GaltaTec.Marker;
import IR.GaltaTec.MarkerType;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixbeza.camera.IRCameraTextureView;
import com.ixbeza.ir.vision.IRFrame;

import irs.Business.AppConfig;
import irs.System.AdminData;
import irs.ThermalDI.PaletteDrawableData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class IRCameraView extends RelativeLayout implements FrameChangedListener, PaletteChangedListener, PaletteDrawableChangedListener {
    private static final String TAG = "IRCameraView";
    /**
     * Both lists are static, so all instances share them, and every access locks on the list
     * itself.
     */
    private static ArrayList<PaletteChangedListener> paletteChangedListeners = new ArrayList<>();
    private static final ArrayList<PaletteDrawableChangedListener> paletteDrawableChangedListeners = new ArrayList<>();

    /**
     * Listeners run in registration order on the caller's thread while the lock is held. Another
     * thread that tries to add or remove a listener waits until the loop ends.
     */
    public static void PaletteChanged(PaletteDrawableData drawableData) {
        synchronized (paletteDrawableChangedListeners) {
            for (PaletteDrawableChangedListener listener : paletteDrawableChangedListeners) {
                listener.onPaletteDrawableChanged(drawableData);
            }
        }
    }

    public static void AddPaletteDrawableChangedListener(PaletteDrawableChangedListener listener) {
        synchronized (paletteDrawableChangedListeners) {
            // Adding a listener that is already present does nothing, so each listener is called
            // at most once per change.
            if (!paletteDrawableChangedListeners.contains(listener))
                paletteDrawableChangedListeners.add(listener);
        }
    }

    public static void RemovePaletteDrawableChangedListener(PaletteDrawableChangedListener listener) {
        synchronized (paletteDrawableChangedListeners) {
            // Removing a listener that was never added does nothing.
            if (paletteDrawableChangedListeners.contains(listener))
                paletteDrawableChangedListeners.remove(listener);
        }
    }

    /**
     * Same broadcast as above, but it passes a palette name instead of drawable data.
     */
    public static void PaletteChanged(String pal) {
        synchronized (paletteChangedListeners) {
            for (PaletteChangedListener listener : paletteChangedListeners) {
                listener.onPaletteChanged(pal);
            }
        }
    }

    public static void AddPaletteChangedListener(PaletteChangedListener listener) {
        synchronized (paletteChangedListeners) {
            if (!paletteChangedListeners.contains(listener))
                paletteChangedListeners.add(listener);
        }
    }

    public static void RemovePaletteChangedListener(PaletteChangedListener listener) {
        synchronized (paletteChangedListeners) {
            if (paletteChangedListeners.contains(listener))
                paletteChangedListeners.remove(listener);
        }
    }

    /**
     * Guards _CurrentFrame and isFirstView, which the frame callback writes and getCurrentFrame
     * reads.
     */
    private Object frame_lock = new Object();

    public IRFrame getCurrentFrame() {
        synchronized (frame_lock) {
            // Returns deepClone of the stored frame rather than the stored object, and null before
            // any frame has arrived.
            if (_CurrentFrame != null)
                return _CurrentFrame.deepClone();
            return null;
        }
    }

    public IRCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handler is created before initView, on the constructing thread's looper.
        mHandler = new UIHandler(this);
        this._context = context;
        initView();
    }

    public IRCameraView(Context context) {
        super(context);
        mHandler = new UIHandler(this);
        this._context = context;
        initView();
    }

    private Context _context;
    private IRCameraTextureView _irCameraView;
    private IRCameraAdapter _cameraAdapter;
    private IRFrame _CurrentFrame;
    private IRAnalyzeView _irAnalyzeView;
    /**
     * Stays true until the one-time setup in OnFrameChanged has run.
     */
    private boolean isFirstView = true;

    public void LoginCamera(IRCameraAdapter cameraAdapter) {
        _cameraAdapter = cameraAdapter;
        // A null adapter is stored and nothing is created or registered, so CloseCamera later
        // finds no camera view and does nothing.
        if (_cameraAdapter == null)
            return;
        _irAnalyzeView.setAdapter(_cameraAdapter);
        _irCameraView = new IRCameraTextureView(_context, _cameraAdapter);
        _cameraAdapter.AddFrameChangedListener(this);
        AddPaletteChangedListener(this);
        AddPaletteDrawableChangedListener(this);
        // Index 0 puts the camera picture beneath the overlay added in initView, because
        // RelativeLayout draws its children in index order.
        addView(_irCameraView, 0);
    }

    public void CloseCamera() {
        if (_irCameraView != null) {
            removeView(_irCameraView);
            _irCameraView.stopDisplay();
            _cameraAdapter.RemoveFrameChangedListener(this);
            RemovePaletteChangedListener(IRCameraView.this);
            RemovePaletteDrawableChangedListener(IRCameraView.this);
        }
    }

    private void initView() {
        // The overlay is created here, so it exists even before LoginCamera is called.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _irAnalyzeView = new IRAnalyzeView(_context);
        this.addView(_irAnalyzeView);

    }

    /**
     * Fit factor from the adapter's view size to this layout's size. For example, a 1280x720
     * layout and a 256x192 picture give 5 and 3.75, so the result is 3.75. The result is 0 before
     * layout, when getWidth is 0.
     */
    private float getScale() {
        int vw = getWidth();
        int vh = getHeight();

        int dvw = _cameraAdapter.getViewWidth();
        int dvh = _cameraAdapter.getViewHeight();
        float wScale = vw / (float) dvw;
        float hScale = vh / (float) dvh;

        return wScale < hScale ? wScale : hScale;
    }

    private final int FRAME_UPDATE = 0x0;
    private Handler mHandler;

    private void refreshAnalyzeView() {
        if (_irAnalyzeView != null) {
            _irAnalyzeView.refresh(_CurrentFrame);
        }
    }

    @Override
    public void OnFrameChanged(IRFrame frame) {
        synchronized (frame_lock) {
            // The check passes only from the second frame on, because the first call stores the
            // frame without running setup.
            if (isFirstView && _CurrentFrame != null) {
                // If the view has not been laid out yet, this frame is dropped without being
                // stored, and setup is tried again on the next frame.
                if (getScale() <= 0)
                    return;
                isFirstView = false;
                _irAnalyzeView.setScale(getScale());
                _irAnalyzeView.synMarkers();
                AdminData.getInstance().synIRAnalyzeView(_irAnalyzeView);
                // The OEM config decides whether the saved palette is broadcast by name or as
                // drawable data, and that broadcast reaches this view's own listeners too.
                if (AppConfig.getOemConfig().isSupportLocalPatter())
                    PaletteChanged(AdminData.getInstance().getPaletteName());
                else
                    PaletteChanged(AdminData.getInstance().getPaletteDrawableData());
            }
            _CurrentFrame = frame;
            // The message is sent while frame_lock is held, and the refresh reads _CurrentFrame
            // later on the handler's thread.
            mHandler.sendEmptyMessage(FRAME_UPDATE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Logs the touch and returns false, so the event passes on to other views.
        Log.e(TAG, "onTouchEvent");
        return false;
    }

    private class UIHandler extends Handler {
        private final WeakReference<IRCameraView> mIRCameraView;

        public UIHandler(IRCameraView irCameraView) {
            this.mIRCameraView = new WeakReference<>(irCameraView);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets a pending message skip the refresh once the view has been
            // collected.
            if (msg.what == FRAME_UPDATE) {
                IRCameraView irCameraView = mIRCameraView.get();
                if (irCameraView != null) {
                    irCameraView.refreshAnalyzeView();
                }
            }
        }
    }

    public void setDrawType(MarkerType markertype) {
        if (_irAnalyzeView != null) {
            _irAnalyzeView.setDrawType(markertype);
        }
    }

    public void setOnMarkerSelectedChangedListener(final IRAnalyzeView.OnMarkerSelectedChangedListener markerSelectedChangedListener) {
        if (_irAnalyzeView != null) {
            _irAnalyzeView.setOnMarkerSelectedChangedListener(markerSelectedChangedListener);
        }
    }

    public Marker getSelectedMarker() {
        if (_irAnalyzeView != null) {
            return _irAnalyzeView.getSelectedMarker();
        }
        return null;
    }

    public void setSelectedMarker_Emissivity(float rate) {
        if (_irAnalyzeView != null) {
            _irAnalyzeView.setSelectedMarkerEmissivity(rate);
        }
    }

    public IRAnalyzeView getIRAnalyzeView() {
        if (_irAnalyzeView != null) {
            return _irAnalyzeView;
        }
        return null;
    }

    @Override
    public void onPaletteChanged(String pal) {
        // Palette changes that arrive before a camera adapter is set are ignored, and nothing is
        // saved for them.
        if (_cameraAdapter != null) {
            _cameraAdapter.setPalName(pal);
            _irAnalyzeView.setPaletteName(pal);
            AdminData.getInstance().savePalette(_cameraAdapter, pal);
        }
    }

    @Override
    public void onPaletteDrawableChanged(PaletteDrawableData drawableData) {
        if (_cameraAdapter != null) {
            // Only the drawable data is saved here, and unlike a name change neither the adapter
            // nor the overlay is updated.
            AdminData.getInstance().savePaletteDrawable(_cameraAdapter, drawableData);
        }
    }

    @Override
    public void finalize() {
        CloseCamera();
    }
}
