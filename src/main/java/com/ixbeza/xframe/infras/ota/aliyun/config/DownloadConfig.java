/*
 * Collects download settings into a DownloadParams through a fluent builder and wraps that object
 * in a DownloadConfig for the download manager. The builder writes straight into a single params
 * instance, and build() hands over that same instance without copying. Setters called after
 * build() therefore still change the built config, and two builds from one builder share their
 * params.
 */
package com.ixbeza.xframe.infras.ota.aliyun.config;

import android.util.ArrayMap;

import com.ixbeza.xframe.infras.ota.aliyun.domain.download.IDownloadCallback;

/**
 * 下载的配置类
 */
public class DownloadConfig {
    public DownloadParams mParams = null;
    public DownloadConfig(DownloadParams downloadParams) {
        this.mParams = downloadParams;
    }

    public static final class Builder {
        private DownloadParams P = null;

        public Builder(String bucket) {
            P = new DownloadParams();
            P.bucket = bucket;
        }

        public Builder setDownloadCallback(IDownloadCallback downloadCallback) {
            P.downloadCallback = downloadCallback;
            return this;
        }

        public Builder isAsync(boolean async) {
            P.isAsync = async;
            return this;
        }

        /**
         * Takes the remote object path first and the local save path second, storing them in
         * downloadFilePath and saveFilePath.
         */
        public Builder setDownloadPathOrFilePath(String filePath, String saveFilePath) {
            P.saveFilePath = saveFilePath;
            P.downloadFilePath = filePath;
            return this;
        }

        public Builder setDownloadFiles(ArrayMap<String, String> files) {
            P.files = files;
            return this;
        }



        public  Builder setMultithreading(boolean mMultithreading) {
            P.mMultithreading = mMultithreading;
            return this;
        }

        public Builder setEndPoint(String endPoint) {
            P.mEndPoint = endPoint;
            return this;
        }

        public Builder isContinuation(boolean mContinuation) {
            P.mContinuation = mContinuation;
            return this;
        }
        /**
         * There is no range check, so a value of zero or below is stored as given.
         */
        public Builder setThreadNum(int mThreadNum) {
            P.mThreadNum = mThreadNum;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(P);
        }
    }

}
