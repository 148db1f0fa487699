/*
 * A tick Runnable that posts itself again updates the text once a second. refresh starts the clock
 * on its first call and posts the tick again, and stop clears running so the chain ends after its
 * next run.
 */
package irs.CustomView;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.ixbeza.util.DateTimeUtil;

/**
 * Shows in a TextView the time since the first refresh() (the first recorded frame) as
 * "hh:mm:ss", ticking every second on the given handler (the main thread's when null) until
 * stop(). refresh() and stop() may be called from any thread.
 */
public class RecordTimer {
    private final Handler handler;
    private final TextView textView;
    /**
     * -1 means not started. It is set once and never reset, so calling refresh after stop does not
     * restart the timer.
     */
    private long startTime = -1;
    /**
     * Volatile because stop may run on another thread while tick reads the flag on the handler's
     * thread.
     */
    private volatile boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            show();
            if (running) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public RecordTimer(Handler handler, TextView textView) {
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        this.textView = textView;
    }

    public synchronized void refresh() {
        if (startTime < 0) {
            startTime = SystemClock.elapsedRealtime();
            running = true;
        }
        if (running) {
            // Removing the tick first keeps a single tick chain alive however often refresh is
            // called.
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    public synchronized void stop() {
        // Ticks already queued stay there: the next one still updates the text and then does not
        // post again.
        running = false;
    }

    private void show() {
        if (startTime >= 0) {
            // Whole seconds since the start: 3725000 ms elapsed passes 3725 to second2hms.
            textView.setText(DateTimeUtil.second2hms((SystemClock.elapsedRealtime() - startTime) / 1000));
        }
    }
}
