/*
 * Static install helpers for a privileged app: a uid check, firmware handed to RecoverySystem, and
 * APK installs through InstallAPPUtil, where installApp removes a superseded package only after a
 * successful install. Errors are logged or dropped, so these methods give callers no failure
 * signal.
 */
package com.ixbeza.xframe.third.installer;

import android.content.Context;
import android.os.RecoverySystem;
import android.text.TextUtils;
import android.util.Log;

import com.ixbeza.xframe.infras.util.InstallAPPUtil;

import java.io.File;

/**
 * Installs for system (root/build-in) apps: APKs silently with pm, firmware through the recovery
 * system. These need the system uid; a normal app installs through the package installer instead.
 */
public class InstallerManager {
    private static final String TAG = "InstallerManager";

    /**
     * The default installer is the platform's package installer, which a system app drives with
     * pm; it is there when the app runs as the system uid.
     */
    public static boolean installDefaultInstaller(Context context) {
        // True only when this process runs as the system uid.
        return android.os.Process.myUid() == android.os.Process.SYSTEM_UID;
    }

    public static void installFirmWare(Context context, String path) {
        try {
            // RecoverySystem.installPackage records the package for recovery and reboots into it,
            // so on success nothing after this normally runs; an IOException or security failure
            // only reaches the log.
            RecoverySystem.installPackage(context, new File(path));
        } catch (Exception e) {
            Log.e(TAG, "firmware install error: " + e.getMessage());
        }
    }

    /**
     * Installs the APK over the installed one; an old package of another name is uninstalled
     * once the new one is in.
     */
    public static void installApp(Context context, String path, String bundleId, String uninstallPackageName) {
        // Short-circuit order: the uninstall runs only when the silent install reports success, a
        // name is given and it differs from bundleId, so the package just installed is never
        // removed.
        if (InstallAPPUtil.silentInstall(context, new File(path)) && !TextUtils.isEmpty(uninstallPackageName)
                && !TextUtils.equals(uninstallPackageName, bundleId)) {
            InstallAPPUtil.uninstall(context, uninstallPackageName);
        }
    }

    public static void silentInstallApp(Context context, String path) {
        // The install result is ignored.
        InstallAPPUtil.silentInstall(context, new File(path));
    }
}
