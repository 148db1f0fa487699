/*
 * Returns the current Unix time in whole seconds as a compact Base62 string.
 */
package com.ixbeza.infra.ota.util;

public class DateUtil {
    public static String getSecondTimeStampBase62() {
        long millSecond = System.currentTimeMillis();
        long second = millSecond / 1000;
        return Base62.toBase62(second);
    }
}
