/*
 * Builds the OkHttp POST body in a fixed order of precedence. A JSON string set by upJson wins and
 * drops both the string and the file parameters. Otherwise a multipart form is used when asked for
 * or when any file is attached, and a url-encoded form in every other case. When a callback is
 * given, the body is wrapped so that upload progress is reported about every 100 ms and on the
 * last byte, each report posted through OkGo.
 */
package com.lzy.okgo.request;

import android.os.SystemClock;
import android.webkit.MimeTypeMap;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Part of the OkGo stand-in (see com.lzy.okgo.OkGo): a POST whose body is JSON (upJson), a
 * multipart form (isMultipart, or any file parameter) or a url-encoded form, reporting upProgress.
 */
public class PostRequest extends BaseRequest<PostRequest> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final Map<String, File> fileParams = new LinkedHashMap<>();
    private boolean isMultipart;
    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    public PostRequest params(String key, File file) {
        fileParams.put(key, file);
        return this;
    }

    public PostRequest upJson(JSONObject jsonObject) {
        this.json = jsonObject.toString();
        return this;
    }

    @Override
    protected Request generateRequest(AbsCallback<?> callback) {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(JSON, json);
        } else if (isMultipart || !fileParams.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : urlParams.entrySet()) {
                for (String value : e.getValue()) {
                    builder.addFormDataPart(e.getKey(), value);
                }
            }
            for (Map.Entry<String, File> e : fileParams.entrySet()) {
                File file = e.getValue();
                builder.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType(file), file));
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : urlParams.entrySet()) {
                for (String value : e.getValue()) {
                    builder.add(e.getKey(), value);
                }
            }
            body = builder.build();
        }
        if (callback != null) {
            body = new ProgressBody(body, callback);
        }
        return new Request.Builder().url(url).tag(tag).post(body).build();
    }

    private static MediaType mediaType(File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    /** Passes the body through, reporting the bytes written to the callback's upProgress. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final AbsCallback<?> callback;

        ProgressBody(RequestBody delegate, AbsCallback<?> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long current, lastBytes, lastTime = SystemClock.elapsedRealtime();

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    current += byteCount;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastTime >= 100 || current == total) {
                        report(current, total, (current - lastBytes) * 1000 / Math.max(1, now - lastTime));
                        lastTime = now;
                        lastBytes = current;
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }

        private void report(final long current, final long total, final long speed) {
            final float progress = total > 0 ? (float) current / total : 0f;
            OkGo.getInstance().post(() -> callback.upProgress(current, total, progress, speed));
        }
    }
}
