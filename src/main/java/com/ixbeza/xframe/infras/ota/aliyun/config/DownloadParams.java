/*
 * Plain mutable holder of one download request's settings; defaults are asynchronous,
 * single-threaded, no resume and an empty endpoint, with null bucket, paths, file map and callback
 * until the builder sets them.
 */
package com.ixbeza.xframe.infras.ota.aliyun.config;

import android.util.ArrayMap;

import com.ixbeza.xframe.infras.ota.aliyun.domain.download.IDownloadCallback;

public class DownloadParams {
    public boolean isAsync = true;
    public String bucket = null;
    public String downloadFilePath = null;
    public String saveFilePath = null;

    public String mEndPoint = "";
    //是否开启多线程
    public boolean mMultithreading = false;
    //是否开启断点下载
    public boolean mContinuation = false;
    //默认线程数为1,代表着单线程
    public int mThreadNum = 1;
    public ArrayMap<String, String> files = null;
    public IDownloadCallback downloadCallback = null;


}
