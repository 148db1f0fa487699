/*
 * onResume starts a worker HandlerThread and opens the camera once the preview surface exists,
 * either at once or from surfaceCreated; onPause closes the camera and quits the thread. Each
 * frame request delivers one preview frame to the worker handler. decode reports success or
 * failure to onHandleMessage through msgHandler, and a failure requests the next frame, so only
 * one frame is decoded at a time. hasSurface records whether the surface survived a pause.
 */
package irs.TinView;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixbeza.base.BaseActivity;
import com.ixbeza.zxing.camera.CameraManager;

import java.io.IOException;

/**
 * Scans a QR code with the phone camera: preview frames are decoded one at a time on a worker
 * thread until one holds a code, whose text goes to the registered listener before the screen
 * closes.
 */
public class ScanQRActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * One static listener; RegisterListener replaces any earlier one, and it is not cleared here.
     */
    private static ScanQRResultListener resultListener;

    /**
     * Used only on the decode thread and reset after every attempt, so state from one frame does
     * not carry into the next.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean hasSurface = false;

    public static void RegisterListener(ScanQRResultListener listener) {
        resultListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr);
        findViewById(R.id.iv_back).setOnClickListener(this);
        CameraManager.init(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        decodeThread = new HandlerThread("DecodeQR");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    // This handler reads the frame bytes from obj and the width and height from
                    // arg1 and arg2.
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // After a pause the surface may still exist and surfaceCreated will not fire again, so the
        // camera opens directly; otherwise it waits for that callback.
        if (hasSurface) {
            startCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        CameraManager.get().closeDriver();
        decodeThread.quit();
        super.onPause();
    }

    private void startCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
            CameraManager.get().startPreview();
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            finish();
        }
    }

    private void decode(byte[] data, int width, int height) {
        // Uses the whole frame uncropped and unmirrored; the luminance source reads only the Y
        // plane at the start of the YUV data.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            msgHandler.obtainMessage(R.id.decode_succeeded, result.getText()).sendToTarget();
        } catch (ReaderException e) {
            // No code in this frame is normal while aiming; the main side then asks for another
            // frame.
            msgHandler.obtainMessage(R.id.decode_failed).sendToTarget();
        } finally {
            reader.reset();
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what == R.id.decode_succeeded) {
            if (resultListener != null) {
                resultListener.onResultCallBack((String) msg.obj);
            }
            // The screen finishes after the first successful code, so no later frame is decoded.
            finish();
        } else if (msg.what == R.id.decode_failed) {
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume wait for a new surface instead of opening the camera on a
        // destroyed one.
        hasSurface = false;
    }
}
