/*
 * Checks a remote OTA service for a newer build of this app, downloads it, and hands the APK to
 * the system installer. doCheckVersion stores the result in the singleton, and doUpdate relies on
 * that stored flag, so a check must come first. update downloads through AppOTA and calls install,
 * which on Android O and later may first send the user to the unknown-sources settings page. The
 * hosting Activity must forward its onActivityResult here so the install can be retried with the
 * stored file path.
 */
package irs.Business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ixbeza.util.ToastHandler;
import com.ixbeza.xframe.infras.ota.AppOTA;
import com.ixbeza.xframe.infras.ota.config.INormalAppUpdateCallback;
import com.ixbeza.xframe.infras.ota.config.VersionInfo;
import com.ixbeza.xframe.infras.ota.config.VersionResult;
import com.ixbeza.xframe.infras.ota.imp.ICheckCallback;

import irs.TinView.R;

import java.io.File;
import java.util.Arrays;

public class UpdateVersionManager {

    /** 测试设备提供新版本 */
    private static final String TEST_UPDATE_SN = "mobileTestEquipment";

    /** 正式发布设备提供新版本 */
    private static final String PROD_UPDATE_SN = "mobilePublishedDevice";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private volatile static UpdateVersionManager instance;

    private String newVersionName;  // 新版本Name
    private String newVersionCode;  // 新版本Code
    private String downloadFilePath;    // 下载安装文件路径
    /**
     * Selects which device serial is sent to the OTA service; setTest has to run before a check or
     * update to take effect.
     */
    private boolean isTest = false;
    private boolean hasNewVersion = false;  // 是否有新版本


    private UpdateVersionManager() {
    }

    public static UpdateVersionManager getInstance() {
        if (instance == null) {
            synchronized (UpdateVersionManager.class) {
                if (instance == null) {
                    instance = new UpdateVersionManager();
                }
            }
        }
        return instance;
    }

    /** 获取新版本信息 */
    public String getNewVersion() {
        // Falls back to Global.Version until a successful check supplies a name; otherwise joins
        // name and code, so "2.1" and "35" give "2.1.35".
        return TextUtils.isEmpty(newVersionName) ?
                Global.Version : newVersionName + "." + newVersionCode;
    }

    /** 是否有新版本 */
    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    /** 查询能否更新 */
    public void doCheckVersion(final Context context, final Runnable resultRunnable) {
        try {
            // With auto-update off, nothing is queried and resultRunnable never runs.
            if (!AppConfig.getInstance().isAutoUpdate()) {
                return;
            }
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            final String versionName = packageInfo.versionName;
            long versionCode = packageInfo.versionCode;
            // On API 28 and later the long version code replaces the deprecated int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            }

            // Sends the ota_bundle_id bundle, type "apk", the test or production serial, and the
            // installed version code and name, so the service can compare them.
            AppOTA.onlyCheck(context,
                    context.getString(R.string.ota_bundle_id),
                    "apk",
                    isTest ? TEST_UPDATE_SN : PROD_UPDATE_SN,
                    versionCode + "",
                    versionName,
                    new ICheckCallback() {
                        @Override
                        public void checkStart() {

                        }

                        @Override
                        public void checkEnd(VersionResult result) {
                            // Only a result with code 0 and data updates the stored state; a
                            // failed check keeps the values from any earlier check.
                            if (result != null && result.code == 0 && result.data != null) {
                                VersionInfo versionInfo = result.data;
                                hasNewVersion = versionInfo.hasNew; // 是否有新版本
                                newVersionCode = versionInfo.versionCode;
                                newVersionName = versionInfo.versionName;
                                // The callback runs only when an update exists; with no new
                                // version it is skipped silently.
                                if (hasNewVersion && resultRunnable != null) {
                                    resultRunnable.run();   // 有新版本运行检测结果
                                }
                            }

                        }
                    });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** 进行版本更新 */
    public void doUpdate(Activity activity) {
        // Without a successful check that reported a new version, the user only sees a "latest
        // version" toast.
        if (!isHasNewVersion()) {
            ToastHandler.toastMsg_LONG(activity, activity.getString(R.string.version_is_newest));
            return;
        }

        update(activity);
    }

    /** 进行版本更新 */
    private void update(final Activity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            final String versionName = packageInfo.versionName;
            long versionCode = packageInfo.versionCode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            }

            // The APK is downloaded into the app's external cache directory.
            AppOTA.update(activity, activity.getExternalCacheDir().getAbsolutePath(),
                    activity.getString(R.string.ota_bundle_id),
                    "apk",
                    isTest ? TEST_UPDATE_SN : PROD_UPDATE_SN,
                    versionCode + "",
                    versionName,
                    new INormalAppUpdateCallback() {
                        @Override
                        public void onUpdateSuccess(String s) {
                            // Kept so onActivityResult can retry install after the user changes
                            // the install permission.
                            downloadFilePath = s;
                            install(activity, downloadFilePath);
                        }
                    });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** 安装升级文件 */
    private void install(Activity activity, String path) {
        final File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // A file that fails the package-name and signature check is deleted rather than installed.
        if (!hasSameSignature(activity, file)) {
            file.delete();
            return;
        }

        Uri uri = FileProvider.getUriForFile(activity,
                activity.getString(R.string.provider_authorities), file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // From Android O, installing needs the user's "install unknown apps" permission for this
        // app; without it the user is sent to that settings page for this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = activity.getPackageManager().canRequestPackageInstalls();
            if (b) {
                activity.startActivity(intent);
            } else {    // 未打开允许安装，去打开
                intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                // Request code 999 is the one onActivityResult watches to retry the install.
                activity.startActivityForResult(intent, 999);
            }
        } else {
            activity.startActivity(intent);
        }
    }


    public void setTest(boolean test) {
        isTest = test;
    }

    /**
     * True only if the archive's package name matches this app and its signature array equals the
     * installed one, in the same order; any lookup failure gives false.
     */
    private static boolean hasSameSignature(Context context, File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /** 回调处理 */
    public void onActivityResult(Activity activity, int requestCode, Intent data) {
        // Retries on request code 999 whatever the user chose; if permission is still missing,
        // install opens the settings page again.
        if (requestCode == 999) {
            install(activity, downloadFilePath);
        }
    }

}
