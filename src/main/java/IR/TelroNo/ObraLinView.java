/*
 * Displays one opened thermal file and lets the user edit and save it. open asks the shared
 * instance to load the path and posts MSG_OPENED. showFile then runs on the main thread, wires the
 * adapter into the image, analysis, marker and ribbon views, and selects frame 0. Each new frame
 * comes back through OnFrameChanged, which stores it and posts MSG_FRAME so the analysis view
 * redraws on the main thread. Marker refreshes post MSG_MARKER to update the bottom bar. Layout
 * changes drive showView and synMarkers, playback chains MSG_PLAY messages, and close drops
 * listeners and queued messages.
 */
package IR.TelroNo;

import IR.GaltaTec.FrameChangedListener;
import IR.GaltaTec.Marker;
import IR.GaltaTec.MarkerType;
import IR.GaltaTec.ObraLinAdapter;
import IR.GaltaTec.TemperatureConvert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbeza.genie.intl.view.main.irparams.IRParamSetViewModel;
import com.ixbeza.genie.intl.view.main.irparams.IRParamsSetActivity;
import com.ixbeza.genie.intl.view.main.irparams.SetEmissivityActivity;
import com.ixbeza.ir.vision.IRFrame;

import irs.DataBase.GalleryItemExtendObject;
import irs.TinView.PaletteSelectActivity;
import irs.TinView.PaletteSelectPresenter;
import irs.TinView.PicturePropertyActivity;
import irs.TinView.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a saved picture or IRS video through the shared file adapter: the frame in its palette
 * with the ribbon, its markers and their temperatures, and the tools of the more menu (markers,
 * max/min points, palette, properties). Parameters and per-marker emissivity are edited in their
 * own screens; save writes everything back into the file and hands the cover image to listener.
 */
public class ObraLinView extends RelativeLayout implements View.OnClickListener, FrameChangedListener,
        PaletteChangedListener {
    public ObraLinViewListener listener;

    /**
     * Message codes for mHandler; every view update that may begin on another thread is routed
     * through them to the main looper.
     */
    private static final int MSG_OPENED = 0;
    private static final int MSG_FRAME = 1;
    private static final int MSG_PLAY = 2;
    private static final int MSG_SAVED = 3;
    private static final int MSG_MARKER = 4;

    private Context context;
    private ObraLinAdapter fileAdapter;
    /**
     * Latest frame handed over by the adapter; it is null until the first OnFrameChanged, which
     * synMarkers checks before asking for a redraw.
     */
    private IRFrame currentFrame;
    private RelativeLayout rl_main_view;
    private BitmapImageView bitmapImageView;
    private IRAnalyzeView irAnalyzeView;
    private IRMarkerView irMarkerView;
    private PelroLorRibbonView pelroLorRibbonView;
    private ObraLinMorePopupView morePopupView;
    private IRMarkerPopupView markerPopupView;
    private View rl_toolbar, rl_ir_file_wait, ll_temp_toolbar, ll_marker_tmp, ll_marker_point_tmp, lay_playControl;
    private TextView tv_marker_max_temp, tv_marker_mix_temp, tv_marker_point_temp, tv_marker_emissivity, tv_play_frame_count;
    private ImageView iv_play_pause;
    private SeekBar sb_playprocess;
    /**
     * Image-to-screen factor chosen in showView and passed to the analysis view in synMarkers.
     */
    private float scale;
    /**
     * True until the file's markers have been synced into the analysis view once; later layout
     * passes only rescale.
     */
    private boolean isFirstView = true;
    private boolean maxTempEnabled = true, minTempEnabled = true;
    private boolean isPlaying;
    /**
     * Milliseconds between MSG_PLAY ticks, derived in showFile; it stays 0 for a single-frame
     * file.
     */
    private long frameInterval;

    /**
     * Bound to the main looper, so each case may touch views whichever thread sent the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPENED:
                    showFile();
                    break;
                case MSG_FRAME:
                    // Draws whatever frame is stored at handling time, so several queued MSG_FRAME
                    // messages all show the latest frame.
                    irAnalyzeView.refresh(currentFrame);
                    break;
                case MSG_MARKER:
                    showMarkerTemperature();
                    break;
                case MSG_PLAY:
                    playNextFrame();
                    break;
                case MSG_SAVED:
                    rl_ir_file_wait.setVisibility(GONE);
                    break;
            }
        }
    };

    public ObraLinView(Context context) {
        super(context);
        this.context = context;
        // Inflates the layout into this view, so the findViewById calls below search its own
        // children.
        inflate(context, R.layout.ir_file_view, this);
        rl_toolbar = findViewById(R.id.rl_toolbar);
        rl_main_view = (RelativeLayout) findViewById(R.id.rl_main_view);
        bitmapImageView = new BitmapImageView(context);
        irAnalyzeView = new IRAnalyzeView(context);
        // A file frame changes only on a new palette, parameter or video frame, so each one
        // refreshes the markers.
        irAnalyzeView.Need_Refresh_By_Time_Tick = false;
        // Marker temperatures are measured as the analysis view draws; the bottom bar follows.
        irAnalyzeView.setOnMarkerRefreshListener(markers -> mHandler.sendEmptyMessage(MSG_MARKER));
        // Both start empty; showView gives them the image's fitted size once file and layout exist.
        rl_main_view.addView(bitmapImageView, new LayoutParams(0, 0));
        rl_main_view.addView(irAnalyzeView, new LayoutParams(0, 0));
        // Every layout pass of the container refits the image; showView returns early until a file
        // is open and the container has a size.
        rl_main_view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> showView());
        // The analysis view's own layout change, caused by the params that showView sets, is what
        // pushes the new scale and the markers.
        irAnalyzeView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> synMarkers());
        irMarkerView = (IRMarkerView) findViewById(R.id.irMarkerView);
        pelroLorRibbonView = (PelroLorRibbonView) findViewById(R.id.pelroLorRibbonView);

        rl_ir_file_wait = findViewById(R.id.rl_ir_file_wait);
        ll_temp_toolbar = findViewById(R.id.ll_temp_toolbar);
        ll_marker_tmp = findViewById(R.id.ll_marker_tmp);
        ll_marker_point_tmp = findViewById(R.id.ll_marker_point_tmp);
        tv_marker_max_temp = (TextView) findViewById(R.id.tv_marker_max_temp);
        tv_marker_mix_temp = (TextView) findViewById(R.id.tv_marker_mix_temp);
        tv_marker_point_temp = (TextView) findViewById(R.id.tv_marker_point_temp);
        tv_marker_emissivity = (TextView) findViewById(R.id.tv_marker_emissivity);
        lay_playControl = findViewById(R.id.lay_playControl);
        iv_play_pause = (ImageView) findViewById(R.id.iv_play_pause);
        tv_play_frame_count = (TextView) findViewById(R.id.tv_play_frame_count);
        sb_playprocess = (SeekBar) findViewById(R.id.sb_playprocess);
        sb_playprocess.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags move the adapter; playback has already set the index before it
                // calls setProgress.
                if (fromUser) {
                    fileAdapter.setFrameIndex(progress);
                }
                // The counter is 1-based: progress 0 of a 10-frame video shows 1/10.
                tv_play_frame_count.setText((progress + 1) + "/" + fileAdapter.getFrameCount());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The more popup is given this view, so onClick also handles ids that are not registered
        // here: rl_icon_edit, rl_tmp_high_low, rl_icon_palette and rl_property.
        findViewById(R.id.rl_icon_save).setOnClickListener(this);
        findViewById(R.id.rl_icon_set).setOnClickListener(this);
        findViewById(R.id.rl_icon_more).setOnClickListener(this);
        findViewById(R.id.iv_marker_input).setOnClickListener(this);
        iv_play_pause.setOnClickListener(this);

        // The cast requires an Activity context; any other context makes construction throw
        // ClassCastException.
        morePopupView = new ObraLinMorePopupView((Activity) context, this);
        morePopupView.setTmpHighLowEnabled(maxTempEnabled, minTempEnabled);
        // A choice in the marker popup goes to switchMarker, and then the popup closes.
        markerPopupView = new IRMarkerPopupView((Activity) context, v -> {
            switchMarker(v);
            markerPopupView.dismiss();
        });
    }

    /**
     * The host handles the back button, which lives in this view's toolbar.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        findViewById(R.id.iv_back).setOnClickListener(l);
    }

    /**
     * Runs off the UI thread; the views are joined to the file on the UI thread afterwards. A file
     * that cannot be opened leaves the view empty.
     */
    public void open(String path) {
        // A false result posts nothing. When the result is true, showFile reads the adapter back
        // from the same shared instance.
        if (ObraLinViewInstance.getInstance().open(path)) {
            mHandler.sendEmptyMessage(MSG_OPENED);
        }
    }

    private void showFile() {
        fileAdapter = ObraLinViewInstance.getInstance().getFileAdapter();
        // The properties screen reads its adapter and video flag from static fields, so these must
        // be set before that screen is started.
        PicturePropertyActivity.fileAdapter = fileAdapter;
        PicturePropertyActivity.isVideo = fileAdapter.getFrameCount() > 1;
        bitmapImageView.setIRAdapter(fileAdapter);
        irAnalyzeView.setAdapter(fileAdapter);
        irAnalyzeView.setPaletteName(fileAdapter.getPalName());
        irMarkerView.setIrAnalyzeView(irAnalyzeView);
        pelroLorRibbonView.setAdapter(fileAdapter);
        // OnFrameChanged only stores the frame and posts a message, so the adapter may call it
        // from any thread.
        fileAdapter.AddFrameChangedListener(this);
        if (fileAdapter.getFrameCount() > 1) {
            // Frames play at the pace they were recorded, from the first to the last frame's date.
            frameInterval = (fileAdapter.getFrame(fileAdapter.getFrameCount() - 1).date.getTime()
                    - fileAdapter.getFrame(0).date.getTime()) / (fileAdapter.getFrameCount() - 1);
            // Example: 11 frames whose dates span 5000 ms play every 500 ms, and the seek bar's
            // max of 10 matches the last index.
            sb_playprocess.setMax(fileAdapter.getFrameCount() - 1);
            lay_playControl.setVisibility(VISIBLE);
        }
        // This succeeds only if the container already has a size; otherwise the layout listener
        // calls showView later.
        showView();
        // Selecting the first frame is what starts its display; onPaletteChanged relies on the
        // same effect of setFrameIndex.
        fileAdapter.setFrameIndex(0);
    }

    /**
     * Fits the image into the main area, centred, as the live view does; the analysis view lies
     * exactly over the drawn image so that marker coordinates are image pixels times scale.
     */
    private void showView() {
        // Before the first layout the container measures 0, which would give a zero scale; the
        // layout listener calls again.
        if (fileAdapter == null || rl_main_view.getWidth() * rl_main_view.getHeight() == 0) return;
        float wScale = rl_main_view.getWidth() / (float) fileAdapter.getViewWidth();
        float hScale = rl_main_view.getHeight() / (float) fileAdapter.getViewHeight();
        // The smaller factor keeps the whole image visible. Example: a 160x120 image in a
        // 1080x1500 area gives wScale 6.75 and hScale 12.5, so scale is 6.75 and the views are
        // 1080x810.
        scale = wScale < hScale ? wScale : hScale;
        int width = (int) (fileAdapter.getViewWidth() * scale);
        int height = (int) (fileAdapter.getViewHeight() * scale);
        LayoutParams layoutParams = (LayoutParams) irAnalyzeView.getLayoutParams();
        // Returns early once the fitted size is applied, so repeated layout passes do not set new
        // params each time.
        if (layoutParams.width == width && layoutParams.height == height) return;
        // Both views get identical centred params, so the analysis overlay covers exactly the
        // drawn bitmap.
        for (View view : new View[]{bitmapImageView, irAnalyzeView}) {
            LayoutParams lp = new LayoutParams(width, height);
            lp.addRule(CENTER_IN_PARENT);
            view.setLayoutParams(lp);
        }
    }

    /**
     * The file's markers join the analysis view once it has its fitted size.
     */
    private void synMarkers() {
        // Runs on every layout change of the analysis view; it needs the file and the non-zero
        // size that showView's params give.
        if (fileAdapter == null || irAnalyzeView.getWidth() == 0) return;
        irAnalyzeView.setScale(scale);
        if (isFirstView) {
            isFirstView = false;
            // Only the first pass adds the file's markers; later passes, after a resize, only
            // update the scale, so markers are never added twice.
            irAnalyzeView.synMarkers();
        }
        // Before the first frame arrives there is nothing to redraw.
        if (currentFrame != null) {
            mHandler.sendEmptyMessage(MSG_FRAME);
        }
    }

    @Override
    public void OnFrameChanged(IRFrame frame) {
        currentFrame = frame;
        mHandler.sendEmptyMessage(MSG_FRAME);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_icon_save) {
            doSave();
        } else if (id == R.id.rl_icon_set) {
            showParamsSetView();
        } else if (id == R.id.rl_icon_more) {
            morePopupView.showAsDropDown(v);
        } else if (id == R.id.rl_icon_edit) {
            morePopupView.dismiss();
            markerPopupView.showAsDropDown(rl_toolbar, 0, 0);
        } else if (id == R.id.rl_tmp_high_low) {
            doTempMaxMinEnabledChange();
        } else if (id == R.id.rl_icon_palette) {
            morePopupView.dismiss();
            // The palette screen gets the adapter and current frame through the presenter
            // singleton, and this view registers for onPaletteChanged before the screen starts.
            PaletteSelectPresenter.getInstance().setIRFrame(fileAdapter, currentFrame);
            PaletteSelectPresenter.getInstance().register(this);
            context.startActivity(new Intent(context, PaletteSelectActivity.class));
        } else if (id == R.id.rl_property) {
            morePopupView.dismiss();
            context.startActivity(new Intent(context, PicturePropertyActivity.class));
        } else if (id == R.id.iv_marker_input) {
            showMarkerSetView();
        } else if (id == R.id.iv_play_pause) {
            doPlayOrPause();
        }
    }

    /**
     * Popup rows (rl_) and toolbar icons (iv_) map to the same marker types; delete clears every
     * marker and leaves the draw type as it was.
     */
    private void switchMarker(View v) {
        MarkerType markerType = null;
        int id = v.getId();
        if (id == R.id.rl_marker_rect || id == R.id.iv_marker_rect) {
            markerType = MarkerType.Rectangle;
        } else if (id == R.id.rl_marker_line || id == R.id.iv_marker_line) {
            markerType = MarkerType.Line;
        } else if (id == R.id.rl_marker_point || id == R.id.iv_marker_point) {
            markerType = MarkerType.Point;
        } else if (id == R.id.rl_marker_select || id == R.id.iv_marker_move) {
            markerType = MarkerType.Default;
        } else if (id == R.id.rl_marker_delete || id == R.id.iv_marker_delete) {
            irAnalyzeView.deleteAllMarker();
        }
        // A type is applied only when isValidDrawMarker returns true; otherwise the current draw
        // mode stays.
        if (markerType != null && irAnalyzeView.isValidDrawMarker(markerType)) {
            irAnalyzeView.setDrawType(markerType);
        }
    }

    /**
     * Cycles both points, max only, none, as the live view does.
     */
    private void doTempMaxMinEnabledChange() {
        // The fields step through (true,true), (true,false), (false,false) and back; min-only is
        // never reached.
        if (maxTempEnabled && minTempEnabled) {
            minTempEnabled = false;
        } else if (maxTempEnabled) {
            maxTempEnabled = false;
        } else {
            maxTempEnabled = minTempEnabled = true;
        }
        // The drawing and the popup's indicator are updated together so they stay in step.
        irAnalyzeView.setMaxMinTempEnabled(maxTempEnabled, minTempEnabled);
        morePopupView.setTmpHighLowEnabled(maxTempEnabled, minTempEnabled);
    }

    @Override
    public void onPaletteChanged(String name) {
        // The name is read back from the adapter rather than taken from the argument, so the views
        // show whatever name the adapter keeps.
        fileAdapter.setPalName(name);
        irAnalyzeView.setPaletteName(fileAdapter.getPalName());
        pelroLorRibbonView.setPaletteName(fileAdapter.getPalName());
        // The same frame again, now drawn in the new palette.
        fileAdapter.setFrameIndex(fileAdapter.getFrameIndex());
    }

    private void showParamsSetView() {
        // The same current values go to the screen as intent extras and into the shared view
        // model.
        Bundle bundle = new Bundle();
        bundle.putFloat(IRParamsSetActivity.Extra_Emissivity, fileAdapter.getEmissivity());
        bundle.putFloat(IRParamsSetActivity.Extra_ReflectedTemperature, fileAdapter.getReflectedTemperature());
        bundle.putFloat(IRParamsSetActivity.Extra_AtmosphericTemperature, fileAdapter.getAtmosphericTemperature());
        bundle.putFloat(IRParamsSetActivity.Extra_Humidity, fileAdapter.getRelativeHumidity());
        bundle.putFloat(IRParamsSetActivity.Extra_Distance, fileAdapter.getDistance());
        bundle.putFloat(IRParamsSetActivity.Extra_ExternalOpticsTransmission, fileAdapter.getExternalOpticsTransmission());
        IRParamSetViewModel.getInstance().init(fileAdapter.getEmissivity(), fileAdapter.getReflectedTemperature(),
                fileAdapter.getAtmosphericTemperature(), fileAdapter.getRelativeHumidity(),
                fileAdapter.getDistance(), fileAdapter.getExternalOpticsTransmission());
        // The callback is registered statically before the screen starts. Each key missing from
        // the result falls back to the adapter's current value, so an absent key leaves that
        // parameter unchanged.
        IRParamsSetActivity.register(result -> {
            fileAdapter.setExternalOpticsTransmission(result.getFloat(IRParamsSetActivity.Extra_ExternalOpticsTransmission, fileAdapter.getExternalOpticsTransmission()));
            // updateLUT takes distance before humidity, unlike the order used for init above; the
            // transmission is set separately just before.
            fileAdapter.updateLUT(result.getFloat(IRParamsSetActivity.Extra_Emissivity, fileAdapter.getEmissivity()),
                    result.getFloat(IRParamsSetActivity.Extra_ReflectedTemperature, fileAdapter.getReflectedTemperature()),
                    result.getFloat(IRParamsSetActivity.Extra_AtmosphericTemperature, fileAdapter.getAtmosphericTemperature()),
                    result.getFloat(IRParamsSetActivity.Extra_Distance, fileAdapter.getDistance()),
                    result.getFloat(IRParamsSetActivity.Extra_Humidity, fileAdapter.getRelativeHumidity()));
        });
        context.startActivity(new Intent(context, IRParamsSetActivity.class).putExtras(bundle));
    }

    private void showMarkerSetView() {
        Marker marker = irAnalyzeView.getSelectedMarker();
        // With no marker selected the button does nothing.
        if (marker == null) return;
        Bundle bundle = new Bundle();
        bundle.putFloat(SetEmissivityActivity.Extra_Value, marker.get_Emissivity());
        SetEmissivityActivity.register(result -> {
            // A missing key reads as 0, because getFloat without a default returns 0.
            irAnalyzeView.setSelectedMarkerEmissivity(result.getFloat(SetEmissivityActivity.Extra_Value));
        });
        context.startActivity(new Intent(context, SetEmissivityActivity.class).putExtras(bundle));
    }

    /**
     * The bottom bar shows the selected marker: max and min of a rectangle or line, the value of
     * a point, and its emissivity.
     */
    private void showMarkerTemperature() {
        Marker marker = irAnalyzeView.getSelectedMarker();
        if (marker == null || marker.getMaxTemperaturePoint() == null) {
            ll_temp_toolbar.setVisibility(GONE);
            return;
        }
        boolean isPoint = marker.getMarkerType() == MarkerType.Point;
        ll_marker_point_tmp.setVisibility(isPoint ? VISIBLE : GONE);
        ll_marker_tmp.setVisibility(isPoint ? GONE : VISIBLE);
        // Both text fields are filled every time, and visibility decides which one the user sees;
        // a point's value is its max point.
        tv_marker_point_temp.setText(marker.getMaxTemperaturePoint().toString());
        tv_marker_max_temp.setText("Max " + marker.getMaxTemperaturePoint().toString());
        if (marker.getMinTemperaturePoint() != null) {
            tv_marker_mix_temp.setText("Min " + marker.getMinTemperaturePoint().toString());
        }
        tv_marker_emissivity.setText("ε=" + marker.get_Emissivity());
        ll_temp_toolbar.setVisibility(VISIBLE);
    }

    private void doPlayOrPause() {
        isPlaying = !isPlaying;
        // Removing pending ticks first keeps a quick pause then play from running two tick chains.
        mHandler.removeMessages(MSG_PLAY);
        iv_play_pause.setImageResource(isPlaying ? R.drawable.ir_pause : R.drawable.ir_play);
        if (isPlaying) {
            // Starting at or past the last frame rewinds to 0 so there are frames ahead; for
            // example, at index 9 of 10 frames play restarts at 0.
            if (fileAdapter.getFrameIndex() >= fileAdapter.getFrameCount() - 1) {
                fileAdapter.setFrameIndex(0);
                sb_playprocess.setProgress(0);
            }
            mHandler.sendEmptyMessageDelayed(MSG_PLAY, frameInterval);
        }
    }

    private void playNextFrame() {
        // A tick still queued after a pause or close is ignored.
        if (!isPlaying) return;
        int frameIndex = fileAdapter.getFrameIndex() + 1;
        fileAdapter.setFrameIndex(frameIndex);
        sb_playprocess.setProgress(frameIndex);
        // Reaching the last index stops play: with 10 frames, showing index 9 calls doPlayOrPause,
        // which clears isPlaying and shows the play icon.
        if (frameIndex < fileAdapter.getFrameCount() - 1) {
            mHandler.sendEmptyMessageDelayed(MSG_PLAY, frameInterval);
        } else {
            doPlayOrPause();
        }
    }

    /**
     * Writes parameters, palette and markers back into the file off the UI thread; the cover image
     * (frame, markers, their text and the palette) goes into a JPG and to the listener.
     */
    private void doSave() {
        // The wait overlay stays until MSG_SAVED, which is posted whether the save succeeded or
        // failed.
        rl_ir_file_wait.setVisibility(VISIBLE);
        new Thread(() -> {
            // The cover is drawn on this worker thread from the adapter's current frame and both
            // overlay views.
            Bitmap bitmap = SnapshotHandler.takeCoverImage(fileAdapter, fileAdapter.getFrame(), irAnalyzeView, irMarkerView);
            if (fileAdapter.Save(bitmap)) {
                // listener is called on this worker thread, not on the UI thread.
                if (listener != null) listener.doSave(bitmap, fileAdapter);
            } else if (listener != null) {
                listener.onError(context.getString(R.string.save_error));
            }
            mHandler.sendEmptyMessage(MSG_SAVED);
        }).start();
    }

    /**
     * The gallery row's extra properties after editing: parameters, global max/min in °C and one
     * ROI entry per marker. Camera, lens and range stay as the row had them.
     */
    public GalleryItemExtendObject getExtendObject(GalleryItemExtendObject extendObject) {
        // The adapter holds temperatures in Kelvin, and the row stores Celsius.
        extendObject.setAtmosphericTemperature(TemperatureConvert.KelvinToCelsiur(fileAdapter.getAtmosphericTemperature()));
        extendObject.setDistance(fileAdapter.getDistance());
        extendObject.setHumidity(fileAdapter.getRelativeHumidity());
        extendObject.setEmissivity(fileAdapter.getEmissivity());
        // Without a max point the row keeps its earlier global max and min.
        if (irAnalyzeView.getMaxTemperaturePoint() != null) {
            extendObject.setMaxTemperature(TemperatureConvert.KelvinToCelsiur(irAnalyzeView.getMaxTemperaturePoint().getValue()));
            extendObject.setMinTemperature(TemperatureConvert.KelvinToCelsiur(irAnalyzeView.getMinTemperaturePoint().getValue()));
        }
        List<GalleryItemExtendObject.ROIObject> roiObjectList = new ArrayList<>();
        // The list is rebuilt from scratch, so entries for deleted markers leave the row.
        for (Marker marker : irAnalyzeView.getMarkers()) {
            GalleryItemExtendObject.ROIObject itemObject = extendObject.createObject();
            itemObject.setType(marker.getMarkerType().toString());
            itemObject.setName(marker.getMarkerName());
            // A missing extreme leaves that field as createObject made it.
            if (marker.getMaxTemperaturePoint() != null) {
                itemObject.setMaxTemperature(TemperatureConvert.KelvinToCelsiur(marker.getMaxTemperaturePoint().getValue()));
            }
            if (marker.getMinTemperaturePoint() != null) {
                itemObject.setMinTemperature(TemperatureConvert.KelvinToCelsiur(marker.getMinTemperaturePoint().getValue()));
            }
            itemObject.setEmissivity(marker.get_Emissivity());
            roiObjectList.add(itemObject);
        }
        extendObject.setRoiObjectList(roiObjectList);
        return extendObject;
    }

    /**
     * Call this when the view is discarded. It drops every queued message, so no showFile or play
     * tick runs later, closes the popups, and unhooks this view from the adapter so frames stop
     * arriving.
     */
    public void close() {
        isPlaying = false;
        mHandler.removeCallbacksAndMessages(null);
        morePopupView.dismiss();
        markerPopupView.dismiss();
        irMarkerView.removeIrAnalyzeView();
        pelroLorRibbonView.release();
        bitmapImageView.release();
        // fileAdapter is still null when no file was ever opened.
        if (fileAdapter != null) {
            fileAdapter.RemoveFrameChangedListener(this);
        }
    }
}
