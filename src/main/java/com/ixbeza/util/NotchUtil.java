/*
 * Changes one window attribute, and only on API 28 or later.
 */
package com.ixbeza.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets the activity's window reach into a display cutout (notch) on the short edges.
 */
public class NotchUtil {

    public static void init(Activity activity) {
        // layoutInDisplayCutoutMode only exists from API 28 (P), so older releases skip the
        // change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // The attributes are set back so that the window applies the new mode.
            activity.getWindow().setAttributes(params);
        }
    }
}
