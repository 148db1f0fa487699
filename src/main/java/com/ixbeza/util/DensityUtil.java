/*
 * Converts dp to whole pixels at one context's density.
 */
package com.ixbeza.util;

import android.content.Context;

public class DensityUtil {

    /**
     * Density-independent pixels to pixels at the context's density, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results: 10dp at density 2.75 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
