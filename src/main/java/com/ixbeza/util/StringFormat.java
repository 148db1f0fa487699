/*
 * Formats numbers with String.format under a locale that is either English or Chinese.
 */
package com.ixbeza.util;

import java.util.Locale;

public class StringFormat {
    /**
     * Read once when the class loads, so later changes to the default locale are not seen.
     */
    private static Locale locale = Locale.getDefault();

    private static Locale getLocale(){
        // Only the exact ENGLISH or CHINESE locale objects pass; any other default, such as en_US,
        // gets ENGLISH.
        if((locale != Locale.ENGLISH) && (locale != Locale.CHINESE))
            return Locale.ENGLISH;

        return locale;
    }

    public static String format(String format, float value) {
        return String.format(getLocale(), format, value);
    }

    public static String format(String format, int value){
        return String.format(getLocale(), format, value);
    }
}
