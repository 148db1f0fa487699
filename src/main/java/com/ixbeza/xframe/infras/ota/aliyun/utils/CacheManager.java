/*
 * Persists resumable download state in a private SharedPreferences file, storing one JSON string
 * per key that the caller passes in as an MD5 string. cacheBean serializes a ContinuationBean with
 * toJson, and loadBean rebuilds it with parse. Each bean holds a URL, a save path, a total size
 * and a list of DownloadPart ranges, and the parts serialize the same way. Both directions are
 * lenient: absent keys fall back to field defaults, and malformed JSON yields null instead of an
 * exception.
 */
package com.ixbeza.xframe.infras.ota.aliyun.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 *  断点缓存 SharedPreferences
 */
public class CacheManager {

    /**
     * Opened once in the constructor; every read and write goes through this file, so entries
     * survive process restarts until they are overwritten.
     */
    private SharedPreferences cloudStorageCache;


    public CacheManager(Context context) {
        init(context);
    }

    /**
     * Replaces any entry already stored under the same key. apply() updates the in-memory map at
     * once, so an immediate loadBean sees the new value, but the disk write happens
     * asynchronously.
     */
    public void cacheBean(String Md5, ContinuationBean bean) {
        SharedPreferences.Editor editor = cloudStorageCache.edit();
        editor.putString(Md5, bean.toJson().toString());
        editor.apply();
    }

    /**
     * Returns null both when the key is absent (the default empty string) and when the stored JSON
     * fails to parse, so callers cannot tell these two cases apart.
     */
    public ContinuationBean loadBean(String Md5) {
        String json = cloudStorageCache.getString(Md5, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return ContinuationBean.parse(json);
    }

    private void init(Context context) {
        cloudStorageCache = context.getSharedPreferences("CloudStorage_Cache", Context.MODE_PRIVATE);
    }

    /***
     * 断点缓存 bean
     */
    public static class ContinuationBean {

        /**
         * Never null after construction or parse; it stays empty when the stored JSON has no
         * threadLists key.
         */
        public List<DownloadPart> threadLists;

        public String downloadUrl;

        public String saveFilePath;

        public long totalSize;

        public ContinuationBean(){
            threadLists = new ArrayList<>();
        }

        /**
         * Any JSON error discards the whole bean and returns null. Every key is optional: for
         * {"totalSize":100} the result has totalSize 100, a null downloadUrl and saveFilePath, and
         * an empty threadLists.
         */
        public static ContinuationBean parse(String json) {
            try {
                ContinuationBean bean = new ContinuationBean();
                JSONObject jsonObject = new JSONObject(json);

                if (jsonObject.has("threadLists")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("threadLists");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into a string and parsed again; an element
                        // that DownloadPart.parse cannot read is added as null.
                        bean.threadLists.add(DownloadPart.parse(jsonArray.get(i).toString()));
                    }
                }
                if (jsonObject.has("downloadUrl")) {
                    bean.downloadUrl = jsonObject.getString("downloadUrl");
                }
                if (jsonObject.has("saveFilePath")) {
                    bean.saveFilePath = jsonObject.getString("saveFilePath");
                }
                if (jsonObject.has("totalSize")) {
                    bean.totalSize = jsonObject.getLong("totalSize");
                }
                return bean;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * org.json drops a key whose value is null, so a bean with no downloadUrl serializes
         * without that key, and parse restores it as null. threadLists is written as an array,
         * which is empty when there are no parts.
         */
        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("downloadUrl", downloadUrl);
                object.put("saveFilePath", saveFilePath);
                object.put("totalSize", totalSize);

                JSONArray jsonArray = new JSONArray();
                for (DownloadPart part : threadLists) {
                    jsonArray.put(part.toJson());
                }
                object.put("threadLists", jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public String toString() {
            return "ContinuationBean{" +
                    "threadLists=" + threadLists +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", saveFilePath='" + saveFilePath + '\'' +
                    ", totalSize=" + totalSize +
                    '}';
        }

        /***
         * 断点缓存部分
         */
        public static class DownloadPart {
            public long downloadStart;

            public long downloadEnd;

            public long downloadLocation;

            /**
             * Mirrors ContinuationBean.parse: an absent key leaves its field at 0, and any JSON
             * error returns null instead of throwing.
             */
            public static DownloadPart parse(String json) {
                try {
                    DownloadPart part = new DownloadPart();
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("downloadStart")) {
                        part.downloadStart = jsonObject.getLong("downloadStart");
                    }
                    if (jsonObject.has("downloadEnd")) {
                        part.downloadEnd = jsonObject.getLong("downloadEnd");
                    }
                    if (jsonObject.has("downloadLocation")) {
                        part.downloadLocation = jsonObject.getLong("downloadLocation");
                    }
                    return part;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            public JSONObject toJson() {
                JSONObject object = new JSONObject();
                try {
                    object.put("downloadStart", downloadStart);
                    object.put("downloadEnd", downloadEnd);
                    object.put("downloadLocation", downloadLocation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return object;
            }

            @Override
            public String toString() {
                return "DownloadPart{" +
                        "downloadStart=" + downloadStart +
                        ", downloadEnd=" + downloadEnd +
                        ", downloadLocation=" + downloadLocation +
                        '}';
            }
        }

    }

}
