/*
 * Static helper that hands hashing to the OTA utils' FileUtils and adds no logic of its own.
 */
package com.ixbeza.infra.ota.util;

import com.ixbeza.xframe.infras.ota.utils.FileUtils;

public class MD5Util {
    /**
     * Lower-case hex MD5 of the text (the OTA utils' digest).
     */
    public static String md5(String text) {
        return FileUtils.parseStrToMd5L32(text);
    }
}
