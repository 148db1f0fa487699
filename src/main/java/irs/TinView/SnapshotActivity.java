/*
 * Shows a captured infrared frame for review, lets the user annotate it, and then writes it to the
 * local gallery or discards it. onCreate clones the frame held by the presenter's shared object,
 * wires the tool buttons, records the adapter's scale settings and posts a delayed message;
 * onHandleMessage then sizes the image and overlay views for either a plain IR frame or an
 * IR-over-visible picture-in-picture. Markers, text, QR tag, voice and an aim rectangle that pins
 * the palette range are all written onto the shared adapter. doSave runs save on a worker thread,
 * which posts SAVE_OK or SAVE_ERROR back. The handler reports the result to the presenter and
 * calls onFinish, which restores the adapter's scale settings before finishing.
 */
package irs.TinView;

import IR.ObraLin.ImageMode;
import IR.ObraLin.PInPObject;
import IR.TelroNo.IRAnalyzeView;
import IR.TelroNo.IRMarkerPopupView;
import IR.TelroNo.IRMarkerView;
import IR.TelroNo.PelroLorRibbonView;
import IR.TelroNo.SnapshotHandler;
import IR.GaltaTec.Marker;
import IR.GaltaTec.MarkerType;
import IR.GaltaTec.ScaleMode;
import IR.GaltaTec.TemperatureConvert;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.util.Size;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Dalravik.AudioFileFunc;
import com.Dalravik.AudioRecordFunc;
import com.SR.UltraPixelHelper;
import com.ixbeza.base.BaseTranslucentActivity;
import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.cardinal.genie.ShareObject;
import com.ixbeza.ir.camera.IRCameraEventCallBack;
import com.ixbeza.ir.vision.IRFrame;
import com.ixbeza.util.AnimatorUtil;
import com.ixbeza.util.BitmapUtil;
import com.ixbeza.util.DensityUtil;

import irs.Business.AppConfig;
import irs.Business.FileType;
import irs.Business.SetHandler;
import irs.DataBase.GalleryItemExtendObject;
import irs.DataBase.GalleryItemObject;
import irs.IRGallery.IRGalleryHandler;
import irs.IRGallery.LocalGallery;
import irs.Listener.ViewCallBackListener;
import irs.System.AdminData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the marker-selection listener of the main analysis view, so selecting a
 * drawn marker can switch the drawing tool back to select mode.
 */
public class SnapshotActivity extends BaseTranslucentActivity implements IRAnalyzeView.OnMarkerSelectedChangedListener {
    /**
     * Message codes dispatched in onHandleMessage. loadDCImage posts the unnamed code 0, so none
     * of these constants may be set to 0.
     */
    private static final int DISPLAY_VIEW_READY_MSG = 0x00000002;
    private static final int SAVE_ERROR = 5;
    private static final int SAVE_OK = 4;
    private static final int TAKE_PHOTO = 0x00000001;
    private static final int DISPLAY_MAX_MIN = 0x00000003;


    private ImageView iv_dc_image;
    private RelativeLayout rl_main_view;
    private ImageView iv_image_show;
    private IRAnalyzeView _irAnalyzeView;
    private IRAnalyzeView irAnalyzeAimRectView;
    private IRMarkerView irMarkerView;
    private PelroLorRibbonView pelroLorRibbonView_v;
    private ImageView iv_snapshot_error, iv_voice, iv_text, iv_marker, iv_delete, iv_scan_qr, iv_targetRect;
    private IRFrame irFrame;
    private ShareObject shareObject;
    /**
     * ir_image is re-rendered from irFrame with the adapter's current palette settings each time
     * those settings change. dc_image holds the visible-light bitmap used in IR_DC_Mix mode.
     */
    private Bitmap ir_image, dc_image;
    /**
     * Margins of the letterboxed DC image inside its view, set by setUpDCImageView. save_mix
     * subtracts them to turn on-screen positions into positions inside the DC bitmap.
     */
    private float dcOffsetX, dcOffsetY;
    private String file_path, dcFilePath;
    /**
     * Stay -1 until getScale first reads rl_main_view's size. After that the first measured size
     * is kept and used for centring, even once rl_main_view has been resized.
     */
    private int view_w = -1, view_h = -1;
    /**
     * Set by doSave and never cleared, because the activity finishes after every save. It makes
     * onClick and a second capture trigger ignore input while a save is running.
     */
    private boolean isSaving = false;

    private boolean isError = false;
    /**
     * Adapter scale settings captured in onCreate. The aim rectangle overwrites them with a Fixed
     * range, so onFinish and setTargetRectEnabled(false) write these values back.
     */
    private float scaleMax, scaleMin;
    private ScaleMode scaleMode;

    private IRMarkerPopupView markerPopupView;


    private View rl_bottom_function, rl_wait, rl_scan_qr, rl_text, rl_voice;
    /**
     * Zero on the first orientation callback, so the initial rotation snaps into place; it is then
     * set to 300 ms for later animated turns.
     */
    private int mDuration;


    private boolean isTargetRectEnabled;

    private boolean isMarkerSelected;

    /**
     * Undoes the changes this screen makes to the shared adapter before finishing. The scale
     * settings may have been replaced by the aim rectangle, and the super-resolution value may be
     * left at 2 by a failed save_ir. Each scale setter is called only when its value differs. The
     * recorded audio file is cleared on every exit path, including after a successful save.
     */
    @Override
    public boolean onFinish() {


        if (shareObject != null && shareObject.Adapter != null) {
            if (shareObject.Adapter.getScaleMode() != this.scaleMode) {
                shareObject.Adapter.setScaleMode(this.scaleMode);
            }
            if (shareObject.Adapter.getScaleMax() != this.scaleMax) {
                shareObject.Adapter.setScaleMax(this.scaleMax);
            }
            if (shareObject.Adapter.getScaleMin() != this.scaleMin) {
                shareObject.Adapter.setScaleMin(this.scaleMin);
            }
            shareObject.Adapter.setSuperResolutionValue(1);
        }

        AudioFileFunc.clear();
        finish();
        return true;
    }

    /**
     * Capture events from the camera adapter arrive here while the snapshot is shown. They are
     * routed through msgHandler, so doSave starts where onHandleMessage runs, and its isSaving
     * check turns repeated triggers into no-ops.
     */
    private IRCameraEventCallBack irCameraEventCallBack = new IRCameraEventCallBack() {

        @Override
        public void doCapture() {
            SnapshotActivity.this.msgHandler.sendEmptyMessage(TAKE_PHOTO);
        }
    };

    /**
     * Enabling the aim rectangle adds an 80×80 rectangle centred in frame coordinates to the
     * separate aim view; for a 160×120 frame it runs from (40,20) to (120,100). The aim view's
     * refresh listener then switches the palette to that area's range. Disabling writes the saved
     * scale settings back, clears the aim view and re-renders the image. Both branches then hand
     * the snapshot's markers to the adapter, persist them through AdminData and update the icon.
     */
    private void setTargetRectEnabled(boolean enabled) {
        this.isTargetRectEnabled = enabled;
        if (this.isTargetRectEnabled) {

            final int w = irFrame.getWidth();
            final int h = irFrame.getHeight();
            final int x = w / 2;
            final int y = h / 2;
            final Point pt1 = new Point(x - 40, y - 40);
            final Point pt2 = new Point(x + 40, y + 40);

            irAnalyzeAimRectView.addMarker(MarkerType.Rectangle, pt1, pt2, "");
        } else {
            // Restores the values captured in onCreate, because the aim listener replaced them
            // with the rectangle's own Fixed range.
            shareObject.Adapter.setScaleMode(scaleMode);
            shareObject.Adapter.setScaleMax(scaleMax);
            shareObject.Adapter.setScaleMin(scaleMin);
            irAnalyzeAimRectView.setDrawType(MarkerType.Default);
            irAnalyzeAimRectView.deleteAllMarker();
            ir_image = irFrame.getImage(shareObject.Adapter);
            iv_image_show.setImageBitmap(ir_image);
        }
        // The aim view hands its own list to the adapter; the snapshot's markers go back to it.
        shareObject.Adapter.setMarkers(_irAnalyzeView.getMarkers());
        AdminData.getInstance().save(shareObject.Adapter, _irAnalyzeView.getMarkers());
        iv_targetRect.setImageResource(this.isTargetRectEnabled ? R.drawable.icon_target_enabled : R.drawable.icon_target);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared object is fetched before setContentView because most of the setup below reads
        // its adapter, palette and file type.
        shareObject = SnapshotPresenter.getInstance().getShareObject();

        setContentView(R.layout.activity_snapshot);
        rl_bottom_function = findViewById(R.id.rl_bottom_function);
        rl_wait = findViewById(R.id.rl_wait);


        pelroLorRibbonView_v = (PelroLorRibbonView) findViewById(R.id.pelroLorRibbonView_v);
        if (SetHandler.getInstance().isShowPalette()) {
            pelroLorRibbonView_v.setVisibility(View.VISIBLE);
        } else {
            pelroLorRibbonView_v.setVisibility(View.GONE);

        }
        rl_wait.setVisibility(View.GONE);

        // INVISIBLE, unlike GONE, keeps the toolbar's space in the layout, so views placed
        // relative to it do not move when analysis is turned off.
        this.findViewById(R.id.rl_toolbar).setVisibility(AppConfig.getOemConfig().isAnalysisEnable() ? View.VISIBLE : View.INVISIBLE);

        this.findViewById(R.id.rl_snapshot_close).setOnClickListener(this);
        this.findViewById(R.id.rl_snapshot_save).setOnClickListener(this);

        findViewById(R.id.rl_snapshot_error).setOnClickListener(this);
        findViewById(R.id.rl_snapshot_error).setVisibility(AppConfig.getOemConfig().isAnalysisEnable() ? View.VISIBLE : View.GONE);

        findViewById(R.id.rl_snapshot_sr_save).setOnClickListener(this);

        iv_snapshot_error = (ImageView) findViewById(R.id.iv_save_error);

        iv_targetRect = (ImageView) findViewById(R.id.iv_targetRect);

        // The aim rectangle always starts off; it is turned on only by the rl_targetRect button.
        this.isTargetRectEnabled = false;

        irMarkerView = (IRMarkerView) findViewById(R.id.irMarkerView);

        rl_text = this.findViewById(R.id.rl_text);
        rl_text.setOnClickListener(this);
        this.findViewById(R.id.iv_text).setOnClickListener(this);
        this.findViewById(R.id.rl_marker).setOnClickListener(this);
        this.findViewById(R.id.iv_marker).setOnClickListener(this);

        this.findViewById(R.id.rl_targetRect).setOnClickListener(this);

        rl_scan_qr = this.findViewById(R.id.rl_scan_qr);
        rl_scan_qr.setOnClickListener(this);
        this.findViewById(R.id.iv_scan_qr).setOnClickListener(this);
        rl_voice = this.findViewById(R.id.rl_voice);
        rl_voice.setOnClickListener(this);
        this.findViewById(R.id.iv_voice).setOnClickListener(this);

        iv_dc_image = (ImageView) findViewById(R.id.iv_dc_image);
        rl_main_view = (RelativeLayout) findViewById(R.id.rl_main_view);
        iv_image_show = (ImageView) findViewById(R.id.iv_image_show);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_scan_qr = (ImageView) findViewById(R.id.iv_scan_qr);
        iv_delete.setOnClickListener(this);
        iv_scan_qr.setOnClickListener(this);

        iv_marker = (ImageView) findViewById(R.id.iv_marker);
        iv_text = (ImageView) findViewById(R.id.iv_text);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        this.findViewById(R.id.rl_marker).setOnClickListener(this);
        this.iv_marker.setOnClickListener(this);

        // Main analysis view. It is added to rl_main_view over the image, so
        // takeCoverImage(rl_main_view) captures the user's markers. It starts disabled until an
        // adapter is bound in setupDisplayView.
        _irAnalyzeView = new IRAnalyzeView(this);
        _irAnalyzeView.setOnMarkerSelectedChangedListener(this);
        rl_main_view.addView(_irAnalyzeView);
        _irAnalyzeView.setPaletteName(this.shareObject.Adapter.getPalName());
        _irAnalyzeView.setEnabled(false);



        // A second analysis view that holds only the aim rectangle. Keeping it separate leaves the
        // rectangle out of _irAnalyzeView.getMarkers(), which saveGalleryItemObject records as the
        // picture's regions.
        irAnalyzeAimRectView = new IRAnalyzeView(this);
        irAnalyzeAimRectView.setPaletteName(this.shareObject.Adapter.getPalName());
        rl_main_view.addView(irAnalyzeAimRectView);
        irAnalyzeAimRectView.setDrawType(MarkerType.Default);
        irAnalyzeAimRectView.setOnMarkerRefreshListener(_irAnalyzeAimRectViews -> {
            // Once the aim rectangle has its extremes, the palette range follows them.
            if (_irAnalyzeAimRectViews.size() == 0 || _irAnalyzeAimRectViews.get(0).getMaxTemperaturePoint() == null) return;
            // Fixed mode with the rectangle's extremes spreads the whole palette over that area
            // alone; for example, max 310 and min 300 give the full colour range to a 10-unit
            // span. The image is then re-rendered with the new range.
            shareObject.Adapter.setScaleMode(ScaleMode.Fixed);
            shareObject.Adapter.setScaleMax(_irAnalyzeAimRectViews.get(0).getMaxTemperaturePoint().getValue());
            shareObject.Adapter.setScaleMin(_irAnalyzeAimRectViews.get(0).getMinTemperaturePoint().getValue());
            ir_image = irFrame.getImage(shareObject.Adapter);
            iv_image_show.setImageBitmap(ir_image);
        });


        // Each option in the popup goes through switchMarker, and the popup closes after any
        // click.
        markerPopupView = new IRMarkerPopupView(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchMarker(view);
                markerPopupView.dismiss();
            }
        });


        if (shareObject != null && shareObject.frame != null) {
            // From here on the snapshot works on its own clone of the shared frame.
            this.irFrame = shareObject.frame.deepClone();

            switch (shareObject.fileType) {
                case IR:
                    // The super-resolution save button replaces the normal one only when the
                    // adapter supports it and the setting is on. Both buttons call doSave; save_ir
                    // checks the same conditions again to decide whether to upscale.
                    if (shareObject.Adapter.isSuperResolutionEnabled() && SetHandler.getInstance().isSuperResolutionOn()) {
                        this.findViewById(R.id.rl_snapshot_sr_save).setVisibility(View.VISIBLE);
                        this.findViewById(R.id.rl_snapshot_save).setVisibility(View.GONE);
                    } else {
                        this.findViewById(R.id.rl_snapshot_sr_save).setVisibility(View.GONE);
                        this.findViewById(R.id.rl_snapshot_save).setVisibility(View.VISIBLE);
                    }

                    break;
                case IR_DC_Mix:
                    // Picture-in-picture snapshots hide the aim rectangle and super-resolution,
                    // and start decoding the visible-light image in the background.
                    this.findViewById(R.id.rl_targetRect).setVisibility(View.GONE);
                    this.findViewById(R.id.rl_snapshot_sr_save).setVisibility(View.GONE);
                    this.findViewById(R.id.rl_snapshot_save).setVisibility(View.VISIBLE);
                    loadDCImage();
                    break;
            }
            // Captured only when a frame exists; these are the values onFinish and
            // setTargetRectEnabled write back to the adapter.
            this.scaleMax = this.shareObject.Adapter.getScaleMax();
            this.scaleMin = this.shareObject.Adapter.getScaleMin();
            this.scaleMode = this.shareObject.Adapter.getScaleMode();


            // Without temperature data the text, voice, QR and aim-rectangle tools are hidden,
            // since they describe measured values.
            if (!this.shareObject.Adapter.isTemperatureEnabled()) {

                this.rl_text.setVisibility(View.GONE);
                rl_voice.setVisibility(View.GONE);
                this.rl_scan_qr.setVisibility(View.GONE);
                this.findViewById(R.id.rl_targetRect).setVisibility(View.GONE);
            }

        }


        if (this.shareObject.Adapter != null) {
            // Removed again in onDestroy so capture events stop reaching a closed screen.
            this.shareObject.Adapter.addEventListener(irCameraEventCallBack);
        }

        // setupDisplayView reads view sizes, which stay zero until the first layout pass. The
        // short delay lets layout run before they are read.
        msgHandler.sendEmptyMessageDelayed(DISPLAY_VIEW_READY_MSG, 50);

    }


    /**
     * Decodes the picture-in-picture JPEG bytes on a worker thread and rotates them by 90 plus the
     * adapter orientation; orientation 270 gives 360. The decoded source is recycled, and message
     * 0 makes the handler size the DC view and show the bitmap. With no DC data nothing is posted,
     * dc_image stays null and save_mix returns false.
     */
    private void loadDCImage() {
        new Thread(() -> {
            if (shareObject.pInPObject != null && shareObject.pInPObject.dcImageData != null) {

                byte[] data = shareObject.pInPObject.dcImageData;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                dc_image = BitmapUtil.rotate(90 + shareObject.Adapter.getOrientation(), bitmap);

                bitmap.recycle();
                if (dc_image != null) {
                    msgHandler.sendEmptyMessage(0);
                }

            }
        }).start();
    }


    /**
     * Releases what this screen holds. It unregisters the capture callback, clears the audio file,
     * recycles both bitmaps, swaps in an empty layout so the custom views are detached, and
     * disposes the presenter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        irMarkerView.removeIrAnalyzeView();

        shareObject.Adapter.removeEventListener(irCameraEventCallBack);

        AudioFileFunc.clear();

        if (dc_image != null) {
            dc_image.recycle();
        }
        if (ir_image != null) {
            ir_image.recycle();
        }
        if (iv_dc_image != null) {
            iv_dc_image.setImageBitmap(null);
            iv_dc_image = null;
        }
        this.setContentView(R.layout.activity_empty);
        _irAnalyzeView = null;
        irAnalyzeAimRectView = null;
        irMarkerView = null;
        SnapshotPresenter.getInstance().dispose();
    }


    /**
     * Opens the voice recorder with the WAV path and portrait flag; the result comes back through
     * its static listener. On confirm the bytes are stored on the adapter, read back and written
     * to the audio file. Cancel clears the audio file. Both branches null the recorder's static
     * buffer.
     */
    private void doRecordAudio() {
        Intent intent = new Intent(this, RecordVoiceActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("Extra.FileName", AudioFileFunc.getWavFilePath());


        bundle.putBoolean("Extra.Portrait.Enabled", true);
        intent.putExtras(bundle);
        RecordVoiceActivity.listener = new ViewCallBackListener() {
            @Override
            public void doConfirm(Object arg) {

                if (arg != null) {
                    final byte[] audio = (byte[]) arg;
                    shareObject.Adapter.setAudio(audio);

                    byte[] data = shareObject.Adapter.getAudio();
                    if (data != null) {
                        AudioRecordFunc.getInstance().writeBufferToFile(data);
                    }
                }

                RecordVoiceActivity.voice_data = null;

            }

            @Override
            public void doCancel() {
                AudioFileFunc.clear();

                RecordVoiceActivity.voice_data = null;
            }
        };
        startActivity(intent);
    }


    /**
     * Opens the text editor prefilled with the adapter's current annotation. Only confirm is
     * handled, so cancelling leaves the annotation as it was. The save methods clear it again
     * after writing the picture.
     */
    private void doSetAnnotation() {
        Intent intent = new Intent(this, InputTextRemarksActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Extra.Text", shareObject.Adapter.getAnnotation());
        bundle.putString("Extra.Hide", "");
        bundle.putString("Extra.Title", GenieApplication.GetResourceString(R.string.obralin_info_text_marker));
        intent.putExtras(bundle);
        InputTextRemarksActivity.listener = new InputTextRemarksListener() {
            @Override
            public void doConfirm(String value) {
                shareObject.Adapter.setAnnotation(value);
            }
        };

        startActivity(intent);
    }

    /**
     * Same editor as the annotation, with scanning enabled and the adapter's QR code prefilled.
     * save_ir and save_mix copy this value onto the gallery item; save_png does not.
     */
    private void doSetQR() {
        Intent intent = new Intent(this, InputTextRemarksActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Extra.Text", shareObject.Adapter.getQRCode());
        bundle.putString("Extra.Hide", "");
        bundle.putString("Extra.Title", GenieApplication.GetResourceString(R.string.obralin_info_tag));
        bundle.putBoolean("Extra.Scan.Enabled", true);
        intent.putExtras(bundle);
        InputTextRemarksActivity.listener = new InputTextRemarksListener() {
            @Override
            public void doConfirm(String value) {
                shareObject.Adapter.setQRCode(value);
            }
        };

        startActivity(intent);
    }


    @Override
    public void onClick(View view) {

        // While a save is in progress every tool is ignored, so nothing can change the adapter's
        // annotation, audio or markers during the save.
        if (isSaving) return;

        final int id = view.getId();
        if (id == R.id.rl_marker || id == R.id.iv_marker) {

            View rl_toolbar = findViewById(R.id.rl_toolbar);
            // The marker popup opens at the left edge, just below the toolbar.
            markerPopupView.showAtLocation(rl_toolbar, Gravity.TOP | Gravity.LEFT, 0, rl_toolbar.getHeight());

        } else if (id == R.id.rl_voice || id == R.id.iv_voice) {
            doRecordAudio();
        } else if (id == R.id.rl_text || id == R.id.iv_text) {
            doSetAnnotation();

        } else if (id == R.id.iv_scan_qr) {
            doSetQR();
        } else if (id == R.id.iv_delete || id == R.id.rl_snapshot_close) {
            // Closing reports an unsuccessful save to the presenter. file_path is still null here
            // unless a save method has already run.
            SnapshotPresenter.getInstance().onSaveResult(false, file_path);
            onFinish();
        } else if (id == R.id.rl_snapshot_sr_save || id == R.id.rl_snapshot_save) {

            doSave();

        } else if (id == R.id.rl_snapshot_error) {
            // Toggles the error flag; the save methods store it on the gallery item as "y" or "n".
            isError = !isError;
            iv_snapshot_error.setImageResource(isError ? R.drawable.snapshot_error : R.drawable.snapshot_ok);

        } else if (id == R.id.iv_back) {
            setResult(RESULT_CANCELED, null);
            this.onFinish();

        } else if (id == R.id.rl_targetRect) {
            setTargetRectEnabled(!this.isTargetRectEnabled);
        }
    }


    /**
     * Shows the wait overlay, hides the bottom tools and runs save on a new thread. The result
     * goes back as SAVE_OK or SAVE_ERROR, and the handler then finishes the activity. isSaving
     * makes both a second tap and a TAKE_PHOTO message arriving during the save return at once.
     */
    private void doSave() {

        if (isSaving) return;

        isSaving = true;
        rl_wait.setVisibility(View.VISIBLE);
        rl_bottom_function.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {


                boolean isL = save(isError);
                if (isL) {
                    msgHandler.sendEmptyMessage(SAVE_OK);
                } else {
                    msgHandler.sendEmptyMessage(SAVE_ERROR);
                }
            }
        }).start();

    }


    /**
     * Returns the fit scale of the adapter's view size inside rl_main_view, the smaller of the two
     * ratios. A 1080×1440 container with a 256×192 view gives 4.21875 by width and 7.5 by height,
     * so 4.21875 is used. The first call also caches the container size in view_w and view_h.
     */
    private float getScale() {
        if (view_h == -1 || view_w == -1) {
            view_w = rl_main_view.getWidth();
            view_h = rl_main_view.getHeight();
        }

        int a_w = rl_main_view.getWidth();
        int a_h = rl_main_view.getHeight();

        int i_w = shareObject.Adapter.getViewWidth();
        int i_h = shareObject.Adapter.getViewHeight();

        float d_x = a_w / (float) i_w;
        float d_y = a_h / (float) i_h;
        return d_x < d_y ? d_x : d_y;
    }


    /**
     * Scales the frame by getScale and centres it in the cached container size. A 256×192 frame at
     * 4.21875 becomes 1080×810, and in 1080×1440 that gives margins of 0 and 315. rl_main_view,
     * the image and both analysis views all take this size, and the analysis views get the scale
     * so they can map frame coordinates to pixels.
     */
    private void setupIRDisplayView() {
        int i_w = irFrame.getWidth();
        int i_h = irFrame.getHeight();

        float scale = getScale();


        int v_w = this.view_w;
        int v_h = this.view_h;

        int ir_width = (int) (i_w * scale);
        int ir_height = (int) (i_h * scale);
        int ir_x = (v_w - ir_width) / 2;
        int ir_y = (v_h - ir_height) / 2;

        RelativeLayout.LayoutParams irMainHolderViewParams = (RelativeLayout.LayoutParams) rl_main_view.getLayoutParams();
        irMainHolderViewParams.width = ir_width;
        irMainHolderViewParams.height = ir_height;
        irMainHolderViewParams.setMargins(ir_x, ir_y, 0, 0);
        rl_main_view.setLayoutParams(irMainHolderViewParams);

        RelativeLayout.LayoutParams irParams = (RelativeLayout.LayoutParams) iv_image_show.getLayoutParams();
        irParams.width = ir_width;
        irParams.height = ir_height;
        iv_image_show.setLayoutParams(irParams);

        RelativeLayout.LayoutParams analyzeParams = (RelativeLayout.LayoutParams) _irAnalyzeView.getLayoutParams();
        analyzeParams.width = ir_width;
        analyzeParams.height = ir_height;
        _irAnalyzeView.setLayoutParams(analyzeParams);
        _irAnalyzeView.setScale(scale);


        RelativeLayout.LayoutParams analyzeAimRectParams = (RelativeLayout.LayoutParams) irAnalyzeAimRectView.getLayoutParams();
        analyzeAimRectParams.width = ir_width;
        analyzeAimRectParams.height = ir_height;
        irAnalyzeAimRectView.setLayoutParams(analyzeAimRectParams);
        irAnalyzeAimRectView.setScale(scale);


        ir_image = irFrame.getImage(shareObject.Adapter);
        iv_image_show.setImageBitmap(ir_image);

        // Binds the palette ribbon to the adapter and fires a frame-changed event with the
        // adapter's current frame, so the ribbon picks up the range currently in use.
        pelroLorRibbonView_v.setAdapter(shareObject.Adapter);
        shareObject.Adapter.InvokeFrameChanged(shareObject.Adapter.getFrame());
        pelroLorRibbonView_v.release();


        irMarkerView.setVisibility(View.VISIBLE);
    }


    /**
     * Places the IR window where the picture-in-picture layout had it at capture time, with its
     * stored size and alpha. The stored y is reduced by 70 dp converted to pixels; at a density of
     * 3 that is 210 px, so a y of 500 becomes 290. The aim view is not sized here because its
     * button is hidden for IR_DC_Mix in onCreate.
     */
    private void setupMixDisplayView() {
        float tb_h = DensityUtil.dip2px(context, 70);

        int v_w = (int) shareObject.pInPObject.ir_view_width;
        int v_h = (int) shareObject.pInPObject.ir_view_height;
        int ir_x = (int) shareObject.pInPObject.ir_location_x;
        int ir_y = (int) (shareObject.pInPObject.ir_location_y - tb_h);

        RelativeLayout.LayoutParams irVParams = (RelativeLayout.LayoutParams) iv_image_show.getLayoutParams();
        irVParams.width = v_w;
        irVParams.height = v_h;
        irVParams.setMargins(ir_x, ir_y, 0, 0);
        iv_image_show.setLayoutParams(irVParams);
        iv_image_show.setAlpha(shareObject.pInPObject.getAlpha());


        RelativeLayout.LayoutParams analyzeParams = (RelativeLayout.LayoutParams) _irAnalyzeView.getLayoutParams();
        analyzeParams.width = v_w;
        analyzeParams.height = v_h;
        analyzeParams.setMargins(ir_x, ir_y, 0, 0);
        _irAnalyzeView.setLayoutParams(analyzeParams);


        int i_w = irFrame.getWidth();

        // The analysis scale is the window width over the frame width; for example, 540 / 256 ≈
        // 2.11.
        float scale = shareObject.pInPObject.ir_view_width / i_w;
        _irAnalyzeView.setScale(scale);

        ir_image = irFrame.getImage(shareObject.Adapter);
        iv_image_show.setImageBitmap(ir_image);

        pelroLorRibbonView_v.setAdapter(shareObject.Adapter);
        shareObject.Adapter.InvokeFrameChanged(shareObject.Adapter.getFrame());
        pelroLorRibbonView_v.release();

        RelativeLayout.LayoutParams paletteParams = (RelativeLayout.LayoutParams) pelroLorRibbonView_v.getLayoutParams();
        paletteParams.height = v_h;
        // Docks the palette ribbon on the right edge inside the IR window, 8 px in. With ir_x 100,
        // width 540 and a 40 px ribbon, its left margin is 592.
        paletteParams.setMargins(ir_x + v_w - 8 - pelroLorRibbonView_v.getWidth(), ir_y, 0, 0);
        pelroLorRibbonView_v.setLayoutParams(paletteParams);


        pelroLorRibbonView_v.setAdapter(shareObject.Adapter);
        shareObject.Adapter.InvokeFrameChanged(shareObject.Adapter.getFrame());
        pelroLorRibbonView_v.release();

        irMarkerView.setVisibility(View.VISIBLE);
    }


    /**
     * Does nothing until a frame exists. It lays out the views for the file type, then binds both
     * analysis views to the adapter. Max/min display and the marker view are enabled only when the
     * adapter has temperature data. DISPLAY_MAX_MIN is posted 10 ms later so markers are synced
     * and drawn after the new layout.
     */
    public void setupDisplayView() {

        if (shareObject == null || irFrame == null) return;


        switch (shareObject.fileType) {
            case IR:
                setupIRDisplayView();
                break;
            case IR_DC_Mix:
                setupMixDisplayView();
                break;

        }

        _irAnalyzeView.setAdapter(shareObject.Adapter);
        irAnalyzeAimRectView.setAdapter(shareObject.Adapter);
        if (shareObject.Adapter.isTemperatureEnabled()) {
            irMarkerView.setIrAnalyzeView(_irAnalyzeView);
            _irAnalyzeView.setMaxMinTempEnabled(true, true);
        } else {
            irMarkerView.setVisibility(View.GONE);
            _irAnalyzeView.setMaxMinTempEnabled(false, false);
        }
        msgHandler.sendEmptyMessageDelayed(DISPLAY_MAX_MIN, 10);
    }

    /**
     * An index of -1 means no marker is selected. The first selection after that switches the draw
     * type to Default and shows the select icon. Further selections while one is already selected
     * change nothing, so after a selection the user must pick a drawing tool again from the popup.
     */
    @Override
    public void onMarkerSelectedChanged(int index) {
        if (index == -1) {
            isMarkerSelected = false;
            return;
        }
        if (!isMarkerSelected) {
            isMarkerSelected = true;
            _irAnalyzeView.setDrawType(MarkerType.Default);
            iv_marker.setImageResource(R.drawable.marker_select);

        }
    }


    /**
     * Maps a popup view id to a draw type and toolbar icon. The rectangle matches both its row and
     * its icon, the other tools only their icon. An id that matches nothing leaves status false,
     * so the current draw type stays.
     */
    private void switchMarker(View view) {
        MarkerType type = MarkerType.Default;
        boolean status = false;
        final int id = view.getId();
        if (id == R.id.ll_marker_rect || id == R.id.iv_marker_rect) {
            type = MarkerType.Rectangle;
            iv_marker.setImageResource(R.drawable.genie_ic_roi_rect);
            status = true;
        } else if (id == R.id.iv_marker_line) {
            type = MarkerType.Line;
            iv_marker.setImageResource(R.drawable.genie_ic_roi_line);
            status = true;
        } else if (id == R.id.iv_marker_point) {
            type = MarkerType.Point;
            iv_marker.setImageResource(R.drawable.genie_ic_roi_point);
            status = true;
        } else if (id == R.id.iv_marker_move) {
            type = MarkerType.Default;
            iv_marker.setImageResource(R.drawable.marker_select);
            status = true;
        }

        if (status && _irAnalyzeView != null) {
            _irAnalyzeView.setDrawType(type);

        }
    }

    /**
     * Runs on doSave's worker thread. IR frames with temperature data go to save_ir and those
     * without to save_png, which writes only a PNG. Picture-in-picture goes to save_mix. Any other
     * file type returns false and so ends in SAVE_ERROR.
     */
    private boolean save(boolean isError) {

        switch (shareObject.fileType) {
            case IR:
                if (shareObject.Adapter.isTemperatureEnabled()) {
                    return save_ir(isError);
                } else return save_png(isError);

            case IR_DC_Mix:
                return save_mix();
        }
        return false;

    }


    private boolean save_mix() {

        // dc_image is null until loadDCImage has a bitmap, and is recycled by an earlier save or
        // by onDestroy; neither can be read, so the save fails instead.
        if (dc_image == null || dc_image.isRecycled()) return false;
        // Keeps the bitmap that is on screen, so after a crop replaces dc_image only the cropped
        // copy is recycled.
        final Bitmap dc_shown = dc_image;

        // The adapter's view size is used only to compare aspect ratios with the DC bitmap.
        final int i_w = shareObject.Adapter.getViewWidth();
        final int i_h = shareObject.Adapter.getViewHeight();
        GalleryItemObject item = LocalGallery.Create(FileType.IR_DC_Mix);
        item.setQrCode(shareObject.Adapter.getQRCode());
        item.setIsError(this.isError ? "y" : "n");
        file_path = item.getPath();
        dcFilePath = item.getDCPath();

        PInPObject pObject = new PInPObject();

        // bSize is the DC bitmap in pixels; dSize is the DC view on screen, already fitted by
        // setUpDCImageView. dScal repeats that fit, so dividing screen coordinates by it gives
        // bitmap pixels. A 1080×1920 bitmap in an 810×1440 view gives 0.75 for both axes.
        Size bSize = new Size(dc_image.getWidth(), dc_image.getHeight());
        Size dSize = new Size(iv_dc_image.getWidth(), iv_dc_image.getHeight());

        float dScal_w = dSize.getWidth() / (float) bSize.getWidth();
        float dScal_h = dSize.getHeight() / (float) bSize.getHeight();
        float dScal = dScal_w < dScal_h ? dScal_w : dScal_h;

        float v_w = shareObject.pInPObject.ir_view_width;
        float v_h = shareObject.pInPObject.ir_view_height;
        float v_x = shareObject.pInPObject.ir_location_x;
        float v_y = shareObject.pInPObject.ir_location_y;

        float cropOffsetX = 0;
        float cropOffsetY = 0;
        // aspect ratios differ: crop a square part of the DC image around the IR view
        if ((bSize.getWidth() / i_w != bSize.getHeight() / i_h)) {


            // The square's side is the DC view's width in screen pixels, centred on the IR
            // window's centre; both axes use the width, so the crop stays square. The start is
            // clamped to the DC image's on-screen origin, shifted into the image and divided by
            // dScal. An 810 px side at 0.75 becomes 1080 bitmap pixels. The start is then pulled
            // back so the square ends inside the bitmap.
            int min = dSize.getWidth();
            float crop_x = v_x + v_w / 2 - dSize.getWidth() / 2;
            float crop_y = v_y + v_h / 2 - dSize.getWidth() / 2;


            if (crop_x < dcOffsetX) {
                crop_x = dcOffsetX;
            }
            if (crop_y < dcOffsetY) {
                crop_y = dcOffsetY;
            }

            crop_x -= dcOffsetX;
            crop_y -= dcOffsetY;

            crop_x /= dScal;
            crop_y /= dScal;

            min /= dScal;
            if (crop_x + min > bSize.getWidth()) {
                crop_x = bSize.getWidth() - min;
            }
            if (crop_y + min > bSize.getHeight()) {
                crop_y = bSize.getHeight() - min;
            }
            // Kept so the mappings below can shift the IR location into the cropped
            // image's coordinates.
            cropOffsetX = crop_x;
            cropOffsetY = crop_y;
            // dc_image now points at the cropped copy; a null crop fails the save.
            dc_image = BitmapUtil.crop(dc_image, (int) crop_x, (int) crop_y, min, min);
            if (dc_image == null) return false;
        }


        pObject.setAlpha(shareObject.pInPObject.getAlpha());

        // Converts the on-screen IR window into pixels of the rotated DC image. At orientation 0
        // with v_x 335, dcOffsetX 135, dScal 0.75 and no crop, the x becomes 266.67. At 270 the
        // axes swap to match the DC image rotated below. For any other orientation these fields
        // keep the values PInPObject was constructed with.
        int orientation = shareObject.Adapter.getOrientation();
        if (orientation == 0) {
            pObject.ir_location_x = (v_x - dcOffsetX) / dScal - cropOffsetX;
            pObject.ir_location_y = (v_y - dcOffsetY) / dScal - cropOffsetY;
            pObject.ir_view_width = v_w / dScal;
            pObject.ir_view_height = v_h / dScal;
        } else if (orientation == 270) {
            pObject.ir_location_x = ((float) (v_y) - dcOffsetY) / dScal - cropOffsetY;
            pObject.ir_location_y = ((float) dSize.getWidth() - v_w - v_x) / dScal;
            pObject.ir_view_width = v_h / dScal;
            pObject.ir_view_height = v_w / dScal;
        }


        // The cover image is rl_main_view rendered as shown, with the IR image and its overlays.
        // The adapter-based renderer is the fallback when that returns null.
        Bitmap bitmap = SnapshotHandler.takeCoverImage(rl_main_view);
        if (bitmap == null) {
            // 创建一个图片画布
            bitmap = SnapshotHandler.takeCoverImage(this.shareObject.Adapter, this.irFrame, _irAnalyzeView, irMarkerView);

        }

        SnapshotHandler.saveThumbnail(bitmap, item.getThumbnailPath());
        if (bitmap == null) {
            return false;
        }

        Bitmap dc_image_scal = null;
        int dc_width = 0;
        int dc_height = 0;
        try {
            // Rotate the DC image to the device orientation before encoding; a cropped source is
            // recycled at once to free memory, while the uncropped one stays shown in the DC view.
            dc_image_scal = BitmapUtil.rotate(shareObject.Adapter.getOrientation(), dc_image);
            dc_width = dc_image_scal.getWidth();
            dc_height = dc_image_scal.getHeight();
            if (dc_image != dc_shown) dc_image.recycle();

            // The DC image is embedded in the picture-in-picture object as a quality-80 JPEG.
            ByteArrayOutputStream oStream = new ByteArrayOutputStream();
            dc_image_scal.compress(Bitmap.CompressFormat.JPEG, 80, oStream);
            pObject.dcImageData = oStream.toByteArray();
            oStream.close();


            // When the separate-JPEG setting is on, the DC image is also written at full quality
            // to the item's DC path. A failure there is only printed and does not fail the save.
            if (SetHandler.getInstance().isAsSeparateJpegEnabled()) {


                if (dc_image_scal != null) {
                    try {
                        File file = new File(item.getDCPath());
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            dc_image_scal.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) fos.close();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            dc_image_scal.recycle();


        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }


        // Stores the IR window as fractions of the rotated DC image size; an x of 266.67 in a 1080
        // px wide image becomes about 0.247.
        pObject.ir_location_x = pObject.ir_location_x / dc_width;
        pObject.ir_location_y = pObject.ir_location_y / dc_height;
        pObject.ir_view_width = pObject.ir_view_width / dc_width;
        pObject.ir_view_height = pObject.ir_view_height / dc_height;
        pObject.dc_embed = true;


        // While the aim rectangle is active the palette range comes from it, so the picture is
        // saved as Fixed instead of the mode captured in onCreate.
        ScaleMode mode = this.scaleMode;

        if (this.isTargetRectEnabled) {
            mode = ScaleMode.Fixed;
        }


        // A gallery entry is added only if GrabPicture succeeds.
        boolean rlt = shareObject.Adapter.GrabPicture(bitmap, irFrame, ImageMode.PictureInPicture, pObject, file_path, mode);
        if (rlt) {
            saveGalleryItemObject(item);
        }

        // Audio, annotation and QR code are cleared whatever the result, so the next capture
        // starts without them.
        shareObject.Adapter.setAudio(null);
        shareObject.Adapter.setAnnotation("");
        shareObject.Adapter.setQRCode("");
        return rlt;
    }

    /**
     * Saves a radiometric IR picture using the cover image of the current view. With temperature
     * data, super-resolution supported and switched on, the adapter is set to value 2, the frame
     * is upscaled by UltraPixelHelper and the cover bitmap is doubled. A null upscaled frame fails
     * the save, and onFinish then resets the value to 1.
     */
    private boolean save_ir(boolean isError) {
        IRFrame frame = this.irFrame;
        GalleryItemObject item = LocalGallery.Create(FileType.IR);
        item.setIsError(isError ? "y" : "n");
        item.setQrCode(shareObject.Adapter.getQRCode());
        file_path = item.getPath();

        final int orientation = shareObject.Adapter.getOrientation();

        Bitmap bitmap = SnapshotHandler.takeCoverImage(rl_main_view);
        if (bitmap == null) {
            // 创建一个画布
            bitmap = SnapshotHandler.takeCoverImage(this.shareObject.Adapter, ir_image, orientation, _irAnalyzeView, irMarkerView, SetHandler.getInstance().isShowPalette());

        }


        if (shareObject.Adapter.isTemperatureEnabled() && shareObject.Adapter.isSuperResolutionEnabled() && SetHandler.getInstance().isSuperResolutionOn()) {
            shareObject.Adapter.setSuperResolutionValue(2);
            frame = UltraPixelHelper.getInstance().zoomResolution(this.irFrame);
            if (frame == null) return false;
            bitmap = BitmapUtil.scale(bitmap, 2, 2);
        }

        SnapshotHandler.saveThumbnail(bitmap, item.getThumbnailPath());

        if (bitmap != null) {
            ScaleMode mode = this.scaleMode;

            if (this.isTargetRectEnabled) {
                mode = ScaleMode.Fixed;
            }
            // Saves the cover bitmap with the original or upscaled frame, and adds a gallery entry
            // on success. The adapter's audio, annotation, QR code and super-resolution value are
            // reset afterwards whatever the result.
            boolean rlt = shareObject.Adapter.GrabPicture(bitmap, frame, file_path, mode);
            if (rlt) {
                saveGalleryItemObject(item);
            }
            bitmap.recycle();

            shareObject.Adapter.setAudio(null);
            shareObject.Adapter.setAnnotation("");
            shareObject.Adapter.setQRCode("");
            shareObject.Adapter.setSuperResolutionValue(1);
            return rlt;

        }
        return false;
    }

    /**
     * Used for IR frames without temperature data. The cover bitmap is written as a PNG to the
     * item's path and its thumbnail is saved. No QR code is set on this item. It returns true once
     * compress has run and false only if the file can't be opened or no bitmap exists.
     */
    private boolean save_png(boolean isError) {
        GalleryItemObject item = LocalGallery.Create(FileType.PNG);
        item.setIsError(isError ? "y" : "n");
        file_path = item.getPath();

        Bitmap bitmap = SnapshotHandler.takeCoverImage(rl_main_view);
        if (bitmap == null) {
            // 创建一个画布
            bitmap = SnapshotHandler.takeCoverImage(this.shareObject.Adapter, irFrame, null, null, false);

        }

        if (bitmap != null) {

            SnapshotHandler.saveThumbnail(bitmap, item.getThumbnailPath());

            File myCaptureFile = new File(file_path);

            FileOutputStream fos;
            try {
                fos = new FileOutputStream(myCaptureFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                saveGalleryItemObject(item);
                bitmap.recycle();

                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds the gallery metadata from the adapter: camera mode, serial, lens, range, atmospheric
     * temperature through KelvinToCelsiur, distance, humidity, emissivity and weather. With
     * temperature data it adds the picture's overall max/min and one ROI entry per marker of the
     * main analysis view. A marker without a max or min point leaves that field unset.
     */
    private void saveGalleryItemObject(GalleryItemObject item) {

        GalleryItemExtendObject extendObject = new GalleryItemExtendObject();
        extendObject.setCameraMode(shareObject.Adapter.getCameraMode());
        extendObject.setSerialNumber(shareObject.Adapter.getSerialNumber());
        extendObject.setLens(shareObject.Adapter.getCurrentLens().getName());
        extendObject.setRang(shareObject.Adapter.getCurrentRange().toString());
        extendObject.setAtmosphericTemperature(TemperatureConvert.KelvinToCelsiur(shareObject.Adapter.getAtmosphericTemperature()));
        extendObject.setDistance(shareObject.Adapter.getDistance());
        extendObject.setHumidity(shareObject.Adapter.getRelativeHumidity());
        extendObject.setEmissivity(shareObject.Adapter.getEmissivity());
        extendObject.setWeather(shareObject.Adapter.commonInfo.getWeather());

        if (shareObject.Adapter.isTemperatureEnabled()) {

            extendObject.setMaxTemperature(TemperatureConvert.KelvinToCelsiur(_irAnalyzeView.getMaxTemperaturePoint().getValue()));
            extendObject.setMinTemperature(TemperatureConvert.KelvinToCelsiur(_irAnalyzeView.getMinTemperaturePoint().getValue()));


            List<Marker> lst = _irAnalyzeView.getMarkers();
            List<GalleryItemExtendObject.ROIObject> roiObjectList = new ArrayList<>();

            for (int i = 0; i < lst.size(); i++) {
                GalleryItemExtendObject.ROIObject itemObject = extendObject.createObject();
                itemObject.setType(lst.get(i).getMarkerType().toString());
                itemObject.setName(lst.get(i).getMarkerName());
                if (lst.get(i).getMaxTemperaturePoint() != null) {
                    itemObject.setMaxTemperature(TemperatureConvert.KelvinToCelsiur(lst.get(i).getMaxTemperaturePoint().getValue()));
                }
                if (lst.get(i).getMinTemperaturePoint() != null) {
                    itemObject.setMinTemperature(TemperatureConvert.KelvinToCelsiur(lst.get(i).getMinTemperaturePoint().getValue()));
                }
                itemObject.setEmissivity(lst.get(i).get_Emissivity());
                roiObjectList.add(itemObject);
            }
            extendObject.setRoiObjectList(roiObjectList);
        }
        item.setExtendObject(extendObject);
        IRGalleryHandler.getInstance().Add(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so this screen can only be left through close or save, both of which
        // report a result to the presenter.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes the new orientation to the popup, the analysis view and the marker view, so labels
     * are drawn upright. The view updates are skipped once onDestroy has nulled the analysis view.
     */
    @Override
    protected void onOrientationChanged(int targetOrientation, int sourceOrientation) {
        if (markerPopupView != null) {
            markerPopupView.onOrientationChanged(sourceOrientation);
        }

        if (_irAnalyzeView != null) {
            _irAnalyzeView.setDrawOrientation(sourceOrientation);
            irMarkerView.setOrientation(sourceOrientation);

        }
    }

    /**
     * Animates each toolbar icon from the target to the source orientation. mDuration is zero on
     * the first call, so the initial turn is instant; later turns take 300 ms.
     */
    @Override
    protected void onOrientationChangedFromTo(int targetOrientation, int sourceOrientation) {

        AnimatorUtil animatorAnim = new AnimatorUtil(targetOrientation, sourceOrientation);
        animatorAnim.setDuration(mDuration);

        animatorAnim.Rotate(iv_targetRect);

        animatorAnim.Rotate(iv_marker);
        animatorAnim.Rotate(iv_text);
        animatorAnim.Rotate(iv_voice);

        animatorAnim.Rotate(iv_delete);
        animatorAnim.Rotate(findViewById(R.id.rl_snapshot_save));
        animatorAnim.Rotate(findViewById(R.id.rl_snapshot_sr_save));
        animatorAnim.Rotate(iv_scan_qr);
        animatorAnim.Rotate(findViewById(R.id.iv_save_error));

        if (mDuration == 0) mDuration = 300;
    }

    /**
     * Fits the DC bitmap into its view while keeping its aspect ratio, and records the margins
     * used by save_mix. A 1080×1920 bitmap in a 1080×1440 view scales by 0.75 to 810×1440, giving
     * offsets of 135 and 0. The offsets come from integer division, so an odd leftover such as 271
     * becomes 135.
     */
    private void setUpDCImageView() {
        if (dc_image != null) {

            int i_w = dc_image.getWidth();
            int i_h = dc_image.getHeight();

            int v_w = iv_dc_image.getWidth();
            int v_h = iv_dc_image.getHeight();

            float scal_w = v_w / (float) i_w;
            float scal_h = v_h / (float) i_h;

            float scal = scal_w < scal_h ? scal_w : scal_h;

            int ir_width = (int) (i_w * scal);
            int ir_height = (int) (i_h * scal);

            dcOffsetX = (v_w - ir_width) / 2;
            dcOffsetY = (v_h - ir_height) / 2;


            RelativeLayout.LayoutParams irParams = (RelativeLayout.LayoutParams) iv_dc_image.getLayoutParams();
            irParams.width = ir_width;
            irParams.height = ir_height;
            irParams.setMargins((int) Math.ceil(dcOffsetX), (int) Math.ceil(dcOffsetY), 0, 0);
            iv_dc_image.setLayoutParams(irParams);
            irMarkerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onHandleMessage(Message m) {
        switch (m.what) {
            case TAKE_PHOTO:
                doSave();
                break;
            case DISPLAY_VIEW_READY_MSG:
                setupDisplayView();
                break;
            case DISPLAY_MAX_MIN:
                // Runs 10 ms after setupDisplayView. It syncs the markers, applies the orientation
                // from the shared object and redraws both analysis views against the cloned frame.
                _irAnalyzeView.synMarkers();
                _irAnalyzeView.setDrawOrientation(shareObject.orientation);
                _irAnalyzeView.refresh(irFrame);

                irAnalyzeAimRectView.setDrawOrientation(shareObject.orientation);
                irAnalyzeAimRectView.refresh(irFrame);
                break;
            case SAVE_OK:

                // Reports success and returns PATH and DCPATH. DCPATH is set only by save_mix, so
                // it is null for plain IR and PNG saves.
                SnapshotPresenter.getInstance().onSaveResult(true, file_path);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("PATH", file_path);
                bundle.putString("DCPATH", this.dcFilePath);
                intent.putExtras(bundle);


                setResult(RESULT_OK, intent);
                this.onFinish();
                break;
            case SAVE_ERROR:
                SnapshotPresenter.getInstance().onSaveResult(false, file_path);
                setResult(RESULT_CANCELED, null);
                this.onFinish();
                break;
            // Posted by loadDCImage once dc_image exists. The view is sized first, then the bitmap
            // is shown.
            case 0:
                setUpDCImageView();
                iv_dc_image.setImageBitmap(dc_image);
                break;
            default:
                break;
        }
    }
}
