/*
 * Wraps an Alibaba Cloud OSS client behind one upload manager and one download manager, both built
 * once in the constructor from an OSSConfig builder. Upload and download requests arrive as config
 * builders, are built here and handed straight to the matching manager. Cancel calls are forwarded
 * either by task id or for all tasks. If client setup fails, both managers stay null and every
 * later call returns without doing anything, so a failed setup shows only in the log.
 */
package com.ixbeza.xframe.infras.ota.aliyun;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSClient;
import com.ixbeza.xframe.infras.ota.aliyun.config.DownloadConfig;
import com.ixbeza.xframe.infras.ota.aliyun.config.OSSConfig;
import com.ixbeza.xframe.infras.ota.aliyun.config.UploadConfig;
import com.ixbeza.xframe.infras.ota.aliyun.domain.download.DownloadManager;
import com.ixbeza.xframe.infras.ota.aliyun.domain.upload.UploadManager;
import com.ixbeza.xframe.infras.ota.aliyun.utils.CacheManager;

/**
 * 说明：基于阿里云OSS的上传和下载管理器
 */
public class CloudStorageManager {
    private static final String TAG = CloudStorageManager.class.getSimpleName();
    private CacheManager mCacheManager;
    private UploadManager mUploadManager;
    private DownloadManager mDownloadManager;
    public CloudStorageManager(Context context, OSSConfig.Builder configBuilder) {
        // A null builder leaves the cache manager and both task managers null, so all public
        // methods become no-ops and getCacheManager returns null.
        if (configBuilder == null) return;
        // Must be assigned before initClientAndManager runs, because the DownloadManager is given
        // getCacheManager() and would otherwise receive null.
        mCacheManager = new CacheManager(context);
        initClientAndManager(context, configBuilder);
    }

    /**
     * 下载资源
     * @param builder  下载配置构造器Builder
     */
    public void download(DownloadConfig.Builder builder) {
        // Silently ignored when setup failed, and no callback from the dropped request is invoked.
        if (builder == null || mDownloadManager == null) return;
        DownloadConfig config = builder.build();
        mDownloadManager.start(config);
    }

    /**
     * 上传资源
     * @param builder 上传配置构造器Builder
     * @param <T>     本地文件的类型
     */
    public <T> void upload(UploadConfig.Builder<T> builder) {
        if (builder == null || mUploadManager == null) return;
        UploadConfig<T> config = builder.build();
        mUploadManager.start(config);
    }

    /**
     * 取消上传任务
     * @param taskId 唯一标识
     */
    public void cancelUpload(String taskId) {
        if (mUploadManager == null) return;
        mUploadManager.cancelTask(taskId);
    }

    /**
     * 取消下载任务
     * @param taskId 唯一标识
     */
    public void cancelDownload(String taskId) {
        if (mDownloadManager == null) return;
        mDownloadManager.cancelTask(taskId);
    }

    /**
     * 取消所有上传任务
     */
    public void cancelAllUpload() {
        if (mUploadManager == null) return;
        mUploadManager.cancelAll();
    }

    /**
     * 取消所有下载任务
     */
    public void cancelAllDownload() {
        if (mDownloadManager == null) return;
        mDownloadManager.cancelAll();
    }

    /**
     * 创建OSSClient 和 UploadManager\DownloadManager
     * @param context 上下文
     * @param builder OSS配置构造器Builder
     */
    private void initClientAndManager(Context context, OSSConfig.Builder builder) {
        OSSConfig ossConfig = builder.build();
        //创建OSSClient
        OSSClient ossClient = ossConfig.create(context);
        //判断OSSClient是否成功创建
        if(ossClient == null) {
            Log.e(TAG, "ssclient create fail");
            // Returning here leaves both managers null while the cache manager stays set.
            return;
        }
        //创建UploadManager
        mUploadManager = new UploadManager(ossConfig.getEndPoint(), ossClient);
        //创建DownloadManager
        mDownloadManager = new DownloadManager(ossClient, getCacheManager());
    }


    public CacheManager getCacheManager() {
        return mCacheManager;
    }
}
