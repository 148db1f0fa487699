/*
 * Runs over-the-air updates for apps and firmware through one singleton. An update can come from
 * the update server or from a package file in the Update directory on external storage. Online
 * paths build UpdateParams with UpdateBuilder and show an UpdateDialog, then run the server check
 * on the network thread; back on the main thread the result either refreshes the dialog with the
 * new package or closes it after a second. Storage paths find a package and show
 * UpdateDialogFromSDCard; the builder-based overload can first narrow candidates by bundle id and
 * version and require a verification code. Firmware flows store an IReadyCallback and register a
 * battery receiver; doFirmwareUpdate later unregisters it and installs only if that callback
 * agrees. The dialog, parameters, ready callback and receiver sit in instance fields shared by
 * these flows, so a new check replaces what an earlier one left.
 */
package com.ixbeza.xframe.infras.ota;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbeza.infra.ota.business.QRCodeProcessor;
import com.ixbeza.infra.ota.business.VerifyCodeProcessor;
import com.ixbeza.infra.ota.business.model.GenerateQRCodeModel;
import com.ixbeza.infra.ota.business.model.SoftwareUpgradeCheckModel;
import com.ixbeza.infra.ota.filesdk.EncryptFileSDK;
import com.ixbeza.xframe.infras.ota.aliyun.utils.ThreadManager;
import com.ixbeza.xframe.infras.ota.config.INormalAppUpdateCallback;
import com.ixbeza.xframe.infras.ota.config.UpdateConfig.UpdateBuilder;
import com.ixbeza.xframe.infras.ota.config.UpdateParams;
import com.ixbeza.xframe.infras.ota.config.VersionResult;
import com.ixbeza.xframe.infras.ota.imp.ICheckCallback;
import com.ixbeza.xframe.infras.ota.imp.IDownloadCallback;
import com.ixbeza.xframe.infras.ota.imp.IReadyCallback;
import com.ixbeza.xframe.infras.ota.receiver.BatteryReceiver;
import com.ixbeza.xframe.infras.ota.utils.DeviceUtils;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;
import com.ixbeza.xframe.infras.ota.utils.ToastUtils;
import com.ixbeza.xframe.infras.ota.view.OTAFileDialog;
import com.ixbeza.xframe.infras.ota.view.UpdateCodeVerificationDialog;
import com.ixbeza.xframe.infras.ota.view.UpdateDialog;
import com.ixbeza.xframe.infras.ota.view.UpdateDialogFromSDCard;
import com.ixbeza.xframe.infras.ota.view.UpdateHelper;
import com.ixbeza.xframe.third.installer.InstallerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OTAManager {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile OTAManager instance;
    /**
     * Dialog of the current online check. checkAndUpdate dismisses and replaces it, and the check
     * result later reads it to refresh or close it.
     */
    private UpdateDialog mUpdateDialog;
    /**
     * Receiver registered by the firmware entry points; unRegisterBatteryReceiver acts on
     * whichever one this field holds.
     */
    private BatteryReceiver mBatteryReceiver;
    /**
     * Consulted on the network thread by doFirmwareUpdate before a firmware install. Set by both
     * firmware entry points and by setReadyCallback.
     */
    private IReadyCallback mReadyCallback;
    /**
     * Written by checkAndUpdate and again by onlyCheck, which rebuilds it from the same builder.
     * It is read when the check result arrives.
     */
    private UpdateParams mUpdateParams;
    public static final String TAG = OTAManager.class.getSimpleName();

    private OTAManager() {

    }

    public static OTAManager getInstance() {
        if (instance == null) {
            synchronized (OTAManager.class) {
                // The second null check inside the lock keeps two callers that both passed the
                // first check from each building an instance.
                if (instance == null) {
                    instance = new OTAManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查并更新普通APP类型
     *
     * @param context        上下文
     * @param downloadDir    下载目录
     * @param boundId        绑定APP id
     * @param fileType       更新包文件类型
     * @param deviceSeqNo    设备编号
     * @param versionCode    版本号
     * @param versionName    版本名称
     * @param callback       自定义回调，当更新包是普通apk类型时，供开发者自定义处理逻辑
     */
    public void checkAndUpdateForNormalApp(Context context,
                                           String downloadDir,
                                           String boundId,
                                           String fileType,
                                           String deviceSeqNo,
                                           String versionCode,
                                           String versionName,
                                           INormalAppUpdateCallback callback) {

        // Normal apps update without root and with decryption, and boundId doubles as the package
        // name to update. checkAndUpdate then shows the dialog and queries the server.
        UpdateBuilder builder = new UpdateBuilder();
        builder.isRoot(false)
                .isNeedDecrypt(true)
                .setOnlineUpdate(true)
                .setBoundId(boundId)
                .setSaveDir(downloadDir)
                .setDeviceSeqNo(deviceSeqNo)
                .setFileType(fileType)
                .setUpdatePackageName(boundId)
                .setINormalAppUpdateCallback(callback)
                .setVersionCode(versionCode)
                .setVersionName(versionName);
        checkAndUpdate(context, builder);
    }

    /**
     * 仅检查是否有新版本
     *
     * @param context     上下文
     * @param boundId     绑定APP id(如果是更新主机固件，传入机器的sn)
     * @param fileType    更新包文件类型（如果更新主机固件，传空字符串)
     * @param deviceSeqNo 设备编号
     * @param versionCode 版本号
     * @param versionName 版本名称
     * @param callback    检查结果回调
     */
    public void onlyCheck(Context context,
                          String boundId,
                          String fileType,
                          String deviceSeqNo,
                          String versionCode,
                          String versionName,
                          ICheckCallback callback) {
        // Sets no save directory or decryption flag, because this path only asks the server; it
        // shows no dialog and downloads nothing.
        UpdateBuilder builder = new UpdateBuilder();
        builder.isRoot(false)
                .setOnlineUpdate(true)
                .setBoundId(boundId)
                .setFileType(fileType)
                .setDeviceSeqNo(deviceSeqNo)
                .setVersionCode(versionCode)
                .setVersionName(versionName);
        // The private overload passes the server result straight to callback instead of driving an
        // UpdateDialog.
        onlyCheck(context, builder, callback);
    }

    /**
     * Looks under Update on external storage for a package named after the bundle id, or
     * AppUpdate.upk when the bundle id is empty, and shows it directly if found. Otherwise, for
     * decryptable packages, it falls back to version-filtered candidates that must pass a
     * verification code.
     */
    public void updateFromSDCard(Context context, UpdateBuilder builder) {

        // checkParams returns null when the built parameters are rejected; nothing further happens
        // then.
        UpdateParams updateParams = builder.create().checkParams();
        if (updateParams == null) {
            Log.e(TAG, "update params is null.");
            return;
        }

        StringBuffer filePath = new StringBuffer();
        filePath.append(FileUtils.getExSDCardPath(context))
                .append(File.separator)
                .append("Update");
        // Captured before the file name is appended, so the fallback search lists the Update
        // directory itself.
        String parentPath = filePath.toString();
        if (TextUtils.isEmpty(updateParams.bundleID)) {
            filePath.append(File.separator)
                    .append("AppUpdate.upk");
        } else {
            filePath.append(File.separator)
                    .append(updateParams.bundleID);
        }

        File packageFile = new File(filePath.toString());
        // An exact name match skips both the version filter and the verification code.
        if (packageFile.exists()) {
            new UpdateDialogFromSDCard(context, updateParams.layoutResId)
                    .show(updateParams, packageFile.getPath());
        } else {
            if (updateParams.needDecrypt) {
                List<File> upkFiles = FileUtils.getChildFiles(parentPath, false, "");
                // Zero candidates gives a toast and one goes straight to the code dialog. Several
                // open a picker, and the chosen file takes the same code path.
                List<File> filterFiles = filterUploadFiles(upkFiles, updateParams);
                if (filterFiles.size() == 0) {
                    ToastUtils.showToast(context, context.getString(R.string.tips_packager_not_exists));
                } else if (filterFiles.size() == 1) {
                    // 只有一个，弹出验证码对话框
                    updateFromSDCardVerifyCode(context, updateParams, filterFiles.get(0).getPath());
                } else {
                    // 多个，供客户选择
                    new OTAFileDialog(context, filterFiles).show(file -> {
                        updateFromSDCardVerifyCode(context, updateParams, file.getPath());
                    });
                }
            } else {
                // Without decryption there is no fallback search of the directory.
                ToastUtils.showToast(context, context.getString(R.string.tips_packager_not_exists));
            }
        }
    }

    /**
     * 过滤非当前版本类型文件。过滤原理：从相同版本中可以过滤出最接近当前版本
     *
     * @param files        从SD卡读取的更新包文件
     * @param updateParams
     * @return
     */
    private List<File> filterUploadFiles(List<File> files, UpdateParams updateParams) {
        // Null or empty input is returned unchanged.
        if (files == null || files.isEmpty()) {
            return files;
        }

        List<File> filterFiles = new ArrayList<>();
        // Running minimum distance. It starts at Integer.MAX_VALUE so the first matching package
        // is always kept.
        int curVersionInt = Integer.MAX_VALUE;
        // The "-d" marker is removed from the local name before parsing, so 1.2.0-d is compared as
        // 1.2.0.
        int[] localVs = parseVersion(updateParams.versionName.replaceAll("-d", ""));

        for (File file : files) {
            // A new reader is opened per file and closed both on the parse-failure path and at the
            // end of each pass.
            EncryptFileSDK encryptFileSDK = new EncryptFileSDK();
            encryptFileSDK.open(file.getAbsolutePath());
            // Packages for another bundle id are skipped without parsing their version.
            if (TextUtils.equals(updateParams.bundleID, encryptFileSDK.getBundleId())) {
                int[] remoteVs;
                try {
                    remoteVs = parseVersion(encryptFileSDK.getSoftwareVersionName());
                } catch (NumberFormatException e) {
                    Log.e(TAG, "invalid package version name: " + file.getPath());
                    encryptFileSDK.close();
                    // A package whose version name has a non-numeric part is logged and skipped,
                    // so the scan continues.
                    continue;
                }
                int distance = calculateDistance(localVs, remoteVs);

                // A file is appended whenever it beats all earlier matches, so the list runs in
                // strictly falling distance with the closest file last. For distances 13, 20 and
                // 5, the first and third files are kept.
                if (distance < curVersionInt) {
                    filterFiles.add(file);
                    curVersionInt = distance;
                }
            }
            encryptFileSDK.close();
        }

        return filterFiles;
    }

    // 将版本号拆分为整数数组
    private int[] parseVersion(String version) {
        // Splits on literal dots, so "1.2.3" becomes [1, 2, 3]. A part that is not a plain integer
        // makes parseInt throw NumberFormatException.
        String[] parts = version.split("\\.");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i]);
        }
        return result;
    }


    // 计算两个版本号的距离
    private int calculateDistance(int[] v1, int[] v2) {
        int distance = 0;
        // The shorter version is padded with zeros to the longer length. Each part's difference is
        // weighted by a power of ten by position, most significant first.
        int len = Math.max(v1.length, v2.length);
        for (int i = 0; i < len; i++) {
            int part1 = i < v1.length ? v1[i] : 0;
            int part2 = i < v2.length ? v2[i] : 0;
            // Math.pow yields a double, and the compound assignment narrows the sum back to int.
            // Tracing [1,2,3] against [1,3]: 0*100 + 1*10 + 3*1 = 13.
            distance += Math.abs(part1 - part2) * Math.pow(10, len - i - 1);
        }
        return distance;
    }

    /**
     * Rejects a package from another bundle. It reports the latest version when the package has
     * the same version name and a version code no higher than the installed one. Otherwise it asks
     * for a verification code on the main thread and, once the code passes, shows the storage
     * update dialog.
     */
    private void updateFromSDCardVerifyCode(Context context, UpdateParams updateParams, String filePath) {
        EncryptFileSDK encryptFileSDK = new EncryptFileSDK();
        // The reader stays open while the code dialog runs, because loadVerifyCode and verify read
        // the bundle id and versions from it; success closes it.
        encryptFileSDK.open(filePath);
        if (TextUtils.equals(updateParams.bundleID, encryptFileSDK.getBundleId())) {
            // Both conditions must hold. With the same name, installed code 15 and package code 12
            // counts as latest, but a different name goes on to verification even with a lower
            // code.
            if (TextUtils.equals(updateParams.versionName, encryptFileSDK.getSoftwareVersionName()) &&
                    Integer.parseInt(updateParams.versionCode) >= Integer.parseInt(encryptFileSDK.getSoftwareVersionCode())) {
                ToastUtils.showToast(context, context.getString(R.string.tips_curret_version_is_latest));
            } else {
                // 启动验证码
                ThreadManager.getInstance().postToMainHandler(() -> {
                    UpdateCodeVerificationDialog updateCodeVerificationDialog = new UpdateCodeVerificationDialog();
                    updateCodeVerificationDialog.setVerifyCallback(new UpdateCodeVerificationDialog.IVerifyCallback() {
                        // Shared by loadVerifyCode and verify, so verify sends the nonce this
                        // model holds after the code was generated. That depends on loadVerifyCode
                        // having run first on this same callback.
                        private final GenerateQRCodeModel generateQRCodeModel = new GenerateQRCodeModel();

                        @Override
                        public String loadVerifyCode() {
                            QRCodeProcessor qrCodeProcessor = new QRCodeProcessor();
                            generateQRCodeModel.setSeqNo(updateParams.deviceSeqNo);
                            // Versions are sent as name plus code: name 1.2.0-d with code 15
                            // becomes 1.2.0.15. V2 describes the package the same way, without
                            // stripping anything.
                            generateQRCodeModel.setV1(updateParams.versionName.replaceAll("-d", "") + "." + updateParams.versionCode);
                            generateQRCodeModel.setBundleId(encryptFileSDK.getBundleId());
                            generateQRCodeModel.setV2(encryptFileSDK.getSoftwareVersionName() + "." + encryptFileSDK.getSoftwareVersionCode());
                            // The device's usage records from StatisticsHandler travel with the
                            // code request.
                            generateQRCodeModel.setFunctionRecords(StatisticsHandler.loadStatisticsData());
                            return qrCodeProcessor.generate(generateQRCodeModel, false);
                        }

                        @Override
                        public boolean verify(String code) {
                            SoftwareUpgradeCheckModel upgradeCheckModel = new SoftwareUpgradeCheckModel();
                            upgradeCheckModel.setDeviceSeqNo(updateParams.deviceSeqNo);
                            upgradeCheckModel.setV1(updateParams.versionName.replaceAll("-d", "") + "." + updateParams.versionCode);
                            upgradeCheckModel.setBundleID(encryptFileSDK.getBundleId());
                            upgradeCheckModel.setV2(encryptFileSDK.getSoftwareVersionName() + "." + encryptFileSDK.getSoftwareVersionCode());
                            upgradeCheckModel.setNonce(generateQRCodeModel.getNonce());
                            // The code is checked against the same device, bundle and version pair
                            // it was generated for.
                            return new VerifyCodeProcessor().verifyCode(upgradeCheckModel, code);
                        }

                        @Override
                        public void success() {
                            // 弹出UpdateDialog 更新
                            updateCodeVerificationDialog.dismiss();
                            // Closed once the code is accepted; the update dialog receives only
                            // the path.
                            encryptFileSDK.close();
                            new UpdateDialogFromSDCard(context, updateParams.layoutResId)
                                    .show(updateParams, filePath);
                        }

                        @Override
                        public void error() {
                            // A rejected code only shows a toast.
                            ToastUtils.showToast(context, context.getString(R.string.xframe_infras_ota_code_verify_error));
                        }
                    });
                    // context must be an AppCompatActivity, because its support fragment manager
                    // hosts the dialog; any other Context throws ClassCastException here.
                    updateCodeVerificationDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "UpdateCodeVerificationDialog");
                });
            }
        } else {
            // The package's bundle id differs from the one in the parameters.
            ToastUtils.showToast(context, context.getString(R.string.tips_package_not_valid));
        }
    }


    /**
     * 从UDisk中获取升级包
     *
     * @param context      上下文
     * @param bundleId     升级包的ID，一般为包名
     * @param isRoot       build_in  app是否是build_in类型
     * @param isNeedDecrypt 是否需要解密
     */
    public void updateFromSDCard(Context context, String bundleId, boolean isRoot, boolean isNeedDecrypt) {
        // 从Update目录找升级包
        StringBuffer defCustomPackagePath = new StringBuffer();// 存放自定义和默认
        // Same search order as the builder overload: Update/AppUpdate.upk or Update/<bundleId>
        // first, then the directory as a whole.
        defCustomPackagePath.append(FileUtils.getExSDCardPath(context))
                .append(File.separator)
                .append("Update");
        String parentPath = defCustomPackagePath.toString();
        if (TextUtils.isEmpty(bundleId)) {
            defCustomPackagePath.append(File.separator)
                    .append("AppUpdate.upk");
        } else {
            defCustomPackagePath.append(File.separator)
                    .append(bundleId);
        }

        File fileDefCustom = new File(defCustomPackagePath.toString());
        if (fileDefCustom.exists()) {
            // 找到了，开始更新
            updateFromSDCardWithFullPath(context, defCustomPackagePath.toString(), isRoot, isNeedDecrypt);
        } else {
            // 没找到，找Update目录中的 upk、udt 文件
            if (isNeedDecrypt) {
                List<File> files = new ArrayList<>();
                // This overload has no version filter and no verification code. Files found for
                // the upk and udt extensions are all candidates, with upk files ahead.
                List<File> childFilesUpk = FileUtils.getChildFiles(parentPath, false, "upk");
                if (childFilesUpk != null && childFilesUpk.size() > 0) {
                    files.addAll(childFilesUpk);
                }
                List<File> childFilesUdt = FileUtils.getChildFiles(parentPath, false, "udt");
                if (childFilesUdt != null && childFilesUdt.size() > 0) {
                    files.addAll(childFilesUdt);
                }
                // One candidate goes straight to the update dialog; several open a picker first.
                if (files.size() == 0) {
                    ToastUtils.showToast(context, context.getString(R.string.tips_packager_not_exists));
                } else if (files.size() == 1) {
                    updateFromSDCardWithFullPath(context, files.get(0).getPath(), isRoot, isNeedDecrypt);
                } else {
                    // 供客户选择
                    new OTAFileDialog(context, files).show(file -> {
                        updateFromSDCardWithFullPath(context, file.getPath(), isRoot, isNeedDecrypt);
                    });
                }
            } else {
                ToastUtils.showToast(context, context.getString(R.string.tips_packager_not_exists));
            }
        }
    }

    /**
     * 更新SD卡中的APP
     *
     * @param context   上下文
     * @param filePath 升级包路径
     * @param isRoot 是否是build_in
     * @param isNeedDecrypt 是否需要解密
     */
    public void updateFromSDCardWithFullPath(Context context, String filePath, boolean isRoot, boolean isNeedDecrypt) {
        // The parameters describe the running app, not the package: its own version code, version
        // name and package name. Firmware and online checking are off.
        File packageFile = new File(filePath);
        if (packageFile.exists()) {
            // 构造参数并弹出升级对话框
            UpdateBuilder updateBuilder = new UpdateBuilder();
            updateBuilder.isFirmwareUpdate(false)
                    .setOnlineUpdate(false)
                    .isRoot(isRoot)
                    .isNeedDecrypt(isNeedDecrypt)
                    .setVersionCode(String.valueOf(DeviceUtils.getVersionCode(context)))
                    .setVersionName(DeviceUtils.getVersionName(context))
                    .setPackageName(context.getPackageName())
                    .setBoundId(context.getPackageName());
            // If checkParams rejects the parameters, neither a dialog nor a toast appears.
            UpdateParams updateParams = updateBuilder.create().checkParams();
            if (updateParams != null) {
                new UpdateDialogFromSDCard(context, updateParams.layoutResId).show(updateParams, filePath);
            }
        } else {
            ToastUtils.showToast(context, context.getString(R.string.tips_packager_not_exists));
        }
    }

    /**
     * Shortcut for a built-in app whose package needs decryption: isRoot and isNeedDecrypt are
     * both true.
     */
    public void updateFromSDCard(Context context, String bundleId) {
        updateFromSDCard(context, bundleId, true, true);
    }

    /**
     * 检查并更新固件类型
     *
     * @param context      上下文
     * @param firmwareMode 固件类型，c8或者d9c
     * @param versionName  版本名称
     * @param versionCode  版本号
     * @param boundId      升级包BundleId
     * @param deviceSeqNo  设备编号
     * @param readyCallback     升级包检查完成回调
     */
    public void checkAndUpdateForFirmware(Context context,
                                          String firmwareMode,
                                          String versionName,
                                          String versionCode,
                                          String boundId,
                                          String deviceSeqNo,
                                          IReadyCallback readyCallback) {
        // Stored before the check so doFirmwareUpdate can consult it once a package is ready. The
        // battery receiver stays registered until doFirmwareUpdate removes it.
        this.mReadyCallback = readyCallback;
        registerBatteryReceiver(context);
        UpdateBuilder builder = new UpdateBuilder();
        builder.isFirmwareUpdate(true)
                .setOnlineUpdate(true)
                .isNeedDecrypt(true)
                .setDeviceSeqNo(deviceSeqNo)
                .setFirmwareMode(firmwareMode)
                .setBoundId(boundId)
                .setVersionCode(versionCode)
                .setVersionName(versionName);
        checkAndUpdate(context, builder);
    }

    /**
     * 从SD卡中更新固件版本
     *
     * @param context      上下文
     * @param firmwareMode 固件类型，c8或者d9c
     * @param versionName  版本名称
     * @param versionCode  版本号
     * @param boundId      固件bundle id
     * @param deviceSeqNo  设备编号
     * @param readyCallback     升级包检查完成回调
     */
    public void updateFromSDCardForFirmware(Context context,
                                            String firmwareMode,
                                            String versionName,
                                            String versionCode,
                                            String boundId,
                                            String deviceSeqNo,
                                            IReadyCallback readyCallback) {
        // Same preparation as the online firmware path, so doFirmwareUpdate later finds both the
        // callback and the receiver.
        this.mReadyCallback = readyCallback;
        registerBatteryReceiver(context);
        // 固件所在路径
        String fullFilePath = FileUtils.getExSDCardPath(context) +
                File.separator +
                "Update" +
                File.separator +
                "RomUpdate.zip";// 名字固定

        // Only the fixed name Update/RomUpdate.zip on external storage is checked; no other file
        // is searched.
        if (!FileUtils.isFileExit(fullFilePath)) {
            ToastUtils.showToast(context, context.getString(R.string.dialog_upgrade_packager_exit));
            return;
        }
        // 执行固件升级
        UpdateBuilder updateBuilder = new UpdateBuilder();
        // The bound id is built from the app's package name with .firmware appended, so package
        // a.b yields a.b.firmware.
        updateBuilder.isFirmwareUpdate(true)
                .setOnlineUpdate(false)
                .setFirmwareMode(firmwareMode)
                .setBoundId(context.getPackageName() + ".firmware")
                .setVersionCode(versionCode)
                .setVersionName(versionName);
        UpdateParams updateParams = updateBuilder.create().checkParams();
        if (updateParams != null) {
            // 构造参数
            updateParams.setOnlineUpdate(false);
            // 弹出升级对话框
            new UpdateDialogFromSDCard(context, updateParams.layoutResId).show(updateParams, fullFilePath);
        }
    }

    private void registerBatteryReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Each call replaces the field with a new receiver, so unRegisterBatteryReceiver acts on
        // the latest one.
        mBatteryReceiver = new BatteryReceiver();
        context.registerReceiver(mBatteryReceiver, intentFilter);
    }

    private void unRegisterBatteryReceiver(Context context) {
        // Does nothing when no firmware flow has registered a receiver.
        if (mBatteryReceiver != null) {
            context.unregisterReceiver(mBatteryReceiver);
        }
    }

    /**
     * 版本检查并更新
     *
     * @param context 上下文
     */
    public void checkAndUpdate(Context context, UpdateBuilder updateBuilder) {
        // This public entry passes no check or download callback, so the result only drives the
        // dialog and toasts.
        checkAndUpdate(context, updateBuilder, null, null);
    }

    private void checkAndUpdate(Context context,
                                UpdateBuilder updateBuilder,
                                ICheckCallback checkCallback,
                                IDownloadCallback downloadCallback) {

        // Only one update dialog is kept; any earlier one is dismissed before the new check
        // starts.
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
            mUpdateDialog = null;
        }

        mUpdateParams = updateBuilder.create().checkParams();
        if (mUpdateParams == null) {
            // 检查参数传递，有错误不在执行后续流程
            return;
        }
        // Shown before the request is sent, so the dialog is visible while the check runs.
        mUpdateDialog = new UpdateDialog(context, mUpdateParams.layoutResId)
                .setDownloadCallback(downloadCallback);
        mUpdateDialog.show();

        // onlyCheck rebuilds mUpdateParams from the same builder before requesting.
        onlyCheck(context, updateBuilder, new ICheckCallback() {
            @Override
            public void checkStart() {
                if (checkCallback != null) {
                    checkCallback.checkStart();
                }
            }

            @Override
            public void checkEnd(VersionResult versionResult) {
                // The caller's callback gets the raw result first, even if the dialog has been
                // closed meanwhile.
                if (checkCallback != null) {
                    checkCallback.checkEnd(versionResult);
                }

                // The result is ignored once the dialog is gone, for example when it was dismissed
                // during the request.
                if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                    if (versionResult == null) {
                        ToastUtils.showToast(context, context.getString(R.string.server_request_error));
                        return;
                    } else if (versionResult.code < 10000 && versionResult.data != null && mUpdateParams != null){
                        if (versionResult.data.hasNew) {
                            if (mUpdateDialog != null) {
                                // The dialog gets both the local parameters and the server data so
                                // it can offer the new package.
                                mUpdateDialog.refreshUpdatePrams(mUpdateParams, versionResult.data);
                            }
                        } else {
                            // 延迟1秒后关闭dialog
                            ThreadManager.getInstance().postToMainHandler(() -> {
                                if (mUpdateDialog != null) {
                                    mUpdateDialog.dismiss();
                                }
                            }, 1000);
                            ToastUtils.showToast(context, context.getString(R.string.tips_curret_version_is_latest));
                        }
                    } else {
                        // 延迟1秒后关闭dialog
                        ThreadManager.getInstance().postToMainHandler(() -> {
                            if (mUpdateDialog != null) {
                                mUpdateDialog.dismiss();
                            }
                        }, 1000);
                        // The server's message is shown when present; otherwise the latest-version
                        // text appears.
                        if (TextUtils.isEmpty(versionResult.message)) {
                            ToastUtils.showToast(context, context.getString(R.string.tips_curret_version_is_latest));
                        } else {
                            ToastUtils.showToast(context, versionResult.message);
                        }
                    }
                }
            }
        });
    }

    /**
     * 仅检查当前版本，并通知结果
     *
     * @param context 上下文
     * @param updateBuilder 检查版本更新包参数
     * @param callback 检查结果回调
     */
    private void onlyCheck(Context context, UpdateBuilder updateBuilder, ICheckCallback callback) {
        // A null builder reports checkEnd(null) synchronously, with no checkStart.
        if (updateBuilder == null) {
            if (callback != null) {
                callback.checkEnd(null);
            }
            return;
        }
        // 请求服务端
        mUpdateParams = updateBuilder.create().checkParams();
        requestServerVersionInfo(context, mUpdateParams, callback);
    }


    /**
     * Runs the blocking server query on the network thread and posts checkStart, then checkEnd, to
     * the main handler, so callbacks arrive on the main thread in that order. Null parameters
     * instead call checkEnd(null) on the caller's thread.
     */
    public void requestServerVersionInfo(Context context, UpdateParams updateParams, ICheckCallback callback) {
        // 请求服务端
        if (updateParams != null) {
            ThreadManager.getInstance().postNetIO(() -> {
                ThreadManager.getInstance().postToMainHandler(() -> {
                    if (callback != null) {
                        callback.checkStart();
                    }
                });

                // Blocks this network thread until the query returns. Whatever comes back,
                // including null, is passed on, and checkAndUpdate shows a request error for null.
                VersionResult versionResult = NetManager.syncCheckServerVersion(updateParams);

                ThreadManager.getInstance().postToMainHandler(() -> {
                    if (callback != null) {
                        callback.checkEnd(versionResult);
                    }
                });

                // 安装默认安装器
                if (updateParams.isRoot && !UpdateHelper.mInstallerHasInstalled.get()) {
                    boolean installResult = InstallerManager.installDefaultInstaller(context);
                    UpdateHelper.mInstallerHasInstalled.set(installResult);
                    if (!installResult) {
                        Log.e(TAG, "default installer apk install error");
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.checkEnd(null);
            }
        }
    }

    /**
     * 执行固件更新
     *
     * @param context        上下文
     * @param filePath 待更新文件路径
     */
    public void doFirmwareUpdate(Context context, String filePath) {
        // 固件升级流程
        unRegisterBatteryReceiver(context);
        // The battery receiver is removed first. The ready check and install then run on the
        // network thread, and the install happens only when a ready callback exists and
        // ready(filePath) returns true.
        ThreadManager.getInstance().postNetIO(() -> {
            if (mReadyCallback != null && mReadyCallback.ready(filePath)) {
                InstallerManager.installFirmWare(context, filePath);
            } else {
                Log.e(TAG, "app is not ready, please check callback");
            }
        });
    }


    /**
     * 获取相应的版本信息
     *
     * @param encrypPackagerFile 加密文件(upk, udt格式)
     * @return Pair versionName versionCode
     */
    public Pair<String, String> getVersionInfoByEncryptFile(String encrypPackagerFile) {
        // A missing file, a failed open or any exception returns the pair 0.0.0 and 0.
        try {
            EncryptFileSDK encryptFileSDK = new EncryptFileSDK();
            if (FileUtils.isFileExit(encrypPackagerFile)) {
                if (encryptFileSDK.open(encrypPackagerFile)) {
                    return new Pair<>(encryptFileSDK.getSoftwareVersionName(), encryptFileSDK.getSoftwareVersionCode());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Pair<>("0.0.0", "0");
    }

    /**
     * 通过加密文件获取文件真实路径
     *
     * @param encryptPackagerFile 加密文件(upk, udt格式)
     * @param outputPath           解密输出路径
     * @return 返回真实文件路径
     */
    public String getRealFilePathByEncryptFile(String encryptPackagerFile, String outputPath) {
        // Returns outputPath only when the package opens and decrypts there. Otherwise, or on an
        // exception, the input path comes back, so callers can tell success by comparing the two.
        try {
            EncryptFileSDK encryptFileSDK = new EncryptFileSDK();
            if (FileUtils.isFileExit(encryptPackagerFile)) {
                if (encryptFileSDK.open(encryptPackagerFile) && encryptFileSDK.decryptSoftwareFile(outputPath)) {
                    return outputPath;
                } else {
                    return encryptPackagerFile;
                }
            } else {
                return encryptPackagerFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptPackagerFile;
    }

    /**
     * Lets a caller set the callback that doFirmwareUpdate consults, without starting a firmware
     * flow.
     */
    public void setReadyCallback(IReadyCallback readyCallback) {
        this.mReadyCallback = readyCallback;
    }
}
