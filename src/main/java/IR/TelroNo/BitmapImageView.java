/*
 * Shows infrared frames as a bitmap scaled uniformly to fit and centred in the view. After
 * setIRAdapter registers the view as a frame listener, OnFrameChanged stores the frame and posts a
 * message to the handler. The handler pulls the bitmap from that frame through the adapter and
 * requests a redraw, and onDraw then scales and centres it. release recycles the bitmap and
 * unregisters the listener.
 */
package IR.TelroNo;

import IR.GaltaTec.FrameChangedListener;
import IR.GaltaTec.IRAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.ixbeza.ir.vision.IRFrame;

import java.lang.ref.WeakReference;

public class BitmapImageView extends View implements FrameChangedListener {
    /**
     * Returns the fit factor from the last onDraw that had a bitmap; it stays 0 until then.
     */
    public float getScale() {
        return scale;
    }

    private float scale;

    public BitmapImageView(Context context) {
        super(context);
        // A no-argument Handler binds to the looper of the constructing thread, so frame messages
        // are handled there rather than on the frame callback's thread.
        mHandler = new UIHandler(this);
    }

    private IRAdapter irAdapter;

    public void setIRAdapter(IRAdapter irAdapter) {
        this.irAdapter = irAdapter;
        irAdapter.AddFrameChangedListener(this);
    }

    private Bitmap bmp;

    public void release() {
        if (bmp != null) {
            // onDraw checks isRecycled as well as null, so a draw that runs after release does
            // nothing.
            bmp.recycle();
            bmp = null;
        }
        if (irAdapter != null) {
            irAdapter.RemoveFrameChangedListener(this);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (bmp != null && !bmp.isRecycled()) {

                int vw = getWidth();
                int vh = getHeight();
                float wScale = vw / (float) bmp.getWidth();
                float hScale = vh / (float) bmp.getHeight();

                // The smaller factor keeps the whole bitmap visible: a 160x120 bitmap in a
                // 1000x600 view gives 6.25 and 5, so scale is 5 and the drawn size is 800x600.
                scale = wScale < hScale ? wScale : hScale;
                int dvw = (int) (bmp.getWidth() * scale);
                int dvh = (int) (bmp.getHeight() * scale);
                // Splits the unused space evenly; in that example dleft is (1000-800)/2 = 100 and
                // dtop is 0.
                int dleft = (vw - dvw) / 2;
                int dtop = (vh - dvh) / 2;

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // A scaled copy of the bitmap is built with filtering on every draw, and the
                // canvas draws it at the centring offset.
                canvas.drawBitmap(Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true), dleft, dtop, null);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private IRFrame irFrame;

    @Override
    public void OnFrameChanged(IRFrame frame) {
        irFrame = frame;
        // Only the frame is stored here, and converting it to a bitmap waits for the handler.
        mHandler.sendEmptyMessage(FRAME_UPDATE);
    }

    private class UIHandler extends Handler {
        private final WeakReference<BitmapImageView> mBitmapImageView;

        public UIHandler(BitmapImageView bitmapImageView) {
            this.mBitmapImageView = new WeakReference<>(bitmapImageView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FRAME_UPDATE) {
                // Whichever frame was stored last is converted, so several frames arriving before
                // one message is handled produce a single image.
                bmp = irFrame.getImage(irAdapter);
                BitmapImageView bitmapImageView = mBitmapImageView.get();
                if (bitmapImageView != null) {
                    bitmapImageView.postInvalidate();
                }
            }
        }
    }

    ;

    private final int FRAME_UPDATE = 0x0;
    private Handler mHandler;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches to the views behind this one.
        return false;
    }
}
