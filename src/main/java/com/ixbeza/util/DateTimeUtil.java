/*
 * Formats durations through TimeUtil and dates through a SimpleDateFormat built from the caller's
 * pattern.
 */
package com.ixbeza.util;

import com.ixbeza.xframe.infras.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

    /**
     * Milliseconds as "mm:ss", with hours in front only when there are any.
     */
    public static String millisecond2second(long ms) {
        return TimeUtil.long2String(ms);
    }

    /**
     * Seconds as "hh:mm:ss".
     */
    public static String second2hms(long seconds) {
        // Seconds become milliseconds before formatting, so 90 goes on as 90000.
        return TimeUtil.formatSeconds(seconds * 1000, TimeUtil.FormatType.HH_MM_SS);
    }

    public static String format(Date date, String pattern) {
        // A new formatter is made on each call, so none is shared between threads; it uses the
        // default time zone and locale.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String now(String pattern) {
        return format(new Date(), pattern);
    }
}
