/*
 * Download operations: start a single-file or multi-file fetch from a bucket to local paths, and
 * cancel pending single-file tasks by remote path or all at once.
 */
package com.ixbeza.xframe.infras.ota.aliyun.domain.download;

import android.util.ArrayMap;

import com.ixbeza.xframe.infras.ota.aliyun.domain.http.HttpException;

public interface IDownload {

    int asyncDownloadFile(String bucket, String downloadFilePath, String saveFilePath, IDownloadCallback downloadCallback) throws HttpException;

    void asyncDownloadFiles(String bucket, ArrayMap<String, String> files, IDownloadCallback downloadCallback) throws HttpException;

    void cancelTask(String downloadFilePath);

    void cancelAll();

}
