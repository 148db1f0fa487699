/*
 * Runs CVT-type updates for system apps through OTAManager; the caller supplies the version name
 * and code instead of having them read from the app. Both methods build the same root, decrypted
 * parameters with file type cvt and the given ICVTUpdateCallback. They differ only in passing them
 * to the online check or to the storage search.
 */
package com.ixbeza.xframe.infras.ota;

import android.content.Context;

import com.ixbeza.xframe.infras.ota.config.ICVTUpdateCallback;
import com.ixbeza.xframe.infras.ota.config.UpdateConfig;
import com.ixbeza.xframe.infras.ota.utils.DeviceUtils;

/**
 * 该类封装系统APP通过CVT数据形式进行OTA
 */
public class SystemCVTOTA extends BaseOTA {

    /**
     * The package name and update package name come from DeviceUtils, while both versions are
     * taken as given.
     */
    public static void updateCVTOnline(Context context, String boundId, String deviceSeqNo, String versionName,
                                       String versionCode, ICVTUpdateCallback callback) {
        UpdateConfig.UpdateBuilder builder = new UpdateConfig.UpdateBuilder();
        builder.isFirmwareUpdate(false)
                .isRoot(true)
                .setOnlineUpdate(true)
                .isNeedDecrypt(true)
                .setDeviceSeqNo(deviceSeqNo)
                .setBoundId(boundId)
                .setFileType("cvt")
                .setVersionCode(versionCode)
                .setVersionName(versionName)
                .setPackageName(DeviceUtils.getPackageName(context))
                .setICVTUpdateCallback(callback)
                .setUpdatePackageName(DeviceUtils.getPackageName(context));
        // The callback travels inside the parameters, so whatever consumes UpdateParams decides
        // when it runs.
        OTAManager.getInstance().checkAndUpdate(context, builder);
    }

    public static void updateCVTSDCard(Context context, String boundId, String deviceSeqNo, String versionName,
                                       String versionCode, ICVTUpdateCallback callback) {
        UpdateConfig.UpdateBuilder builder = new UpdateConfig.UpdateBuilder();
        builder.isFirmwareUpdate(false)
                .isRoot(true)
                .setOnlineUpdate(true)
                .isNeedDecrypt(true)
                .setDeviceSeqNo(deviceSeqNo)
                .setBoundId(boundId)
                .setFileType("cvt")
                .setVersionCode(versionCode)
                .setVersionName(versionName)
                .setPackageName(DeviceUtils.getPackageName(context))
                .setICVTUpdateCallback(callback)
                .setUpdatePackageName(DeviceUtils.getPackageName(context));
        // Same parameters as the online method, but updateFromSDCard searches Update/<boundId> and
        // falls back to version-filtered packages behind a verification code.
        OTAManager.getInstance().updateFromSDCard(context, builder);
    }
}
