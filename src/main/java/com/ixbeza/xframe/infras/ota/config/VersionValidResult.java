/*
 * Parses a JSON reply into a code, a message and an optional VersionValidInfo, following the same
 * steps as VersionResult.parse.
 */
package com.ixbeza.xframe.infras.ota.config;

import android.text.TextUtils;
import android.util.Log;

import com.ixbeza.xframe.infras.ota.OTAManager;

import org.json.JSONObject;

public class VersionValidResult {
    public Integer code;
    public String message;
    public VersionValidInfo data;

    @Override
    public String toString() {
        return "VersionResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Logs the input and returns null on any parse or type error; null or empty input also returns
     * null.
     */
    public static VersionValidResult parse(String json) {
        if (TextUtils.isEmpty(json)) return null;

        try {
            JSONObject jobject = new JSONObject(json);
            VersionValidResult result = new VersionValidResult();
            if (jobject.has("code")) {
                result.code = jobject.getInt("code");
            }
            // 返回消息优先取msg，其次取message
            if (jobject.has("msg")) {
                result.message = jobject.getString("msg");
            }

            // An empty msg counts as missing, so message is used instead.
            if (TextUtils.isEmpty(result.message) && jobject.has("message")) {
                result.message = jobject.getString("message");
            }
            // Skips data that is JSON null or the text "null"; other non-object values make
            // getJSONObject throw, and the method returns null.
            if (jobject.has("data") && !jobject.get("data").toString().equals("null")) { // data为JSON null时不解析
                JSONObject jobject_data = jobject.getJSONObject("data");
                result.data = new VersionValidInfo();

                // Keys missing from data leave verify false and verifyCode null.
                if (jobject_data.has("verify")) {
                    result.data.verify = jobject_data.getBoolean("verify");
                }

                if (jobject_data.has("verifyCode")) {
                    result.data.verifyCode = jobject_data.getString("verifyCode");
                }
            }
            return result;
        } catch (Exception e) {
            Log.e(OTAManager.TAG, "version json parse error json is " + json);
        }

        return null;
    }
}
