/*
 * One instance method that writes a debug log line and changes nothing.
 */
package com.ixbeza.util;

import android.util.Log;

/**
 * Logs how much of its heap the app uses.
 */
public class APPMemoryUtil {
    private static final String TAG = "APPMemoryUtil";

    public void showMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is allocated minus free, truncated to whole megabytes; e.g. 48 MB allocated
        // with 12.5 MB free logs 35.
        long used = (runtime.totalMemory() - runtime.freeMemory()) / 1024 / 1024;
        long max = runtime.maxMemory() / 1024 / 1024;
        Log.d(TAG, "memory used " + used + " MB of " + max + " MB");
    }
}
