/*
 * Formats a float with a new DecimalFormat on each call; ties round half-even by default, so 2.5
 * under "0" gives 2.
 */
package com.ixbeza.util;

import java.text.DecimalFormat;

public class DecimalFormatUtil {

    /**
     * Formats the value with a java.text.DecimalFormat pattern such as "0.00".
     */
    public static String format(String pattern, float value) {
        return new DecimalFormat(pattern).format(value);
    }
}
