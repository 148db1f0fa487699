/*
 * Callback interface that hands a single result of type T to its receiver.
 */
package com.ixbeza.xframe.infras.ota.imp;

public interface ICheckObject<T> {
    void result(T version);
}
