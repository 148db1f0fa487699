/*
 * Talks to the update server over one shared OkHttpClient. syncCheckServerVersion and validApp
 * block the calling thread, so call them off the main thread. Both go through post, which sends a
 * JSON body and turns a non-2xx status into an IOException; the callers turn any exception into
 * null. downloadFile returns at once instead: it streams the package into a new file on the
 * network IO pool and reports each stage to the IDownloadCallback on the main thread.
 */
package com.ixbeza.xframe.infras.ota;

import com.ixbeza.xframe.infras.ota.aliyun.utils.ThreadManager;
import com.ixbeza.xframe.infras.ota.config.UpdateParams;
import com.ixbeza.xframe.infras.ota.config.VersionResult;
import com.ixbeza.xframe.infras.ota.config.VersionValidResult;
import com.ixbeza.xframe.infras.ota.imp.IDownloadCallback;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the update server: the version check (POST ota/version with the params as JSON), the
 * package validation (POST ota/check with the code's JSON) and the plain package download. The
 * blocking calls return null on any failure.
 */
public class NetManager {
    /**
     * Each POST path, "version" or "check", is appended to this base.
     */
    private static final String BASE_URL = "http://ota.example/ota/";
    /**
     * Content type of every POST body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for all calls, so connections and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Builds the body from six params fields. Any failure, from building the JSON through the HTTP
     * status to VersionResult.parse, yields null, so callers must treat null as no answer.
     */
    public static VersionResult syncCheckServerVersion(UpdateParams params) {
        try {
            JSONObject body = new JSONObject();
            body.put("bundleID", params.bundleID);
            body.put("fileType", params.fileType);
            body.put("deviceSeqNo", params.deviceSeqNo);
            body.put("versionCode", params.versionCode);
            body.put("versionName", params.versionName);
            body.put("firmwareMode", params.firmwareMode);
            return VersionResult.parse(post("version", body.toString()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * code is sent as the body verbatim, so it must already be JSON text; failures give null, as
     * in the version check.
     */
    public static VersionValidResult validApp(String code) {
        try {
            return VersionValidResult.parse(post("check", code));
        } catch (Exception e) {
            return null;
        }
    }

    private static String post(String path, String json) throws IOException {
        // RequestBody.create(MediaType, String) encodes the text in the media type's charset,
        // UTF-8 here.
        Request request = new Request.Builder().url(BASE_URL + path).post(RequestBody.create(JSON, json)).build();
        // try-with-resources closes the response and its body on every path, including when the
        // status error is thrown.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // The whole body is read into memory as one string.
            return response.body().string();
        }
    }

    /**
     * Downloads url into dir as <millis>.<extension of url> on the IO pool; the callbacks run on
     * the main thread. size (bytes, from the check) is used for the progress when the server
     * sends no length.
     */
    public static void downloadFile(Double size, String dir, String url, IDownloadCallback callback) {
        // Runs on the IO pool, so blocking reads and writes stay off the caller's thread; every
        // callback is posted back to the main handler.
        ThreadManager.getInstance().postNetIO(() -> {
            ThreadManager threads = ThreadManager.getInstance();
            threads.postToMainHandler(callback::beginDownload);
            // The name is the current millis plus the extension taken from url, placed in dir.
            File file = new File(dir, System.currentTimeMillis() + "." + FileUtils.getFileExtensionFromNet(url));
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // contentLength is -1 when the server sends no length; the size from the check is
                // then used, truncated from Double to long.
                long total = response.body().contentLength();
                if (total <= 0 && size != null) {
                    total = size.longValue();
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Starts at -1 so the first chunk always reports progress.
                    long done = 0;
                    int percent = -1;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Progress is posted only when the whole percent changes. With total
                        // 200000, a first read of 8192 bytes gives 819200/200000 = 4 and progress
                        // 0.04096, and reaching 16384 gives 8, so the main thread gets at most
                        // about 101 posts. While total is still 0 or less, no progress is posted.
                        if (total > 0 && done * 100 / total != percent) {
                            percent = (int) (done * 100 / total);
                            // A fraction from 0 to 1, held in a fresh local so each posted lambda
                            // keeps its own value.
                            float progress = (float) done / total;
                            threads.postToMainHandler(() -> callback.downloading(progress));
                        }
                    }
                }
                // Reached only after both streams have closed, so the file is complete when its
                // path is reported.
                threads.postToMainHandler(() -> callback.downloadEnd(file.getAbsolutePath()));
            } catch (Exception e) {
                // Removes the partial file; if it was never created, delete just returns false.
                // The message passed to downloadFail may be null.
                file.delete();
                threads.postToMainHandler(() -> callback.downloadFail(e.getMessage()));
            }
        });
    }
}
