/*
 * Downloads objects from an OSS bucket to local files in three modes: one file through an
 * asynchronous OSS task, a map of files fetched one after another on a network worker, or one file
 * split into byte ranges fetched in parallel and resumable through a CacheManager record. start
 * reads a DownloadConfig and picks the mode, and every mode creates the target file first through
 * createFile. Progress, success and failure go to an IDownloadCallback, posted to the main handler
 * except in the ranged mode, where they are called directly from worker threads. Tasks from the
 * single-file mode are kept in a shared map so cancelTask and cancelAll can stop them by remote
 * path.
 */
package com.ixbeza.xframe.infras.ota.aliyun.domain.download;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.Range;
import com.ixbeza.xframe.infras.ota.aliyun.config.DownloadConfig;
import com.ixbeza.xframe.infras.ota.aliyun.config.DownloadParams;
import com.ixbeza.xframe.infras.ota.aliyun.domain.http.HttpException;
import com.ixbeza.xframe.infras.ota.aliyun.utils.CacheManager;
import com.ixbeza.xframe.infras.ota.aliyun.utils.ThreadManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implements IDownload over one OSSClient; the CacheManager is used only by the ranged, resumable
 * mode to store part offsets between runs.
 */
public class DownloadManager implements IDownload {
    private final OSSClient mOSSClient;
    private final CacheManager mCacheManager;
    /**
     * In-flight single-file tasks keyed by remote path. Only asyncDownload adds entries, and a
     * second download of the same path replaces the earlier task. The synchronized wrapper lets
     * cancels and new registrations come from different threads.
     */
    private final Map<String, OSSAsyncTask<GetObjectResult>> mOSSAsyncTasks = Collections.synchronizedMap(new ArrayMap<>());

    public DownloadManager(OSSClient ossClient, CacheManager cacheManager) {
        mOSSClient = ossClient;
        this.mCacheManager = cacheManager;
    }

    @Override
    public int asyncDownloadFile(String bucket, String downloadFilePath, String saveFilePath, IDownloadCallback downloadCallback) throws HttpException {
        return asyncDownload(bucket, downloadFilePath, saveFilePath, downloadCallback);
    }

    /**
     * Returns at once, and a null or empty map does nothing. Keys are remote paths and values are
     * local save paths; the entries are fetched one after another on a single network worker, not
     * in parallel.
     */
    @Override
    public void asyncDownloadFiles(String bucket, final ArrayMap<String, String> files, final IDownloadCallback downloadCallback) throws HttpException {
        if (files == null || files.size() <= 0) {
            return;
        }

        ThreadManager.getInstance().postNetIO(new Runnable() {
            @Override
            public void run() {
                // Each entry counts down once inside the loop on this same thread, so the await
                // below returns as soon as the loop ends.
                final CountDownLatch latch = new CountDownLatch(files.size());
                final Set<Map.Entry<String, String>> entrySet = files.entrySet();
                final ConcurrentHashMap<String, String> downloadedMap = new ConcurrentHashMap<>();

                for (final Map.Entry<String, String> entry : entrySet) {

                    try {
                        // A failed entry is reported through onFailure and left out of
                        // downloadedMap, and the loop goes on with the next entry.
                        syncDownload(bucket, entry.getKey(), entry.getValue());

                        downloadedMap.put(entry.getKey(), entry.getValue());

                    } catch (final HttpException e) {
                        OSSLog.logError(e.getMessage());
                        ThreadManager.getInstance().postToMainHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadCallback != null) {
                                    downloadCallback.onFailure(entry.getValue(), "-1", "1010", e.getMessage());
                                }
                            }
                        });
                    }
                    latch.countDown();
                    // Progress is posted after every entry, failed or not. The count is read from
                    // downloadedMap when the main thread runs the post, so it may already include
                    // entries that finished since.
                    ThreadManager.getInstance().postToMainHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadCallback != null) {
                                downloadCallback.onProgress(downloadedMap, downloadedMap.size(), files.size());
                            }
                        }
                    });

                }

                try {
                    latch.await();
                } catch (InterruptedException e) {
                    OSSLog.logError(e.getMessage());
                }
                // onSuccess is sent even when some entries failed, and it carries only the entries
                // that were saved, for example two of three when one fails.
                ThreadManager.getInstance().postToMainHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadCallback != null) {
                            downloadCallback.onSuccess(downloadedMap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Ranged, resumable download of one object in threadNum parts. It fetches the object
     * synchronously on the caller's thread to learn its length and sizes the local file to match.
     * Then, on a worker, it loads or builds the part list, runs every unfinished part as a range
     * request, and writes each part at its offset. It saves the updated list so a later call skips
     * parts already done. An empty saveFilePath or a threadNum of zero or less only logs and
     * returns.
     */
    private void asyncDownloadFilesContinuation(String bucket, String downloadFilePath, String saveFilePath, final int threadNum, final IDownloadCallback downloadCallback) throws Throwable {
        if (TextUtils.isEmpty(saveFilePath)) {
            OSSLog.logError("saveFilePath must not be null");
            return;
        }
        if (threadNum <= 0) {
            OSSLog.logError("threadNum must > 0");
            return;
        }

        GetObjectRequest objectRequest = new GetObjectRequest(bucket, downloadFilePath);
        final GetObjectResult ossClientObject = mOSSClient.getObject(objectRequest);
        final File file = createFile(saveFilePath);
        final RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
        // Presizing lets each part seek to its own offset and write in any order.
        randomAccessFile.setLength(ossClientObject.getContentLength());


        ThreadManager.getInstance().postNetIO(new Runnable() {
            @Override
            public void run() {
                final AtomicLong downloadCurrent = new AtomicLong(0);
                long needDownloadSize = ossClientObject.getContentLength();
                // The cache key is the bucket and path joined with no separator, so bucket "b"
                // with path "x.bin" gives "bx.bin".
                final String url = bucket + downloadFilePath;
                // A stored record for this key comes from an earlier run, and its parts and
                // offsets are reused as they are; threadNum then only needs to be positive.
                CacheManager.ContinuationBean continuationBean = mCacheManager.loadBean(url);
                if (continuationBean == null) {
                    continuationBean = new CacheManager.ContinuationBean();
                    continuationBean.downloadUrl = url;
                    continuationBean.saveFilePath = saveFilePath;
                    continuationBean.threadLists = new ArrayList<>();
                    long contentLength = ossClientObject.getContentLength();
                    // Integer division splits the length, and the last part takes the remainder.
                    // For 10 bytes and threadNum 3, blockSize is 3 and the parts cover 0-3, 3-6
                    // and 6-10.
                    long blockSize = contentLength / threadNum;
                    for (int i = 0; i < threadNum; i++) {
                        CacheManager.ContinuationBean.DownloadPart downloadPart = new CacheManager.ContinuationBean.DownloadPart();
                        if (i < threadNum - 1) {
                            // downloadLocation starts at downloadStart and is moved to downloadEnd
                            // when the part completes; the part counts as done when the two are
                            // equal.
                            downloadPart.downloadStart = blockSize * i;
                            downloadPart.downloadLocation = blockSize * i;
                            downloadPart.downloadEnd = (i + 1) * blockSize;
                        } else {
                            downloadPart.downloadStart = blockSize * i;
                            downloadPart.downloadLocation = blockSize * i;
                            downloadPart.downloadEnd = contentLength;
                        }
                        continuationBean.threadLists.add(downloadPart);
                    }
                    // The new plan is saved before any data arrives, so an interrupted run can
                    // resume with the same split.
                    mCacheManager.cacheBean(url, continuationBean);
                } else {
                    for (CacheManager.ContinuationBean.DownloadPart downloadPart :
                            continuationBean.threadLists) {
                        // For a resumed run, this adds the bytes still missing from each part to
                        // the total used as the progress denominator.
                        needDownloadSize = needDownloadSize + (downloadPart.downloadEnd - downloadPart.downloadLocation);
                    }
                }
                final long finalNeedDownloadSize = needDownloadSize;

                final CacheManager.ContinuationBean finalContinuationBean = continuationBean;

                final ConcurrentHashMap<String, String> downloadedMap = new ConcurrentHashMap<>();
                // Only this one pair is ever put in the map handed to the callback.
                downloadedMap.put(downloadFilePath, saveFilePath);

                try {
                    // Each part counts down exactly once, either when skipped or after its request
                    // finishes. The count is the number of parts in threadLists.
                    final AtomicReference<String> failMessage = new AtomicReference<>(null);
                    final CountDownLatch countDownLatch = new CountDownLatch(finalContinuationBean.threadLists.size());
                    for (final CacheManager.ContinuationBean.DownloadPart part : finalContinuationBean.threadLists) {

                        if (part.downloadLocation == part.downloadEnd) {
                            // 跳过当前已经下载过的线程
                            countDownLatch.countDown();
                            continue;
                        }

                        // Each unfinished part runs on its own network worker. waitUntilFinished
                        // below keeps that worker until the request finishes, and only then does
                        // it count down.
                        ThreadManager.getInstance().postNetIO(new Runnable() {
                            @Override
                            public void run() {
                                GetObjectRequest request = new GetObjectRequest(bucket, downloadFilePath);
                                request.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                                    @Override
                                    public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                                        if (downloadCallback != null) {
                                            // Each reported size is added into one counter shared
                                            // by all parts and measured against
                                            // finalNeedDownloadSize. The callback is called
                                            // directly here, not posted to the main handler.
                                            downloadCallback.onProgress(downloadedMap,
                                                    downloadCurrent.addAndGet(currentSize),
                                                    finalNeedDownloadSize);
                                        }
                                    }
                                });
                                // The range runs from downloadLocation to downloadEnd; for a fresh
                                // part that is its whole block.
                                request.setRange(new Range(part.downloadLocation, part.downloadEnd));
                                mOSSClient.asyncGetObject(request, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                                    @Override
                                    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                                        InputStream inputStream = null;
                                        // The buffer holds the whole part, and the data is read
                                        // until the buffer is full.
                                        int len = (int) result.getContentLength();
                                        byte[] buffer = new byte[len];
                                        try {
                                            inputStream = result.getObjectContent();
                                            int readlen = 0;
                                            int n;
                                            // read may return fewer bytes than asked for, so the
                                            // loop advances the offset until len bytes are in or
                                            // the stream ends.
                                            while (readlen < len && (n = inputStream.read(buffer, readlen, len - readlen)) != -1) {
                                                readlen += n;
                                            }
                                            if (readlen < len) {
                                                throw new IOException("part stream ended early");
                                            }
                                            // parts finish concurrently on a shared file
                                            synchronized (randomAccessFile) {
                                                randomAccessFile.seek(part.downloadLocation);
                                                randomAccessFile.write(buffer, 0, readlen);
                                            }
                                            // The part is marked done only after its bytes are
                                            // written. A part that failed keeps its old location
                                            // and is fetched again on the next run.
                                            part.downloadLocation = part.downloadEnd;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // Only the first error message is kept; later failures
                                            // leave it unchanged.
                                            failMessage.compareAndSet(null, String.valueOf(e.getMessage()));
                                        }
                                    }

                                    @Override
                                    public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                        String msg = clientException != null ? clientException.getMessage()
                                                : (serviceException != null ? serviceException.getRawMessage() : "download part failed");
                                        // A client error's message is preferred over a service
                                        // error's.
                                        failMessage.compareAndSet(null, String.valueOf(msg));
                                    }
                                }).waitUntilFinished();
                                countDownLatch.countDown();
                            }
                        });
                    }
                    // Waits for every part, skipped or fetched, before saving state or reporting.
                    countDownLatch.await();

                    // Saved whether or not a part failed, so finished parts are not fetched again
                    // next time.
                    mCacheManager.cacheBean(url, finalContinuationBean);

                    // One failed part makes the whole file report onFailure with the first
                    // message, instead of onSuccess.
                    if (failMessage.get() != null) {
                        if (downloadCallback != null) {
                            downloadCallback.onFailure(downloadFilePath, "-1", "1010", failMessage.get());
                        }
                    } else if (downloadCallback != null) {
                        downloadCallback.onSuccess(downloadedMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cancels the registered task for this path if it is still running, then drops the entry in
     * either case. An unknown path does nothing.
     */
    @Override
    public void cancelTask(String downloadFilePath) {
        OSSAsyncTask<GetObjectResult> task = mOSSAsyncTasks.get(downloadFilePath);
        if (task != null) {
            if (!task.isCanceled() && !task.isCompleted()) {
                task.cancel();
            }
        }
        mOSSAsyncTasks.remove(downloadFilePath);
    }

    @Override
    public void cancelAll() {
        Set<String> downloadFilePaths = mOSSAsyncTasks.keySet();
        // cancelTask removes entries, so iterate over a copy
        for (String downloadFilePath : new ArrayList<>(downloadFilePaths)) {
            cancelTask(downloadFilePath);
        }
        mOSSAsyncTasks.clear();
    }

    /**
     * Chooses a mode from DownloadParams. Nothing happens without params, without a bucket, or
     * when isAsync is false. With both a single path pair and a non-empty files map, the pair is
     * added into the caller's files map and everything goes through asyncDownloadFiles. Otherwise
     * mContinuation selects the ranged mode, and without it the single-task mode runs. A files map
     * with no single pair also goes through asyncDownloadFiles.
     */
    public void start(DownloadConfig downloadConfig) {

        if (downloadConfig == null || downloadConfig.mParams == null) {
            return;
        }

        DownloadParams mParams = downloadConfig.mParams;

        if (TextUtils.isEmpty(mParams.bucket)) {
            OSSLog.logError("you must set bucket");
            return;
        }

        try {
            if (mParams.isAsync) {
                if (!TextUtils.isEmpty(mParams.downloadFilePath) &&
                        !TextUtils.isEmpty(mParams.saveFilePath)) {
                    if (mParams.files != null && mParams.files.size() > 0) {
                        mParams.files.put(mParams.downloadFilePath, mParams.saveFilePath);
                        asyncDownloadFiles(mParams.bucket, mParams.files, mParams.downloadCallback);
                    } else if (mParams.mContinuation) {
                        asyncDownloadFilesContinuation(
                                mParams.bucket,
                                mParams.downloadFilePath,
                                mParams.saveFilePath,
                                mParams.mThreadNum,
                                mParams.downloadCallback);
                    } else {
                        asyncDownloadFile(
                                mParams.bucket,
                                mParams.downloadFilePath,
                                mParams.saveFilePath,
                                mParams.downloadCallback);
                    }
                } else if (mParams.files != null && mParams.files.size() > 0) {
                    asyncDownloadFiles(mParams.bucket, mParams.files, mParams.downloadCallback);
                }
            }
        } catch (Throwable e) {
            OSSLog.logError(e.getMessage());
        }
    }


    /**
     * Blocking download of a whole object into saveFilePath using 2048-byte reads, overwriting
     * whatever createFile left there. A ServiceException keeps its error code and request id in
     * the HttpException, and any other error keeps only its message.
     */
    private void syncDownload(String bucket, String downloadFilePath, String saveFilePath)
            throws HttpException {
        if (TextUtils.isEmpty(saveFilePath)) {
            throw new HttpException("saveFilePath must not be null");
        }

        final File file = createFile(saveFilePath);

        // 创建获取文件请求
        GetObjectRequest request = new GetObjectRequest(bucket, downloadFilePath);
        try {
            // 获取服务器上的文件
            GetObjectResult result = mOSSClient.getObject(request);
            // 获取文件输入流
            InputStream inputStream = result.getObjectContent();
            // 创建本地文件输出流
            FileOutputStream outputStream = new FileOutputStream(file);
            // 定义缓存
            byte[] buffer = new byte[2048];
            int len = 0;
            // 读取输入流数据
            while ((len = inputStream.read(buffer)) != -1) {
                // 写入到本地
                outputStream.write(buffer, 0, len);
            }
            inputStream.close();
            // 写入完成后关闭本地输出流
            outputStream.close();
        } catch (ServiceException e) {
            // 服务异常
            throw new HttpException(e.getRawMessage(), e.getErrorCode(), e.getRequestId());
        } catch (Exception e) {
            // 其他异常
            throw new HttpException(e.getMessage());
        }
    }

    /**
     * Starts one asynchronous OSS get and returns the task's hash code as an id, or -1 when
     * saveFilePath is empty. The task is registered under downloadFilePath for cancelTask, and
     * progress, success and failure are posted to the main handler.
     */
    private int asyncDownload(String bucket, final String downloadFilePath, String saveFilePath, final IDownloadCallback downloadCallback) throws HttpException {
        if (TextUtils.isEmpty(saveFilePath)) {
            OSSLog.logError("saveFilePath must not be null");
            return -1;
        }

        final File file = createFile(saveFilePath);

        GetObjectRequest objectRequest = new GetObjectRequest(bucket, downloadFilePath);
        final ConcurrentHashMap<String, String> downloadedMap = new ConcurrentHashMap<>();
        downloadedMap.put(downloadFilePath, saveFilePath);
        objectRequest.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest getObjectRequest, final long currentSize, final long totalSize) {
                ThreadManager.getInstance().postToMainHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadCallback != null) {
                            downloadCallback.onProgress(downloadedMap, currentSize, totalSize);
                        }
                    }
                });
            }
        });
        OSSAsyncTask task = mOSSClient.asyncGetObject(objectRequest, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // An empty object leaves the created file as it is and sends no callback.
                if (result.getContentLength() > 0) {
                    InputStream inputStream;
                    try {
                        inputStream = result.getObjectContent();

                        BufferedInputStream bis = new BufferedInputStream(inputStream);

                        OutputStream opt = new FileOutputStream(file);
                        byte[] buffer = new byte[1024 * 10];
                        int len = 0;
                        while ((len = bis.read(buffer)) != -1) {
                            opt.write(buffer, 0, len);
                        }

                        // onSuccess is posted before the streams are closed below.
                        ThreadManager.getInstance().postToMainHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadCallback != null) {
                                    downloadCallback.onSuccess(downloadedMap);
                                }
                            }
                        });
                        // 关闭流
                        bis.close();
                        opt.close();
                    } catch (final Exception e) {
                        OSSLog.logError(e.toString());
                        ThreadManager.getInstance().postToMainHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadCallback != null) {
                                    // 传递错误信息
                                    downloadCallback.onFailure(downloadFilePath, result.getRequestId(), "" + result.getStatusCode(), e.getMessage());
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, final ClientException clientExcepion,
                                  final ServiceException serviceException) {
                ThreadManager.getInstance().postToMainHandler(new Runnable() {
                    @Override
                    public void run() {

                        if (downloadCallback != null) {
                            // 请求异常
                            if (clientExcepion != null) {
                                // 本地异常如网络异常等
                                downloadCallback.onFailure(downloadFilePath, "-1", "1010", clientExcepion.getMessage());
                            }
                            // The two checks are independent, so the callback may get two
                            // onFailure calls for one request.
                            if (serviceException != null) {
                                // 服务异常
                                downloadCallback.onFailure(downloadFilePath,
                                        serviceException.getRequestId(), serviceException.getErrorCode(),
                                        serviceException.getRawMessage());
                            }
                        }
                    }
                });
            }
        });
        mOSSAsyncTasks.put(downloadFilePath, task);

        return task.hashCode();
    }

    /**
     * Makes sure a file exists at saveFilePath and returns it. An existing file is returned
     * untouched, and missing parent directories are created first: for "dl/ota/a.bin" with no "dl"
     * folder, mkdirs creates dl/ota and then the empty file is made. Any failure becomes an
     * HttpException.
     */
    private File createFile(String saveFilePath) throws HttpException {
        File file = new File(saveFilePath);

        try {

            if (!file.exists()) {
                File parent = null;

                if (file.getParentFile() != null) {
                    parent = file.getParentFile();
                } else {
                    String parentDirectory = file.getParent();
                    if (TextUtils.isEmpty(parentDirectory)) {
                        throw new HttpException("parent don't exist please" + " check savePath");
                    }
                    parent = new File(parentDirectory);
                }

                if (parent.exists()) {
                    if (!file.createNewFile()) {
                        throw new HttpException("create file fail");
                    }
                } else {
                    if (!parent.mkdirs()) {
                        throw new HttpException("create parent file fail");
                    }
                    if (!file.createNewFile()) {
                        throw new HttpException("create file fail");
                    }
                }
            }

        } catch (IOException e) {
            throw new HttpException("create file fail error:" + e.getMessage());
        }

        return file;
    }
}
