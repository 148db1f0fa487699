/*
 * Helpers around android.util.Base64 and random identifiers. Encoding reads strings as UTF-8 and
 * strips the line breaks that the DEFAULT flag inserts, while decoding builds strings with the
 * platform default charset.
 */
package com.ixbeza.xframe.infras.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

public class Base64Util {

    private static SecureRandom random = new SecureRandom();

    public static String toBase64String(String raw) {
        return toBase64String(raw.getBytes(StandardCharsets.UTF_8));
    }

    public static String toBase64String(byte[] raw) {
        byte[] ret = Base64.encode(raw, Base64.DEFAULT);
        // Base64.DEFAULT wraps output lines, so CR and LF are removed to give a single-line
        // string.
        return new String(ret).replaceAll("\r|\n", "");
    }

    public static String base64ToString(byte[] encodeString) {
        byte[] ret = Base64.decode(encodeString, Base64.DEFAULT);
        // Unlike the String overload, this one also strips CR and LF from the decoded text.
        return new String(ret).replaceAll("\r|\n", "");
    }

    public static String base64ToString(String encodeString) {
        byte[] ret = Base64.decode(encodeString, Base64.DEFAULT);
        return new String(ret);
    }

    public static String randomBase64UUID() {
        byte[] ret = randomUUIDBytes();
        // Sixteen bytes encode to 24 characters, the last two being = padding.
        return toBase64String(ret);
    }

    public static String randomUUID() {
        UUID uuid = UUID.randomUUID();
        // Removing the hyphens turns the 36-character form into 32 hex digits.
        String ret = uuid.toString().replaceAll("\\-", "");
        return ret;
    }

    // Random bytes with the version-4 and variant bits of a UUID set
    private static byte[] randomUUIDBytes() {
        byte[] bts = new byte[16];
        random.nextBytes(bts);
        // Example: a random 0xff at byte 6 becomes 0x4f, and 0xff at byte 8 becomes 0xbf.
        bts[6] &= 0x0f;
        bts[6] |= 0x40;
        bts[8] &= 0x3f;
        bts[8] |= 0x80;
        return bts;
    }

}
