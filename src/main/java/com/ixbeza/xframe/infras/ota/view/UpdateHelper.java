/*
 * Coordinates one over-the-air update from a version record to installation: it checks whether the
 * package is already on disk, and otherwise downloads it either from a plain URL or from cloud
 * object storage using short-lived credentials. It then optionally validates and decrypts the
 * package with the server, checks the firmware's version and signature or the APK's identity, and
 * finally dispatches by package kind to recipe, CVT, AC firmware, system firmware, root-mode
 * installer or a normal APK install. Heavy work runs on the network IO thread of ThreadManager,
 * and user-visible results are posted back to the main handler. Progress and end states are
 * reported through IDownloadCallback and IUpdateCallback. A shared cancel flag and the stored
 * CloudStorageManager let a caller stop the flow.
 */
package com.ixbeza.xframe.infras.ota.view;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.RecoverySystem;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.ixbeza.xframe.infras.ota.NetManager;
import com.ixbeza.xframe.infras.ota.OTAManager;
import com.ixbeza.xframe.infras.ota.R;
import com.ixbeza.xframe.infras.ota.aliyun.CloudStorageManager;
import com.ixbeza.xframe.infras.ota.aliyun.config.DownloadConfig;
import com.ixbeza.xframe.infras.ota.aliyun.config.OSSConfig;
import com.ixbeza.xframe.infras.ota.aliyun.utils.ThreadManager;
import com.ixbeza.xframe.infras.ota.config.UpdateParams;
import com.ixbeza.xframe.infras.ota.config.VersionInfo;
import com.ixbeza.xframe.infras.ota.config.VersionResult;
import com.ixbeza.xframe.infras.ota.config.VersionValidResult;
import com.ixbeza.xframe.infras.ota.imp.ICheckCallback;
import com.ixbeza.xframe.infras.ota.imp.ICheckObject;
import com.ixbeza.xframe.infras.ota.imp.IDownloadCallback;
import com.ixbeza.xframe.infras.ota.services.RemoteInstallService;
import com.ixbeza.xframe.infras.ota.token.OSSTokenResult;
import com.ixbeza.xframe.infras.ota.utils.DeviceUtils;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;
import com.ixbeza.xframe.infras.ota.utils.SystemBattery;
import com.ixbeza.xframe.infras.ota.utils.ToastUtils;
import com.ixbeza.xframe.infras.util.InstallAPPUtil;
import com.ixbeza.xframe.infras.util.ZipUtil;
import com.ixbeza.xframe.third.installer.InstallerManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateHelper {

    /**
     * Fixed destination for firmware packages: checkDownloadLogic reuses the file here if it is
     * already large enough, and doRealDownloadAndUpdate writes firmware here instead of to a
     * timestamped name.
     */
    public static final String SAVE_FILE = "sdcard/update/rom/otaupdate.zip";
    private static final String SAVE_FILE_FOLDER = "sdcard/update/rom";
    /**
     * Name of the single entry pulled out of a firmware zip to read the package name and version
     * from.
     */
    private static final String VERSION_FILE_NAME = "version";
    /**
     * Battery percentage the level must exceed, not merely reach, before firmware is applied; a
     * level of exactly 80 is refused.
     */
    public static final int THRESHOLD_BATTERY = 80;
    private final Context mContext;
    private final UpdateParams mUpdateParams;
    private VersionInfo mVersionInfo;
    /**
     * Static, so once an installer has been set up successfully, every UpdateHelper in the process
     * skips that step.
     */
    public static final AtomicBoolean mInstallerHasInstalled = new AtomicBoolean(false);

    /**
     * Epoch-millisecond deadline for the cached OSS credentials; it stays 0 unless the
     * three-argument constructor saw a downloadConfig, so isTokenValid then always refreshes.
     */
    private long mOutOfTokenValidTime;
    /**
     * Read by doUpdate and by the verification progress runnables; once true, they stop short
     * without reporting further.
     */
    private boolean canceled = false;
    /**
     * Kept so a new download or a cancel can stop transfers started by an earlier call.
     */
    private CloudStorageManager mCloudStorageManager;

    private UpdateRPKHelper updateRPKHelper;
    private UpdateCVTHelper updateCVTHelper;
    private UpdateAPKHelper updateAPKHelper;
    private Intent mRemoteInstallService;
    private IUpdateCallback mIUpdateCallback;

    /**
     * Leaves mVersionInfo null and the token deadline at 0, so checkDownloadLogic returns early
     * until a VersionInfo is present; checkDecrypt and doUpdate can still be driven directly with
     * a path.
     */
    public UpdateHelper(Context context, UpdateParams params) {
        mContext = context;
        mUpdateParams = params;
        //实例化各种更新帮助类
        updateRPKHelper = new UpdateRPKHelper();
        updateCVTHelper = new UpdateCVTHelper();
        updateAPKHelper = new UpdateAPKHelper();
    }

    public UpdateHelper(Context context, UpdateParams params, VersionInfo versionInfo) {
        mContext = context;
        mUpdateParams = params;
        mVersionInfo = versionInfo;
        //实例化各种更新帮助类
        updateRPKHelper = new UpdateRPKHelper();
        updateCVTHelper = new UpdateCVTHelper();
        updateAPKHelper = new UpdateAPKHelper();
        // A null versionInfo throws here, and the exception is caught and only logged, leaving the
        // deadline at 0.
        try {
            if (versionInfo.downloadConfig != null) {
                //token有效时长为8分钟， 值 = 8 * 60 * 1000 ms
                mOutOfTokenValidTime = System.currentTimeMillis() + 480000;
            }
        } catch (Exception e) {
            Log.e(OTAManager.TAG, "token expiration error");
        }
    }

    /**
     * check out of token is effective.
     *
     * @param context
     * @param checkObject
     */
    public void isTokenValid(Context context, ICheckObject<OSSTokenResult.OSSTokenInfo> checkObject) {
        //判断是否在token配置的过期时间范围内, 如果过期则会重新获取token
        if (System.currentTimeMillis() > mOutOfTokenValidTime) {
            //重新获得token
            OTAManager.getInstance().requestServerVersionInfo(context, mUpdateParams, new ICheckCallback() {

                @Override
                public void checkStart() {

                }

                @Override
                public void checkEnd(VersionResult result) {
                    // checkObject is called only when the code is below 10000, data and params are
                    // present and hasNew is true; any other response leaves it uncalled, so a
                    // download waiting on it never starts. A refresh also does not move
                    // mOutOfTokenValidTime, so after expiry each call asks the server again.
                    if (result.code < 10000) {
                        if (result.data != null && mUpdateParams != null) {
                            if (result.data.hasNew) {
                                // Replaces the stored version record, so later reads of
                                // mVersionInfo.downloadConfig see the fresh credentials.
                                mVersionInfo = result.data;
                                if (checkObject != null) {
                                    checkObject.result(result.data.downloadConfig);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            //token 在有效时长之内
            if (checkObject != null) {
                // Inside the validity window the cached credentials are reused; this needs
                // mVersionInfo to be non-null.
                checkObject.result(mVersionInfo.downloadConfig);
            }
        }
    }

    /**
     * check out of timeout, and check update package is decode, and then install.
     *
     * @param context
     * @param downloadCallback
     */
    public void checkDownloadLogic(Context context, IDownloadCallback downloadCallback) {
        // Both params and the version record are needed by every branch below, so the method stops
        // here rather than failing later on a worker thread.
        if (mUpdateParams == null) {
            Log.e(OTAManager.TAG, "UpdateParams must not be null");
            return;
        }
        if (mVersionInfo == null) {
            Log.e(OTAManager.TAG, "VersionInfo must not be null, please check update interface");
            return;
        }
        //重置一些状态
        setCanceled(false);
        //优先判断是否已经下载过， 是则直接安装即可
        if (mUpdateParams.isFirmwareUpdate) {
            // Firmware always lives at SAVE_FILE, so a previous, complete download can be verified
            // and applied without fetching it again.
            File file = new File(SAVE_FILE);

            // A file at least as large as the advertised size counts as complete: with size 1000,
            // a 1200-byte file is reused, while a 900-byte file falls through to a new download.
            if (file.exists() && file.length() >= mVersionInfo.size) {
                verifyFirmwarePackage(context, SAVE_FILE, downloadCallback, (versionName, checkPath) -> doUpdate(context, checkPath));
                return;
            }
        } else {
            // The extension comes from the URL, with a fallback to the OSS object key when the URL
            // has none and the package comes from OSS.
            String urlExtension = FileUtils.getFileExtensionFromNet(mVersionInfo.url);
            if (TextUtils.isEmpty(urlExtension) && mVersionInfo.downloadFromOSS) {
                urlExtension = FileUtils.getFileExtensionFromNet(mVersionInfo.downloadConfig.object);
            }
            // The cache name hashes versionName joined with versionCode, so version "2.1" with
            // code "15" always maps to the same hashed name plus the extension, and a new version
            // gets a new name.
            String fileLocation = FileUtils.parseStrToMd5U16(mVersionInfo.versionName + mVersionInfo.versionCode) + "." + urlExtension;
            String savePath;
            if (TextUtils.isEmpty(mUpdateParams.saveDir)) {
                String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
                savePath = sdcard + File.separator + fileLocation;
            } else {
                savePath = mUpdateParams.saveDir + File.separator + fileLocation;
            }
            File file = new File(savePath);
            // An existing file goes straight to doUpdate and skips the decrypt and validation in
            // checkDecrypt.
            if (file.exists()) {
                doUpdate(context, savePath);
                return;
            }
        }
        //判断是否从oss下载
        if (mVersionInfo.downloadFromOSS) {
            // The lambda ignores its argument and reads mVersionInfo.downloadConfig, which
            // isTokenValid may have just replaced with refreshed credentials.
            isTokenValid(mContext, (ICheckObject<OSSTokenResult.OSSTokenInfo>) info -> {
                doRealDownloadAndUpdate(context, mVersionInfo.downloadConfig, new IDownloadCallback() {
                    // Both the caller's callback and the UI callback hear about the start, so
                    // dialogs can switch to the downloading state.
                    @Override
                    public void beginDownload() {
                        if (downloadCallback != null) {
                            downloadCallback.beginDownload();
                        }
                        if (mIUpdateCallback != null) {
                            mIUpdateCallback.downloading();
                        }
                    }

                    @Override
                    public void downloading(float progress) {
                        if (downloadCallback != null) {
                            downloadCallback.downloading(progress);
                        }
                    }

                    @Override
                    public void downloadEnd(String path) {
                        // Completion is not forwarded directly; checkDecrypt validates the file
                        // first and reports downloadEnd itself, possibly with a renamed path.
                        checkDecrypt(context, downloadCallback, path);

                    }

                    @Override
                    public void downloadFail(String msg) {
                        if (downloadCallback != null) {
                            downloadCallback.downloadFail(msg);
                        }
                    }
                });
            });
        } else {
            // A plain URL download uses the advertised size and saves under saveDir, or the
            // external storage root when saveDir is empty.
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String location = TextUtils.isEmpty(mUpdateParams.saveDir) ? absolutePath : mUpdateParams.saveDir;
            NetManager.downloadFile(mVersionInfo.size, location, mVersionInfo.url, new IDownloadCallback() {
                @Override
                public void beginDownload() {
                    if (downloadCallback != null) {
                        downloadCallback.beginDownload();
                    }
                    if (mIUpdateCallback != null) {
                        mIUpdateCallback.downloading();
                    }
                }

                @Override
                public void downloading(float progress) {
                    if (downloadCallback != null) {
                        downloadCallback.downloading(progress);
                    }
                }

                @Override
                public void downloadEnd(String path) {
                    checkDecrypt(context, downloadCallback, path);
                }

                @Override
                public void downloadFail(String msg) {
                    if (downloadCallback != null) {
                        downloadCallback.downloadFail(msg);
                    }
                }
            });
        }
    }

    /**
     * Builds a fresh storage client from the temporary key, secret, security token and endpoint,
     * then downloads the object asynchronously. It translates the storage library's progress,
     * success and failure callbacks into the IDownloadCallback contract used by
     * checkDownloadLogic.
     */
    private void doRealDownloadAndUpdate(Context context, OSSTokenResult.OSSTokenInfo downloadTokenInfo, IDownloadCallback downloadCallback) {
        if (downloadTokenInfo == null) {
            Log.e(OTAManager.TAG, "OSSTokenInfo must not be null, please check update interface");
            return;
        }
        // Any transfer still running under older credentials is cancelled before the client is
        // replaced, so two downloads never write concurrently through this helper.
        if (mCloudStorageManager != null) {
            mCloudStorageManager.cancelAllDownload();
        }
        //通过获得的凭证信息，去授权访问阿里云的服务
        mCloudStorageManager = new CloudStorageManager(mContext, new OSSConfig.Builder(downloadTokenInfo.accessKeyId, downloadTokenInfo.accessKeySecret,
                downloadTokenInfo.securityToken).setEndPoint(downloadTokenInfo.endpoint)
                .setConnectionTimeout(5 * 60 * 1000).setSocketTimeout(5 * 60 * 1000));
        // beginDownload is posted to the main thread before the transfer is queued, so UI
        // callbacks run on the thread that owns the views.
        ThreadManager.getInstance()
                .postToMainHandler(() -> {
                    if (downloadCallback != null) {
                        downloadCallback.beginDownload();
                    }
                });
        //下载
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String location = TextUtils.isEmpty(mUpdateParams.saveDir) ? absolutePath : mUpdateParams.saveDir;
        String ext = FileUtils.getFileExtensionFromNet(downloadTokenInfo.object);
        // Non-firmware packages get a unique name from the current time plus the object's
        // extension, for example 1700000000000.apk under the save directory.
        String localPath = new File(location,
                System.currentTimeMillis() + "." + ext).getAbsolutePath();
        // Firmware overrides the name with SAVE_FILE, after making sure its folder exists, so the
        // reuse check in checkDownloadLogic can find it.
        if (mUpdateParams.isFirmwareUpdate) {
            FileUtils.createFolder(SAVE_FILE_FOLDER, true);
            localPath = SAVE_FILE;
        }
        mCloudStorageManager
                .download(new DownloadConfig.Builder(downloadTokenInfo.bucket).isAsync(true)
                        .setDownloadPathOrFilePath(downloadTokenInfo.object, localPath)
                        .setDownloadCallback(new com.ixbeza.xframe.infras.ota.aliyun.domain.download.IDownloadCallback() {
                            @Override
                            public void onProgress(ConcurrentHashMap<String, String> completedFileMap, long range, long contentLength) {
                                // The progress value is a fraction, not a percentage: 250 of 1000
                                // bytes gives 0.25. With a contentLength of 0, float division
                                // yields NaN or infinity instead of throwing.
                                float progress = ((float) range) / ((float) contentLength);
                                if (downloadCallback != null) {
                                    downloadCallback.downloading(progress);
                                }

                            }

                            @Override
                            public void onSuccess(ConcurrentHashMap<String, String> completedFileMap) {
                                // The completed map is keyed by object key; a missing entry is
                                // only logged, and no callback fires.
                                String path = completedFileMap.get(downloadTokenInfo.object);
                                if (TextUtils.isEmpty(path)) {
                                    Log.e(OTAManager.TAG, "download file is null");
                                    return;
                                }
                                if (downloadCallback != null) {
                                    downloadCallback.downloadEnd(path);
                                }
                            }

                            @Override
                            public void onFailure(String filePath, String bucketName, String objectKey, String message) {
                                // The partial file is removed first, so a retry starts from
                                // scratch and is not mistaken by the size check for a complete
                                // package.
                                FileUtils.deleteFile(filePath);
                                if (downloadCallback != null) {
                                    // A message containing "closed" is treated as a cancelled
                                    // transfer: instead of reporting a failure, the UI is returned
                                    // to normal. Nothing happens when downloadCallback is null.
                                    if (!message.contains("closed")) {
                                        downloadCallback.downloadFail(message);
                                    } else if (mIUpdateCallback != null) {
                                        mIUpdateCallback.resumeToNormal();
                                    }
                                }
                            }
                        }));
    }

    /**
     * Public entry for running validation and decryption on a local file, with the caller
     * supplying the next step and no download callback.
     */
    public void checkDecrypt(Context context, String path, IStep step) {
        checkDecrypt(context, null, path, step);
    }

    /**
     * Default chain used after a download: validate or decrypt, then hand the resulting path to
     * doUpdate.
     */
    private void checkDecrypt(Context context, IDownloadCallback downloadCallback, String path) {
        checkDecrypt(context, downloadCallback, path, (versionName, checkPath) -> doUpdate(context, checkPath));
    }
    /**
     * check out of decrypt package, and check version is true, then install.
     *
     * @param context
     * @param downloadCallback
     * @param path
     */
    private void checkDecrypt(Context context, IDownloadCallback downloadCallback, String path, IStep step) {
        // Shown before any branching, so the UI shows the verification stage even for package
        // kinds that skip decryption.
        if (mIUpdateCallback != null) {
            mIUpdateCallback.verifyPackage(context.getString(R.string.dialog_valid_check));
        }
        //file is decrypt?
        if (mUpdateParams.needDecrypt) {
            //if isOnlineUpdate, we needing verify code
            if (isRecipeUpdate(path)) {
                // Recipe and CVT packages bypass decryption and the server check even when
                // needDecrypt is set, and they pass an empty version name on.
                if (step != null) {
                    step.nextStep("", path);
                }
                return;
            } else if (isCVTUpdate(path)) {
                //cvt file is not need decrypt
                if (step != null) {
                    step.nextStep("", path);
                }
                return;
            }
            // Server validation and decryption block, so they run on the network IO thread; every
            // outcome that touches the UI is posted back to the main handler.
            ThreadManager.getInstance()
                    .postNetIO(() -> {
                        if (mUpdateParams.isOnlineUpdate()) {
                            // Only online updates are validated: pair.first is sent to the server,
                            // and pair.second is later checked against the code the server
                            // returns. A null pair means the package carries no readable check
                            // data, so it is deleted and the flow ends.
                            Pair<String, String> pair = updateAPKHelper.loadCheckValidEncryptStr(mUpdateParams, path);
                            if (pair == null) {
                                //删除掉这个文件
                                FileUtils.deleteFile(path);
                                //退出更新操作
                                ThreadManager.getInstance()
                                        .postToMainHandler(() -> {
                                            ToastUtils.showToast(context, context.getString(R.string.tips_package_not_valid));
                                            if (mIUpdateCallback != null) {
                                                mIUpdateCallback.resumeToNormal();
                                            }
                                        });
                                return;
                            }
                            //验证加密的key
                            VersionValidResult validResult = NetManager.validApp(pair.first);
                            // A missing response, missing data or a false verify flag all reject
                            // the package the same way: delete it, show a toast and restore the
                            // UI.
                            if (validResult == null || validResult.data == null || !validResult.data.verify) {
                                //删除掉这个文件
                                FileUtils.deleteFile(path);

                                //退出更新操作
                                ThreadManager.getInstance()
                                        .postToMainHandler(() -> {
                                            ToastUtils.showToast(context, context.getString(R.string.tips_package_not_valid));
                                            if (mIUpdateCallback != null) {
                                                mIUpdateCallback.resumeToNormal();
                                            }
                                        });
                                return;
                            }
                            // The server's verifyCode and the package's own value must agree;
                            // otherwise the package is discarded.
                            boolean isVerify = updateAPKHelper.checkCode(mUpdateParams, path, validResult.data.verifyCode, pair.second);
                            if (!isVerify) {
                                //删除掉这个文件
                                FileUtils.deleteFile(path);
                                //退出更新操作
                                ThreadManager.getInstance()
                                        .postToMainHandler(() -> {
                                            ToastUtils.showToast(context, context.getString(R.string.tips_package_not_valid));
                                            if (mIUpdateCallback != null) {
                                                mIUpdateCallback.resumeToNormal();
                                            }
                                        });
                                return;
                            }
                        }

                        // Decrypted output goes to saveDir, or to the sdcard/update folder when no
                        // directory is configured.
                        String destDir = TextUtils.isEmpty(mUpdateParams.saveDir) ? "sdcard/update" : mUpdateParams.saveDir;
                        String decryptPath = updateAPKHelper.decryptAPK(path, destDir);
                        // For online updates the encrypted download is removed once decryption has
                        // been attempted, so only the decrypted copy remains on disk.
                        if (mUpdateParams.isOnlineUpdate()) {
                            FileUtils.deleteFile(path);
                        }
                        // An empty result means decryption failed; the encrypted file may already
                        // be gone at this point for online updates.
                        if (TextUtils.isEmpty(decryptPath)) {
                            Log.e(OTAManager.TAG, "Decrypt file error, please check file");
                            ThreadManager.getInstance()
                                    .postToMainHandler(() -> {
                                        ToastUtils.showToast(context, context.getString(R.string.tips_package_not_valid));
                                        if (mIUpdateCallback != null) {
                                            mIUpdateCallback.resumeToNormal();
                                        }
                                    });
                            return;
                        }

                        // Decrypted firmware still has to pass the package-name, version and
                        // signature checks; AC firmware is passed on untouched.
                        if (mUpdateParams.isFirmwareUpdate) {
                            verifyFirmwarePackage(context, decryptPath, downloadCallback, step);
                            return;
                        } else if (mUpdateParams.isACFirmwareUpdate) {
                            if (step != null) {
                                step.nextStep("", decryptPath);
                            }
                            return;
                        }
                        //try to check version code
                        ThreadManager.getInstance()
                                .postToMainHandler(() -> {
                                    if (downloadCallback != null) {
                                        downloadCallback.downloadEnd(path);
                                    }
                                    if (step != null) {
                                        step.nextStep(DeviceUtils.getVersionName(context, decryptPath) + "." + DeviceUtils.getVersionCode(context, decryptPath), decryptPath);
                                    }
                                });
                    });

        } else {
            // Without decryption, this branch runs on the caller's thread; only firmware
            // verification moves off it.
            if (mUpdateParams.isFirmwareUpdate) {
                verifyFirmwarePackage(context, path, downloadCallback, step);
                return;
            } else if (isRecipeUpdate(path)) {
                if (step != null) {
                    step.nextStep("", path);
                }
                return;
            } else if (isCVTUpdate(path)) {
                //cvt file is not need decrypt
                if (step != null) {
                    step.nextStep("", path);
                }
                return;
            }
            File file = new File(path);
            //修改文件名称，需要在获得真实的包信息完成之后进行操作
            String fileName = FileUtils.parseStrToMd5U16(mVersionInfo.versionName + mVersionInfo.versionCode) + ".apk";
            // If renaming fails, the original path is kept, so later steps always receive a path
            // to an existing file.
            boolean isRename = FileUtils.rename(file, fileName);
            String finalPath;
            if (isRename) {
                String parent = file.getParent();
                finalPath = parent + File.separator + fileName;
            } else {
                finalPath = path;
            }
            // Unlike the decrypt branch, the version passed on here comes from UpdateParams rather
            // than from the package itself.
            if (downloadCallback != null) {
                downloadCallback.downloadEnd(finalPath);
            }
            if (step != null) {
                step.nextStep(mUpdateParams.versionName + "." + mUpdateParams.versionCode, finalPath);
            }
        }
    }

    /**
     * Runs on the network IO thread because unzipping and signature verification block. It rejects
     * the package when the version file is missing, the package name differs from firmwareMode, or
     * the version is not newer. Otherwise it checks the signature and, at full progress and with
     * enough battery, calls step.
     */
    private void verifyFirmwarePackage(Context context, String path, IDownloadCallback downloadCallback, IStep step) {
        ThreadManager.getInstance()
                .postNetIO(() -> {
                    try {
                        // A null result means the version file could not be read; onAbort is
                        // called here directly on the worker thread, unlike the posted aborts
                        // below.
                        UpdatePackageInfo firmwareUpdatePackageInfo = getFirmwareUpdatePackageInfo(new File(path));
                        if (firmwareUpdatePackageInfo == null) {
                            notValidExit(context, path, downloadCallback);
                            if (mIUpdateCallback != null) {
                                mIUpdateCallback.onAbort();
                            }
                            return;
                        }
                        // The package name is upper-cased when read, so firmwareMode has to be
                        // upper case to match.
                        if (!TextUtils.equals(firmwareUpdatePackageInfo.getPackageName(), mUpdateParams.firmwareMode)) {
                            ThreadManager.getInstance()
                                    .postToMainHandler(() -> {
                                        ToastUtils.showToast(context, context.getString(R.string.tips_package_not_valid_mismatch));
                                        //退出更新操作
                                        if (mIUpdateCallback != null) {
                                            mIUpdateCallback.onAbort();
                                        }
                                    });
                            return;
                        } else {
                            //check version
                            int[] currentVersion = FileUtils.formatVersion(mUpdateParams.getFullVersion());
                            int[] serverVer = FileUtils.formatVersion(firmwareUpdatePackageInfo.getFullVersion());
                            boolean isValidVersion = false;
                            for (int i = 0; i < currentVersion.length; i++) {
                                if (serverVer[i] > currentVersion[i]) {
                                    isValidVersion = true;
                                    break;
                                } else if (serverVer[i] < currentVersion[i]) {
                                    break;
                                }
                            }
                            // An older or equal package is deleted only for online updates, so a
                            // local file chosen by the user is left in place.
                            if (!isValidVersion) {
                                if (mUpdateParams.isOnlineUpdate()) {
                                    FileUtils.deleteFile(path);
                                }
                                ThreadManager.getInstance()
                                        .postToMainHandler(() -> {
                                            ToastUtils.showToast(context, context.getString(R.string.tips_download_version_error,
                                                    mUpdateParams.getFullVersion(), firmwareUpdatePackageInfo.getFullVersion()));
                                            if (mIUpdateCallback != null) {
                                                mIUpdateCallback.resumeToNormal();
                                            }
                                            //退出更新操作
                                            if (mIUpdateCallback != null) {
                                                mIUpdateCallback.onAbort();
                                            }
                                        });
                                return;
                            }
                        }
                        //检查包的可靠性
                        try {
                            // Passing null for the certificate file makes the platform check the
                            // signature against the system's default update certificates. Each
                            // progress report is posted to the main thread, and the call throws if
                            // verification fails.
                            RecoverySystem.verifyPackage(new File(path), progress -> ThreadManager.getInstance().postToMainHandler(new Runnable() {
                                @Override
                                public void run() {
                                    // Progress arriving after a cancel is dropped, so a cancelled
                                    // flow neither updates the dialog nor installs.
                                    if (canceled) {
                                        return;
                                    }
                                    if (mIUpdateCallback != null) {
                                        mIUpdateCallback.verifyPackage(context.getString(R.string.update_verify_package_tips, progress));
                                    }
                                    // The next step runs only on the final report, when progress
                                    // reaches 100, after the battery check.
                                    if (progress == 100) {
                                        //进行电池电量检测，在80以上才可以进行系统更新
                                        int level = SystemBattery.getInstance().getLevel();
                                        boolean present = SystemBattery.getInstance().isPresent();
                                        // The battery must be present and above the threshold; for
                                        // example, a level of 85 proceeds, while 80 or a missing
                                        // battery aborts with a toast.
                                        if (level > THRESHOLD_BATTERY && present) {
                                            if (step != null) {
                                                step.nextStep(firmwareUpdatePackageInfo.getVersionName() + "." + firmwareUpdatePackageInfo.getVersionCode(), path);
                                            }
                                            if (mIUpdateCallback != null) {
                                                mIUpdateCallback.resumeToNormal();
                                            }
                                        } else {
                                            ToastUtils.showToast(context, context.getString(R.string.tips_battery_is_not_enough));
                                            if (mIUpdateCallback != null) {
                                                mIUpdateCallback.resumeToNormal();
                                            }
                                            //退出更新操作
                                            if (mIUpdateCallback != null) {
                                                mIUpdateCallback.onAbort();
                                            }
                                        }
                                    }
                                }
                            }), null);
                        } catch (Exception e) {
                            // A signature failure also aborts the flow, whereas the outer catch
                            // below only restores the UI.
                            e.printStackTrace();
                            notValidExit(context, path, downloadCallback);
                            //退出更新操作
                            if (mIUpdateCallback != null) {
                                mIUpdateCallback.onAbort();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        notValidExit(context, path, downloadCallback);
                    }
                });
    }

    /**
     * Common rejection path: shows a toast, deletes the file only for online updates, and returns
     * the UI to normal, all on the main thread.
     */
    private void notValidExit(Context context, String path, IDownloadCallback downloadCallback) {
        ThreadManager.getInstance()
                .postToMainHandler(() -> {
                    ToastUtils.showToast(context, context.getString(R.string.tips_package_not_valid));
                    if (mUpdateParams.isOnlineUpdate()) {
                        FileUtils.deleteFile(path);
                    }
                    if (mIUpdateCallback != null) {
                        mIUpdateCallback.resumeToNormal();
                    }
                });

    }

    /**
     * Setting false only clears the flag; setting true also stops any OSS transfer in progress.
     * Plain-URL downloads through NetManager are not touched here.
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
        if (mCloudStorageManager != null && this.canceled) {
            mCloudStorageManager.cancelAllDownload();
        }
    }

    /**
     * real update.
     *
     * @param context
     * @param path    update file path
     */
    public void doUpdate(Context context, String path) {
        // A cancelled helper returns silently, so no install starts after the user has backed out.
        if (!canceled) {
            //是否升级RPK文件
            if (isRecipeUpdate(path)) {
                if (mIUpdateCallback != null) {
                    mIUpdateCallback.resumeToNormal();
                }
                // The UI is restored before the recipe update runs, and onAbort follows after it,
                // which closes the update flow for this package kind.
                updateRPKHelper.doRecipeUpdate(path);

                //退出更新操作
                if (mIUpdateCallback != null) {
                    mIUpdateCallback.onAbort();
                }
                if (mUpdateParams.recipeUpdateCallback != null) {
                    mUpdateParams.recipeUpdateCallback.onUpdateSuccessRecipe();
                }
                //操作完成之后则直接退出，不需要进行操作
                return;
            }

            // 是否升级CVT文件
            if (isCVTUpdate(path)) {
                if (mIUpdateCallback != null) {
                    mIUpdateCallback.resumeToNormal();
                }
                // The version string returned by the CVT helper is passed unchanged to the
                // caller's success callback.
                String versionCode = updateCVTHelper.doCVTUpdate(path);

                //退出更新操作
                if (mIUpdateCallback != null) {
                    mIUpdateCallback.onAbort();
                }
                if (mUpdateParams.cvtUpdateCallback != null) {
                    mUpdateParams.cvtUpdateCallback.onUpdateSuccessCVT(versionCode);
                }
                //操作成功之后直接退出，不再继续操作
                return;
            }

            // AC firmware is not installed here; the path is handed to the caller's callback on
            // the main thread.
            if (mUpdateParams.isACFirmwareUpdate) {
                ThreadManager.getInstance()
                        .postToMainHandler(() -> {
                            if (mIUpdateCallback != null) {
                                mIUpdateCallback.resumeToNormal();
                                mIUpdateCallback.onAbort();
                            }
                            if (mUpdateParams.acFirmwareUpdateCallback != null) {
                                mUpdateParams.acFirmwareUpdateCallback.onUpdateSuccessACFirmware(path);
                            }
                        });
                return;
            }

            //进入系统App升级模式， 直接走安装流程
            if (mUpdateParams.isFirmwareUpdate) {
                //需要控制电池
                int level = SystemBattery.getInstance()
                        .getLevel();
                boolean present = SystemBattery.getInstance()
                        .isPresent();
                // The battery is checked again because this path can be reached directly from a
                // cached file, without going through verifyFirmwarePackage.
                if (level > THRESHOLD_BATTERY && present) {
                    OTAManager.getInstance()
                            .doFirmwareUpdate(context, path);
                } else {
                    ToastUtils.showToast(context, context.getString(R.string.tips_battery_is_not_enough));
                }
                return;
            }

            //校验包信息是否对
            if (checkVersion(context, path)) {
                //首先判断是否ROOT模式
                if (mUpdateParams.isRoot) {
                    // Root mode restores the UI first, then installs through the system installer
                    // using the helper's own context.
                    if (mIUpdateCallback != null) {
                        mIUpdateCallback.resumeToNormal();
                    }
                    doSystemUpdate(mContext, path, true);

                } else {
                    if (mIUpdateCallback != null) {
                        mIUpdateCallback.resumeToNormal();
                    }
                    // A normal app update lets the caller handle installation when it supplies a
                    // callback; otherwise the platform install flow is used.
                    if (mUpdateParams.normalAppUpdateCallback != null) {
                        if (mIUpdateCallback != null) {
                            mIUpdateCallback.onAbort();
                        }
                        mUpdateParams.normalAppUpdateCallback.onUpdateSuccess(path);
                    } else {
                        InstallAPPUtil.install(mContext, new File(path));
                    }
                }
            } else {
                // checkVersion has already deleted the file and shown the reason, so only the UI
                // state needs restoring.
                if (mIUpdateCallback != null) {
                    mIUpdateCallback.resumeToNormal();
                }
            }
        }
    }

    /**
     * check apk info, so that can be install.
     *
     * @param context
     * @param path
     * @return
     */
    public boolean checkVersion(Context context, String path) {
        //系统App升级不需要进行判断
        if (mUpdateParams.isFirmwareUpdate) {
            // Firmware is validated in verifyFirmwarePackage, so the APK checks below do not apply
            // to it.
            return true;
        }
        int versionCode = DeviceUtils.getVersionCode(context, path);
        String versionName = DeviceUtils.getVersionName(context, path);
        String packageName = DeviceUtils.getPackageName(context, path);
        String deviceVersionName = DeviceUtils.getVersionName(context);
        //检查包名，校验包名相同才能进行安装
        if (!TextUtils.equals(packageName, mUpdateParams.updatePackageName)) {
            // A package whose name differs from updatePackageName is deleted, including when it
            // cannot be parsed and its name comes back empty.
            FileUtils.deleteFile(path);
            ToastUtils.showToast(context, context.getString(R.string.tips_package_not_valid_mismatch));
            return false;
        }
        // An empty version name means the APK's metadata could not be read, so the file is
        // rejected.
        if (TextUtils.isEmpty(versionName)) {
            FileUtils.deleteFile(path);
            ToastUtils.showToast(context, context.getString(R.string.tips_download_version_error, DeviceUtils.getVersionName(context), versionName));
            return false;
        }
        try {
            // When updating this same app, the installed version code is the floor; for any other
            // package, the floor is the configured versionCode. Equal codes pass, because only a
            // strictly lower code is rejected.
            int programVersionCode = Integer.parseInt(mUpdateParams.versionCode);
            if (versionCode < (TextUtils.equals(packageName, DeviceUtils.getPackageName(context)) ? DeviceUtils.getVersionCode(context) : programVersionCode)) {
                FileUtils.deleteFile(path);
                ToastUtils.showToast(context, context.getString(R.string.tips_download_version_error, deviceVersionName, versionName));
                return false;
            }
        } catch (Exception e) {
            // A versionCode that does not parse as an integer is only logged, and the package is
            // accepted.
            Log.e(OTAManager.TAG, e.getLocalizedMessage());
        }
        return true;
    }

    /**
     * get firmware update package version code.
     *
     * @param file
     * @return
     */
    private UpdatePackageInfo getFirmwareUpdatePackageInfo(File file) {
        // Returns null for a missing file, an unzip failure, a missing version entry, empty
        // content or too few fields, so callers treat every such case as an invalid package.
        try {
            if (file == null || !file.exists()) {
                return null;
            }
            // The version entry is extracted beside the package and deleted right after it is
            // read, so the extraction leaves no file behind.
            String unzipPath = file.getParent();
            try {
                ZipUtil.unzip(file.getPath(), unzipPath, Collections.singletonList(VERSION_FILE_NAME));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            File versionFile = new File(unzipPath, VERSION_FILE_NAME);
            if (versionFile.exists()) {
                String content = FileUtils.readFromFile(versionFile);
                versionFile.delete();
                if (TextUtils.isEmpty(content)) {
                    return null;
                }
                String[] split = content.split("-");
                if (split.length < 3) {
                    return null;
                }
                UpdatePackageInfo info = new UpdatePackageInfo();
                info.setPackageName(split[0].toUpperCase());
                int[] newVersion = FileUtils.formatVersion(split[2]);
                // formatVersion must return at least four numbers; the first three form the name
                // and the fourth is the code.
                info.setVersionName(newVersion[0] + "." + newVersion[1] + "." + newVersion[2]);
                info.setVersionCode(newVersion[3]);
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Sets up the default installer once per process, in root mode only, before asking it to
     * install the APK.
     */
    private void doSystemUpdate(Context context, String path, boolean isRoot) {
        // Setting up the installer blocks, so it runs on the IO thread; once set up, the install
        // request is sent at once.
        if (!getInstallerHasInstalled()) {
            ThreadManager.getInstance()
                    .postNetIO(() -> {
                        if (isRoot) { //非Root模式，不设置默认安装器
                            boolean result = InstallerManager.installDefaultInstaller(context);
                            // Only a successful setup is remembered; after a failure, the next
                            // root install tries again.
                            mInstallerHasInstalled.set(result);
                        }
                        //安装当前
                        notifyInstallerToInstallCurrentApk(context, path, isRoot);
                    });
        } else {
            //安装器已经安装过，则直接安装
            notifyInstallerToInstallCurrentApk(context, path, isRoot);
        }
    }

    /**
     * Root mode installs through InstallerManager on the main thread and starts the remote install
     * service; non-root mode installs silently on the IO thread.
     */
    private void notifyInstallerToInstallCurrentApk(Context context, String path, boolean isRoot) {
        if (isRoot) {
            if (mUpdateParams != null) {
                ThreadManager.getInstance()
                        .postToMainHandler(() -> {
                            InstallerManager.installApp(context, path, mUpdateParams.bundleID, mUpdateParams.uninstallPackageName);
                            //开启远程安装服务
                            if (mRemoteInstallService == null) {
                                // The service starts only once per helper; the path is written
                                // into the shared UpdateParams before the params are attached, so
                                // the service receives the APK location. release stops it.
                                mRemoteInstallService = new Intent(context, RemoteInstallService.class);
                                mUpdateParams.downloadApkPath = path;
                                mRemoteInstallService.putExtra("update_params", mUpdateParams);
                                context.startService(mRemoteInstallService);
                            }
                            if (mIUpdateCallback != null) {
                                mIUpdateCallback.resumeToNormal();
                            }
                        });
            } else {
                Log.e(OTAManager.TAG, "versionInfo is null");
            }
        } else {
            ThreadManager.getInstance()
                    .postNetIO(() -> {
                        InstallerManager.silentInstallApp(context, path);
                        if (mIUpdateCallback != null) {
                            mIUpdateCallback.resumeToNormal();
                        }
                    });
        }
    }

    /**
     * The decision depends only on fileType from UpdateParams; the path argument is not used.
     */
    public boolean isRecipeUpdate(String path) {
        return TextUtils.equals(mUpdateParams.fileType, "rpk");
    }

    public boolean isCVTUpdate(String path) {
        return TextUtils.equals(mUpdateParams.fileType, "cvt");
    }

    public boolean isAPPUpdate(String path) {
        return TextUtils.equals(mUpdateParams.fileType, "apk");
    }

    private boolean getInstallerHasInstalled() {
        return mInstallerHasInstalled.get();
    }

    /**
     * Stops the remote install service if this helper started it, so a later root install can
     * start it again.
     */
    public void release(Context context) {
        if (mRemoteInstallService != null) {
            context.stopService(mRemoteInstallService);
            mRemoteInstallService = null;
        }
    }

    /**
     * Version data read from a firmware package's version file; as an inner class, each instance
     * is tied to an UpdateHelper.
     */
    public class UpdatePackageInfo {
        private String versionName;
        private int versionCode;
        private String packageName;

        /**
         * Rebuilds the dotted form that formatVersion parses: versionName 1.2.3 with versionCode 4
         * gives 1.2.3.4.
         */
        public String getFullVersion() {
            return versionName + "." + versionCode;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }

    /**
     * UI hooks for the update flow; resumeToNormal restores the normal view state and onAbort ends
     * the flow, and many paths call both.
     */
    public interface IUpdateCallback {
        /**
         * Receives a ready-to-show message, not a number: the verification stage text or the
         * formatted signature-check percentage.
         */
        void verifyPackage(String progress);

        void downloading();

        void resumeToNormal();

        void onAbort();
    }

    public void setIUpdateCallback(IUpdateCallback listener) {
        mIUpdateCallback = listener;
    }

    /**
     * Continuation after validation; versionName is empty for recipe, CVT and AC firmware
     * packages, and otherwise holds name plus "." plus code.
     */
    public interface IStep {
        void nextStep(String versionName, String path);
    }
}
