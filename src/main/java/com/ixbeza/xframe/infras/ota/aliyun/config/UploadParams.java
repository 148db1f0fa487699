/*
 * Mutable holder for one upload request: a single OSS path and local file, an optional batch map,
 * bucket, async flag and callback.
 */
package com.ixbeza.xframe.infras.ota.aliyun.config;

import android.util.ArrayMap;

import com.ixbeza.xframe.infras.ota.aliyun.domain.upload.IUploadCallback;

public class UploadParams<T> {
    public T localPath = null;
    public String ossFilePath = null;
    public boolean isAsync = true;
    public String bucket = null;

    public IUploadCallback<T> uploadCallback = null;
    public ArrayMap<String, T> files = null;
}
