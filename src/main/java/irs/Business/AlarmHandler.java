/*
 * Raises audible high and low temperature alarms for one camera. init loads that camera's enable
 * flags and thresholds from shared preferences, and start registers a frame listener. The listener
 * keeps the latest frame and posts a check one second later through a Handler. doAlarmCheck
 * compares the frame's extreme temperature points with the thresholds and starts or releases one
 * MediaPlayer per side. Every setter saves at once, and init must run before start because start
 * does nothing without an adapter.
 */
package irs.Business;

import IR.GaltaTec.FrameChangedListener;
import IR.GaltaTec.IRCameraAdapter;
import IR.GaltaTec.TemperaturePoint;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.ir.vision.IRFrame;

import irs.TinView.R;

/**
 * 报警的处理类
 */
public class AlarmHandler {

    /**
     * Prefix of the preferences file name; init and save append the camera ID, so each camera
     * keeps its own alarm settings.
     */
    private final static String SP_ALARM = "alarm-set";
    private final static String SP_HIGH_ENABLED = "alarm-high-enabled";
    private final static String SP_LOW_ENABLED = "alarm-low-enabled";
    private final static String SP_HIGH_VALUE = "alarm-high-value";
    private final static String SP_LOW_VALUE = "alarm-low-value";

    /**
     * Created on first getInstance call, without locking.
     */
    private static AlarmHandler instance;
    /**
     * Set by start only after the listener is registered and cleared by stop; frames that arrive
     * while it is false are dropped.
     */
    private boolean is_running = false;

    private boolean high_enabled;
    private boolean low_enabled;
    private float high_threshold_value; //高温阈值
    private float low_threshold_value;  //低温阈值

    /**
     * Written by the listener and read later by doAlarmCheck, so a check uses whichever frame is
     * newest when it runs, not the one that posted it.
     */
    private IRFrame current_frame = null;

    private static final int MSG_FRAME_CHANGED = 1;

    /**
     * Created when an alarm fires and released and reset to null when the condition clears or the
     * alarm is disabled, so null means no sound is held for that side.
     */
    private MediaPlayer mp_high_alarm = null;
    private MediaPlayer mp_low_alarm = null;


    //帧更新事件
    private FrameChangedListener frameChangedListener = new FrameChangedListener() {
        @Override
        public void OnFrameChanged(IRFrame frame) {
            // Each accepted frame posts another delayed check, so steady frames give a steady
            // stream of checks, each about one second behind its frame.
            if (is_running) {
                current_frame = frame;
                msgHandler.sendEmptyMessageDelayed(MSG_FRAME_CHANGED, 1000);
            }
        }
    };


    //延迟执行报警检查
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler was built with the no-argument constructor, so it uses the looper of the
            // thread that created this object; doAlarmCheck and all MediaPlayer calls run there.
            if (msg.what == MSG_FRAME_CHANGED) {
                doAlarmCheck();
            }
            super.handleMessage(msg);
        }
    };

    private IRCameraAdapter cameraAdapter = null;

    private AlarmHandler() {
    }

    public static AlarmHandler getInstance() {
        if (instance == null) {
            instance = new AlarmHandler();
        }

        return instance;
    }

    /**
     * A null adapter leaves every setting unchanged. Slashes in the camera ID become dashes, so ID
     * "a/b" reads file "alarm-set-a-b". Missing keys give both alarms disabled and both thresholds
     * 293.15.
     */
    public void init(IRCameraAdapter irCameraAdapter) {
        cameraAdapter = irCameraAdapter;
        if (cameraAdapter != null) {
            SharedPreferences sp = GenieApplication.getContext().getSharedPreferences(SP_ALARM + "-" + cameraAdapter.getCameraID().replace("/", "-"), Context.MODE_PRIVATE);
            if (sp != null) {
                high_enabled = sp.getBoolean(SP_HIGH_ENABLED, false);  //默认为不启用
                low_enabled = sp.getBoolean(SP_LOW_ENABLED, false); //默认为不启用
                high_threshold_value = sp.getFloat(SP_HIGH_VALUE, (float) 293.15);
                low_threshold_value = sp.getFloat(SP_LOW_VALUE, (float) 293.15);
            }
        }
    }


    /**
     * The is_running guard keeps repeated calls from registering the listener twice.
     */
    public void start() {
        if (!is_running) {
            if (cameraAdapter != null) {
                cameraAdapter.AddFrameChangedListener(frameChangedListener);
                is_running = true;
            }
        }

    }


    /**
     * The flag is cleared before the listener is removed, so a frame delivered during removal is
     * ignored.
     */
    public void stop() {
        is_running = false;
        if (cameraAdapter != null) {
            cameraAdapter.RemoveFrameChangedListener(frameChangedListener);
        }
    }


    private void doAlarmCheck() {
        if (current_frame == null || cameraAdapter == null) {
            return;
        }
        if (!high_enabled && !low_enabled) {
            return;
        }
        // Index 0 is compared with the high threshold and index 1 with the low one; a null result
        // skips the whole check.
        TemperaturePoint[] maxMinTP = current_frame.getMaxMinTemperaturePoint(cameraAdapter);
        if (maxMinTP == null) {
            return;
        }

        if (high_enabled) {

            // The comparison is strict: with threshold 310, a maximum of 310 counts as normal and
            // releases the high player.
            if (maxMinTP[0].getValue() > high_threshold_value) {
                playAlarmHighVoice();
            } else {
                if (mp_high_alarm != null) {
                    mp_high_alarm.stop();
                    mp_high_alarm.release();
                    mp_high_alarm = null;
                }
            }
        } else {
            // A disabled high alarm still releases any player left from when it was enabled.
            if (mp_high_alarm != null) {
                mp_high_alarm.stop();
                mp_high_alarm.release();
                mp_high_alarm = null;
            }

        }

        if (low_enabled) {

            // The comparison is strict: with threshold 280, a minimum of 279.9 plays and a minimum
            // of 280 stops.
            if (maxMinTP[1].getValue() < low_threshold_value) {
                playAlarmLowVoice();
            } else {
                if (mp_low_alarm != null) {
                    mp_low_alarm.stop();
                    mp_low_alarm.release();
                    mp_low_alarm = null;
                }
            }
        } else {
            if (mp_low_alarm != null) {
                mp_low_alarm.stop();
                mp_low_alarm.release();
                mp_low_alarm = null;
            }
        }
    }

    /**
     * The player is created on first need and started only when it is not already playing, so
     * checks during one ongoing alarm don't restart the sound.
     */
    private void playAlarmLowVoice() {
        if (mp_low_alarm == null) {
            mp_low_alarm = MediaPlayer.create(GenieApplication.getContext(), R.raw.alarm_low);
        }
        if (!mp_low_alarm.isPlaying()) {
            mp_low_alarm.start();
        }
    }

    private void playAlarmHighVoice() {
        if (mp_high_alarm == null) {
            mp_high_alarm = MediaPlayer.create(GenieApplication.getContext(), R.raw.alarm_high);
        }
        if (!mp_high_alarm.isPlaying()) {
            mp_high_alarm.start();
        }
    }


    public boolean getHighEnabled() {
        return high_enabled;
    }

    /**
     * With both alarms enabled, the high threshold is pushed above the low one: low 300 and high
     * 295 make high 301. The result is saved in every case.
     */
    public void setHighEnabled(boolean t) {
        high_enabled = t;
        if (t && low_enabled) {
            if (high_threshold_value <= low_threshold_value) {
                high_threshold_value = low_threshold_value + 1;
            }
        }
        save();
    }


    public boolean getLowEnabled() {
        return low_enabled;
    }

    /**
     * Mirror of setHighEnabled: high 300 and low 305 make low 299.
     */
    public void setLowEnabled(boolean t) {
        low_enabled = t;
        if (t && high_enabled) {
            if (low_threshold_value >= high_threshold_value) {
                low_threshold_value = high_threshold_value - 1;
            }
        }
        save();
    }

    public float getHighValue() {
        return high_threshold_value;
    }


    /**
     * Stores the value as given; the two thresholds are reordered only by the enable setters.
     */
    public void setHighValue(float t) {
        high_threshold_value = t;
        save();
    }

    public float getLowValue() {
        return low_threshold_value;
    }

    public void setLowValue(float t) {
        low_threshold_value = t;
        save();
    }

    /**
     * Without an adapter nothing is written, so changes made before init stay in memory only. The
     * file name is built as in init, and commit writes synchronously on the calling thread.
     */
    private void save() {
        if (cameraAdapter == null) {
            return;
        }
        SharedPreferences sp = GenieApplication.getContext().getSharedPreferences(SP_ALARM + "-" + cameraAdapter.getCameraID().replace("/", "-"), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_HIGH_ENABLED, high_enabled);
        editor.putBoolean(SP_LOW_ENABLED, low_enabled);
        editor.putFloat(SP_HIGH_VALUE, high_threshold_value);
        editor.putFloat(SP_LOW_VALUE, low_threshold_value);
        editor.commit();
    }
}
