/*
 * Null-safe emptiness test; whitespace-only strings count as non-empty.
 */
package com.ixbeza.infra.ota.util;

public class StringUtils {
    public static  boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }
}
