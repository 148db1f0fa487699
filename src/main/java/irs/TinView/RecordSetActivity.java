/*
 * Lets the user pick how RecordHandler records: either a frame rate of 1 to 5 per second, or a
 * time span built from minutes and seconds. onCreate fills three static label arrays for the
 * wheels. It then reads the stored type and millisecond value from RecordHandler, ticks the
 * matching checkbox image, shows that panel and moves the wheels to the stored setting. The root
 * view stays hidden until a message sent 200 ms later reaches onHandleMessage. OK turns the
 * visible panel's selection back into milliseconds and stores it with set(type, value). The static
 * instance reference is set at the end of onCreate and cleared in onDestroy.
 */
package irs.TinView;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbeza.base.BaseTranslucentActivity;
import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.widget.wheel.StrericWheelAdapter;
import com.ixbeza.widget.wheel.WheelView;

import irs.Business.RecordHandler;

public class RecordSetActivity extends BaseTranslucentActivity {

    /**
     * Null before onCreate finishes and after onDestroy, so callers of getInstance must expect
     * null.
     */
    private static RecordSetActivity activity;

    public static RecordSetActivity getInstance() {
        return activity;
    }

    /**
     * These arrays are static and shared by all instances; initContent rebuilds them on every
     * onCreate.
     */
    public static String[] minuteContent;
    public static String[] secondContent;
    public static String[] frameFrequencyContent;

    private TextView tv_notify_text;
    private WheelView minuteWheel;
    private WheelView secondWheel;
    private WheelView wheel_frame_frequency;

    private ImageView iv_frame_frequency;
    private ImageView iv_time_span;
    private View ll_frame_frequency;
    private View ll_time_span;


    /**
     * Wheel index maps to value differently per array: minuteContent[i] is i (00 to 59),
     * secondContent[i] is i + 1 (01 to 59), and frameFrequencyContent[i] is i + 1 (1 to 5). Code
     * that reads or sets these wheels must apply the same offsets.
     */
    public void initContent() {
        // 分钟、秒（1~59）和帧频（1~5）滚轮的显示内容
        minuteContent = new String[60];
        int i = 0;
        for (i = 0; i < minuteContent.length; ++i) {
            minuteContent[i] = String.valueOf(i);
            // Pads single digits to two characters, for example 7 becomes "07".
            if (minuteContent[i].length() < 2) {
                minuteContent[i] = "0" + minuteContent[i];
            }
        }

        // There are only 59 entries because the list starts at 1. Zero seconds cannot be selected,
        // so a time span always has at least one second on top of the minutes.
        secondContent = new String[59];
        for (i = 0; i < secondContent.length; ++i) {
            secondContent[i] = String.valueOf(i + 1);
            if (secondContent[i].length() < 2) {
                secondContent[i] = "0" + secondContent[i];
            }
        }

        frameFrequencyContent = new String[5];
        for (i = 0; i < frameFrequencyContent.length; ++i) {
            frameFrequencyContent[i] = String.valueOf(i + 1);
        }
    }

    private View rl_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_set);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rl_view = findViewById(R.id.rl_view);
        // Stays hidden until message 0, sent at the end of onCreate, makes it visible.
        rl_view.setVisibility(View.GONE);
        tv_notify_text = (TextView) findViewById(R.id.tv_notify_text);

        tv_notify_text.setText(GenieApplication.GetResourceString(R.string.record_set_frame_most).replace("1000", "1000"));

        initContent();

        // 分钟、秒、帧频滚轮
        minuteWheel = (WheelView) findViewById(R.id.minutewheel);
        secondWheel = (WheelView) findViewById(R.id.secondwheel);
        wheel_frame_frequency = (WheelView) findViewById(R.id.wheel_frame_frequency);
        minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
        // These starting positions (minute 00, second "02", rate "2") only remain if the stored
        // type below is neither 0 nor 1.
        minuteWheel.setCurrentItem(0);
        minuteWheel.setCyclic(true);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
        secondWheel.setCurrentItem(1);
        secondWheel.setCyclic(true);
        secondWheel.setInterpolator(new AnticipateOvershootInterpolator());
        wheel_frame_frequency.setAdapter(new StrericWheelAdapter(frameFrequencyContent));
        wheel_frame_frequency.setCurrentItem(1);
        wheel_frame_frequency.setCyclic(true);
        wheel_frame_frequency.setInterpolator(new AnticipateOvershootInterpolator());

        iv_frame_frequency = findViewById(R.id.iv_frame_frequency);
        iv_time_span = findViewById(R.id.iv_time_span);
        // onClick below handles both checkbox images and the OK and Cancel buttons by view id.
        iv_frame_frequency.setOnClickListener(this);
        iv_time_span.setOnClickListener(this);

        ll_frame_frequency = findViewById(R.id.ll_frame_frequency);
        ll_time_span = findViewById(R.id.ll_time_span);

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // The stored value is treated as milliseconds: the time per frame for type 0 and the full
        // span for type 1. Any other type leaves both panels at their layout defaults.
        long value = RecordHandler.getInstance().getTime();
        int type = RecordHandler.getInstance().getType();
        // 0：按帧频录制，1：按时间间隔录制
        switch (type) {
            case 0:
                iv_frame_frequency.setImageResource(R.drawable.genie_ic_checkbox_checked);
                ll_frame_frequency.setVisibility(View.VISIBLE);
                ll_time_span.setVisibility(View.GONE);
                // Converts milliseconds per frame to frames per second with integer division. For
                // example, 500 gives 2 and selects index 1, and 333 gives 3 and selects index 2.
                int value_fps = (int)(1000 / value);
                wheel_frame_frequency.setCurrentItem(value_fps - 1);
                break;
            case 1: {
                iv_time_span.setImageResource(R.drawable.genie_ic_checkbox_checked);
                ll_frame_frequency.setVisibility(View.GONE);
                ll_time_span.setVisibility(View.VISIBLE);

                // For example, 90000 ms gives minute 1 and second 30, which selects second index
                // 29 because of the off-by-one labels.
                int value_minute = (int)(value / (60 * 1000));
                int value_second = (int)(value % (60 * 1000) / 1000);

                minuteWheel.setCurrentItem(value_minute);
                secondWheel.setCurrentItem(value_second - 1);
                break;
            }
        }

        // Uses the base class's msgHandler, so the message is delivered to onHandleMessage.
        msgHandler.sendEmptyMessageDelayed(0, 200);

        activity = this;
    }

    @Override
    protected void onOrientationChangedFromTo(int nOldOrientation, int nCurrentOrientation) {
        super.onOrientationChangedFromTo(nOldOrientation, nCurrentOrientation);
        // A 1 ms rotation from the old angle to the new one, which in effect snaps the panel to
        // the new orientation.
        ObjectAnimator rl_animator = ObjectAnimator.ofFloat(rl_view, "rotation",
                new float[]{(float) nOldOrientation, (float) nCurrentOrientation});
        rl_animator.setDuration(1).start();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Only message 0 is handled here; every message is still passed on to the base class.
        if (msg.what == 0) {
            rl_view.setVisibility(View.VISIBLE);
        }
        super.onHandleMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_ok) {
            // Only the visible panel is saved. If neither panel is visible, nothing is stored, but
            // the screen still closes.
            if (ll_frame_frequency.getVisibility() == View.VISIBLE) {
                // Parses the displayed label rather than the index, then converts it to
                // milliseconds per frame. For example, "3" gives 1000 / 3 = 333.
                int idx = Integer.parseInt(wheel_frame_frequency.getCurrentItemValue());
                long value = 1000 / idx;
                RecordHandler.getInstance().set(0, value);
            }

            if (ll_time_span.getVisibility() == View.VISIBLE) {
                // Adds 1 to the index to undo the label offset. For example, minute index 1 and
                // second index 29 give 60000 + 30000 = 90000 ms.
                long time = secondWheel.getCurrentItem() + 1;
                long minute = minuteWheel.getCurrentItem();
                long value = minute * 60 * 1000 + time * 1000;
                RecordHandler.getInstance().set(1, value);
            }
            finish();
        } else if (viewId == R.id.btn_cancel) {
            finish();
        } else if (viewId == R.id.iv_frame_frequency) {
            // The two images act as a radio pair. Clicking the mode that is already shown does
            // nothing, and switching panels leaves the wheel positions as they were.
            if (ll_frame_frequency.getVisibility() != View.VISIBLE) {
                iv_time_span.setImageResource(R.drawable.genie_ic_checkbox_uncheck);
                iv_frame_frequency.setImageResource(R.drawable.genie_ic_checkbox_checked);
                ll_frame_frequency.setVisibility(View.VISIBLE);
                ll_time_span.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.iv_time_span) {
            if (ll_time_span.getVisibility() != View.VISIBLE) {
                iv_time_span.setImageResource(R.drawable.genie_ic_checkbox_checked);
                iv_frame_frequency.setImageResource(R.drawable.genie_ic_checkbox_uncheck);
                ll_frame_frequency.setVisibility(View.GONE);
                ll_time_span.setVisibility(View.VISIBLE);
            }
        }
    }
}
