/*
 * Receives download progress, the map of finished remote-to-local paths, and failures with a
 * request id, error code and message.
 */
package com.ixbeza.xframe.infras.ota.aliyun.domain.download;

import java.util.concurrent.ConcurrentHashMap;

public interface IDownloadCallback {
    void onProgress(ConcurrentHashMap<String, String> downloadedMap, long currentSize, long totalSize);

    void onSuccess(ConcurrentHashMap<String, String> downloadedMap);

    void onFailure(String downloadFilePath, String requestId, String errorCode, String errorMessage);
}
