/*
 * Holds one upload request for the upload manager, generic over T, the type used to describe local
 * files. Its builder fills a single UploadParams instance, and build() wraps that same instance
 * without copying, so later setter calls change configs already built.
 */
package com.ixbeza.xframe.infras.ota.aliyun.config;

import android.util.ArrayMap;

import com.ixbeza.xframe.infras.ota.aliyun.domain.upload.IUploadCallback;

public class UploadConfig<T> {

    public UploadParams<T> mParams;



    public UploadConfig(UploadParams<T> params) {
        this.mParams = params;
    }
    public static final class Builder<T> {
        private UploadParams<T> P = null;

        public Builder(String bucket) {
            P = new UploadParams<T>();
            P.bucket = bucket;
        }

        /**
         * 设置文件批量上传,以oss上传路径\文件路径的MapKey-Value形式一一对应
         * @param files 文件Map
         * @return  builder本身
         */
        public Builder<T> setFiles(ArrayMap<String, T> files) {
            // Each entry maps an OSS object path (key) to a local file of type T (value), and the
            // map is stored by reference rather than copied.
            P.files = files;
            return this;
        }

        /**
         * 设置oss上传路径\文件路径
         * @param filePath     需要上传到Oss的路径
         * @param localPath  需要上传的本地路径
         * @return  builder本身
         */
        public Builder<T> setUploadFilePathAndLocalPath(String filePath, T localPath) {
            // Sets a single upload target, stored separately from the batch map.
            P.ossFilePath = filePath;
            P.localPath = localPath;
            return this;
        }

        /**
         * 设置是否异步
         * @param async    true表示异步
         * @return   builder本身
         */
        public Builder<T> isAsync(boolean async) {
            P.isAsync = async;
            return this;
        }

        /**
         * 设置oss上传监听回调
         * @param uploadCallback   上传监听回调接口
         * @return  builder本身
         */
        public Builder<T> setCallback(IUploadCallback<T> uploadCallback) {
            P.uploadCallback = uploadCallback;
            return this;
        }

        public UploadConfig<T> build() {
            return new UploadConfig<T>(P);
        }
    }
}
