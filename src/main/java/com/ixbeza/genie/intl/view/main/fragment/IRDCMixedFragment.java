/*
 * Shows the phone camera preview as a background and lays a USB thermal camera view over it, with
 * adjustable transparency, zoom and position, plus palette ribbons and a marker layer. onResume
 * posts START_DC_CAMERA to msgHandler, whose StartPreview runs setDCCameraView and then
 * setIRCameraView, and onPause posts STOP_DC_CAMERA, which tears both views down. setDCCameraView
 * must run first because it fills dcViewSize, dcOffsetX/Y and telroNoRect, which setIRCameraView,
 * moveIRCameraView and the zoom buttons use to size and clamp the thermal box. The preview
 * callback keeps the latest YUV frame, and GetShareObject turns it into a JPEG and stores it with
 * the thermal box geometry and alpha for picture-in-picture recording.
 */
package com.ixbeza.genie.intl.view.main.fragment;

import IR.ObraLin.PInPObject;
import IR.TelroNo.IRAnalyzeView;
import IR.TelroNo.IRCameraView;
import IR.TelroNo.IRMarkerView;
import IR.TelroNo.PelroLorRibbonView;
import IR.GaltaTec.IRCameraAdapter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixbeza.base.BaseActivity;
import com.ixbeza.camera.DCCameraTextureView;
import com.ixbeza.cardinal.genie.ShareObject;
import com.ixbeza.genie.intl.widget.ViewDCView;
import com.ixbeza.ir.camera.usb.USBCameraWatcher;
import com.ixbeza.util.AnimatorUtil;
import com.ixbeza.util.DensityUtil;
import com.ixbeza.xframe.infras.util.LogUtil;
import com.ixbeza.xframe.infras.util.ThreadUtil;
import com.ixbeza.zxing.camera.CameraManager;

import irs.Business.FileType;
import irs.Business.SetHandler;
import irs.Listener.CustomOrientationEventListener;
import irs.Listener.OrientationChangedListener;
import irs.TinView.R;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Handles every button through onClick and receives on-screen-display setting changes through
 * onChange, after registering with SetHandler in onCreateView; onDestroy removes that
 * registration.
 */
public class IRDCMixedFragment extends BaseFragment implements View.OnClickListener, SetHandler.IOSDChangeCallback {
    /**
     * Message codes for msgHandler; both are posted with a 10 ms delay from onResume and onPause.
     */
    private static final int START_DC_CAMERA = 0;
    private static final int STOP_DC_CAMERA = 1;
    private View mainView;
    private IRCameraView irCameraView;
    private RelativeLayout rl_ir_camera_preview;
    /**
     * Set only after StartPreview has built both views and cleared by StopPreview; StartPreview
     * and onResume check it so that a second start does nothing.
     */
    private boolean isPreview = false;
    /**
     * Filled in GetShareObject with the JPEG of the background frame, the thermal box rectangle
     * and the current alpha.
     */
    private PInPObject pInPObject = new PInPObject();//进行PIP混合录制对象。
    private IRCameraAdapter irCameraAdapter;
    private ImageView iv_dc_camera_bg;
    private FrameLayout preview;
    private RelativeLayout rl_camera_view;
    private IRMarkerView irMarkerView;
    private PelroLorRibbonView pelroLorRibbonView_v, pelroLorRibbonView_h;
    private SeekBar sb_Alpha;
    /**
     * Seek bar progress divided by 10, so progress 8 gives 0.8; also applied to each newly created
     * IRCameraView.
     */
    private float irCameraView_Alpha;
    private TextView tv_alpha_show;
    private ImageView iv_alpha_subtract, iv_alpha_add, iv_zoom_in, iv_zoom_out;
    private View rl_move_size;
    private RelativeLayout rl_move, rl_size;
    private ImageView iv_lock;
    /**
     * -1 tells setIRCameraView to work out a default scale and centre the box; after that it holds
     * the last scale actually applied, so zoom steps and restarts build on it.
     */
    float scale = -1;
    private ViewDCView dcView;
    private Bitmap dc_camera_bg = null;
    /**
     * Keeps the most recent JPEG produced by yuvToBitmap.
     */
    private byte[] dc_image_buffer = null;

    @Override
    public ShareObject GetShareObject() {
        ShareObject shareObject = new ShareObject();
        shareObject.fileType = FileType.IR_DC_Mix;
        shareObject.fragment = this;
        if (irCameraView != null) {
            shareObject.frame = irCameraView.getCurrentFrame();
        }
        shareObject.Adapter = irCameraAdapter;
        // Null until the camera has delivered at least one preview frame.
        pInPObject.dcImageData = yuvToBitmap();
        // The thermal box size and position are read back from layout params because
        // setIRCameraView and moveIRCameraView store its size as width/height and its top-left
        // corner as left/top margins in the container's pixels.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rl_ir_camera_preview.getLayoutParams();
        pInPObject.ir_view_width = rl.width;
        pInPObject.ir_view_height = rl.height;
        pInPObject.ir_location_x = rl.leftMargin;
        pInPObject.ir_location_y = rl.topMargin;
        // Degrees last passed to onOrientationChanged.
        shareObject.orientation = mOrientation;
        pInPObject.setAlpha(irCameraView_Alpha);
        shareObject.pInPObject = pInPObject;
        shareObject.recordView = preview;//录屏的画布
        return shareObject;
    }

    /**
     * Despite its name, returns JPEG bytes: it compresses the latest preview frame at quality 100,
     * using the format and size captured with that frame. It returns null when no frame exists or
     * compression throws. camera_parameters is always set by the time yuv_buffer is, because the
     * preview callback assigns the parameters first.
     */
    private byte[] yuvToBitmap() {
        if (yuv_buffer == null) {
            return null;
        }
        int ImageFormat = camera_parameters.getPreviewFormat();
        int DCImageWidth = camera_parameters.getPreviewSize().width;
        int DCImageHeight = camera_parameters.getPreviewSize().height;
        LogUtil.e("DCImageWidth=" + DCImageWidth + " Height=" + DCImageHeight);
        // The crop covers the whole frame, so nothing is cut off.
        Rect rect = new Rect(0, 0, DCImageWidth, DCImageHeight);
        YuvImage yuvImage = new YuvImage(yuv_buffer, ImageFormat, DCImageWidth, DCImageHeight, null);
        try {
            // 创建了一个字节类型的输出流
            ByteArrayOutputStream outputSteam = new ByteArrayOutputStream();
            // 压缩写入outputStream
            yuvImage.compressToJpeg(rect, 100, outputSteam);
            // Also cached in dc_image_buffer before it is returned.
            dc_image_buffer = outputSteam.toByteArray();
            outputSteam.close();
            return dc_image_buffer;
        } catch (Exception ex) {
            return null;
        }
    }

    private Camera mCamera;
    private ImageView iv_switch_flashlight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_ir_dc_mixed, container, false);
        iv_switch_flashlight = (ImageView) mainView.findViewById(R.id.iv_switch_flashlight);
        mainView.findViewById(R.id.rl_switch_flashlight).setOnClickListener(this);
        dcView = (ViewDCView) mainView.findViewById(R.id.dc_camera_view);
        // The background camera is drawn by a texture view added to the camera_preview frame, not
        // by this view.
        dcView.setVisibility(View.GONE);
        rl_camera_view = (RelativeLayout) mainView.findViewById(R.id.rl_camera_view);
        pelroLorRibbonView_h = (PelroLorRibbonView) mainView.findViewById(R.id.pelroLorRibbonView_h);
        pelroLorRibbonView_v = (PelroLorRibbonView) mainView.findViewById(R.id.pelroLorRibbonView_v);
        // Both ribbons can be rotated; setIRCameraView and moveIRCameraView turn the horizontal
        // one by 90 degrees to lay it along the box.
        pelroLorRibbonView_h.setRotationEnabled(true);
        pelroLorRibbonView_v.setRotationEnabled(true);
        pelroLorRibbonView_v.setVisibility(View.VISIBLE);
        pelroLorRibbonView_h.setVisibility(View.GONE);
        iv_dc_camera_bg = (ImageView) mainView.findViewById(R.id.iv_dc_camera_bg);
        preview = (FrameLayout) mainView.findViewById(R.id.camera_preview);
        rl_ir_camera_preview = (RelativeLayout) mainView.findViewById(R.id.rl_ir_camera_preview);
        mainView.findViewById(R.id.rl_lock).setOnClickListener(this);
        mainView.findViewById(R.id.iv_zoom_in).setOnClickListener(this);
        mainView.findViewById(R.id.iv_zoom_out).setOnClickListener(this);
        tv_alpha_show = (TextView) mainView.findViewById(R.id.tv_alpha_show);
        iv_alpha_subtract = (ImageView) mainView.findViewById(R.id.iv_alpha_subtract);
        iv_alpha_add = (ImageView) mainView.findViewById(R.id.iv_alpha_add);
        iv_zoom_in = (ImageView) mainView.findViewById(R.id.iv_zoom_in);
        iv_zoom_out = (ImageView) mainView.findViewById(R.id.iv_zoom_out);
        mainView.findViewById(R.id.iv_alpha_subtract).setOnClickListener(this);
        mainView.findViewById(R.id.iv_alpha_add).setOnClickListener(this);
        rl_move_size = mainView.findViewById(R.id.rl_move_size);
        // The move and size controls stay hidden until the lock button is toggled in onClick.
        rl_move_size.setVisibility(View.GONE);
        rl_move = (RelativeLayout) mainView.findViewById(R.id.rl_move);
        rl_size = (RelativeLayout) mainView.findViewById(R.id.rl_size);
        iv_lock = (ImageView) mainView.findViewById(R.id.iv_lock);
        rl_move.setVisibility(View.GONE);
        rl_size.setVisibility(View.GONE);
        mainView.findViewById(R.id.iv_move_bottom).setOnClickListener(this);
        mainView.findViewById(R.id.iv_move_left).setOnClickListener(this);
        mainView.findViewById(R.id.iv_move_top).setOnClickListener(this);
        mainView.findViewById(R.id.iv_move_right).setOnClickListener(this);
        irMarkerView = (IRMarkerView) mainView.findViewById(R.id.irMarkerView);
        sb_Alpha = (SeekBar) mainView.findViewById(R.id.sb_Alpha);
        sb_Alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Steps of one progress unit become steps of 0.1 alpha.
                irCameraView_Alpha = i / 10f;
                tv_alpha_show.setText("" + irCameraView_Alpha);
                if (irCameraView != null) {
                    irCameraView.setAlpha(irCameraView_Alpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The starting progress is 0, so this change fires onProgressChanged and sets alpha to 0.8
        // before any thermal view exists; setIRCameraView then uses that value.
        sb_Alpha.setProgress(8);
        SetHandler.getInstance().registerOSDChange(this);
        return mainView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The stop is posted rather than run directly, so StopPreview runs on msgHandler's thread
        // after onPause returns.
        msgHandler.sendEmptyMessageDelayed(STOP_DC_CAMERA, 10);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while a preview is already running, so resuming twice does not open the camera
        // again.
        if (!isPreview) {
            if (dc_camera_bg != null) {
                iv_dc_camera_bg.setVisibility(View.VISIBLE);
                iv_dc_camera_bg.setImageBitmap(dc_camera_bg);
            }
            msgHandler.sendEmptyMessageDelayed(START_DC_CAMERA, 10);
        }

        FragmentActivity activity = getActivity();
        // Registers for orientation only when the host activity reports it has set up orientation;
        // onDestroy uses the same check to unregister.
        if (activity instanceof BaseActivity && ((BaseActivity)activity).isHasInitOrientation()) {
            CustomOrientationEventListener.getInstance().registerListener(orientationChangedListener);
        }
        refreshPalette();
    }
    
    /**
     * The horizontal ribbon is always hidden here; only the vertical one follows the palette
     * setting.
     */
    private void refreshPalette(){
        if (pelroLorRibbonView_h != null) {
            pelroLorRibbonView_h.setVisibility(View.GONE);
        }

        if (pelroLorRibbonView_v != null) {
            pelroLorRibbonView_v.setVisibility(
                    SetHandler.getInstance().isShowPalette() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void StopPreview() {
        super.StopPreview();
        irMarkerView.removeIrAnalyzeView();
        pelroLorRibbonView_h.release();
        pelroLorRibbonView_v.release();
        try {
            if (irCameraView != null)
                irCameraView.CloseCamera();
            iv_dc_camera_bg.setVisibility(View.GONE);
            preview.removeAllViews();
            rl_ir_camera_preview.removeAllViews();
            isPreview = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written by the preview callback on each frame and read by yuvToBitmap.
     */
    private Camera.Parameters camera_parameters;
    private byte[] yuv_buffer;
    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that created the fragment.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_DC_CAMERA:
                    StartPreview();
                    break;
                case STOP_DC_CAMERA:
                    StopPreview();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void StartPreview() {
        // Does nothing unless the fragment is on top and no preview is running.
        if (!isFragmentTop || isPreview) {
            return;
        }
        super.StartPreview();
        try {
            setDCCameraView();
            // Passing the stored scale keeps the user's zoom across a stop and restart; on the
            // first run it is -1, which gives the default placement.
            setIRCameraView(scale);
            isPreview = true;
            // Runs after setDCCameraView because it needs mCamera to switch the torch.
            setFlashlight();
            onOrientationChanged(mOrientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The container size, read once on the first call and then reused; the preview frame is later
     * resized to the image size, so reading it again would give the reduced size.
     */
    private int vWidth = -1, vHeight = -1;
    /**
     * Top-left corner of the background image inside the container; together with dcViewSize it
     * bounds where the thermal box may go.
     */
    private int dcOffsetX = 0, dcOffsetY = 0;
    /**
     * Stays 0 by 0 when no suitable preview size is found.
     */
    private Size dcViewSize = new Size(0, 0);

    private RectF telroNoRect = new RectF(0, 0, 0, 0);  //限制IR视图的移动范围

    private void setDCCameraView() {
        if (vWidth == -1 || vHeight == -1) {
            vWidth = preview.getWidth();
            vHeight = preview.getHeight();
        }
        // Fixed 70 dp bars at the top and bottom give the default movement band when no preview
        // size is chosen.
        float toolbarHeight = DensityUtil.dip2px(getContext(), 70);
        float bottomBarHeight = DensityUtil.dip2px(getContext(), 70);
        dcOffsetX = 0;
        dcOffsetY = (int) toolbarHeight;
        telroNoRect = new RectF(0, toolbarHeight, vWidth, vHeight - bottomBarHeight);
        // Opens the default camera each time a preview starts.
        mCamera = Camera.open();

        Size size = null;
        List<Camera.Size> supportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
        for (int i = 0; i < supportedPreviewSizes.size(); i++) {
            Camera.Size s = supportedPreviewSizes.get(i);
            // Takes the first supported size whose height is at least 720 and whose sides are
            // exactly 4:3, e.g. 1280x960 (960/3 = 320 = 1280/4); 1280x720 fails.
            if (s.height >= 720 && s.height / 3f == s.width / 4f) {
                size = new Size(s.width, s.height);
                LogUtil.e("Size.w=" + s.width + " h=" + s.height);
                break;
            }
        }
        if (size != null) {
            // Camera sizes are landscape while the screen is portrait, so the view width is
            // compared with the camera height. For a 1080x2160 view and 1280x960: sw = 1.125, sh =
            // 1.6875, scale = 1.125, giving w = 1080, h = 1440, dcOffsetX = 0 and dcOffsetY = 360.
            float sw = vWidth / (float) size.getHeight();
            float sh = vHeight / (float) size.getWidth();
            float scale = sw > sh ? sh : sw;
            int w = (int) (size.getHeight() * scale);
            int h = (int) (size.getWidth() * scale);
            dcOffsetX = (vWidth - w) / 2;
            dcOffsetY = (vHeight - h) / 2;
            RelativeLayout.LayoutParams parames = (RelativeLayout.LayoutParams) preview.getLayoutParams();
            parames.width = w;
            parames.height = h;
            parames.setMargins(dcOffsetX, dcOffsetY, 0, 0);
            preview.setLayoutParams(parames);
            dcViewSize = new Size(w, h);
            // When the image leaves more room than the bottom bar, the band the box may move in
            // becomes the image's own vertical extent; in the example above that is 0, 360, 1080,
            // 1800.
            if (dcOffsetY > bottomBarHeight) {
                telroNoRect = new RectF(0, dcOffsetY, vWidth, vHeight - dcOffsetY);
            }
        }
        DCCameraTextureView dcTexView = new DCCameraTextureView(getActivity(), mCamera);
        // size is null here when no 4:3 size qualified.
        dcTexView.setViewSize(size); // 通过预览获得的显示比例来重新设置TextureView的比例
        dcTexView.setSurfaceTextureListener(dcTexView); // 设置视图监听回调
        dcTexView.setAlpha(1);
        // Keeps only the newest frame, paired with the parameters read at that moment, so
        // yuvToBitmap uses a matching format and size.
        Camera.PreviewCallback c = new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] buffer, Camera camera) {
                if(buffer == null){
                    return;
                }
                try {
                    camera_parameters = camera.getParameters();
                    yuv_buffer = buffer;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        dcTexView.setPreviewCallback(c);
        preview.addView(dcTexView);

        // Applies the orientation reported by the listener again 200 ms later on the UI thread.
        ThreadUtil.runOnUiThreadDelayed(()-> onOrientationChanged(CustomOrientationEventListener.getInstance().getCurrentOrientation()), 200);
    }

    /**
     * Centre of the thermal box in container pixels; -1 until setIRCameraView first places the
     * box, then kept up to date by it, moveIRCameraView and the arrow buttons.
     */
    int center_x = -1;
    int center_y = -1;

    //居中 center_x  center_y;
    private void setIRCameraView(float scale) {

        // Rebuilds the thermal view on every call, which includes every zoom step, and returns
        // early if no USB adapter exists. With scale -1 the box is sized to two thirds of the
        // image and centred: for a 1080x1440 image and a 256x192 sensor, sw = 2.8125 and sh = 5,
        // so scale = 2.8125, the box is 720x540 and the centre is at 540, 1080.
        irCameraAdapter = USBCameraWatcher.GetInstance().getCameraAdapter();
        if (irCameraAdapter == null) {
            return;
        }
        int ir_w = irCameraAdapter.getViewWidth();
        int ir_h = irCameraAdapter.getViewHeight();
        if (scale == -1) {
            float sw = dcViewSize.getWidth() * 2f / 3f / ir_w;
            float sh = dcViewSize.getHeight() * 2f / 3f / ir_h;
            scale = sw < sh ? sw : sh;
            center_x = dcViewSize.getWidth() / 2 + dcOffsetX;
            center_y = dcViewSize.getHeight() / 2 + dcOffsetY;
        }

        // A scale that would overflow the image is cut down to the largest that fits: asking for 5
        // with 256x192 gives 1280 > 1080, so scale becomes min(1080/256, 1440/192) = 4.21875.
        if ((int) (ir_w * scale) > dcViewSize.getWidth() || (int) (ir_h * scale) > dcViewSize.getHeight()) {
            float sw = dcViewSize.getWidth() / (float) ir_w;
            float sh = dcViewSize.getHeight() / (float) ir_h;
            scale = sw < sh ? sw : sh;
        }

        int w = (int) (ir_w * scale);
        int h = (int) (ir_h * scale);

        RelativeLayout.LayoutParams parames = (RelativeLayout.LayoutParams) rl_ir_camera_preview.getLayoutParams();
        parames.width = w;
        parames.height = h;
        // Here the top-left corner is clamped to the background image's rectangle, not to
        // telroNoRect; in the default example x = 180 and y = 810 are already inside it.
        int x = center_x - w / 2;
        int y = center_y - h / 2;
        if (x < dcOffsetX) {
            x = dcOffsetX;
            center_x = x + w / 2;
        } else if (x + w > dcViewSize.getWidth() + dcOffsetX) {
            x = dcViewSize.getWidth() + dcOffsetX - w;
            center_x = x + w / 2;
        }
        if (y < dcOffsetY) {
            y = dcOffsetY;
            center_y = y + h / 2;
        } else if (y + h > dcViewSize.getHeight() + dcOffsetY) {
            y = dcViewSize.getHeight() + dcOffsetY - h;
            center_y = y + h / 2;
        }
        center_x = x + w / 2;
        center_y = y + h / 2;

        parames.setMargins(x, y, 0, 0);
        // Stores the scale actually used, after clamping, as the base for the next zoom step.
        this.scale = scale;
        if(irCameraView != null){
            // The old view is closed before its container is cleared and a new one is logged in.
            irCameraView.CloseCamera();
        }
        rl_ir_camera_preview.removeAllViews();
        rl_ir_camera_preview.setLayoutParams(parames);
        irCameraView = new IRCameraView(getActivity());
        irCameraView.setAlpha(irCameraView_Alpha);
        rl_ir_camera_preview.addView(irCameraView);
        irCameraView.LoginCamera(irCameraAdapter);

        irCameraView.getIRAnalyzeView().setMaxMinTempEnabled(
                true, true);
        irCameraView.getIRAnalyzeView().setDrawOrientation(
                CustomOrientationEventListener.getInstance().getCurrentOrientation());

        // The marker overlay is linked to the analysis view only when the adapter reports
        // temperature support; otherwise the overlay is hidden and the max/min markers are turned
        // off.
        if(irCameraAdapter.isTemperatureEnabled()){
            irMarkerView.setIrAnalyzeView(irCameraView.getIRAnalyzeView());
        }else{
            irMarkerView.setVisibility(View.GONE);
            irCameraView.getIRAnalyzeView().setMaxMinTempEnabled(
                    false, false);
        }

        if (irCameraAdapter.isTemperatureEnabled()) {
            // The horizontal ribbon is made as tall as the box is wide, placed to the left of the
            // box, then turned 90 degrees about its bottom-right corner. That lays it along the
            // inside of the box's bottom edge, 4 px up, spanning the box width.
            RelativeLayout.LayoutParams parames_h = (RelativeLayout.LayoutParams) pelroLorRibbonView_h.getLayoutParams();
            parames_h.height = parames.width;
            parames_h.setMargins((x - parames_h.width), y + parames.height - parames_h.height - 4, 0, 0);
            pelroLorRibbonView_h.setLayoutParams(parames_h);
            pelroLorRibbonView_h.setPivotX(parames_h.width);
            pelroLorRibbonView_h.setPivotY(parames_h.height);
            pelroLorRibbonView_h.setRotation(90f);
            pelroLorRibbonView_h.setAdapter(irCameraAdapter);

            RelativeLayout.LayoutParams parames_v = (RelativeLayout.LayoutParams) pelroLorRibbonView_v.getLayoutParams();
            parames_v.height = parames.height;
            // The vertical ribbon matches the box height, and its right edge sits 4 px inside the
            // box's right edge.
            parames_v.setMargins(x + parames.width - 4 -
                    pelroLorRibbonView_v.getWidth(), y, 0, 0);
            pelroLorRibbonView_v.setLayoutParams(parames_v);
            pelroLorRibbonView_v.setAdapter(irCameraAdapter);
        } else {
            pelroLorRibbonView_h.setVisibility(View.GONE);
            pelroLorRibbonView_v.setVisibility(View.GONE);
        }

        // The orientation stored in this fragment is applied last, so it overrides the listener's
        // value set just above.
        irCameraView.getIRAnalyzeView().setDrawOrientation(
                mOrientation);
        refreshPalette();
    }

    /**
     * Moves the existing box to the current centre without recreating the thermal view. For
     * example, a 720-wide box whose centre is pushed to 170 would get x = -190, so it is clamped
     * to x = dcOffsetX = 0 and the centre is set back to 360. The ribbons are then laid out the
     * same way as in setIRCameraView.
     */
    private void moveIRCameraView() {
        RelativeLayout.LayoutParams parames = (RelativeLayout.LayoutParams) rl_ir_camera_preview.getLayoutParams();
        int x = center_x - parames.width / 2;
        int y = center_y - parames.height / 2;
        // The left and top limits use the DC offsets, while the right and bottom limits use
        // telroNoRect. Each arrow step moves the centre by 10 px.
        if (x < dcOffsetX) {
            x = dcOffsetX;
            center_x = x + parames.width / 2;
        } else if (x + parames.width > telroNoRect.right) {
            x = (int) (telroNoRect.right - parames.width);
            center_x = x + parames.width / 2;
        }
        if (y < dcOffsetY) {
            y = dcOffsetY;
            center_y = y + parames.height / 2;
        } else if (y + parames.height > telroNoRect.bottom) {
            y = (int) (telroNoRect.bottom - parames.height);
            center_y = y + parames.height / 2;
        }
        parames.setMargins(x, y, 0, 0);
        rl_ir_camera_preview.setLayoutParams(parames);

        // Ribbons are repositioned whether or not they are visible; their visibility is left
        // unchanged.
        if (pelroLorRibbonView_h != null) {
            RelativeLayout.LayoutParams parames_h = (RelativeLayout.LayoutParams) pelroLorRibbonView_h.getLayoutParams();
            parames_h.height = parames.width;
            parames_h.setMargins((x - parames_h.width), y + parames.height - parames_h.height - 4, 0, 0);
            pelroLorRibbonView_h.setLayoutParams(parames_h);
            pelroLorRibbonView_h.setPivotX(parames_h.width);
            pelroLorRibbonView_h.setPivotY(parames_h.height);
            pelroLorRibbonView_h.setRotation(90f);
            pelroLorRibbonView_h.setAdapter(irCameraAdapter);
        }
        if (pelroLorRibbonView_v != null) {
            RelativeLayout.LayoutParams parames_v = (RelativeLayout.LayoutParams) pelroLorRibbonView_v.getLayoutParams();
            parames_v.height = parames.height;
            parames_v.setMargins(x + parames.width - 4 -
                    pelroLorRibbonView_v.getWidth(), y, 0, 0);
            pelroLorRibbonView_v.setLayoutParams(parames_v);
            pelroLorRibbonView_v.setAdapter(irCameraAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_alpha_add) {
            // Each tap moves the seek bar one unit, which is 0.1 alpha, and stops at both ends.
            if (sb_Alpha.getProgress() != sb_Alpha.getMax()) {
                sb_Alpha.setProgress(sb_Alpha.getProgress() + 1);
            }
        } else if (id == R.id.iv_alpha_subtract) {
            if (sb_Alpha.getProgress() != 0) {
                sb_Alpha.setProgress(sb_Alpha.getProgress() - 1);
            }
        } else if (id == R.id.rl_lock) {
            // rl_move's visibility marks whether the controls are unlocked; tapping switches
            // between showing the locked icon with the controls hidden and the unlocked icon with
            // them shown.
            if (rl_move.getVisibility() == View.VISIBLE) {
                rl_move_size.setVisibility(View.GONE);
                iv_lock.setImageResource(R.drawable.genie_ic_lock);
                rl_move.setVisibility(View.GONE);
                rl_size.setVisibility(View.GONE);
            } else {
                rl_move_size.setVisibility(View.VISIBLE);
                iv_lock.setImageResource(R.drawable.genie_ic_nulock);
                rl_move.setVisibility(View.VISIBLE);
                rl_size.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.iv_zoom_in) {
            // Adds 0.2; setIRCameraView shrinks the result again if the box would no longer fit
            // the image.
            setIRCameraView(scale + 0.2f);
        } else if (id == R.id.iv_zoom_out) {
            if (irCameraAdapter != null) {
                int ir_w = irCameraAdapter.getViewWidth();
                int ir_h = irCameraAdapter.getViewHeight();
                float scale_t = scale - 0.2f;
                // Sensors 80 px wide or smaller stop at scale 1. Larger ones keep both sides at
                // least 120 px: for 256x192 at 0.5, the width 128 passes, but the height 96 raises
                // the scale to 0.625. The height check runs second and can only raise the scale,
                // so the result meets both limits.
                if (ir_w <= 80) {
                    if (scale_t < 1) {
                        scale_t = 1;
                    }
                } else {
                    if (ir_w * scale_t < 120) {
                        scale_t = 120f / ir_w;
                    }
                    if (ir_h * scale_t < 120) {
                        scale_t = 120f / ir_h;
                    }
                }

                setIRCameraView(scale_t);
            }
        } else if (id == R.id.iv_move_top) {
            // Each arrow tap shifts the centre by 10 px; moveIRCameraView then clamps it.
            center_y = center_y - 10;
            moveIRCameraView();
        } else if (id == R.id.iv_move_bottom) {
            center_y = center_y + 10;
            moveIRCameraView();
        } else if (id == R.id.iv_move_left) {
            center_x = center_x - 10;
            moveIRCameraView();
        } else if (id == R.id.iv_move_right) {
            center_x = center_x + 10;
            moveIRCameraView();
        } else if (id == R.id.rl_switch_flashlight) {
            // The icon updates at once; the torch itself switches only when a camera is open.
            flashlight_on = !flashlight_on;
            setFlashlight();
        }
    }

    private boolean flashlight_on = false;

    private void setFlashlight() {
        if (flashlight_on) {
            iv_switch_flashlight.setImageResource(R.drawable.genie_ic_flashlight_on);
        } else {
            iv_switch_flashlight.setImageResource(R.drawable.genie_ic_flashlight_off);
        }
        if (mCamera != null) {
            CameraManager.get().enableFlashlight(mCamera, flashlight_on);
        }
    }
    /**
     * Degrees as reported by the orientation listener; read by StartPreview, setIRCameraView and
     * GetShareObject.
     */
    private int mOrientation;
    private void onOrientationChanged(int orientation) {
        try {
            mOrientation = orientation;
            irMarkerView.setOrientation(orientation);

            // The display orientation is changed only for 0 and 180. calculatePreviewOrientation
            // reads the listener's current angle itself rather than this argument, and always uses
            // camera id 0.
            if ((mCamera != null && (orientation == 0 || orientation == 180))) {
                mCamera.setDisplayOrientation(calculatePreviewOrientation(0));
            }

            if (irCameraAdapter != null) {
                // The adapter receives every orientation, while the ribbon choice below applies
                // only when temperature is supported.
                irCameraAdapter.set_Orientation(orientation);
                if (irCameraAdapter.isTemperatureEnabled()) {
                    if (orientation == 0) {
                        pelroLorRibbonView_v.setVisibility(View.VISIBLE);
                        pelroLorRibbonView_h.setVisibility(View.GONE);
                    } else {
                        pelroLorRibbonView_v.setVisibility(View.GONE);
                        pelroLorRibbonView_h.setVisibility(View.VISIBLE);
                    }
                }
            }
            
            if(irCameraView != null && irCameraView.getIRAnalyzeView() != null) {
                irCameraView.getIRAnalyzeView().setDrawOrientation(orientation);
            }
            
            refreshPalette();
            // onChange runs last, so the display settings decide the final visibility of the
            // ribbons and overlays chosen above.
            onChange();
        } catch (Exception e) {
            // Any failure during the update is only logged, so the steps after the failing one are
            // skipped.
            com.ixbeza.xframe.infras.util.LogUtil.e(e.getMessage());
        }
    }

    /**
     * Works out the display rotation from the camera's mounting angle and the device angle. Back
     * camera mounted at 90 with the device at 0 gives (90 - 0 + 360) % 360 = 90; front camera
     * mounted at 270 gives (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90, which undoes the
     * mirror.
     */
    private int calculatePreviewOrientation(int cameraId) {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, camInfo);

        int currentOrientationAngle = CustomOrientationEventListener.getInstance().getCurrentOrientation();

        // 获取是否为前置摄像头
        boolean mIsFacingFront = camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

        int result;

        // 前置摄像头
        if (mIsFacingFront) {
            result = (camInfo.orientation + currentOrientationAngle) % 360;
            result = (360 - result) % 360;
        } else {
            // 后置摄像头
            result = (camInfo.orientation - currentOrientationAngle + 360) % 360;
        }
        return result;
    }

    /**
     * onChanged feeds the new angle into onOrientationChanged; onChangFromTo rotates the control
     * icons and the alpha label from the old angle to the new one.
     */
    private OrientationChangedListener orientationChangedListener = new OrientationChangedListener() {
        @Override
        public void onChanged(int preOrientation, int nowOrientation) {
            onOrientationChanged(nowOrientation);
        }

        @Override
        public void onChangFromTo(int preOrientation, int nowOrientation) {
            AnimatorUtil animatorUtil = new AnimatorUtil(preOrientation, nowOrientation);
            // Uses a duration of 1, so the icons turn almost at once.
            animatorUtil.setDuration(1);
            animatorUtil.Rotate(mainView.findViewById(R.id.rl_lock));
            animatorUtil.Rotate(mainView.findViewById(R.id.iv_switch_flashlight));
            animatorUtil.Rotate(iv_zoom_in);
            animatorUtil.Rotate(iv_zoom_out);
            animatorUtil.Rotate(iv_alpha_add);
            animatorUtil.Rotate(iv_alpha_subtract);
            animatorUtil.Rotate(tv_alpha_show);
        }
    };

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onResume and onCreateView, using the same activity
        // check for the orientation listener.
        super.onDestroy();
        FragmentActivity activity = getActivity();
        if(activity instanceof BaseActivity && ((BaseActivity)activity).isHasInitOrientation()) {
            CustomOrientationEventListener.getInstance().unrRegisterListener(orientationChangedListener);
        }
        SetHandler.getInstance().unRegisterOSDChange(this);
    }

    @Override
    public void onChange() {
        if (pelroLorRibbonView_h != null) {
            pelroLorRibbonView_h.setVisibility(View.GONE);
        }
        if (pelroLorRibbonView_v != null) {
            pelroLorRibbonView_v.setVisibility(SetHandler.getInstance().isShowPalette() && SetHandler.getInstance().isVisible() ? View.VISIBLE : View.GONE);
        }
        if (irMarkerView != null) {
            irMarkerView.setVisibility(SetHandler.getInstance().isVisible() ? View.VISIBLE : View.GONE);
        }

        if (irCameraView != null && irCameraView.getIRAnalyzeView() != null) {
            IRAnalyzeView analyzeView = irCameraView.getIRAnalyzeView();
            analyzeView.setVisibility(SetHandler.getInstance().isVisible() ? View.VISIBLE : View.GONE);
            analyzeView.setIsMarkerShow(SetHandler.getInstance().isShowROI());
        }
    }
}
