/*
 * String constants for update file kinds, declared as members of an annotation type.
 */
package com.ixbeza.xframe.infras.ota.config;

public @interface UpdateFileType {
    String APK = "apk";
    String CVT = "cvt";
    String Recipe = "rpk";
    String AC_FIRMWARE = "ac_firmware";
    String IR_FIRMWARE = "ir_firmware";
}
