/*
 * Static entry for updating a normal app: both methods pass every argument unchanged to the shared
 * OTAManager instance, which does the work and reports through the given callback.
 */
package com.ixbeza.xframe.infras.ota;

import android.app.Activity;
import android.content.Context;

import com.ixbeza.xframe.infras.ota.config.INormalAppUpdateCallback;
import com.ixbeza.xframe.infras.ota.imp.ICheckCallback;

/**
 * The app's entry to online updates of a normal (non-system) app, in front of OTAManager.
 */
public class AppOTA {

    /**
     * Forwards to OTAManager.onlyCheck, which, unlike update, gets no Activity and no download
     * folder.
     */
    public static void onlyCheck(Context context, String boundId, String fileType, String deviceSeqNo,
                                 String versionCode, String versionName, ICheckCallback callback) {
        OTAManager.getInstance().onlyCheck(context, boundId, fileType, deviceSeqNo, versionCode, versionName, callback);
    }

    /**
     * The Activity and downloadDir go to OTAManager's check-and-update path for normal apps, and
     * the outcome comes back on the INormalAppUpdateCallback.
     */
    public static void update(Activity activity, String downloadDir, String boundId, String fileType, String deviceSeqNo,
                              String versionCode, String versionName, INormalAppUpdateCallback callback) {
        OTAManager.getInstance().checkAndUpdateForNormalApp(activity, downloadDir, boundId, fileType, deviceSeqNo,
                versionCode, versionName, callback);
    }
}
