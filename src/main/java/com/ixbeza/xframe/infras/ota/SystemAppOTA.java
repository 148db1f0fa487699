/*
 * Gives built-in system apps two update entry points into OTAManager: an online check, and a
 * package taken from external storage. Both mark the update as root and decrypted with file type
 * apk. Both read the version code, version name and package name of the running app through
 * DeviceUtils.
 */
package com.ixbeza.xframe.infras.ota;

import android.content.Context;

import com.ixbeza.xframe.infras.ota.config.UpdateConfig;
import com.ixbeza.xframe.infras.ota.utils.DeviceUtils;

/**
 * 系统APP更新，主要做如下区分：
 * 1.APP能主动获取是否有新版本，且能完成自己下载apk工作
 * 2.无法自己获取是否有新版本，也无法完成apk升级。需要系统来完成
 */
public class SystemAppOTA extends BaseOTA {

    /**
     * 完成APP的在线升级
     *
     * @param context     上下文
     * @param boundId     签权文件中boundId
     * @param deviceSeqNo 设备编号
     */
    public static void updateOnline(Context context,
                                    String boundId,
                                    String deviceSeqNo) {
        // build_in类型更新
        UpdateConfig.UpdateBuilder builder = new UpdateConfig.UpdateBuilder();
        // Handed to checkAndUpdate, which dismisses any earlier update dialog, shows a new one and
        // queries the server on the network thread.
        builder.isFirmwareUpdate(false)
                .isRoot(true)
                .setOnlineUpdate(true)
                .isNeedDecrypt(true)
                .setDeviceSeqNo(deviceSeqNo)
                .setBoundId(boundId)
                .setFileType("apk")
                .setVersionCode(String.valueOf(DeviceUtils.getVersionCode(context)))
                .setVersionName(DeviceUtils.getVersionName(context))
                .setPackageName(DeviceUtils.getPackageName(context))
                .setUpdatePackageName(DeviceUtils.getPackageName(context));
        OTAManager.getInstance().checkAndUpdate(context, builder);
    }

    /**
     * 更新移动设备上的APK
     * @param context
     * @param boundId 签权文件中boundId
     * @param deviceSeqNo 设备编号
     */
    public static void updateAPPFromSDCard(Context context,
                                           String boundId,
                                           String deviceSeqNo) {
        // Unlike the online method, this one turns the online check off but otherwise builds the
        // same parameters.
        UpdateConfig.UpdateBuilder updateBuilder = new UpdateConfig.UpdateBuilder();
        updateBuilder.isFirmwareUpdate(false)
                .setOnlineUpdate(false)
                .isRoot(true)
                .isNeedDecrypt(true)
                .setBoundId(boundId)
                .setVersionCode(String.valueOf(DeviceUtils.getVersionCode(context)))
                .setVersionName(DeviceUtils.getVersionName(context))
                .setPackageName(context.getPackageName())
                .setDeviceSeqNo(deviceSeqNo)
                .setFileType("apk")
                .setUpdatePackageName(DeviceUtils.getPackageName(context));
        // The builder overload of updateFromSDCard looks for Update/<boundId> first. Failing that,
        // it keeps packages with a matching bundle id, filters them by version distance and
        // requires a verification code before the update dialog.
        OTAManager.getInstance().updateFromSDCard(context, updateBuilder);
    }
}
