/*
 * Optional hook that receives a file path; its default body does nothing.
 */
package com.ixbeza.xframe.infras.ota.config;

public interface IACFirmwareUpdateCallback {

    default void onUpdateSuccessACFirmware(String filePath) {
    }
}
