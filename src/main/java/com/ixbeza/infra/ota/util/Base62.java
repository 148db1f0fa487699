/*
 * Converts a non-negative long to base 62 using the digit order in BASE62_CHARS, most significant
 * digit first.
 */
package com.ixbeza.infra.ota.util;

public class Base62 {
    private static final String BASE62_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static String toBase62(long number) {
        if (number == 0) {
            return "0";
        }

        StringBuilder stringBuilder = new StringBuilder();

        // Digits emerge lowest first, hence the reverse: 125 yields '1' then '2', returned as
        // "21".
        while (number > 0) {
            long remainder = number % 62;
            stringBuilder.append(BASE62_CHARS.charAt((int) remainder));
            number /= 62;
        }

        return stringBuilder.reverse().toString();
    }
}
