/*
 * Implements every IUploadCallback method as an empty body, so a caller can subclass it and
 * override only the events it needs, such as onFailure.
 */
package com.ixbeza.xframe.infras.ota.aliyun.domain.upload;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @desc: CallBackAdapter
 */
public class UploadCallbackAdapter<T> implements IUploadCallback<T>{

    @Override
    public void onSuccess(ConcurrentHashMap<String, T> uploadedFiles) {

    }

    @Override
    public void onFailure(T t, String requestId, String errorCode, String errorMsg) {

    }

    @Override
    public void onProgress(ConcurrentHashMap<String, T> uploadedFiles, long currSize, long totalSize) {

    }
}
