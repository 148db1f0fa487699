package com.lzy.okgo.callback;

import okhttp3.Response;

/** Part of the OkGo stand-in (see com.lzy.okgo.OkGo): delivers the response body as a string. */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
