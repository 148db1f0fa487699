/*
 * Installs, uninstalls and checks apps by package name. install hands an APK to the system
 * installer screen through a FileProvider content URI. silentInstall runs the pm command directly
 * and only when the process runs as the system UID. uninstall goes through PackageInstaller, and
 * hasInstalled queries PackageManager. The methods share no state and can be called in any order.
 */
package com.ixbeza.xframe.infras.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class InstallAPPUtil {
    private static final String TAG = "InstallAPPUtil";

    /**
     * 安装应用程序
     */
    public static void install(final Context context, final File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces all flags with the read grant so the installer can open the content
        // URI; no new-task flag is set, so the context must be able to start an activity without
        // one, as an Activity can.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String type = "application/vnd.android.package-archive";

        // The authority is this package name plus .fileprovider.install. It must match a
        // FileProvider declared in the manifest whose paths cover the APK's location, or
        // getUriForFile throws.
        Uri data = FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider.install", new File(apkFile.getPath()));

        intent.setDataAndType(data, type);
        context.startActivity(intent);
    }

    /**
     * 静默安装应用程序(仅限系统用户)
     */
    public static boolean silentInstall(Context context, File apkFile) {
        if ((context == null) || (apkFile == null)) {
            return false;
        }
        if (!apkFile.exists()) {
            return false;
        }

        // 1000 is the Android system UID; any other caller gets false without pm being run.
        if (android.os.Process.myUid() == 1000) {
            Process process = null;
            BufferedReader successResult = null;
            BufferedReader errorResult = null;
            StringBuilder successMsg = new StringBuilder();
            StringBuilder errorMsg = new StringBuilder();
            boolean installed = false;
            try {
                process = new ProcessBuilder(
                        "pm", "install", "-i", context.getPackageName(),
                        "-r",//替换已安装
                        apkFile.getPath())
                        .start();

                successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String s;
                while ((s = successResult.readLine()) != null) {
                    successMsg.append(s);
                    if (s.trim().equalsIgnoreCase("success")) {
                        installed = true;
                    }
                }
                while ((s = errorResult.readLine()) != null) {
                    errorMsg.append(s);
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (successResult != null) {
                        successResult.close();
                    }
                    if (errorResult != null) {
                        errorResult.close();
                    }
                } catch (Exception e) {

                }
                if (process != null) {
                    process.destroy();
                }
            }
            Log.e("result", errorMsg + "");
            Log.e("result@error", errorMsg + "  " + successMsg);
            // Success when any stdout line is the word "success" (case-insensitive). Stderr is
            // logged and not checked.
            return installed;
        }

        return false;
    }

    /***
     * 卸载指定包名的应用程序
     */
    public static void uninstall(Context context, String packageName) {
        try {
            Intent intent = new Intent().setPackage(context.getPackageName());
            // Android 12 and later require a PendingIntent to state its mutability, so
            // FLAG_MUTABLE is passed there and no flag on earlier versions.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, flags);
            PackageInstaller mPackageInstaller = context.getPackageManager().getPackageInstaller();
            // The uninstall runs asynchronously and its status goes to the broadcast aimed at this
            // package. The method returns without waiting and only logs the request, and any
            // exception is printed and swallowed.
            mPackageInstaller.uninstall(packageName, sender.getIntentSender());
            Log.d(TAG, "uninstall " + packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 判断应用程序是否已安装
     */
    public static boolean hasInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 asks for basic info only; the result matters only through whether the lookup
            // throws.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
