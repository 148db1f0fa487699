/*
 * Reads and writes booleans in one private preferences file shared by every caller.
 */
package com.ixbeza.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's shared preferences file "sp_config".
 */
public class SpUtils {
    private static final String NAME = "sp_config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the value, but no write error is reported.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
