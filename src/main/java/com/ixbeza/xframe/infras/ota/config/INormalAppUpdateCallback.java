/*
 * Optional success hook for a plain app update that is given the file; its default is empty.
 */
package com.ixbeza.xframe.infras.ota.config;

public interface INormalAppUpdateCallback {

    default void onUpdateSuccess(String file) {
    }
}
