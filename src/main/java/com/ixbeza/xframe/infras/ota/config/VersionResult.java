/*
 * Turns a JSON reply into a code, a message and an optional VersionInfo. parse reads the top-level
 * fields first. When data is present and not null, it copies each known key of data into a new
 * VersionInfo and leaves absent keys at their defaults. Any failure outside the two guarded fields
 * makes the whole parse log the input and return null.
 */
package com.ixbeza.xframe.infras.ota.config;

import android.text.TextUtils;
import android.util.Log;

import com.ixbeza.xframe.infras.ota.OTAManager;
import com.ixbeza.xframe.infras.ota.token.OSSTokenResult;

import org.json.JSONObject;

public class VersionResult {
    public Integer code;
    public String message;
    public VersionInfo data;

    @Override
    public String toString() {
        return "VersionResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Returns null for null or empty input and for any JSON or type error, such as a non-numeric
     * code, so callers must check for null.
     */
    public static VersionResult parse(String json) {
        if (TextUtils.isEmpty(json)) return null;

        try {
            JSONObject jobject = new JSONObject(json);
            VersionResult result = new VersionResult();
            if (jobject.has("code")) {
                result.code = jobject.getInt("code");
            }
            // 返回消息优先取msg，其次取message
            if (jobject.has("msg")) {
                result.message = jobject.getString("msg");
            }

            // An empty msg also falls back, so {"msg":"","message":"ok"} gives the message "ok".
            if (TextUtils.isEmpty(result.message) && jobject.has("message")) {
                result.message = jobject.getString("message");
            }
            // The text check also skips a data string "null". A data value that is some other
            // non-object makes getJSONObject throw, so the whole parse returns null.
            if (jobject.has("data") && !jobject.get("data").toString().equals("null")) { // data为JSON null时不解析
                JSONObject jobject_data = jobject.getJSONObject("data");
                result.data = new VersionInfo();
                if (jobject_data.has("id")) {
                    result.data.id = jobject_data.getInt("id");
                }
                if (jobject_data.has("bundleID")) {
                    result.data.bundleID = jobject_data.getString("bundleID");
                }
                if (jobject_data.has("versionCode")) {
                    result.data.versionCode = jobject_data.getString("versionCode");
                }
                if (jobject_data.has("versionName")) {
                    result.data.versionName = jobject_data.getString("versionName");
                }
                if (jobject_data.has("url")) {
                    result.data.url = jobject_data.getString("url");
                }

                // A size that is not a number is logged and left null instead of failing the whole
                // parse.
                if (jobject_data.has("size")) {
                    try {
                        result.data.size = jobject_data.getDouble("size");
                    } catch (Exception e){
                        Log.e(OTAManager.TAG, "version json parse error size is null");
                    }
                }

                // isForce, hasNew and downloadFromOSS use getBoolean, so a value that is neither a
                // boolean nor a "true"/"false" string aborts the parse.
                if (jobject_data.has("isForce")) {
                    result.data.isForce = jobject_data.getBoolean("isForce");
                }
                if (jobject_data.has("uploadDate")) {
                    result.data.uploadDate = jobject_data.getString("uploadDate");
                }
                if (jobject_data.has("hasNew")) {
                    result.data.hasNew = jobject_data.getBoolean("hasNew");
                }
                if (jobject_data.has("title")) {
                    result.data.title = jobject_data.getString("title");
                }
                if (jobject_data.has("description")) {
                    result.data.description = jobject_data.getString("description");
                }
                if (jobject_data.has("downloadFromOSS")) {
                    result.data.downloadFromOSS = jobject_data.getBoolean("downloadFromOSS");
                }
                // The nested object is turned back into text and passed to
                // OSSTokenResult.getTokenInfo; any failure there is logged and downloadConfig
                // stays null.
                if (jobject_data.has("downloadConfig")) {
                    try {
                        result.data.downloadConfig = OSSTokenResult.getTokenInfo(jobject_data.getJSONObject("downloadConfig").toString());
                    } catch (Exception e){
                        Log.e(OTAManager.TAG, "version json parse error downloadConfig is null");
                    }
                }
            }
            return result;
        } catch (Exception e) {
            Log.e(OTAManager.TAG, "version json parse error json is " + json);
        }

        return null;
    }
}
