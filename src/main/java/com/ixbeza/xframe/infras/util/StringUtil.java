/*
 * Small string helpers: an emptiness check, padding a dotted version string to four parts, numeric
 * comparison of dotted versions, and a character-by-character ordering with optional case folding.
 */
package com.ixbeza.xframe.infras.util;

import android.text.TextUtils;

/**
 * @Description: 字符串工具
 */


public class StringUtil {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static String formatVersion(String V){
        // A null or empty version is returned unchanged.
        if (TextUtils.isEmpty(V)) {
            return V;
        }
        String[] temp = V.split("\\.");
        StringBuilder ver = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (i < temp.length) {
                ver.append(temp[i]);
            } else {
                ver.append("0");
            }
            if (i < 3) {
                ver.append(".");
            }
        }
        return ver.toString();
    }

    public static int compareVersion(String v1, String v2) {
        String[] arr1 = v1.split("\\.");
        String[] arr2 = v2.split("\\.");
        // Compares part by part as integers, treating missing parts as 0: "1.10" vs "1.9" gives 1
        // and "1.0" vs "1" gives 0; a non-numeric part makes Integer.parseInt throw
        // NumberFormatException.
        int length = Math.max(arr1.length, arr2.length);
        for (int i = 0; i < length; i++) {
            int i1 = i < arr1.length ? Integer.parseInt(arr1[i]) : 0;
            int i2 = i < arr2.length ? Integer.parseInt(arr2[i]) : 0;
            if (i1 < i2) {
                return -1;
            } else if (i1 > i2) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * 按字母表顺序比较两个字符串的大小，返回负数、0、正数分别表示小于、等于、大于
     * @param str1 字符串1
     * @param str2 字符串2
     * @param caseSensitive 区分大小写
     * @return 返回负数、0、正数分别表示小于、等于、大于
     */
    public static int compare(String str1, String str2, boolean caseSensitive) {
        int len1 = str1.length();
        int len2 = str2.length();
        int len = Math.min(len1, len2);
        for (int i = 0; i < len; i++) {
            char c1 = str1.charAt(i);
            char c2 = str2.charAt(i);
            int diff;
            if (caseSensitive) {
                diff = c1 - c2;
            } else {
                diff = Character.toLowerCase(c1) - Character.toLowerCase(c2);
            }
            if (diff != 0) {
                return diff; // 如果有不同的字符，返回它们的差值
            }
            // Reached only when the lowercased characters match, so c1 and c2 here differ only in
            // case; "Apple" vs "apple" returns -1 at the first character.
            if (!caseSensitive && c1 != c2) {
                // 如果不区分大小写且字符不同，大写字母排前面
                if (Character.isUpperCase(c1)) {
                    return -1; // s1 的字符是大写字母，s1 排前面
                } else {
                    return 1; // s1 的字符不是大写字母，s1 排后面
                }
            }
        }
        // A common prefix makes the shorter string smaller: "ab" vs "abc" gives -1.
        return len1 - len2; // 如果前面的字符都相同，返回它们的长度差值
    }
}
