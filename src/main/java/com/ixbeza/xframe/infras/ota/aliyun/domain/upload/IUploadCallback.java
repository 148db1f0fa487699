/*
 * Receives upload events on the main thread: a map from OSS URL to local source on success and
 * progress, and the failing source with error details on failure.
 */
package com.ixbeza.xframe.infras.ota.aliyun.domain.upload;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @desc: 上传监听
 */
public interface IUploadCallback<T> {

     void onSuccess(ConcurrentHashMap<String, T> uploadedFiles);

     void onFailure(T t, String requestId, String errorCode, String errorMsg);

     void onProgress(ConcurrentHashMap<String, T> uploadedFiles, long currSize, long totalSize);

}
