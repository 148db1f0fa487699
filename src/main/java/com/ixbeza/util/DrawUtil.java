/*
 * Both methods round TypedValue.applyDimension against the Resources.getSystem() metrics.
 */
package com.ixbeza.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Size conversions at the screen's density, for code that holds no context.
 */
public class DrawUtil {

    public static int dip2px(float dpValue) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * sp also scale with the user's font size: 10sp at density 2 and font scale 1.3 gives 26.
     */
    public static int sp2px(float spValue) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                Resources.getSystem().getDisplayMetrics()));
    }
}
