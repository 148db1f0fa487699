/*
 * Draws the temperature color ribbon for a thermal image, shows the adapter's current scale limits
 * next to it and, in Fixed scale mode, lets the user shift those limits by dragging across the
 * ribbon. setAdapter registers a frame listener. On each frame, or on every third frame for a live
 * camera, the listener posts a message to msgHandler, and the handler runs refreshPaletteRibbon.
 * That method copies the adapter's scale into max_value and min_value, updates the labels and
 * redraws the palette bitmap only when the palette, the isotherm type or the isotherm position has
 * changed. The drag handlers change the same two fields and write them back to the adapter, so the
 * next refresh reads the new limits. Tapping a label toggles a lock that keeps that end of the
 * range fixed while dragging.
 */
package IR.TelroNo;

import IR.ObraLin.IsothermType;
import IR.PelroLor.Palette;
import IR.GaltaTec.FrameChangedListener;
import IR.GaltaTec.IRAdapter;
import IR.GaltaTec.IRCameraAdapter;
import IR.GaltaTec.ScaleMode;
import IR.GaltaTec.TemperatureConvert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.genie.intl.dialog.NumberPickerDialog;
import com.ixbeza.ir.vision.IRFrame;

import irs.ThermalDI.PaletteDrawableData;
import irs.TinView.R;

public class PelroLorRibbonView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "PelroLorRibbonView";
    private Context mContext;

    private IRAdapter mIRAdapter;
    private Palette mPalette = null;
    private ScaleMode mScaleMode = ScaleMode.Auto;

    /**
     * Isotherm type drawn last; it starts null, and refreshPaletteRibbon compares it with the
     * adapter's type to decide whether to redraw.
     */
    private IsothermType isothermType;

    /**
     * Copy of the adapter's scale limits, in Kelvin, since refreshPaletteRibbon turns them into
     * display text with KelvinToLocalTemperature. The start values are replaced on the first
     * refresh.
     */
    private float max_value = 100, min_value = 10;
    private TextView tv_auto_m;
    private TextView tv_palette_temp_max, tv_palette_temp_min;
    private PelroLorRibbon iv_palette_ribbon;
    private Bitmap palette_image;
    private final static int MSG_REFRESH_TEMPERATURE = 0;

    private ImageView iv_max_lock, iv_min_lock, iv_max_state, iv_min_state;
    /**
     * max_lock and min_lock stop the palette drag from moving that end of the range;
     * refreshPaletteRibbon clears both when the mode switches to Fixed.
     */
    private boolean autoEnabled = true, max_lock = false, min_lock = false;
    private final int TIME_TICK = 3;
    /**
     * Counts frames between camera refreshes. It starts equal to TIME_TICK so the first frame
     * triggers a refresh at once.
     */
    private int time_tick = TIME_TICK;
    /**
     * Isotherm threshold position from the last drawn ribbon, as a fraction of the range, or -1
     * when the threshold is beyond the far end; refreshPaletteRibbon compares new positions with
     * it to skip small changes.
     */
    private float current_ratio = 0;
    private boolean rotation_enabled = false;
    public boolean isVerticalView = true;
    /**
     * Lock held for the whole of refreshPaletteRibbon so that two refreshes never interleave their
     * reads and writes of the shared scale fields.
     */
    private Object locker = new Object();
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the view. Frame callbacks only post a message, and the view updates run on that
     * thread.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_TEMPERATURE) {
                refreshPaletteRibbon();
            }
            super.handleMessage(msg);
        }
    };

    private NumberPickerDialog.OnMyNumberSetListener onMaxValueSetListener = new NumberPickerDialog.OnMyNumberSetListener() {

        @Override
        public void onNumberSet(String number, int index) {
            // The picked text is in the user's display unit and is turned into Kelvin before it
            // reaches the adapter; Float.parseFloat throws NumberFormatException for non-numeric
            // text, and index is not used.
            float kelvinTemperature = TemperatureConvert.LocalTemperatureToKelvin(Float
                    .parseFloat(number));
            mIRAdapter.setScaleMax(kelvinTemperature);
        }
    };
    private NumberPickerDialog.OnMyNumberSetListener onMinValueSetListener = new NumberPickerDialog.OnMyNumberSetListener() {

        @Override
        public void onNumberSet(String number, int index) {
            // Same conversion as the max listener, but it sets the lower scale limit.
            float kelvinTemperature = TemperatureConvert.LocalTemperatureToKelvin(Float
                    .parseFloat(number));
            mIRAdapter.setScaleMin(kelvinTemperature);
        }
    };

    private FrameChangedListener frameChangedListener = new FrameChangedListener() {

        @Override
        public void OnFrameChanged(final IRFrame irFrame) {
            // Adapter types other than Camera and File never trigger a refresh.
            switch (mIRAdapter.getAdapterType()) {
                case Camera:
                    // refresh only every TIME_TICK frames for live camera data
                    if (time_tick == TIME_TICK) {
                        msgHandler.sendEmptyMessage(MSG_REFRESH_TEMPERATURE);
                        time_tick = 0;
                    }
                    time_tick++;
                    break;
                case File:
                    // File data refreshes on every frame change, with no skipping.
                    msgHandler.sendEmptyMessage(MSG_REFRESH_TEMPERATURE);
                    break;
                default:
                    break;
            }
        }
    };

    public PelroLorRibbonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public PelroLorRibbonView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    /**
     * Only stores the flag.
     */
    public void setRotationEnabled(boolean enabled) {
        rotation_enabled = enabled;
    }

    /**
     * Fixed-mode drag on the ribbon. Each move event that has travelled more than 10 pixels from
     * the last anchor shifts the range by 0.1 and resets the anchor. A large jump within one event
     * still gives one 0.1 step, so speed depends on event rate, not distance.
     */
    private OnTouchListener onPaletteTouchListener = new OnTouchListener() {
        private int preX, preY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int x = (int) event.getRawX();
            final int y = (int) event.getRawY();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    preX = x;
                    preY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A vertical ribbon lowers the range when dragged down and raises it when
                    // dragged up. A horizontal ribbon raises it when dragged right and lowers it
                    // when dragged left.
                    if (isVerticalView) {
                        // Smallest span allowed between max and min; it clamps the end being moved
                        // toward the other end.
                        float paletteMinScale = mIRAdapter.getPaletteMinScale();
                        if (y > preY + 10) {
                            // With both ends unlocked the whole range slides. With one end locked
                            // only the other end moves. With both locked nothing changes.
                            if (max_lock == false && min_lock == false) {
                                min_value -= 0.1f;
                                mIRAdapter.setScaleMin(min_value);
                                max_value -= 0.1f;
                                // Keeps max at least paletteMinScale above the adapter's new min,
                                // e.g. min 290.0 and span 2.0 keep max at 292.0 or more.
                                if (max_value < mIRAdapter.getScaleMin() + paletteMinScale)
                                    max_value = mIRAdapter.getScaleMin() + paletteMinScale;
                                mIRAdapter.setScaleMax(max_value);
                            } else {
                                if (max_lock == false) {
                                    max_value -= 0.1f;
                                    if (max_value < min_value + paletteMinScale)
                                        max_value = min_value + paletteMinScale;
                                    mIRAdapter.setScaleMax(max_value);
                                } else {
                                    if (min_lock == false) {
                                        min_value -= 0.1f;
                                        mIRAdapter.setScaleMin(min_value);
                                    }
                                }
                            }
                            // The anchor moves only when a step was applied, so sub-threshold
                            // movement adds up until it passes 10 pixels.
                            preY = y;
                        } else {
                            if (y < preY - 10) {
                                if (max_lock == false && min_lock == false) {
                                    max_value += 0.1f;
                                    mIRAdapter.setScaleMax(max_value);
                                    min_value += 0.1f;
                                    mIRAdapter.setScaleMin(min_value);
                                } else {
                                    if (max_lock == false) {
                                        max_value += 0.1f;
                                        mIRAdapter.setScaleMax(max_value);
                                    } else {
                                        if (min_lock == false) {
                                            min_value += 0.1f;
                                            // Raising only min stops at max minus the minimum
                                            // span, so the range never shrinks below
                                            // paletteMinScale.
                                            if (min_value > max_value - paletteMinScale)
                                                min_value = max_value - paletteMinScale;
                                            mIRAdapter.setScaleMin(min_value);
                                        }
                                    }
                                }
                                preY = y;
                            }
                        }
                    } else {
                        // Horizontal layout: the same lock rules applied along x.
                        float paletteMinScale = mIRAdapter.getPaletteMinScale();
                        if (x > preX + 10) {
                            if (max_lock == false && min_lock == false) {
                                max_value += 0.1f;
                                mIRAdapter.setScaleMax(max_value);
                                min_value += 0.1f;
                                mIRAdapter.setScaleMin(min_value);
                            } else {
                                if (max_lock == false) {
                                    max_value += 0.1f;
                                    mIRAdapter.setScaleMax(max_value);
                                } else {
                                    if (min_lock == false) {
                                        min_value += 0.1f;
                                        if (min_value > max_value - paletteMinScale)
                                            min_value = max_value - paletteMinScale;
                                        mIRAdapter.setScaleMin(min_value);
                                    }
                                }
                            }
                            preX = x;
                        } else {
                            if (x < preX - 10) {
                                if (max_lock == false && min_lock == false) {
                                    min_value -= 0.1f;
                                    mIRAdapter.setScaleMin(min_value);
                                    // Here the max clamp runs before max is lowered by 0.1, so max
                                    // is compared with the new min first and then stepped down.
                                    if (max_value < mIRAdapter.getScaleMin() + paletteMinScale)
                                        max_value = mIRAdapter.getScaleMin() + paletteMinScale;
                                    max_value -= 0.1f;
                                    mIRAdapter.setScaleMax(max_value);
                                } else {
                                    if (max_lock == false) {
                                        max_value -= 0.1f;
                                        if (max_value < min_value + paletteMinScale)
                                            max_value = min_value + paletteMinScale;
                                        mIRAdapter.setScaleMax(max_value);
                                    } else {
                                        if (min_lock == false) {
                                            min_value -= 0.1f;
                                            mIRAdapter.setScaleMin(min_value);
                                        }
                                    }
                                }
                                preX = x;
                            }
                        }
                    }
                case MotionEvent.ACTION_UP:
                    break;
            }
            // Redraws the marker area after every touch event, whether or not a value changed.
            rl_move_view.invalidate();
            // Returning true consumes the whole gesture, so this listener keeps getting the move
            // events.
            return true;
        }
    };

    private void initView() {

        // Inflates the ribbon layout into this view; every findViewById below depends on ids in
        // that layout.
        inflate(mContext, R.layout.ir_palette_ribbon_view, this);
        tv_auto_m = (TextView) findViewById(R.id.tv_auto_m);
        tv_palette_temp_min = (TextView) findViewById(R.id.tv_palette_temp_min);
        tv_palette_temp_max = (TextView) findViewById(R.id.tv_palette_temp_max);
        tv_palette_temp_max.setOnClickListener(this);
        tv_palette_temp_min.setOnClickListener(this);
        iv_palette_ribbon = (PelroLorRibbon) findViewById(R.id.iv_palette_show);
        iv_max_lock = (ImageView) findViewById(R.id.iv_max_lock);
        iv_min_lock = (ImageView) findViewById(R.id.iv_min_lock);
        iv_max_state = (ImageView) findViewById(R.id.iv_max_state);
        iv_min_state = (ImageView) findViewById(R.id.iv_min_state);
        // Lock icons, state icons and the two drag markers start hidden; refreshPaletteRibbon
        // hides the lock icons again on each mode change.
        iv_max_lock.setVisibility(GONE);
        iv_min_lock.setVisibility(GONE);
        iv_max_state.setVisibility(GONE);
        iv_min_state.setVisibility(GONE);

        rl_move_view = (RelativeLayout) findViewById(R.id.rl_move_view);
        iv_max_move = (ImageView) findViewById(R.id.iv_max_move);
        // Both markers share the xDelta/yDelta drag offsets and bound each other through max_y and
        // min_y.
        iv_max_move.setOnTouchListener(onTouchListenerMax);
        iv_min_move = (ImageView) findViewById(R.id.iv_min_move);
        iv_min_move.setOnTouchListener(onTouchListenerMin);
        iv_max_move.setVisibility(GONE);
        iv_min_move.setVisibility(GONE);
    }

    public void setAdapter(IRAdapter irAdapter) {
        // Detaches the listener from any earlier adapter first, so frames from the old adapter
        // stop driving refreshes of this view.
        release();
        this.mIRAdapter = irAdapter;
        mIRAdapter.AddFrameChangedListener(frameChangedListener);
        // Shows the new adapter's palette name at once, before any frame arrives.
        setPaletteName(this.mIRAdapter.getPalName());
    }

    /**
     * Does nothing when no adapter was set. The adapter reference is kept, so a later setAdapter
     * removes the listener again from the same adapter.
     */
    public void release() {
        if (mIRAdapter != null) {
            mIRAdapter.RemoveFrameChangedListener(frameChangedListener);
        }
    }

    public void setPaletteName(String paletteName) {
        if (iv_palette_ribbon != null) {
            iv_palette_ribbon.setPaletteName(paletteName);
        }
    }

    public void setPaletteDrawable(PaletteDrawableData data) {
        if (iv_palette_ribbon != null) {
            iv_palette_ribbon.setPaletteDrawable(data);
        }
    }

    /**
     * Skips all work while the view is not visible or has no adapter, so hidden ribbons do not
     * redraw on frames.
     */
    private void refreshPaletteRibbon() {
        if (this.getVisibility() == View.VISIBLE && mIRAdapter != null) {
            synchronized (locker) {
                // The UI for a mode is set up only when the adapter's mode differs from the cached
                // one. mScaleMode starts as Auto, so an adapter that starts in Auto keeps the
                // layout's own styling.
                if (mScaleMode != mIRAdapter.getScaleMode()) {
                    mScaleMode = mIRAdapter.getScaleMode();
                    switch (mScaleMode) {
                        case Auto:
                            tv_palette_temp_max.setBackgroundColor(Color.TRANSPARENT);
                            tv_palette_temp_min.setBackgroundColor(Color.TRANSPARENT);
                            autoEnabled = true;
                            findViewById(R.id.rl_palette).setOnTouchListener(null);
                            break;
                        case Fixed:
                            // Drag editing is only active in Fixed mode; switching to Auto removes
                            // the listener again.
                            findViewById(R.id.rl_palette).setOnTouchListener(onPaletteTouchListener);
                            max_lock = min_lock = false;
                            tv_palette_temp_max.setBackgroundColor(getResources().getColor(
                                    R.color.gray));
                            tv_palette_temp_min.setBackgroundColor(getResources().getColor(
                                    R.color.gray));
                            autoEnabled = false;
                            break;
                    }

                    tv_auto_m.setText(autoEnabled ? "A" : "M");
                    iv_max_lock.setVisibility(View.GONE);
                    iv_min_lock.setVisibility(View.GONE);
                    tv_palette_temp_min.getPaint().setFakeBoldText(autoEnabled == true ? false : true);
                    tv_palette_temp_max.getPaint().setFakeBoldText(autoEnabled == true ? false : true);

                    if (autoEnabled) {
                        tv_palette_temp_min.setTextSize(11);
                        tv_palette_temp_max.setTextSize(11);
                    } else {
                        tv_palette_temp_min.setTextSize(13);
                        tv_palette_temp_max.setTextSize(13);
                    }
                }
                // Reads the limits again on every refresh, which also picks up values set by the
                // drag handlers and number pickers.
                max_value = mIRAdapter.getScaleMax();
                min_value = mIRAdapter.getScaleMin();
                // widen a too narrow automatic range around its center
                if (autoEnabled && mIRAdapter instanceof IRCameraAdapter
                        && max_value > min_value
                        && (max_value - min_value) <= mIRAdapter.getPaletteMinScale())
                {
                    // Example: max 300.0, min 299.8 and minimum span 2.0 give average 299.9, so
                    // max becomes 300.9 and min 298.9, and both are written back to the adapter.
                    float avg_temperature = (max_value + min_value) / 2;
                    max_value = avg_temperature + mIRAdapter.getPaletteMinScale() / 2;
                    min_value = avg_temperature - mIRAdapter.getPaletteMinScale() / 2;
                    mIRAdapter.setScaleMax(max_value);
                    mIRAdapter.setScaleMin(min_value);
                }

                tv_palette_temp_max.setText(TemperatureConvert.KelvinToLocalTemperature(max_value, true));
                tv_palette_temp_min.setText(TemperatureConvert.KelvinToLocalTemperature(min_value, true));

                // Decides whether the bitmap must be rebuilt. A first refresh, a changed palette
                // name or a changed isotherm type redraws. An unchanged Default isotherm returns
                // at once. Otherwise the threshold position must have moved more than 0.1 from
                // current_ratio.
                if (mPalette == null) {
                    mPalette = mIRAdapter.getPalette();
                } else if (!mPalette.getName().equalsIgnoreCase(mIRAdapter.getPalette().getName())) {
                    mPalette = mIRAdapter.getPalette();
                } else if (isothermType != mIRAdapter.getIsotherm().getType()) {
                    isothermType = mIRAdapter.getIsotherm().getType();
                } else if (mIRAdapter.getIsotherm().getType() == IsothermType.Default) {
                    return;
                } else {
                    // Example: threshold 305, min 295, max 315 gives 0.5; Above flips it to 1 -
                    // 0.5 = 0.5; with current_ratio 0.45 the change stays within 0.1 and the
                    // method returns without redrawing.
                    float threshold_ratio = (float) ((mIRAdapter.getIsotherm()
                            .getThresholdValue() - min_value) / (max_value - min_value));
                    if (mIRAdapter.getIsotherm().getType() == IsothermType.Above)
                        threshold_ratio = 1 - threshold_ratio;
                    if (!(threshold_ratio < current_ratio - 0.1)
                            && !(threshold_ratio > current_ratio + 0.1))
                        return;
                }
                // Label text takes the palette's marker color so it matches the newly drawn
                // ribbon.
                tv_palette_temp_min.setTextColor(mPalette.getMarkerColor());
                tv_palette_temp_max.setTextColor(mPalette.getMarkerColor());
                IsothermType type = mIRAdapter.getIsotherm().getType();
                float threshold_value = mIRAdapter.getIsotherm().getThresholdValue();
                switch (type) {
                    case Default:
                        palette_image = createPaletteImage();
                        iv_palette_ribbon.setImageBitmap(palette_image);
                        break;
                    case Above:
                        // Above: a threshold under min sets ratio -1, a threshold over max draws
                        // the plain palette, and otherwise the ratio is measured from the top,
                        // e.g. 305 in 295..315 gives 1 - 0.5 = 0.5.
                        if (threshold_value < min_value)
                            current_ratio = -1;
                        else if (threshold_value > max_value) {
                            palette_image = createPaletteImage();
                            iv_palette_ribbon.setImageBitmap(palette_image);
                            break;
                        } else
                            current_ratio = (float) (1 - (threshold_value - min_value)
                                    / (max_value - min_value));

                        // current_ratio keeps this position for the next refresh's 0.1 comparison.
                        palette_image = Palette.makePaletteImage(mPalette, type, current_ratio);
                        iv_palette_ribbon.setImageBitmap(palette_image);
                        break;
                    case Below:
                        // Below mirrors Above: a threshold over max sets ratio -1, one under min
                        // draws the plain palette, and otherwise the ratio is measured from min,
                        // e.g. 300 in 290..310 gives 0.5.
                        if (threshold_value > max_value)
                            current_ratio = -1;
                        else if (threshold_value < min_value) {
                            palette_image = createPaletteImage();
                            iv_palette_ribbon.setImageBitmap(palette_image);
                            break;
                        } else
                            current_ratio = (float) ((threshold_value - min_value) / (max_value - min_value));
                        palette_image = Palette.makePaletteImage(mPalette, type, current_ratio);
                        iv_palette_ribbon.setImageBitmap(palette_image);
                        break;
                }
            }
        }
    }

    /**
     * Uses the bitmap from SnapshotHandler when it returns one and falls back to drawing mPalette
     * itself when it returns null.
     */
    private Bitmap createPaletteImage() {
        Bitmap bitmap = SnapshotHandler.createPaletteImage();
        bitmap = bitmap == null ? Palette.makePaletteImage(mPalette) : bitmap;

        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // Label taps only toggle locks in Fixed mode. A locked end gets a transparent background
        // and an unlocked end gets gray, matching the gray both labels get on entering Fixed.
        if (v.getId() == R.id.tv_palette_temp_max) {
            if (autoEnabled)
                return;
            max_lock = !max_lock;
            int bgColor = max_lock ? Color.TRANSPARENT
                    : mContext.getResources().getColor(R.color.gray);
            tv_palette_temp_max.setBackgroundColor(bgColor);
        } else if (v.getId() == R.id.tv_palette_temp_min) {
            if (autoEnabled)
                return;
            min_lock = !min_lock;
            int bgColor = min_lock ? Color.TRANSPARENT
                    : mContext.getResources().getColor(R.color.gray);
            tv_palette_temp_min.setBackgroundColor(bgColor);
        }
    }

    private RelativeLayout rl_move_view;
    private ImageView iv_max_move;
    private ImageView iv_min_move;

    /**
     * Passes the max marker's top offset and the min marker's distance from the bottom of the
     * ribbon.
     */
    private void resetPaletteRibbon() {
        iv_palette_ribbon.setPaletteRibbon(max_y, iv_palette_ribbon.getHeight() - min_y);
    }

    private int xDelta;
    private int yDelta;
    /**
     * Top offsets of the max and min markers inside rl_move_view; each marker's handler stores its
     * own and is bounded by the other's.
     */
    private int max_y = -1, min_y = -1;

    private OnTouchListener onTouchListenerMax = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Records how far the finger is from the marker's top margin so that a move
                    // keeps the marker at the same offset under the finger.
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    xDelta = X - lParams.leftMargin;
                    yDelta = Y - lParams.topMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d(TAG, "ACTION_UP...");
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    int top = xDelta;
                    // Only the vertical offset is used; the marker moves along y only.
                    top = Y - yDelta;
                    // keep the view inside the move area and above the min marker
                    if (top < 0) {
                        top = 0;
                    }
                    // Clamps the marker so its full height stays inside the move area; a top of 0
                    // is the upper edge.
                    if (top + layoutParams.height > rl_move_view.getHeight())
                        top = rl_move_view.getHeight() - layoutParams.height;
                    // The max marker may not go below the min marker's top, so the two never
                    // cross.
                    if (top > min_y)
                        top = min_y;
                    layoutParams.topMargin = top;
                    view.setLayoutParams(layoutParams);
                    // Stores the new position before resetPaletteRibbon so the ribbon uses it.
                    max_y = top;
                    resetPaletteRibbon();
                    break;
            }
            rl_move_view.invalidate();
            return true;
        }
    };

    private OnTouchListener onTouchListenerMin = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Same offset capture as the max marker; the two share xDelta and yDelta.
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    xDelta = X - lParams.leftMargin;
                    yDelta = Y - lParams.topMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d(TAG, "ACTION_UP...");
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    int top = xDelta;
                    top = Y - yDelta;
                    if (top < 0) {
                        top = 0;
                    }
                    // The same bounds as the max marker, but the min marker may not rise above
                    // max_y.
                    if (top + layoutParams.height > rl_move_view.getHeight())
                        top = rl_move_view.getHeight() - layoutParams.height;
                    if (top < max_y)
                        top = max_y;
                    layoutParams.topMargin = top;
                    view.setLayoutParams(layoutParams);
                    // Records the min marker's top; resetPaletteRibbon turns it into a distance
                    // from the ribbon's bottom.
                    min_y = top;
                    resetPaletteRibbon();
                    break;
            }
            rl_move_view.invalidate();
            return true;
        }
    };

}
