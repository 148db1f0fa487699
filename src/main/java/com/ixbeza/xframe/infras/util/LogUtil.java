package com.ixbeza.xframe.infras.util;

import android.util.Log;

import com.ixbeza.util.DateTimeUtil;
import com.ixbeza.util.SDCardUtil;

import java.io.File;
import java.io.FileWriter;

public class LogUtil {
    private final static String TAG = "LogUtil";

    /**
     * Relative paths resolve against the process working directory, not necessarily external
     * storage.
     */
    public final static String LOG_DIR_TRACK = "sdcard/00Track";
    public final static String LOG_FILE = "sdcard/00Crash/system-crash.txt";

    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    public static final int DISABLE = 99;

    /**
     * Only ERROR and ASSERT reach logcat by default. DEBUG and above are also appended to the
     * daily track file.
     */
    private static int logLevel = ERROR;
    /**
     * Tracking runs synchronously for every message at or above this level, so each one costs a
     * file open and write on the calling thread.
     */
    private static int trackLevel = DEBUG;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setTrackLevel(int level) {
        trackLevel = level;
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param msg The message you would like logged.
     */
    public static void v(String msg) {
        print(VERBOSE, TAG, msg);
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param tag The log tag.
     * @param msg The message you would like logged.
     */
    public static void v(String tag, String msg) {
        print(VERBOSE, tag, msg);
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param msg The message you would like logged.
     */
    public static void vv(String msg) {
        print(VERBOSE, getCallerName(), msg);
    }

    /**
     * Send a DEBUG log message.
     *
     * @param msg The message you would like logged.
     */
    public static void d(String msg) {
        print(DEBUG, TAG, msg);
    }

    /**
     * Send a DEBUG log message.
     *
     * @param tag The log tag.
     * @param msg The message you would like logged.
     */
    public static void d(String tag, String msg) {
        print(DEBUG, tag, msg);
    }

    /**
     * Send a DEBUG log message.
     *
     * @param msg The message you would like logged.
     */
    public static void dd(String msg) {
        print(DEBUG, getCallerName(), msg);
    }

    /**
     * Send an INFO log message.
     *
     * @param msg The message you would like logged.
     */
    public static void i(String msg) {
        print(INFO, TAG, msg);
    }

    /**
     * Send an INFO log message.
     *
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String msg) {
        print(INFO, tag, msg);
    }

    /**
     * Send an INFO log message.
     *
     * @param msg The message you would like logged.
     */
    public static void ii(String msg) {
        print(INFO, getCallerName(), msg);
    }

    /**
     * Send a WARN log message.
     *
     * @param msg The message you would like logged.
     */
    public static void w(String msg) {
        print(WARN, TAG, msg);
    }

    /**
     * Send a WARN log message.
     *
     * @param tag The log tag.
     * @param msg The message you would like logged.
     */
    public static void w(String tag, String msg) {
        print(WARN, tag, msg);
    }

    /**
     * Send a WARN log message.
     *
     * @param msg The message you would like logged.
     */
    public static void ww(String msg) {
        print(WARN, getCallerName(), msg);
    }

    /**
     * Send an ERROR log message.
     *
     * @param msg The message you would like logged.
     */
    public static void e(String msg) {
        print(ERROR, TAG, msg);
    }

    /**
     * Send an ERROR log message.
     *
     * @param msg The message you would like logged.
     */
    public static void e(String tag, String msg) {
        print(ERROR, tag, msg);
    }

    /**
     * Send an ERROR log message.
     *
     * @param msg The message you would like logged.
     */
    public static void ee(String msg) {
        print(ERROR, getCallerName(), msg);
    }

    /**
     * Send an ASSERT log message.
     *
     * @param msg The message you would like logged.
     */
    public static void a(String msg) {
        print(ASSERT, TAG, msg);
    }

    /**
     * Send an ASSERT log message.
     *
     * @param tag The log tag.
     * @param msg The message you would like logged.
     */
    public static void a(String tag, String msg) {
        print(ASSERT, tag, msg);
    }

    /**
     * Send an ASSERT log message.
     *
     * @param msg The message you would like logged.
     */
    public static void aa(String msg) {
        print(ASSERT, getCallerName(), msg);
    }

    @Deprecated
    public static void f(String msg) {
        printToFile(LOG_FILE, TAG, msg);
    }

    @Deprecated
    public static void f(String tag, String msg) {
        printToFile(LOG_FILE, tag, msg);
    }

    @Deprecated
    public static void ff(String msg) {
        printToFile(LOG_FILE, getCallerName(), msg);
    }

    public static void track(String msg) {
        track(TAG, msg);
    }

    public static void track(String tag, String msg) {
        // One file per day, named track_yyyy-MM-dd.txt.
        String logFileName = SDCardUtil.combinePath(LOG_DIR_TRACK, "track_" + DateTimeUtil.now("yyyy-MM-dd") + ".txt");
        printToFile(logFileName, tag, msg);
    }

    public static void print(int priority, String tag, String msg) {
        // Null tags or messages are dropped silently, both from logcat and from file tracking.
        if (tag == null || msg == null)
            return;

        if (priority >= logLevel) {
            switch (priority) {
                case VERBOSE:
                    Log.v(tag, msg);
                    break;
                case DEBUG:
                    Log.d(tag, msg);
                    break;
                case INFO:
                    Log.i(tag, msg);
                    break;
                case WARN:
                    Log.w(tag, msg);
                    break;
                case ERROR:
                    Log.e(tag, msg);
                    break;
                case ASSERT:
                    // ASSERT goes to Log.e, not Log.wtf, so it never triggers wtf handling.
                    Log.e(tag, msg);
                    break;
                // Priorities outside 2..7 are not logged to logcat but can still be tracked.
                // DISABLE (99) as logLevel silences logcat only.
                default:
                    break;
            }
        }
        if (priority >= trackLevel)
            track(tag, msg);
    }

    private static void printToFile(String path, String tag, String msg) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                file.createNewFile();
            }
            // Appends and closes on each call. Write errors are swallowed, and the writer is not
            // closed if write throws.
            FileWriter filerWriter = new FileWriter(path, true);
            String timestamp = DateTimeUtil.now("yyyy-MM-dd HH:mm:ss.SSS");
            String content = timestamp + " " + tag + ": " + msg;
            filerWriter.write(content);
            filerWriter.write("\r\n");
            filerWriter.close();
        } catch (Exception e) {
        }
    }

    private static String getCallerName() {
        // Index 2 skips getCallerName and the public wrapper, giving the class that called
        // vv/dd/etc. This holds only when called directly from those wrappers.
        String cn = (new Throwable()).getStackTrace()[2].getClassName();
        return cn;
    }
}
