/*
 * Optional CVT success hook that takes a file path; the default does nothing.
 */
package com.ixbeza.xframe.infras.ota.config;

public interface ICVTUpdateCallback {

    default void onUpdateSuccessCVT(String filePath) {
    }
}
