package com.ixbeza.xframe.infras.ota.imp;

/**
 * 下载接口回调
 */
public interface IDownloadCallback {
    /**
     * 开始下载的回调接口
     */
    void beginDownload();

    /**
     * 下载进度的回调接口
     */
    void downloading(float progress);

    /**
     * 下载完成的回调接口
     */
    void downloadEnd(String path);

    /**
     * 下载失败的回调接口
     */
    void downloadFail(String msg);
}
