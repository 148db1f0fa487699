package com.ixbeza.xframe.infras.ota;

import android.content.Context;

import com.ixbeza.xframe.infras.ota.config.IRecipeUpdateCallback;
import com.ixbeza.xframe.infras.ota.config.UpdateConfig;
import com.ixbeza.xframe.infras.ota.utils.DeviceUtils;

/**
 * Entry points for updating recipe (rule) files as rpk packages; both paths mark the update as
 * non-firmware, root-executed and decrypted, and differ only in online versus SD-card source and
 * in the OTAManager call used.
 */
public class SystemRecipeOTA extends BaseOTA {
    /**
     * 在线升级规则文件
     *
     * @param context              上下文
     * @param boundId              设备绑定ID
     * @param deviceSeqNo          设备序列号
     * @param versionName          版本名称
     * @param versionCode          版本编号
     * @param iRecipeUpdateCallback 升级监听
     */
    public static void updateRecipeOnline(Context context, String boundId, String deviceSeqNo, String versionName, String versionCode, IRecipeUpdateCallback iRecipeUpdateCallback) {
        //0、构建创建升级配置对象
        UpdateConfig.UpdateBuilder updateBuilder = new UpdateConfig.UpdateBuilder();
        //1、设置这次更新是否为固件升级，由于这次是升级规则，所以这里设置为false，表示不是固件升级
        updateBuilder.isFirmwareUpdate(false)
                //是否以root权限执行更新
                .isRoot(true)
                //设置本次更新为线上更新
                .setOnlineUpdate(true)
                //表示本次升级是否需要进行rpk文件的解密
                .isNeedDecrypt(true)
                //设置移动设备产品的设备序列号
                .setDeviceSeqNo(deviceSeqNo)
                //设置绑定ID
                .setBoundId(boundId)
                //设置对应版本的版本号或版本标识
                .setVersionCode(versionCode)
                //设置版本的名称
                .setVersionName(versionName)
                //设置下载的文件类型，升级规则文件为rpk
                .setFileType("rpk")
                //设置版本更新监听
                .setIRecipeUpdateCallback(iRecipeUpdateCallback)
                //设置包名，这个是调用升级功能的app包名称
                .setPackageName(DeviceUtils.getPackageName(context))
                //设置被升级的包名
                .setUpdatePackageName(DeviceUtils.getPackageName(context));

        //2、启动检测更新,升级规则文件
        OTAManager.getInstance().checkAndUpdate(context, updateBuilder);
    }


    /**
     * 从SD卡升级规则文件
     *
     * @param context              上下文
     * @param boundId              设备绑定ID
     * @param deviceSeqNo          设备序列号
     * @param versionName          版本名称
     * @param versionCode          版本编号
     * @param iRecipeUpdateCallback 升级监听
     */
    public static void updateRecipeFromSDCard(Context context, String boundId, String deviceSeqNo, String versionName, String versionCode, IRecipeUpdateCallback iRecipeUpdateCallback) {
        //0、构建创建升级配置对象
        UpdateConfig.UpdateBuilder updateBuilder = new UpdateConfig.UpdateBuilder();
        //1、设置这次更新是否为固件升级，由于这次是升级规则，所以这里设置为false，表示不是固件升级
        updateBuilder.isFirmwareUpdate(false)
                //设置这次更新为离线更新
                .setOnlineUpdate(false)
                //是否以root权限执行更新
                .isRoot(true)
                //表示本次升级是否需要进行rpk文件的解密
                .isNeedDecrypt(true)
                //设置绑定ID
                .setBoundId(boundId)
                //设置对应版本的版本号或版本标识
                .setVersionCode(versionCode)
                //设置版本的名称
                .setVersionName(versionName)
                //设置包名，这个是调用升级功能的app包名称
                .setPackageName(context.getPackageName())
                //设置版本更新监听
                .setIRecipeUpdateCallback(iRecipeUpdateCallback)
                //设置移动设备产品的设备序列号
                .setDeviceSeqNo(deviceSeqNo)
                //设置文件类型，升级规则文件为rpk
                .setFileType("rpk")
                //设置被升级的包名
                .setUpdatePackageName(DeviceUtils.getPackageName(context));

        //2、从SD卡升级规则文件
        OTAManager.getInstance().updateFromSDCard(context, updateBuilder);
    }
}
