package com.ixbeza.xframe.infras.ota.aliyun.domain.upload;

import android.util.ArrayMap;

import com.ixbeza.xframe.infras.ota.aliyun.domain.http.HttpException;

/**
 * upload manager interface class
 * 阿里云Oss上传管理器接口类
 */
public interface IUpload {

    /**
     * upload a file single with sync mode
     * 同步上传单个文件
     */
     <T> String syncUploadFile(String bucket, String filePath, T t) throws HttpException;

    /**
     * upload files with sync mode
     * 同步上传多个文件
     */
     <T> ArrayMap<T, String> synUploadFiles(String bucket, ArrayMap<String, T> files) throws HttpException;

    /**
     * upload a file single with async mode
     * 异步上传单个文件
     */
     <T> int asyncUploadFile(String bucket, String filePath, T t, IUploadCallback<T> callback) throws HttpException;

    /**
     * upload files with async mode
     * 异步上传多个文件
     */
     <T> void asyncUploadFiles(String bucket, ArrayMap<String, T> files, IUploadCallback<T> callback)
            throws HttpException;

    /**
     * get the oss uploaded file url
     * 按照目标filePath获取成功上传的文件路径
     */
     String getOSSUrl(String bucket, String filePath);

    /**
     * cancel all has created task
     * 取消所有已经创建的任务
     */
     void cancelAll();

    /**
     * cancel task by target filePath
     * 取消指定文件的任务
     */
     void cancelTask(String filePath);
}
