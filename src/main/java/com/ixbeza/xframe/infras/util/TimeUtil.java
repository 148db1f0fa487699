/*
 * Formats a millisecond duration as zero-padded clock text in seconds, minutes:seconds or
 * hours:minutes:seconds. The millisecond overloads split the value into whole hours, minutes and
 * seconds and pick a layout; the four-argument overload does the formatting.
 */
package com.ixbeza.xframe.infras.util;

import java.util.Locale;

/**
 * * @Description: 时间格式化工具类
 */


public class TimeUtil {
    
    /**
     * Hides the hours field when the duration is under one hour.
     */
    public static String long2String(long ticks){
        String time = formatSeconds(ticks, true);
        return time;
    }

    public static String formatSeconds(long ms){
        return formatSeconds(ms, false);
    }

    public static String formatSeconds(long ms, boolean autoHideHH){
        // Integer division drops leftover milliseconds and hours never wrap, so 3725000 ms gives
        // 1, 2 and 5, formatted "01:02:05", while 100 hours prints as "100:00:00".
        long ss = ms / 1000;
        long mm = ss / 60;
        long hh = mm / 60;
        mm %= 60;
        ss %= 60;
        int formatType = FormatType.HH_MM_SS;
        if(autoHideHH && hh <= 0){
            formatType = FormatType.MM_SS;
        }
        return formatSeconds(hh, mm, ss, formatType);
    }

    public static String formatSeconds(long ms, @FormatType int formatType){
        long ss = ms / 1000;
        long mm = ss / 60;
        long hh = mm / 60;
        mm %= 60;
        ss %= 60;
        // Values outside 1 to 3 fall back to the full hours layout.
        if(formatType <= 0 || formatType > FormatType.HH_MM_SS){
            formatType = FormatType.HH_MM_SS;
        }
        return formatSeconds(hh, mm, ss, formatType);
    }

    public static String formatSeconds(long hh, long mm, long ss, @FormatType int formatType){
        String strTime = null;
        String formatTime = null;
        switch (formatType) {
            case FormatType.SS: {
                formatTime = "%02d";
                strTime = String.format(formatTime.toLowerCase(Locale.getDefault()), ss);
                break;
            }
            case FormatType.MM_SS: {
                formatTime = "%02d:%02d";
                strTime = String.format(formatTime.toLowerCase(Locale.getDefault()), mm, ss);
                break;
            }
            // Covers HH_MM_SS and any other value passed directly to this overload.
            default: {
                formatTime = "%02d:%02d:%02d";
                strTime = String.format(formatTime.toLowerCase(Locale.getDefault()), hh, mm, ss);
                break;
            }
        }
        return strTime;
    }


    /**
     * Marks int parameters only; its constants are the layout codes the switch above tests.
     */
    public @interface FormatType {
        int SS = 1, MM_SS = 2, HH_MM_SS = 3;
    }
}
