/*
 * Measures elapsed wall-clock time between calls through one shared, lazily created instance.
 * start records the current time and optionally a log tag; each tag call logs the milliseconds
 * since start or the previous tag, then restarts the interval from now.
 */
package com.ixbeza.xframe.infras.util;

/**
 * * @Description: 耗时工具类
 */



public class TimeDebugger {

    private String tag;
    private long ticks;

    private volatile static TimeDebugger mInstance;

    private TimeDebugger() {
        tag = this.getClass().getSimpleName();
    }

    /**
     * Double-checked creation on the volatile field gives all callers the same instance.
     */
    private static TimeDebugger getInstance() {
        if (mInstance == null) {
            synchronized (TimeDebugger.class) {
                if (mInstance == null) {
                    mInstance = new TimeDebugger();
                }
            }
        }
        return mInstance;
    }

    private void setTag() {
        final long l = System.currentTimeMillis();
        LogUtil.d(tag, "time=" + (l - ticks));
        // Resetting ticks makes each logged value the gap since the previous mark, not since
        // start.
        ticks = l;
    }

    private void setTag(String msg) {
        final long l = System.currentTimeMillis();
        LogUtil.d(tag, "time[" + msg + "]=" + (l - ticks));
        ticks = l;
    }

    public static TimeDebugger start() {
        if (getInstance().tag == null || getInstance().tag.length() == 0) {
            getInstance().tag = "TimeDebugger";
        }
        getInstance().ticks = System.currentTimeMillis();
        return getInstance();
    }

    public static TimeDebugger start(String tag) {
        // A null or empty tag keeps whatever tag an earlier start set.
        if (tag != null && tag.length() > 0) {
            getInstance().tag = tag;
        }
        getInstance().ticks = System.currentTimeMillis();
        return getInstance();
    }

    public static void tag() {
        getInstance().setTag();
    }

    public static void tag(String msg) {
        getInstance().setTag(msg);
    }
}
