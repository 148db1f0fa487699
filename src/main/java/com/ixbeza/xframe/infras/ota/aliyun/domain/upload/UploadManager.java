/*
 * Uploads local files, given as String paths or Uris, to OSS buckets through an OSSClient, either
 * blocking the caller or asynchronously with callbacks posted to the main thread through
 * ThreadManager. getPutObjectResultOSSAsyncTask builds each async put, wires its progress and
 * completion to an IUploadCallback and records the task by object key in mOSSAsyncTasks. Async
 * batches run such tasks one after another on a network IO thread, and cancelTask and cancelAll
 * find tasks through that shared map. Returned URLs are built by getOSSUrl, not read from the
 * service.
 */
package com.ixbeza.xframe.infras.ota.aliyun.domain.upload;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixbeza.xframe.infras.ota.aliyun.config.UploadConfig;
import com.ixbeza.xframe.infras.ota.aliyun.config.UploadParams;
import com.ixbeza.xframe.infras.ota.aliyun.domain.http.HttpCode;
import com.ixbeza.xframe.infras.ota.aliyun.domain.http.HttpException;
import com.ixbeza.xframe.infras.ota.aliyun.utils.ThreadManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * OSS上传管理器类
 */
public class UploadManager implements IUpload{

    private final String mEndPoint;
    private final OSSClient mOSSClient;
    /**
     * Object key to the latest task started for it. Uploads and cancels run on different threads,
     * so every access locks on the map itself; weak references let finished tasks be collected, so
     * get() may return null.
     */
    private final ArrayMap<String, WeakReference<OSSAsyncTask<PutObjectResult>>> mOSSAsyncTasks = new ArrayMap<>();

    public UploadManager(String endPoint, OSSClient mOSSClient) {
        this.mOSSClient = mOSSClient;
        this.mEndPoint = endPoint;
    }

    /**
     * 同步上传单个文件
     */
    @Override
    public <T> String syncUploadFile(String bucket, String filePath, T t) throws HttpException {
        // 构造上传请求
        if(t instanceof String){
            // A String is taken as a local file path and a Uri as a content source; doSynUpload
            // blocks until the put ends and turns any failure into HttpException.
            doSynUpload(new PutObjectRequest(bucket, filePath, (String) t));
        }else if(t instanceof Uri){
            doSynUpload(new PutObjectRequest(bucket, filePath, (Uri) t));
        }else{
            throw new HttpException("t param type is not support, it must be String or Uri");
        }
        // Reached only after a successful put; the URL comes from getOSSUrl, not from the service
        // response.
        return getOSSUrl(bucket, filePath);
    }

    /**
     * 同步上传多个文件
     */
    @Override
    public <T> ArrayMap<T, String> synUploadFiles(String bucket, ArrayMap<String, T> files) throws HttpException {
        ArrayMap<T, String> uploadedUrls = new ArrayMap<>();
        if(files!=null&&files.size()>0) {
            for (Map.Entry<String, T> entry : files.entrySet()) {
                T filePath = entry.getValue();
                // Input keys are object keys and values are sources, and the result maps each
                // source to its URL, so two keys with one source leave one entry. The first
                // HttpException propagates and no map is returned, though earlier files stay
                // uploaded.
                uploadedUrls.put(filePath, syncUploadFile(bucket, entry.getKey(), filePath));
            }
        }
        return uploadedUrls;
    }

    /**
     * 异步上传单个文件
     */
    @Override
    public <T> int asyncUploadFile(String bucket, String filePath, T t, IUploadCallback<T> callback) throws HttpException {
        OSSAsyncTask<PutObjectResult> task = getPutObjectResultOSSAsyncTask(bucket, filePath, t, callback);
        // The task's hash code is the only handle returned; cancelTask works by object key
        // instead.
        return task.hashCode();
    }

    /**
     * 异步上传多个文件
     */
    @Override
    public <T> void asyncUploadFiles(String bucket, ArrayMap<String, T> files, IUploadCallback<T> uploadCallback) throws HttpException {
        if(files!=null&&files.size()>0) {
            // Only the first value is checked here; later values are checked per file in the
            // worker, where an unsupported type becomes an onFailure for that file.
            checkParamType(files.values().iterator().next());
            // The whole batch runs on one network IO thread, so this method returns once the job
            // is posted.
            ThreadManager.getInstance().postNetIO(new Runnable() {
                @Override
                public void run() {
                    // One count per loop pass, taken whether the file succeeds or fails.
                    CountDownLatch downLatch = new CountDownLatch(files.size());
                    // URL to source map of successful files, shared with onProgress and onSuccess;
                    // failed files never enter it.
                    final ConcurrentHashMap<String, T> uploadedFiles = new ConcurrentHashMap<>();
                    for (final Map.Entry<String, T> entry : files.entrySet()) {
                        try {
                            // This per-file callback drops onSuccess and onProgress, so the batch
                            // reports file counts rather than bytes; only onFailure reaches the
                            // caller.
                            OSSAsyncTask<PutObjectResult> task = getPutObjectResultOSSAsyncTask(bucket, entry.getKey(), entry.getValue(), new IUploadCallback<T>() {
                                @Override
                                public void onSuccess(ConcurrentHashMap<String, T> uploadedFiles) {
                                }

                                @Override
                                public void onFailure(final T t, String requestId, String errorCode, final String errorMsg) {
                                    ThreadManager.getInstance().postToMainHandler(() -> {
                                        if(uploadCallback!=null) {
                                            // Reports the entry's own source value on the main
                                            // thread, with the request id and code chosen by
                                            // getPutObjectResultOSSAsyncTask.
                                            uploadCallback.onFailure(entry.getValue(), requestId, errorCode, errorMsg);
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(ConcurrentHashMap<String, T> uploadedFiles, long currSize, long totalSize) {

                                }
                            });
                            synchronized (mOSSAsyncTasks) {
                                mOSSAsyncTasks.put(entry.getKey(), new WeakReference<>(task));
                            }
                            // Blocks this worker until the task ends, so files in a batch upload
                            // strictly one after another.
                            task.waitUntilFinished();
                            try {
                                // getResult throws ClientException or ServiceException for a
                                // failed upload, which skips the put below, so only successes gain
                                // a URL.
                                task.getResult();
                                // 这里是将上传的文件key存入集合
                                uploadedFiles.put(getOSSUrl(bucket, entry.getKey()), entry.getValue());
                            } catch (ClientException | ServiceException ignored) {
                                // The failure is already forwarded through onFailure.
                            }
                        } catch (HttpException e){
                            // Only an unsupported source type throws here; it is logged and
                            // reported as a client error for that entry.
                            OSSLog.logError(e.getMessage());
                            ThreadManager.getInstance().postToMainHandler(() -> {
                                if(uploadCallback!=null) {
                                    uploadCallback.onFailure(entry.getValue(), HttpCode.DEFAULT_REQUEST_ID, HttpCode.CLIENT_ERROR_CODE, e.getMessage());
                                }
                            });
                        }
                        downLatch.countDown();
                        // currSize and totalSize are file counts: with three files where the first
                        // fails and the second succeeds, the second pass reports (1, 3).
                        ThreadManager.getInstance().postToMainHandler(() -> {
                            if(uploadCallback!=null) {
                                uploadCallback.onProgress(uploadedFiles, uploadedFiles.size(), files.size());
                            }
                        });
                    }
                    try{
                        // An interrupt is only logged, and onSuccess below is still posted.
                        downLatch.await();
                    }catch (InterruptedException e){
                        OSSLog.logError(e.getMessage());
                    }
                    // onSuccess fires once per batch even when files failed; the map then holds
                    // only the successes, possibly none.
                    ThreadManager.getInstance().postToMainHandler(() -> {
                        if(uploadCallback!=null) {
                            uploadCallback.onSuccess(uploadedFiles);
                        }
                    });
                }

                /**
                 * 通过线程池先暂时不用，默认就是指定一个线程来操作的
                 */
                private void doWithExecutor(CountDownLatch downLatch, ConcurrentHashMap<String, T> uploadedFiles, Map.Entry<String, T> entry) {
                    // Uploads one entry with syncUploadFile as its own network IO job, then counts
                    // the latch down and posts file-count progress.
                    ThreadManager.getInstance().postNetIO(() -> {
                        try {
                            String url = syncUploadFile(bucket,entry.getKey(), entry.getValue());
                            uploadedFiles.put(url, entry.getValue());
                        }catch (Throwable e){
                            OSSLog.logError(e.getMessage());
                            ThreadManager.getInstance().postToMainHandler(() -> {
                                if(uploadCallback!=null) {
                                    uploadCallback.onFailure(entry.getValue(), HttpCode.DEFAULT_REQUEST_ID, HttpCode.CLIENT_ERROR_CODE, e.getMessage());
                                }
                            });
                        }
                        downLatch.countDown();
                        ThreadManager.getInstance().postToMainHandler(() -> {
                            if(uploadCallback!=null) {
                                uploadCallback.onProgress(uploadedFiles, uploadedFiles.size(), files.size());
                            }
                        });
                    });
                }

            });
        }
    }

    /**
     * 按照目标filePath获取成功上传的文件路径
     */
    @Override
    public String getOSSUrl(String bucket, String filePath) {
        if(mEndPoint.startsWith("http")||mEndPoint.startsWith("https")){
            String httpName = mEndPoint.startsWith("http://") ? "http://" : "https://";
            return httpName + bucket + "." + mEndPoint.replaceAll(httpName, "")+ File.separator + filePath;
        }else{
            return bucket + "." + mEndPoint+ File.separator + filePath;
        }
    }

    /**
     * 取消指定文件的任务
     */
    @Override
    public void cancelTask(String filePath) {
        // Looks the task up under the lock but cancels outside it; a collected, cancelled or
        // completed task is left alone, and the key is removed either way.
        WeakReference<OSSAsyncTask<PutObjectResult>> weakReference;
        synchronized (mOSSAsyncTasks) {
            weakReference = mOSSAsyncTasks.get(filePath);
        }
        if (weakReference != null) {
            OSSAsyncTask<PutObjectResult> task = weakReference.get();
            if (task != null && !task.isCanceled() && !task.isCompleted()) {
                task.cancel();
            }
        }
        synchronized (mOSSAsyncTasks) {
            mOSSAsyncTasks.remove(filePath);
        }
    }

    /**
     * 取消所有已经在执行中的任务
     */
    @Override
    public void cancelAll() {
        // cancelTask removes entries, so iterate over a copy of the keys
        Set<String> keySet;
        synchronized (mOSSAsyncTasks) {
            keySet = new HashSet<>(mOSSAsyncTasks.keySet());
        }
        for (String filePath : keySet) {
            cancelTask(filePath);
        }
        synchronized (mOSSAsyncTasks) {
            // Also drops entries registered by uploads that started while the loop ran; those
            // tasks are removed without being cancelled.
            mOSSAsyncTasks.clear();
        }
    }

    /**
     * start thread
     * 开始执行任务
     */
    public <T> void start(UploadConfig<T> config) {
        // A missing config or params does nothing, and an empty bucket is only logged.
        if(config==null||config.mParams==null){
            return;
        }
        UploadParams<T> mParams = config.mParams;
        if(TextUtils.isEmpty(mParams.bucket)){
            OSSLog.logError("you must set bucket");
            return;
        }
        try {
            // In both modes, a set ossFilePath and localPath with a non-empty files map adds the
            // pair into the caller's map and uploads all as one batch; the pair alone is a single
            // upload, and files alone a batch.
            if(mParams.isAsync){
                if(!TextUtils.isEmpty(mParams.ossFilePath)&& mParams.localPath!=null){
                    if(mParams.files!=null&&mParams.files.size()>0){
                        // 添加单个数据到集合中
                        mParams.files.put(mParams.ossFilePath, mParams.localPath);
                        asyncUploadFiles(mParams.bucket, mParams.files, mParams.uploadCallback);
                    }else{
                        asyncUploadFile(mParams.bucket, mParams.ossFilePath, mParams.localPath, mParams.uploadCallback);
                    }
                }else{
                    if(mParams.files!=null&&mParams.files.size()>0){
                        asyncUploadFiles(mParams.bucket, mParams.files, mParams.uploadCallback);
                    }
                }
            }else{
                if(!TextUtils.isEmpty(mParams.ossFilePath)&& mParams.localPath!=null){
                    if(mParams.files!=null&&mParams.files.size()>0){
                        // 添加单个数据到集合中
                        mParams.files.put(mParams.ossFilePath, mParams.localPath);
                        synUploadFiles(mParams.bucket, mParams.files);
                    }else{
                        syncUploadFile(mParams.bucket, mParams.ossFilePath, mParams.localPath);
                    }
                }else{
                    if(mParams.files!=null&&mParams.files.size()>0){
                        synUploadFiles(mParams.bucket, mParams.files);
                    }
                }
            }
        }catch (HttpException e){
            // Errors from any branch are only logged, never passed to the caller; synchronous URLs
            // are discarded too.
            OSSLog.logError(e.getMessage());
        }
    }

    /**
     * 同步上传文件
     * @param put PutObjectRequest
     */
    private void doSynUpload(PutObjectRequest put) throws HttpException {
        try{
            // putObject blocks the calling thread until the upload finishes or fails.
            PutObjectResult putResult = mOSSClient.putObject(put);
            OSSLog.logInfo(String.format("upload success ETag:%s requestId:%s",
                    putResult.getETag(), putResult.getRequestId()));
        }catch (ServiceException e) {
            // A service error keeps the service's raw message, code and request id; any other
            // exception, ClientException included, gets HttpCode's defaults.
            throw new HttpException(e.getRawMessage(), e.getErrorCode(), e.getRequestId());
        } catch (Exception e) {
            throw new HttpException(e.getMessage());
        }
    }

    /**
     * 异步上传文件
     */
    private <T> OSSAsyncTask<PutObjectResult> getPutObjectResultOSSAsyncTask(
            String bucket, String filePath, T t, IUploadCallback<T> uploadCallback) throws HttpException {
        PutObjectRequest put = null;
        if(t instanceof String){
            put = new PutObjectRequest(bucket, filePath, (String) t);
        }else if(t instanceof Uri){
            put = new PutObjectRequest(bucket, filePath, (Uri) t);
        }
        if(put==null){
            throw new HttpException("t param type is not support, it must be String or Uri");
        }
        // Single-entry map of the target URL to the source, filled before the upload and passed to
        // both onProgress and onSuccess.
        final ConcurrentHashMap<String, T> uploadedFiles = new ConcurrentHashMap<>();
        uploadedFiles.put(getOSSUrl(bucket, filePath), t);
        // Progress here is in bytes for this one file, and each event is posted to the main
        // thread.
        put.setProgressCallback((request, currentSize, totalSize) -> {
            ThreadManager.getInstance().postToMainHandler(() -> {
                if(uploadCallback!=null) {
                    uploadCallback.onProgress( uploadedFiles, currentSize, totalSize);
                }
            });
        });
        OSSAsyncTask<PutObjectResult> task = mOSSClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                ThreadManager.getInstance().postToMainHandler(() -> {
                    if(uploadCallback!=null) {
                        uploadCallback.onSuccess(uploadedFiles);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExceptionm, ServiceException serviceException) {
                ThreadManager.getInstance().postToMainHandler(() -> {
                    if(uploadCallback!=null) {
                        // onFailure is called once for each non-null exception, with client
                        // failures using HttpCode's defaults.
                        if (clientExceptionm != null) {
                            uploadCallback.onFailure(t, HttpCode.DEFAULT_REQUEST_ID, HttpCode.CLIENT_ERROR_CODE, clientExceptionm.getMessage());
                        }
                        if (serviceException != null) {
                            uploadCallback.onFailure(t, serviceException.getRequestId(), serviceException.getErrorCode(), serviceException.getRawMessage());
                        }
                    }
                });
            }
        });
        // Registering replaces any earlier task under the same key, so cancelTask then reaches
        // only the latest one.
        synchronized (mOSSAsyncTasks) {
            mOSSAsyncTasks.put(filePath, new WeakReference<>(task));
        }
        return task;
    }

    /**
     * 检测传入的数据类型
     */
    private <T> void checkParamType(T t) throws HttpException {
        if(!(t instanceof String)&&!(t instanceof Uri)){
            throw new HttpException("t param type is not support, it must be String or Uri");
        }
    }
}
