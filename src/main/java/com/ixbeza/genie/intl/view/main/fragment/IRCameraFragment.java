/*
 * Shows a live infrared camera preview with its toolbar, marker, palette, zoom and isotherm
 * controls, and builds or tears down that preview as the USB camera connects and disconnects. The
 * connection listener drives setRealPlayerView and stopRealPlayerView, which create and release
 * the IRCameraView and fetch the shared IRCameraAdapter that almost every control reads and
 * writes. Zoom can be set from a seek bar, a ruler wheel, a four-step selector and a pinch
 * gesture; each path writes the adapter zoom and then calls refreshZoomShow to sync the labels.
 * Parameter screens report back through onActivityResult by request code, and SetHandler OSD
 * changes and device orientation changes are pushed into the overlay views. The USB, OSD and
 * orientation listeners registered in onCreateView and onResume are removed again in onDestroy.
 */
package com.ixbeza.genie.intl.view.main.fragment;

import IR.ObraLin.Isotherm;
import IR.ObraLin.IsothermType;
import IR.PelroLor.Palette;
import IR.PelroLor.Palettes;
import IR.TelroNo.IRAnalyzeView;
import IR.TelroNo.IRCameraView;
import IR.TelroNo.IRMarkerPopupView;
import IR.TelroNo.IRMarkerView;
import IR.TelroNo.PelroLorRibbonView;
import IR.TelroNo.PaletteChangedListener;
import IR.TelroNo.PaletteDrawableChangedListener;
import IR.GaltaTec.IRCameraAdapter;
import IR.GaltaTec.Marker;
import IR.GaltaTec.MarkerType;
import IR.GaltaTec.ScaleMode;
import IR.GaltaTec.TemperatureConvert;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixbeza.base.BaseActivity;
import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.cardinal.genie.ShareObject;
import com.ixbeza.genie.intl.dialog.NumberPickerDialog;
import com.ixbeza.genie.intl.view.main.irparams.IRParamSetViewModel;
import com.ixbeza.genie.intl.view.main.irparams.IRParamsSetActivity;
import com.ixbeza.genie.intl.view.main.irparams.SetEmissivityActivity;
import com.ixbeza.genie.intl.view.menu.MainMenuView;
import com.ixbeza.genie.intl.view.set.OSDActivity;
import com.ixbeza.genie.intl.view.set.SetActivity;
import com.ixbeza.genie.intl.widget.DecimalScaleRulerView;
import com.ixbeza.genie.intl.widget.ZoomSelectorView;
import com.ixbeza.ir.camera.usb.OnCameraConnectStateChangedListener;
import com.ixbeza.ir.camera.usb.USBCameraWatcher;
import com.ixbeza.ir.camera.uvc.UvcManager;
import com.ixbeza.util.AnimatorUtil;
import com.ixbeza.util.DecimalFormatUtil;
import com.ixbeza.util.DensityUtil;
import com.ixbeza.util.DrawUtil;
import com.ixbeza.xframe.infras.util.LogUtil;
import com.ixbeza.widget.WaiterDialog;

import irs.Adapter.PaletteImgAdapter;
import irs.Business.AppConfig;
import irs.Business.SetHandler;
import irs.Listener.CustomOrientationEventListener;
import irs.Listener.OrientationChangedListener;
import irs.PopupWidow.PopuImgMenu;
import irs.System.AdminData;
import irs.ThermalDI.PaletteDrawableData;
import irs.TinView.IRFullViewActivity;
import irs.TinView.PaletteSelectActivity;
import irs.TinView.PaletteSelectPresenter;
import irs.TinView.R;
import irs.TinView.ScanQRActivity;
import irs.TinView.ScanQRResultListener;
import irs.TinView.SelectTRangeActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class IRCameraFragment extends BaseFragment implements View.OnClickListener, IRAnalyzeView.OnMarkerSelectedChangedListener, SetHandler.IOSDChangeCallback {

    /**
     * Weight given to each new pinch target in the smoothing step of setupTouchListener: 0.8 moves
     * the smoothed zoom 80% of the way to the target on each accepted scale event.
     */
    private static final float SMOOTHING_FACTOR = 0.8f;
    private View mainView;
    private RelativeLayout rl_imageView;
    private View vWaiter;
    private ImageView ivDeviceConnect;
    private LinearLayout llDisconnectMsg;
    private RelativeLayout rl_animation_disconnect;
    private RelativeLayout rl_toolbar;
    private TextView tv_qr, tv_isotherm_value,tv_zoom_value;
    private ImageView iv_tmp_high_low, iv_zoom_in, iv_zoom_out, iv_marker, iv_palette_a_m, iv_isotherm_type;
    private TextView tv_marker_name, tv_palette_a_m;
    private View ll_marker_set, tv_notify_demo_device, tv_notify_demo_device_h, rl_icon_palette_a_m;
    private SeekBar sb_zoom;
    private View ll_zoom, ll_isotherm,rl_tmp_high_low;
    private View rl_icon_marker;
    private IRCameraView irCameraView;
    private IRCameraAdapter irCameraAdapter;
    private IRMarkerView irMarkerView;
    private IRMarkerPopupView markerPopupView;
    private MainMenuView morePopupView;
    private PopuImgMenu popuImgMenu;
    /**
     * Size of rl_imageView captured the first time showView runs with a valid camera size. It is
     * kept as the bounding box for later layouts because showView then shrinks rl_imageView
     * itself, so its live size is no longer the container size. mOrientation holds the last value
     * passed to onOrientationChanged and is reused when the preview is rebuilt and when the
     * palette screen is opened.
     */
    private int rl_or_width = 0, rl_or_height = 0, mOrientation = 0;
    private Marker selectedMarker;
    private PelroLorRibbonView pelroLorRibbonView_h, pelroLorRibbonView_v;

    /**
     * Static, so the high/low temperature display choice outlives this fragment instance;
     * doTempMaxMinEnabledChange cycles the pair, and setRealPlayerView forces both to false for a
     * camera without temperature data.
     */
    private static boolean MaxTempEnabled = true, MinTempEnabled = true;
    private View vToolbarLine;
    /**
     * True while the analyze view reports a selected marker; onMarkerSelectedChanged uses it to
     * switch the draw type only on the first selection and to swap the marker panel with the
     * isotherm strip.
     */
    private boolean isMarkerSelected;
    /**
     * Last scale mode read by switchPaletteRibbonIcon; the A/M toggle in onClick flips this cached
     * value rather than reading the adapter again, so the two must stay in step.
     */
    private ScaleMode scaleMode;

    private ZoomSelectorView zoomSelectorView;
    private DecimalScaleRulerView scaleWheelView;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Pinch zoom state written only by the scale listener: smoothedScaleFactor trails the clamped
     * target, and scaleFactor is the value sent to the adapter and multiplied by the next gesture
     * step.
     */
    private float scaleFactor = 1.0f;
    private float smoothedScaleFactor = 1.0f;

    /**
     * Maps USB camera state to the screen: connecting shows the waiter over a still frame,
     * connected builds the live view, and disconnect restarts the connect animation and releases
     * the camera.
     */
    private final OnCameraConnectStateChangedListener onCameraConnectStateChangedListener = new OnCameraConnectStateChangedListener() {
        // The animation is stopped before a single still frame replaces the drawable, so the
        // device icon holds still while the waiter view is shown.
        @Override
        public void onConnecting() {
            LogUtil.e("onConnecting.......");
            llDisconnectMsg.setVisibility(View.INVISIBLE);
            vWaiter.setVisibility(View.VISIBLE);
            ((AnimationDrawable) ivDeviceConnect.getDrawable()).stop();
            ivDeviceConnect.setImageResource(R.drawable.device_connect_00074);
        }

        // setRealPlayerView runs first so the preview exists before the disconnect overlay is
        // hidden; hiding that overlay is also what lets onClick stop ignoring taps on the camera
        // controls.
        @Override
        public void onConnected() {
            setRealPlayerView();
            rl_animation_disconnect.setVisibility(View.GONE);
        }

        // The animated resource is set again before start() because onConnecting replaced it with
        // a still frame, and the cast on the next line needs the drawable to be an
        // AnimationDrawable.
        @Override
        public void onDisconnect() {
            vWaiter.setVisibility(View.GONE);
            llDisconnectMsg.setVisibility(View.VISIBLE);
            rl_animation_disconnect.setVisibility(View.VISIBLE);
            ivDeviceConnect.setVisibility(View.VISIBLE);
            ivDeviceConnect.setImageResource(R.drawable.device_connect);
            ((AnimationDrawable) ivDeviceConnect.getDrawable()).start();
            stopRealPlayerView();
        }
    };

    /**
     * Shows the text returned by the scan screen; onClick registers this listener with
     * ScanQRActivity just before starting that activity.
     */
    private ScanQRResultListener scanQRResultListener = new ScanQRResultListener() {
        @Override
        public void onResultCallBack(String qrContent) {
            tv_qr.setText(qrContent);
        }
    };

    /**
     * The change is applied only when the name resolves to a known Palette; the camera view, the
     * A/M icon and both ribbons are updated together so all of them show the same palette.
     */
    private PaletteChangedListener paletteChangedListener = new PaletteChangedListener() {
        @Override
        public void onPaletteChanged(String paletteName) {
            Palette palette = Palettes.getByPaletteName(paletteName);
            if (palette != null) {
                IRCameraView.PaletteChanged(paletteName);

                switchPaletteRibbonIcon();

                pelroLorRibbonView_h.setPaletteName(paletteName);
                pelroLorRibbonView_v.setPaletteName(paletteName);
            }
        }
    };
    /**
     * Used when local palette selection is not supported: both the popup built in onClick and
     * PaletteSelectPresenter report the choice here as a PaletteDrawableData instead of a palette
     * name.
     */
    private final PaletteDrawableChangedListener paletteDrawableChangedListener = new PaletteDrawableChangedListener() {
        @Override
        public void onPaletteDrawableChanged(PaletteDrawableData paletteDrawableData) {
            IRCameraView.PaletteChanged(paletteDrawableData);

            switchPaletteRibbonIcon();

            pelroLorRibbonView_h.setPaletteDrawable(paletteDrawableData);
            pelroLorRibbonView_v.setPaletteDrawable(paletteDrawableData);
        }
    };
    /**
     * Handles taps inside the more-menu popup; every branch that opens another screen or starts
     * NUC also dismisses the popup, directly or through the helper it calls. The launches with
     * request codes 0 and 3 have no branch in onActivityResult.
     */
    private View.OnClickListener moreMenuOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_tmp_high_low) {
                doTempMaxMinEnabledChange();
            } else if (id == R.id.rl_set) {//设置
                showParamsSetDialog();
            } else if (id == R.id.rl_osd) {
                Intent mintent = new Intent();
                mintent.setClass(getActivity(), OSDActivity.class);
                startActivityForResult(mintent, 3);
                morePopupView.dismiss();
            } else if (id == R.id.rl_range) {//测温范围
                showSelectRangeDialog();
            } else if (id == R.id.rl_zoom) {//数字放大
                if (irCameraAdapter != null) {
                    // The adapter zoom is written into the label before the zoom panel is made
                    // visible, so the panel opens showing the current value; without an adapter
                    // the old text stays.
                    tv_zoom_value.setText(irCameraAdapter.getZoomValue() + " X");
                }
                if (ll_zoom.getVisibility() == View.GONE) {
                    ll_zoom.setVisibility(View.VISIBLE);
                }
                morePopupView.dismiss();
            } else if (id == R.id.rl_more_set || id == R.id.iv_more_set) {//高级设置
                Intent intent = new Intent();
                intent.setClass(getActivity(), SetActivity.class);
                startActivityForResult(intent, 0);
                morePopupView.dismiss();
            } else if (id == R.id.rl_max || id == R.id.iv_max) {//最大化
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), IRFullViewActivity.class);
                startActivity(intent1);
                morePopupView.dismiss();
            } else if (id == R.id.rl_nuc || id == R.id.iv_nuc) {//执行NUC
                doNUC();
            } else if (id == R.id.rl_isotherm) {//等温线类型
                // Cycles Default to Above to Below and back to Default; the strip and the menu
                // icon are refreshed before the changed isotherm is written back with setIsotherm.
                Isotherm isotherm = irCameraAdapter.getIsotherm();
                if (isotherm.getType() == IsothermType.Default) {
                    isotherm.setType(IsothermType.Above);
                } else if (isotherm.getType() == IsothermType.Above) {
                    isotherm.setType(IsothermType.Below);
                } else if (isotherm.getType() == IsothermType.Below) {
                    isotherm.setType(IsothermType.Default);
                }
                refreshIsothermView();
                morePopupView.RefreshIsothermView(isotherm.getType());
                irCameraAdapter.setIsotherm(isotherm);
            }
        }
    };

    /**
     * Receives the threshold typed in NumberPickerDialog in the user's local unit, converts it to
     * Kelvin because the isotherm stores Kelvin, and refreshIsothermView converts it back for
     * display. The which argument is not used.
     */
    private NumberPickerDialog.OnMyNumberSetListener onMyNumberSetListener = new NumberPickerDialog.OnMyNumberSetListener() {
        @Override
        public void onNumberSet(String selectedNumber, int which) {
            Isotherm isotherm = irCameraAdapter.getIsotherm();
            float thresholdK = TemperatureConvert.LocalTemperatureToKelvin(Float.parseFloat(selectedNumber));
            isotherm.setThresholdValue(thresholdK);
            irCameraAdapter.setIsotherm(isotherm);
            refreshIsothermView();
        }

    };

    /**
     * onChanged re-applies the new orientation through onOrientationChanged; onChangFromTo only
     * animates the toolbar, zoom and marker-panel icons and the isotherm strip from the old angle
     * to the new one.
     */
    private OrientationChangedListener orientationChangedListener = new OrientationChangedListener() {
        @Override
        public void onChanged(int oldOrientation, int newOrientation) {
            onOrientationChanged(newOrientation);
        }

        @Override
        public void onChangFromTo(int from, int to) {
            AnimatorUtil animatorUtil = new AnimatorUtil(from, to);
            animatorUtil.Rotate(iv_marker);
            animatorUtil.Rotate(mainView.findViewById(R.id.iv_scan_qr));
            animatorUtil.Rotate(mainView.findViewById(R.id.iv_palette));
            animatorUtil.Rotate(mainView.findViewById(R.id.iv_more));
            animatorUtil.Rotate(iv_zoom_in);
            animatorUtil.Rotate(iv_zoom_out);
            animatorUtil.Rotate(tv_zoom_value);

            animatorUtil.Rotate(mainView.findViewById(R.id.iv_delete_marker));
            animatorUtil.Rotate(mainView.findViewById(R.id.tv_marker_name));
            animatorUtil.Rotate(mainView.findViewById(R.id.iv_marker_set_em));
            animatorUtil.Rotate(tv_notify_demo_device_h);
            animatorUtil.Rotate(rl_icon_palette_a_m);
            animatorUtil.Rotate(iv_isotherm_type);
            animatorUtil.Rotate(tv_isotherm_value);
        }
    };

    /**
     * Packs the current frame, adapter, orientation and the recording container for other screens;
     * it reads irCameraView directly, so it needs a live preview.
     */
    @Override
    public ShareObject GetShareObject() {
        ShareObject shareObject = new ShareObject();
        shareObject.fragment = this;
        shareObject.frame = irCameraView.getCurrentFrame();
        shareObject.Adapter = irCameraAdapter;
        shareObject.orientation = mOrientation;
        shareObject.recordView = rl_imageView;
        return shareObject;
    }

    /**
     * Letterboxes rl_imageView to the camera aspect ratio inside the cached container and centres
     * it with equal margins. Example: a 256x192 camera in a 1080x1920 container gives nWidth
     * 256x1920/192 = 2560, clamped to 1080, and nHeight 192x1080/256 = 810, so left is 0 and top
     * is (1920-810)/2 = 555. Nothing changes when there is no adapter or either camera dimension
     * is zero.
     */
    public void showView() {
        if (irCameraAdapter != null) {
            int boxWidth = irCameraAdapter.getViewWidth();
            int boxHeight = irCameraAdapter.getViewHeight();
            if (boxWidth * boxHeight > 0) {
                // Read only once, because after the first pass rl_imageView already has the shrunk
                // size and reading it again would base the next layout on the letterboxed box
                // instead of the container.
                if (rl_or_width * rl_or_height == 0) {
                    rl_or_width = rl_imageView.getWidth();
                    rl_or_height = rl_imageView.getHeight();
                }
                int nWidth = boxWidth * rl_or_height / boxHeight;
                int nHeight = boxHeight * rl_or_width / boxWidth;
                if (nWidth > rl_or_width) {
                    nWidth = rl_or_width;
                }
                if (nHeight > rl_or_height) {
                    nHeight = rl_or_height;
                }
                int left = (rl_or_width - nWidth) / 2;
                int top = (rl_or_height - nHeight) / 2;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_imageView.getLayoutParams();
                layoutParams.width = nWidth;
                layoutParams.height = nHeight;
                layoutParams.setMargins(left, top, left, top);
                rl_imageView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Preview entry points for the host; StopPreview also dismisses both popups so neither stays
     * open over a stopped preview.
     */
    @Override
    public void StartPreview() {
        setRealPlayerView();
    }

    @Override
    public void StopPreview() {
        stopRealPlayerView();
        if (morePopupView != null) {
            morePopupView.dismiss();
        }
        if (markerPopupView != null) {
            markerPopupView.dismiss();
        }
    }

    @Override
    public void StartRecord() {
        super.StartRecord();
    }

    @Override
    public void StopRecord() {
        super.StopRecord();
    }

    /**
     * Orientation updates are registered only when the host is a BaseActivity whose orientation
     * handling was set up; onChange then re-applies the current OSD settings on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        final FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof BaseActivity && ((BaseActivity) fragmentActivity).isHasInitOrientation()) {
            CustomOrientationEventListener.getInstance().registerListener(orientationChangedListener);
        }
        onChange();
    }

    /**
     * Builds the live preview for the adapter held by USBCameraWatcher, then configures each
     * control from that adapter's capabilities. The order matters: the adapter is fetched before
     * the new IRCameraView logs in with it, and the IRAnalyzeView used by markers, touch and
     * orientation is taken from the newly created view. The adapter is used without a null check
     * after the first block, so this needs a connected camera.
     */
    private void setRealPlayerView() {
        ll_marker_set.setVisibility(View.GONE);
        irCameraAdapter = USBCameraWatcher.GetInstance().getCameraAdapter();
        if (irCameraAdapter != null) {
            // The per-area emissivity button is wired only when the camera supports it and is
            // hidden otherwise.
            if (irCameraAdapter.areaEmissivityEnable()) {
                mainView.findViewById(R.id.rl_marker_set_em).setOnClickListener(this);
            } else {
                mainView.findViewById(R.id.rl_marker_set_em).setVisibility(View.GONE);
            }
            if (irCameraAdapter.isTemperatureEnabled()) {
                rl_icon_marker.setVisibility(View.VISIBLE);
                rl_icon_palette_a_m.setVisibility(AppConfig.getOemConfig().isSupportManualScaleMode() ? View.VISIBLE : View.GONE);
            } else {
                rl_icon_marker.setVisibility(View.GONE);
                rl_icon_palette_a_m.setVisibility(View.GONE);
            }
            // Seek bar progress counts tenths above 1x: a maximum zoom of 4 gives a maximum of 30,
            // and onProgressChanged maps progress 15 back to 2.5x.
            int max_value = (irCameraAdapter.getMaxZoomValue() - 1) * 10;
            sb_zoom.setMax(max_value);
        }
        showView();
        // Any previous IRCameraView is removed first so a reconnect never stacks two previews; the
        // new one is inserted at index 0 so it sits beneath the overlays already inside
        // rl_imageView.
        if (null != irCameraView) {
            rl_imageView.removeView(irCameraView);
        }
        irCameraView = new IRCameraView(this.getActivity());
        rl_imageView.addView(irCameraView, 0);
        irCameraView.setOnMarkerSelectedChangedListener(this);
        irCameraView.LoginCamera(irCameraAdapter);
        irCameraView.getIRAnalyzeView().setDrawOrientation(CustomOrientationEventListener.getInstance().getCurrentOrientation());
        //set Marker View
        if (irCameraAdapter.isTemperatureEnabled()) {
            irMarkerView.setIrAnalyzeView(irCameraView.getIRAnalyzeView());
        } else {
            irMarkerView.setVisibility(View.GONE);

            // Without temperature data both high/low markers are turned off in the static flags,
            // so they stay off until the user cycles them again, even after a camera with
            // temperature data connects.
            MaxTempEnabled = MinTempEnabled = false;
            if (irCameraView != null) {
                irCameraView.getIRAnalyzeView().setMaxMinTempEnabled(MaxTempEnabled, MinTempEnabled);
            }
        }
        //set palette adapter
        if (irCameraAdapter.isTemperatureEnabled()) {
            pelroLorRibbonView_h.setAdapter(irCameraAdapter);
            pelroLorRibbonView_v.setAdapter(irCameraAdapter);

            switchPaletteRibbonIcon();
        } else {
            pelroLorRibbonView_v.setVisibility(View.GONE);
            pelroLorRibbonView_h.setVisibility(View.GONE);
        }
        // The toolbar icon is set from the static flags so it matches what the analyze view draws
        // after a rebuild.
        setTmpHighLowEnabled(MaxTempEnabled, MinTempEnabled);
        refreshIsothermView();

        // The demo-device notice picks the vertical label when the current orientation is 0 and
        // the horizontal label for any other angle; non-demo cameras hide both.
        if (irCameraAdapter.isDemoKit()) {
            int cOrientation = CustomOrientationEventListener.getInstance().getCurrentOrientation();
            if (cOrientation == 0) {
                tv_notify_demo_device.setVisibility(View.VISIBLE);
                tv_notify_demo_device_h.setVisibility(View.GONE);
            } else {
                tv_notify_demo_device.setVisibility(View.GONE);
                tv_notify_demo_device_h.setVisibility(View.VISIBLE);
            }
        } else {
            tv_notify_demo_device.setVisibility(View.GONE);
            tv_notify_demo_device_h.setVisibility(View.GONE);
        }

        //set Default palette
        pelroLorRibbonView_h.setPaletteName(irCameraAdapter.getPalette().getName());
        pelroLorRibbonView_v.setPaletteName(irCameraAdapter.getPalette().getName());

        //set Orientation
        onOrientationChanged(mOrientation);

        // The scale detector has to exist before the touch callback below forwards analyze-view
        // events to it.
        setupTouchListener();
        irCameraView.getIRAnalyzeView().setCallback(new IRAnalyzeView.ITouchCallback() {
            @Override
            public void onTouchEvent(MotionEvent event, int action, float x, float y) {
                scaleGestureDetector.onTouchEvent(event);
            }
        });

        scaleWheelView.setParam(DrawUtil.dip2px(10f), DrawUtil.dip2px(32f),
                DrawUtil.dip2px(24f), DrawUtil.dip2px(14f), DrawUtil.dip2px(18f),
                DrawUtil.sp2px(36f));
        scaleWheelView.initViewParam(1f, 1f, 4f, 1);
        // Each ruler value is written straight to the adapter zoom before the labels and selector
        // are refreshed.
        scaleWheelView.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                if (irCameraAdapter != null) {
                    irCameraAdapter.setZoomValue(value);
                }
                refreshZoomShow();
            }
        });
        // Touches on the toolbar are forwarded to the ruler only when the raw screen position
        // falls inside the ruler's on-screen rectangle; elsewhere the listener returns false so
        // the toolbar handles the touch itself.
        View llToolbar = mainView.findViewById(R.id.ll_toolbar);
        llToolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isTouchInside(scaleWheelView, motionEvent)) {
                    return scaleWheelView.onTouchEvent(motionEvent);
                }
                return false;
            }

            // Screen coordinates are used on both sides, getLocationOnScreen for the view and
            // getRawX/getRawY for the touch, so the test holds whatever the view's parent; points
            // on the edge count as inside.
            private boolean isTouchInside(View view, MotionEvent event) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int viewX = location[0];
                int viewY = location[1];
                int width = view.getWidth();
                int height = view.getHeight();
                float touchX = event.getRawX();
                float touchY = event.getRawY();
                return (touchX >= viewX && touchX <= viewX + width && touchY >= viewY && touchY <= viewY + height);
            }
        });
        // Selector index maps to zoom index + 1, so index 2 gives 3x, and the ruler is moved to
        // the same value; the four labels are later rewritten by refreshZoomShow.
        zoomSelectorView.setOptions(Arrays.asList("1x", "2x", "3x", "4x"), 0);
        zoomSelectorView.setOnOptionSelectedListener((selectedIndex, selectedOption) -> {
            if (irCameraAdapter != null) {
                float scale = (float) (selectedIndex + 1);
                irCameraAdapter.setZoomValue(scale);
                scaleWheelView.setValue(scale);
            }
            refreshZoomShow();
        });
        // Called last so the newly created analyze view follows the current OSD visibility and ROI
        // settings.
        onChange();
    }

    /**
     * Pinch zoom. A step whose factor is below 0.8 or above 1.1 returns false, which tells
     * ScaleGestureDetector the event was not handled, so movement keeps accumulating into the next
     * event. An accepted step multiplies scaleFactor, clamps it to 1 to 4 and eases
     * smoothedScaleFactor toward it: from 1.0 with a step of 1.1 the target is 1.1 and the
     * smoothed value becomes 1.0 + 0.8x0.1 = 1.08.
     */
    private void setupTouchListener() {
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                if ((scale < 0.8f) || (scale > 1.1f)) {
                    return false;
                }
                float newScaleFactor = scaleFactor * scale;
                newScaleFactor = Math.max(1, Math.min(newScaleFactor, 4.0f));
                smoothedScaleFactor += SMOOTHING_FACTOR * (newScaleFactor - smoothedScaleFactor);
                scaleFactor = Math.max(1, smoothedScaleFactor);
                if (irCameraAdapter != null) {
                    irCameraAdapter.setZoomValue(scaleFactor);
                    if (scaleWheelView != null) {
                        // The ruler is synced from getZoom, the value read back from the adapter,
                        // rather than from scaleFactor.
                        scaleWheelView.setValue(irCameraAdapter.getZoom());
                    }
                }
                refreshZoomShow();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
    }

    /**
     * Reads the scale mode into the cached field and shows "A" for Auto and "M" for Fixed; any
     * other mode leaves the text as it was. The icon image is redrawn from the adapter's palette
     * in every case.
     */
    private void switchPaletteRibbonIcon() {
        scaleMode = irCameraAdapter.getScaleMode();
        switch (scaleMode) {
            case Auto:
                tv_palette_a_m.setText("A");
                break;
            case Fixed:
                tv_palette_a_m.setText("M");
                break;
        }
        iv_palette_a_m.setImageBitmap(Palette.makePaletteImage(irCameraAdapter.getPalette()));
    }

    /**
     * Teardown runs in reverse of setup: the marker view is detached, the camera closed and
     * removed, the ribbons released, the range screen closed and the adapter reference dropped so
     * the null-guarded handlers stop acting. Exceptions are caught and printed so a failing step
     * does not escape into the disconnect callback.
     */
    private void stopRealPlayerView() {
        try {
            irMarkerView.removeIrAnalyzeView();
            if (irCameraView != null) {
                irCameraView.CloseCamera();
                rl_imageView.removeView(irCameraView);
                irCameraView = null;
            }

            pelroLorRibbonView_v.release();
            pelroLorRibbonView_h.release();

            SelectTRangeActivity.close();

            irCameraAdapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Binds all views and listeners once per view creation. It registers with USBCameraWatcher and
     * SetHandler, both undone in onDestroy, and starts with the disconnect overlay visible and the
     * zoom panel and marker panel hidden until a camera connects.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_ir, container, false);

        ivDeviceConnect = mainView.findViewById(R.id.iv_device_connect);
        ((AnimationDrawable) ivDeviceConnect.getDrawable()).start();

        zoomSelectorView = (ZoomSelectorView) mainView.findViewById(R.id.indicator);
        iv_tmp_high_low = mainView.findViewById(R.id.iv_tmp_high_low);

        scaleWheelView = mainView.findViewById(R.id.scaleWheelView);
        rl_tmp_high_low=mainView.findViewById(R.id.rl_tmp_high_low);
        rl_tmp_high_low.setOnClickListener(this);
        mainView.findViewById(R.id.rl_isotherm_value).setOnClickListener(this);
        rl_icon_palette_a_m = mainView.findViewById(R.id.rl_icon_palette_a_m);
        rl_icon_palette_a_m.setVisibility(AppConfig.getOemConfig().isSupportManualScaleMode() ? View.VISIBLE : View.GONE);
        iv_palette_a_m = mainView.findViewById(R.id.iv_palette_a_m);
        tv_palette_a_m = mainView.findViewById(R.id.tv_palette_a_m);
        rl_icon_palette_a_m.setOnClickListener(this);
        iv_palette_a_m.setOnClickListener(this);
        tv_palette_a_m.setOnClickListener(this);

        pelroLorRibbonView_h = mainView.findViewById(R.id.pelroLorRibbonView_h);
        pelroLorRibbonView_v = mainView.findViewById(R.id.pelroLorRibbonView_v);
        pelroLorRibbonView_h.setRotationEnabled(true);
        pelroLorRibbonView_v.setRotationEnabled(true);
        // The horizontal ribbon is rotated 90 degrees about a fixed pivot and flagged as not
        // vertical but stays hidden; the ribbon actually shown is the vertical one, governed by
        // SetHandler's palette and visibility settings.
        pelroLorRibbonView_h.setPivotX(DensityUtil.dip2px(getActivity(), 72f));
        pelroLorRibbonView_h.setPivotY(DensityUtil.dip2px(getActivity(), 300f));
        pelroLorRibbonView_h.setRotation(90f);
        pelroLorRibbonView_h.isVerticalView = false;
        pelroLorRibbonView_v.setVisibility(SetHandler.getInstance().isShowPalette() && SetHandler.getInstance().isVisible() ? View.VISIBLE : View.GONE);
        pelroLorRibbonView_h.setVisibility(View.GONE);
        sb_zoom = mainView.findViewById(R.id.sb_zoom);
        ll_marker_set = mainView.findViewById(R.id.ll_marker_set);
        ll_marker_set.setVisibility(View.GONE);
        tv_marker_name = mainView.findViewById(R.id.tv_marker_name);
        ll_isotherm = mainView.findViewById(R.id.ll_isotherm);
        iv_isotherm_type = mainView.findViewById(R.id.iv_isotherm_type);
        iv_isotherm_type.setOnClickListener(this);
        tv_isotherm_value = mainView.findViewById(R.id.tv_isotherm_value);
        irMarkerView = mainView.findViewById(R.id.irMarkerView);
        rl_icon_marker = mainView.findViewById(R.id.rl_icon_marker);
        rl_icon_marker.setOnClickListener(this);

        mainView.findViewById(R.id.rl_icon_scan_qr).setOnClickListener(this);
        mainView.findViewById(R.id.rl_icon_palette).setOnClickListener(this);
        mainView.findViewById(R.id.rl_icon_more).setOnClickListener(this);
        mainView.findViewById(R.id.rl_icon_set).setOnClickListener(this);
        mainView.findViewById(R.id.iv_set).setOnClickListener(this);

        iv_zoom_in = mainView.findViewById(R.id.iv_zoom_in);
        iv_zoom_out = mainView.findViewById(R.id.iv_zoom_out);
        iv_zoom_out.setOnClickListener(this);
        iv_zoom_in.setOnClickListener(this);
        tv_zoom_value=mainView.findViewById(R.id.tv_zoom_value);
        tv_notify_demo_device = mainView.findViewById(R.id.tv_notify_demo_device);
        tv_notify_demo_device_h = mainView.findViewById(R.id.tv_notify_demo_device_h);
        tv_notify_demo_device_h.setVisibility(View.GONE);
        ll_zoom = mainView.findViewById(R.id.ll_zoom);
        mainView.findViewById(R.id.iv_zoom_cancel).setOnClickListener(this);
        ll_zoom.setVisibility(View.GONE);

        rl_toolbar = mainView.findViewById(R.id.rl_toolbar);

        tv_qr = mainView.findViewById(R.id.tv_qr);
        rl_imageView = mainView.findViewById(R.id.rl_imageView);
        mainView.findViewById(R.id.iv_scan_qr).setOnClickListener(this);
        mainView.findViewById(R.id.iv_palette).setOnClickListener(this);
        mainView.findViewById(R.id.iv_more).setOnClickListener(this);

        rl_animation_disconnect = mainView.findViewById(R.id.rl_animation_disconnect);
        vWaiter = mainView.findViewById(R.id.v_waiter);
        vWaiter.setVisibility(View.GONE);

        llDisconnectMsg = mainView.findViewById(R.id.ll_disconnect_msg);
        iv_marker = mainView.findViewById(R.id.iv_marker);
        iv_marker.setOnClickListener(this);
        rl_animation_disconnect.setVisibility(View.VISIBLE);
        mainView.findViewById(R.id.iv_delete_marker).setOnClickListener(this);
        mainView.findViewById(R.id.rl_delete_marker).setOnClickListener(this);

        // Registered after the connection views are bound, since the listener touches them on
        // every state change.
        USBCameraWatcher.GetInstance().register(onCameraConnectStateChangedListener);

        // Each marker-popup item is routed to switchMarker and the popup closes after every
        // choice.
        markerPopupView = new IRMarkerPopupView(getActivity(), v -> {
            switchMarker(v);
            markerPopupView.dismiss();
        });

        morePopupView = new MainMenuView(getActivity(), moreMenuOnClickListener);

        sb_zoom.setProgress(0);
        // Progress i maps to zoom i/10 + 1, so 0 is 1x and 20 is 3x; the cancel button resets
        // progress to 0, which brings the zoom back to 1x.
        sb_zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                float zoomValue = (i * 1.0f / 10) + 1;
                if (irCameraAdapter != null) {
                    irCameraAdapter.setZoomValue(zoomValue);
                }
                refreshZoomShow();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        LogUtil.e("IRCameraFragment onCreateView.....");

        vToolbarLine = mainView.findViewById(R.id.v_toolbar_line);
        vToolbarLine.setVisibility(View.GONE);
        SetHandler.getInstance().registerOSDChange(this);
        return mainView;
    }

    /**
     * Formats the adapter zoom with one decimal and shows it in the text label and the selector. A
     * zoom strictly between two whole steps replaces the lower step's label, so 2.5 puts "2.5x" in
     * slot 1 and selects it silently. Exactly 4 selects the last slot; 1, 2, 3 or any other value
     * restore the default labels and leave the selection as it was.
     */
    private void refreshZoomShow() {
        if (irCameraAdapter != null) {
            float zoom = irCameraAdapter.getZoom();
            String zoomLevel = DecimalFormatUtil.format("##0.0", zoom) + "x";
            if (tv_zoom_value != null) {
                tv_zoom_value.setText(zoomLevel);
            }
            if (zoom > 1 && zoom < 2) {
                zoomSelectorView.updateOption(0, zoomLevel);
                zoomSelectorView.updateOption(1, "2x");
                zoomSelectorView.updateOption(2, "3x");
                zoomSelectorView.setSelectedIndexSilently(0);
            } else if (zoom > 2 && zoom < 3) {
                zoomSelectorView.updateOption(0, "1x");
                zoomSelectorView.updateOption(1, zoomLevel);
                zoomSelectorView.updateOption(2, "3x");
                zoomSelectorView.setSelectedIndexSilently(1);
            } else if (zoom > 3 && zoom < 4) {
                zoomSelectorView.updateOption(0, "1x");
                zoomSelectorView.updateOption(1, "2x");
                zoomSelectorView.updateOption(2, zoomLevel);
                zoomSelectorView.setSelectedIndexSilently(2);
            } else if (zoom == 4) {
                zoomSelectorView.updateOption(0, "1x");
                zoomSelectorView.updateOption(1, "2x");
                zoomSelectorView.updateOption(2, "3x");
                zoomSelectorView.updateOption(3, "4x");
                zoomSelectorView.setSelectedIndexSilently(3);
            } else {
                zoomSelectorView.updateOption(0, "1x");
                zoomSelectorView.updateOption(1, "2x");
                zoomSelectorView.updateOption(2, "3x");
                zoomSelectorView.updateOption(3, "4x");
            }
        }
    }

    /**
     * Maps a marker-popup view id to a draw type and toolbar icon. Rectangle, line and point also
     * switch ROI display on in SetHandler so the new marker can be seen; select mode does not.
     * Delete removes all markers and leaves draw type and icon unchanged. A choice is applied only
     * when isValidDrawMarker accepts that type for the current view.
     */
    private void switchMarker(View v) {
        int resId = R.drawable.marker_select;
        MarkerType markerType = MarkerType.Default;
        boolean mIsSelected = false;
        int id = v.getId();
        if (id == R.id.rl_marker_rect || id == R.id.iv_marker_rect || id == R.id.ll_marker_rect) {
            resId = R.drawable.genie_ic_roi_rect;
            markerType = MarkerType.Rectangle;
            mIsSelected = true;
            if (!SetHandler.getInstance().isShowROI()) {
                SetHandler.getInstance().setShowROI(true);
            }
        } else if (id == R.id.iv_marker_line || id == R.id.rl_marker_line) {
            resId = R.drawable.genie_ic_roi_line;
            markerType = MarkerType.Line;
            mIsSelected = true;
            if (!SetHandler.getInstance().isShowROI()) {
                SetHandler.getInstance().setShowROI(true);
            }
        } else if (id == R.id.rl_marker_point || id == R.id.iv_marker_point) {
            resId = R.drawable.genie_ic_roi_point;
            markerType = MarkerType.Point;
            mIsSelected = true;
            if (!SetHandler.getInstance().isShowROI()) {
                SetHandler.getInstance().setShowROI(true);
            }
        } else if (id == R.id.rl_marker_select || id == R.id.iv_marker_move) {
            markerType = MarkerType.Default;
            resId = R.drawable.marker_select;
            mIsSelected = true;
        } else if (id == R.id.rl_marker_delete || id == R.id.iv_marker_delete) {
            if (irCameraView != null) {
                irCameraView.getIRAnalyzeView().deleteAllMarker();
            }
        }
        if (mIsSelected) {
            if (irCameraView != null) {
                if (irCameraView.getIRAnalyzeView().isValidDrawMarker(markerType)) {
                    irCameraView.setDrawType(markerType);
                    iv_marker.setImageResource(resId);
                }
            }
        }
    }

    /**
     * The waiter dialog is shown on the UI thread while the adapter NUC runs on a new thread, so
     * the screen stays responsive during the call; the more menu is dismissed at once without
     * waiting for NUC.
     */
    private void doNUC() {
        final WaiterDialog waiterDialog = new WaiterDialog(getContext());
        final FragmentActivity nucActivity = getActivity();
        waiterDialog.setContentView(R.layout.dialog_waiter);
        waiterDialog.setMessage(getString(R.string.waiting));
        waiterDialog.show();
        new Thread(() -> {
            if (irCameraAdapter != null) {
                irCameraAdapter.doNUC();
            }
            // The dialog must be dismissed on the UI thread. The activity is captured before the
            // thread starts, because getActivity() may return null if the fragment detaches
            // while NUC is running.
            nucActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    waiterDialog.dismiss();
                }
            });
        }).start();
        morePopupView.dismiss();
    }

    /**
     * Default hides the isotherm strip; Above and Below set their icon and show the stored Kelvin
     * threshold converted to the local unit. The adapter is read without a null check, so this
     * needs a connected camera.
     */
    private void refreshIsothermView() {
        IsothermType isothermType = irCameraAdapter.getIsotherm().getType();
        float thresholdValue = irCameraAdapter.getIsotherm().getThresholdValue();
        switch (isothermType) {
            case Default:
                ll_isotherm.setVisibility(View.GONE);
                break;
            case Above:
                iv_isotherm_type.setImageResource(R.drawable.isotherm_above);
                String thresholdLocalizedTemperSrtHigh = TemperatureConvert.KelvinToLocalTemperature(thresholdValue, true);
                tv_isotherm_value.setText(thresholdLocalizedTemperSrtHigh);
                ll_isotherm.setVisibility(View.VISIBLE);
                break;
            case Below:
                iv_isotherm_type.setImageResource(R.drawable.isotherm_below);
                String thresholdLocalizeTemperSrtLow = TemperatureConvert.KelvinToLocalTemperature(thresholdValue, true);
                tv_isotherm_value.setText(thresholdLocalizeTemperSrtLow);
                ll_isotherm.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Cycles the pair as both, then high only, then low only, then none, then both again. The
     * analyze view, the more menu and the toolbar icon are then given the same pair.
     */
    private void doTempMaxMinEnabledChange() {
        if (MaxTempEnabled && MinTempEnabled) {
            MinTempEnabled = !MinTempEnabled;
        } else if (MaxTempEnabled && !MinTempEnabled) {
            MaxTempEnabled = !MaxTempEnabled;
            MinTempEnabled = !MinTempEnabled;
        } else if (!MaxTempEnabled && MinTempEnabled) {
            MinTempEnabled = !MinTempEnabled;
        } else if (!MaxTempEnabled && !MinTempEnabled) {
            MaxTempEnabled = !MaxTempEnabled;
            MinTempEnabled = !MinTempEnabled;
        }
        if (irCameraView != null) {
            irCameraView.getIRAnalyzeView().setMaxMinTempEnabled(MaxTempEnabled, MinTempEnabled);
        }
        morePopupView.setTmpHighLowEnabled(MaxTempEnabled, MinTempEnabled);
        setTmpHighLowEnabled(MaxTempEnabled, MinTempEnabled);
    }

    /**
     * Maps the high/low pair to one of four toolbar icons; each combination is covered by one
     * branch.
     */
    public void setTmpHighLowEnabled(boolean maxTempEnabled, boolean minTempEnabled) {
        if (maxTempEnabled && minTempEnabled) {
            iv_tmp_high_low.setImageResource(R.drawable.ic_top_highlow_both);
        } else if (maxTempEnabled && !minTempEnabled) {
            iv_tmp_high_low.setImageResource(R.drawable.ic_top_highlow_high);
        } else if (!maxTempEnabled && minTempEnabled) {
            iv_tmp_high_low.setImageResource(R.drawable.ic_top_highlow_low);
        } else if (!maxTempEnabled && !minTempEnabled) {
            iv_tmp_high_low.setImageResource(R.drawable.ic_top_highlow_none);
        }
    }

    /**
     * Request code 1 comes from the parameter screen: a missing extra falls back to the adapter's
     * current value, so untouched fields stay as they were. Weather is copied only when the
     * app_language resource equals "CH" and commonInfo exists. The transmission, LUT update and
     * parameter save then run on a new thread in that order, and any exception there is caught and
     * dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && null != data) {
            final Bundle bundle = data.getExtras();
            if (null != bundle) {
                if (irCameraAdapter != null) {
                    float emissivity = bundle.getFloat("Extra.Emissivity", irCameraAdapter.getEmissivity());
                    float reflectedTemperature = bundle.getFloat("Extra.ReflectedTemperature", irCameraAdapter.getReflectedTemperature());
                    float atmosphericTemperature = bundle.getFloat("Extra.AtmosphericTemperature", irCameraAdapter.getAtmosphericTemperature());
                    float RelativeHumidity = bundle.getFloat("Extra.Humidity", irCameraAdapter.getRelativeHumidity());
                    float distance = bundle.getFloat("Extra.Distance", irCameraAdapter.getDistance());
                    float ExternalOpticsTransmission = bundle.getFloat("Extra.ExternalOpticsTransmission", irCameraAdapter.getExternalOpticsTransmission());
                    if (GenieApplication.GetResourceString(R.string.app_language).equals("CH")) {
                        String Weather = bundle.getString("Extra.Weather");
                        if (irCameraAdapter.commonInfo != null) {
                            irCameraAdapter.commonInfo.setWeather(Weather);
                        }
                    }
                    new Thread(() -> {
                        try {
                            irCameraAdapter.setExternalOpticsTransmission(ExternalOpticsTransmission);
                            irCameraAdapter.updateLUT(emissivity, reflectedTemperature, atmosphericTemperature, distance, RelativeHumidity);
                            AdminData.getInstance().saveParams(irCameraAdapter);
                        } catch (Exception e) {
                        }
                    }).start();
                }
            }
        } else if (requestCode == 2 && null != data) {
            // Request code 2 comes from the marker emissivity screen; 0.95 is used when the extra
            // is missing, and the value is applied to the marker currently selected in the camera
            // view.
            float emissivity = data.getExtras().getFloat("Extra.Emissivity.Value", 0.95f);
            irCameraView.setSelectedMarker_Emissivity(emissivity);
        }
    }


    /**
     * The six current parameters are passed both as extras and into the IRParamSetViewModel
     * singleton before launching; the edited values come back through request code 1 in
     * onActivityResult, under the same extra keys.
     */
    private void showParamsSetDialog() {
        final Bundle bundle = new Bundle();
        bundle.putFloat("Extra.Emissivity", irCameraAdapter.getEmissivity());
        bundle.putFloat("Extra.ReflectedTemperature", irCameraAdapter.getReflectedTemperature());
        bundle.putFloat("Extra.AtmosphericTemperature", irCameraAdapter.getAtmosphericTemperature());
        bundle.putFloat("Extra.Humidity", irCameraAdapter.getRelativeHumidity());
        bundle.putFloat("Extra.Distance", irCameraAdapter.getDistance());
        bundle.putFloat("Extra.ExternalOpticsTransmission", irCameraAdapter.getExternalOpticsTransmission());
        IRParamSetViewModel.getInstance().init(irCameraAdapter.getEmissivity(), irCameraAdapter.getReflectedTemperature(),
                irCameraAdapter.getAtmosphericTemperature(), irCameraAdapter.getRelativeHumidity(),
                irCameraAdapter.getDistance(), irCameraAdapter.getExternalOpticsTransmission());
        Intent intent = new Intent(getActivity(), IRParamsSetActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
        morePopupView.dismiss();
    }

    /**
     * Reads selectedMarker, which onMarkerSelectedChanged sets; the chosen value comes back
     * through request code 2 under "Extra.Emissivity.Value".
     */
    private void showMarkerSetDialog() {
        Intent intent = new Intent(getActivity(), SetEmissivityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putFloat("Extra.Emissivity.Value", selectedMarker.get_Emissivity());
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }

    /**
     * Started from the activity rather than the fragment, so no result reaches this
     * onActivityResult; stopRealPlayerView closes this screen when the camera disconnects.
     */
    private void showSelectRangeDialog() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SelectTRangeActivity.class);
        getActivity().startActivity(intent);
        morePopupView.dismiss();
    }

    /**
     * Settings opens even while disconnected; every other control is ignored while the disconnect
     * overlay is visible, since they rely on the live adapter and camera view.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_icon_set || id == R.id.iv_set) {
            Intent mIntent = new Intent();
            mIntent.setClass(getActivity(), SetActivity.class);
            startActivityForResult(mIntent, 0);
            return;
        }
        if (rl_animation_disconnect.getVisibility() == View.VISIBLE) {
            return;
        }
        // The manual/auto toggle acts only when the OEM config allows manual scale; it flips the
        // cached mode, writes it to the adapter and redraws the icon.
        if (id == R.id.iv_palette_a_m || id == R.id.tv_palette_a_m || id == R.id.rl_icon_palette_a_m) {
            if (AppConfig.getOemConfig().isSupportManualScaleMode()) {
                if (scaleMode == ScaleMode.Auto) {
                    scaleMode = ScaleMode.Fixed;
                } else {
                    scaleMode = ScaleMode.Auto;
                }
                irCameraAdapter.setScaleMode(scaleMode);
                switchPaletteRibbonIcon();
            }
        } else if (id == R.id.iv_more || id == R.id.rl_icon_more) {
            morePopupView.showAsDropDown(rl_toolbar, 0, 0);
            vToolbarLine.setVisibility(View.VISIBLE);
            morePopupView.setOnDismissListener(() -> vToolbarLine.setVisibility(View.GONE));
        } else if (id == R.id.iv_marker || id == R.id.rl_icon_marker) {
            markerPopupView.showAsDropDown(rl_toolbar, 0, 0);
            vToolbarLine.setVisibility(View.VISIBLE);
            markerPopupView.setOnDismissListener(() -> vToolbarLine.setVisibility(View.GONE));
        } else if (id == R.id.iv_delete_marker || id == R.id.rl_delete_marker) {
            irCameraView.getIRAnalyzeView().deleteSelectedMarker();
        } else if (id == R.id.rl_marker_set_em) {
            showMarkerSetDialog();
        } else if (id == R.id.iv_scan_qr || id == R.id.rl_icon_scan_qr) {
            ScanQRActivity.RegisterListener(scanQRResultListener);
            Intent intent = new Intent();
            intent.setClass(getActivity(), ScanQRActivity.class);
            startActivity(intent);
        } else if (id == R.id.iv_palette || id == R.id.rl_icon_palette) {
            if (AppConfig.getOemConfig().isSupportLocalPatter()) {
                PaletteSelectPresenter.getInstance().setIRFrame(irCameraAdapter, irCameraView.getCurrentFrame());
                PaletteSelectPresenter.getInstance().register(paletteChangedListener);
                Intent intent1 = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("Extra.RotationAngle", 360 - mOrientation);
                intent1.putExtras(bundle);
                intent1.setClass(getActivity(), PaletteSelectActivity.class);
                startActivity(intent1);
            } else {
                PaletteSelectPresenter.getInstance().setIRFrame(irCameraAdapter, irCameraView.getCurrentFrame());
                PaletteSelectPresenter.getInstance().register(paletteDrawableChangedListener);
                final ArrayList<PaletteDrawableData> paletteDrawableDataList = new ArrayList<>();
                paletteDrawableDataList.add(new PaletteDrawableData(R.drawable.add11, 1, getString(R.string.palette_white_hot)));
                paletteDrawableDataList.add(new PaletteDrawableData(R.drawable.add1, 11, getString(R.string.palette_black_hot)));
                paletteDrawableDataList.add(new PaletteDrawableData(R.drawable.add3, 3, getString(R.string.palette_iron)));
                paletteDrawableDataList.add(new PaletteDrawableData(R.drawable.add4, 4, getString(R.string.palette_rainbow)));

                // Example: four items 120 px wide make a 480 px list, so under a 1080 px toolbar
                // the offset is 600.
                int itemWidth = getResources().getDimensionPixelSize(R.dimen.menu_palette_item_width);
                int paletteListWidth = paletteDrawableDataList.size() * itemWidth;
                // right-align the palette popup under the toolbar
                int offsetX = rl_toolbar.getWidth() - paletteListWidth;
                // Picking an item sends the palette to UvcManager, applies it through the same
                // listener the presenter uses, and stores it in the presenter.
                PaletteImgAdapter paletteAdapter = new PaletteImgAdapter(getContext(), paletteDrawableDataList, position -> {
                    PaletteDrawableData paletteDrawableData = paletteDrawableDataList.get(position);
                    UvcManager.getUvcManagerInstance().setPaletteColor(paletteDrawableData);
                    paletteDrawableChangedListener.onPaletteDrawableChanged(paletteDrawableData);
                    PaletteSelectPresenter.getInstance().setPalette(paletteDrawableData);
                });

                popuImgMenu = new PopuImgMenu(getContext(), paletteAdapter, paletteListWidth);
                popuImgMenu.showAsDropDown(rl_toolbar, offsetX, 0);
                vToolbarLine.setVisibility(View.VISIBLE);
                popuImgMenu.setOnDismissListener(() -> vToolbarLine.setVisibility(View.GONE));
            }
        } else if (id == R.id.iv_zoom_cancel) {
            sb_zoom.setProgress(0);
            ll_zoom.setVisibility(View.GONE);
        } else if (id == R.id.iv_zoom_out) {
            sb_zoom.setProgress(sb_zoom.getProgress() + 1);
        } else if (id == R.id.iv_zoom_in) {
            sb_zoom.setProgress(sb_zoom.getProgress() - 1);
        } else if (id == R.id.rl_tmp_high_low) {
            doTempMaxMinEnabledChange();
        } else if (id == R.id.rl_isotherm_value) {
            // The picker starts from the current threshold in local units; the listener is set on
            // the dialog's static field after showDialog, and the chosen value arrives in
            // onMyNumberSetListener.
            String lowtemperature = "" + TemperatureConvert.KelvinToLocalTemperature(irCameraAdapter.getIsotherm().getThresholdValue());
            NumberPickerDialog.showDialog(getActivity(), true, lowtemperature, Float.MAX_VALUE, Float.MIN_VALUE);
            NumberPickerDialog.mListener = onMyNumberSetListener;
        } else if (id == R.id.iv_isotherm_type) {
            Isotherm isotherm = irCameraAdapter.getIsotherm();
            if (isotherm.getType() == IsothermType.Above) {
                isotherm.setType(IsothermType.Below);
            } else if (isotherm.getType() == IsothermType.Below) {
                isotherm.setType(IsothermType.Above);
            }
            refreshIsothermView();
            morePopupView.RefreshIsothermView(isotherm.getType());
            irCameraAdapter.setIsotherm(isotherm);
        }
    }

    /**
     * An index of -1 means no marker is selected. The first selection after none switches drawing
     * to select mode and resets the marker icon; later selection changes only update the name. The
     * marker panel and the isotherm strip share space, so showing the panel hides the strip and
     * clearing the selection restores it.
     */
    @Override
    public void onMarkerSelectedChanged(int selectedIndex) {
        if (selectedIndex == -1) {
            isMarkerSelected = false;
        } else {
            selectedMarker = irCameraView.getSelectedMarker();
            if (!isMarkerSelected) {
                isMarkerSelected = true;
                irCameraView.setDrawType(MarkerType.Default);
                iv_marker.setImageResource(R.drawable.marker_select);
            }
            if (selectedMarker != null) {
                tv_marker_name.setText(selectedMarker.getMarkerName());
            }
        }
        ll_marker_set.setVisibility(isMarkerSelected ? View.VISIBLE : View.GONE);
        if (!isMarkerSelected) {
            refreshIsothermView();
        } else {
            ll_isotherm.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes the orientation to the popups, analyze view, marker view and adapter. For a demo kit
     * the vertical notice is forced here, and the horizontal ribbon is kept hidden whatever the
     * angle.
     */
    private void onOrientationChanged(int orientation) {
        this.mOrientation = orientation;
        if (markerPopupView != null) {
            markerPopupView.onOrientationChanged(orientation);
        }
        if (morePopupView != null) {
            morePopupView.onOrientationChanged(orientation);
        }
        if (irCameraView != null && irCameraView.getIRAnalyzeView() != null) {
            irCameraView.getIRAnalyzeView().setDrawOrientation(orientation);
        }
        irMarkerView.setOrientation(orientation);
        if (irCameraAdapter != null) {
            irCameraAdapter.set_Orientation(mOrientation);
            if (irCameraAdapter.isDemoKit()) {
                tv_notify_demo_device.setVisibility(View.VISIBLE);
                tv_notify_demo_device_h.setVisibility(View.GONE);
            }
        }
        if (irCameraAdapter != null && irCameraAdapter.isTemperatureEnabled()) {
            pelroLorRibbonView_v.setVisibility(SetHandler.getInstance().isShowPalette() && SetHandler.getInstance().isVisible() ? View.VISIBLE : View.GONE);
            pelroLorRibbonView_h.setVisibility(View.GONE);
        }
    }

    /**
     * The orientation listener is removed under the same condition used to register it in
     * onResume, and the OSD and USB listeners from onCreateView are removed as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        final FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof BaseActivity && ((BaseActivity) fragmentActivity).isHasInitOrientation()) {
            CustomOrientationEventListener.getInstance().unrRegisterListener(orientationChangedListener);
        }
        SetHandler.getInstance().unRegisterOSDChange(this);
        USBCameraWatcher.GetInstance().unRegister(onCameraConnectStateChangedListener);
    }

    /**
     * OSD callback from SetHandler, also called from onResume and at the end of setRealPlayerView.
     * The global visibility flag hides the ribbon, markers, analyze view and zoom selector
     * together; the ribbon also needs the palette setting. Each view is null-checked because
     * irCameraView is absent while no camera is connected.
     */
    @Override
    public void onChange() {
        if (null != pelroLorRibbonView_h) {
            pelroLorRibbonView_h.setVisibility(View.GONE);
        }
        if (null != pelroLorRibbonView_v) {
            pelroLorRibbonView_v.setVisibility(SetHandler.getInstance().isShowPalette() && SetHandler.getInstance().isVisible() ? View.VISIBLE : View.GONE);
        }
        if (null != irMarkerView) {
            irMarkerView.setVisibility(SetHandler.getInstance().isVisible() ? View.VISIBLE : View.GONE);
        }
        if (irCameraView != null) {
            IRAnalyzeView irAnalyzeView = irCameraView.getIRAnalyzeView();
            if (irAnalyzeView != null) {
                irAnalyzeView.setVisibility(SetHandler.getInstance().isVisible() ? View.VISIBLE : View.GONE);
                irAnalyzeView.setIsMarkerShow(SetHandler.getInstance().isShowROI());
            }
        }
        if (null != zoomSelectorView) {
            zoomSelectorView.setVisibility(SetHandler.getInstance().isVisible() ? View.VISIBLE : View.GONE);
        }
    }
}
