/*
 * Callback that receives a package file path and answers with a boolean.
 */
package com.ixbeza.xframe.infras.ota.imp;

public interface IReadyCallback {
    boolean ready(String packagePath);
}
