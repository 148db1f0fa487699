package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Part of the OkGo stand-in (see com.lzy.okgo.OkGo): the base of the callbacks. convertSuccess
 * runs on the request's thread; the other methods are called on the main thread.
 */
public abstract class AbsCallback<T> {

    /** Turns a successful response into the result; runs off the main thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    /**
     * OkGo's AbsCallback also has onBefore and onAfter hooks; this stub has neither.
     */
    public abstract void onSuccess(T t, Call call, Response response);

    /** A failed call (response null), a reply with an error code, or a failed conversion. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Bytes sent of the request body; progress is a fraction from 0 to 1, speed in bytes/s. */
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    /** Bytes received of the response body; progress is a fraction from 0 to 1, speed in bytes/s. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
