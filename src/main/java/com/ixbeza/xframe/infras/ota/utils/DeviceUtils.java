/*
 * Reads the version code, version name and package name either of the running app, through its
 * installed PackageInfo, or of an APK file on disk, through getPackageArchiveInfo. When the info
 * cannot be read, ints come back as 0 and strings as null.
 */
package com.ixbeza.xframe.infras.ota.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version and package name of this app, or of an APK file; 0 or null when unreadable.
 */
public class DeviceUtils {

    public static int getVersionCode(Context context) {
        PackageInfo info = installedInfo(context);
        // 0 stands for "no info" here, not for a real version code.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = installedInfo(context);
        return info == null ? null : info.versionName;
    }

    public static String getPackageName(Context context) {
        // Needs no PackageManager lookup, so it has no null fallback.
        return context.getPackageName();
    }

    public static int getVersionCode(Context context, String apk) {
        // getPackageArchiveInfo returns null when the path is not a parsable APK; flags 0 asks for
        // no extra sections.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk, 0);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context, String apk) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk, 0);
        return info == null ? null : info.versionName;
    }

    public static String getPackageName(Context context, String apk) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk, 0);
        return info == null ? null : info.packageName;
    }

    /**
     * Looks up this app's own package; NameNotFoundException becomes null so each getter can fall
     * back.
     */
    private static PackageInfo installedInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
