/*
 * Manages one bundled soft keyboard identified by a fixed package name. It checks whether that
 * package is installed and current, installs the copy shipped in assets with the pm command, and
 * then tries to make it the enabled default input method. isInputMethodInstalled and
 * installDefaultXKeyboardSync share one APK path under the app's files directory, so a staged copy
 * newer than the installed package makes the install check fail. checkAndEnableInputMethod makes
 * the decision, and each of its outcomes reaches the caller through IInputMethodCallback.
 */
package com.ixbeza.xframe.infras.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class InputMethodUtil {
    /**
     * Also the base name of the staged APK, so the check and the install both use
     * filesDir/install/XKeyboard.apk.
     */
    public static final String DEFAULT_KEYBOARD_KEY = "XKeyboard";

    // 默认输入法的包名
    private static final String DEFAULT_KEYBOARD_PACKAGE_NAME = "com.ixbeza.xframe.xkeyboard";

    /**
     * 判断输入法是否已经安装(判断依据是包名)
     *
     * @return 输入法的包信息PackageInfo
     */
    public static PackageInfo hasInstalled(Context context) {
        // Returns null instead of throwing when the package is absent, so callers test the result
        // for null.
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(DEFAULT_KEYBOARD_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns the installed version code, or -1 when the package is missing or a staged APK at the
     * shared path has a higher version code. For example, installed 5 with staged 7 gives -1,
     * while staged 5 or no staged file gives 5. checkAndEnableInputMethod treats only a value
     * above 0 as installed, so a version code of 0 also reads as not installed.
     */
    public static int isInputMethodInstalled(Context context){
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(DEFAULT_KEYBOARD_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            File apkFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + "install" + File.separator + DEFAULT_KEYBOARD_KEY + ".apk");
            // 检测是否有新的keyboard提供安装
            if (apkFile.exists()) {
                PackageInfo apkPackageInfo = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                // A staged file that can't be parsed gives null and is ignored, so the installed
                // version is returned.
                if (apkPackageInfo != null &&
                        apkPackageInfo.versionCode > packageInfo.versionCode) {
                    return -1;
                }
            }
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }


    /**
     * 判断当前默认输入法是否可用
     */
    public static boolean isInputMethodEnabled(Context context) {
        // 得到输入管理器对象
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (info.getPackageName().equals(DEFAULT_KEYBOARD_PACKAGE_NAME)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches the current input method through the manager, then writes the same id as the secure
     * default_input_method setting; a failure in that write is only printed.
     */
    public static void enableInputMethod(Context context, String defaultInputMethodId) {
        // 得到输入管理器对象
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.setInputMethod(null, defaultInputMethodId);
        setDefaultInputMethod(context, defaultInputMethodId);
    }

    public static void setDefaultInputMethod(Context context, String id) {
        try {
            // Writing a secure setting can throw, for instance without permission to write secure
            // settings; the exception is printed and swallowed, so callers get no failure signal.
            android.provider.Settings.Secure.putString(context.getContentResolver(),
                    "default_input_method", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks only for the default keyboard package, and only among enabled input methods, returning
     * the first matching id or null.
     */
    public static String getInputMethodIdByPackageName(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (info.getPackageName().equals(InputMethodUtil.DEFAULT_KEYBOARD_PACKAGE_NAME)) {
                return info.getId();
            }
        }
        return null;
    }

    /**
     * 检测并尝试自动开启默认Keyboard
     */
    public static void checkAndEnableInputMethod(Context context,IInputMethodCallback callback) {
        // Only a positive version counts as installed, so a missing package and a newer staged APK
        // both end in showGuideUserToDialog(false).
        if (InputMethodUtil.isInputMethodInstalled(context) > 0) {
            if (!InputMethodUtil.isInputMethodEnabled(context)) {
                // 获取输入法Id
                String defaultInputMethodId = InputMethodUtil.getInputMethodIdByPackageName(context);
                if (defaultInputMethodId != null) {
                    InputMethodUtil.enableInputMethod(context, defaultInputMethodId);
                    if (callback != null) {
                        callback.onComplete();
                    }
                } else {
                    // 提示引导用户到系统设置中开启
                    if (callback != null) {
                        callback.showGuideUserToDialog(true);
                    }
                }
            } else {
                // 设置当前使用的输入法
                String defaultInputMethodId = InputMethodUtil.getInputMethodIdByPackageName(context);
                if (defaultInputMethodId != null) {
                    InputMethodUtil.enableInputMethod(context, defaultInputMethodId);
                    if (callback != null) {
                        callback.onComplete();
                    }
                } else {
                    // 提示引导用户到系统设置中开启
                    if (callback != null) {
                        callback.showGuideUserToDialog(true);
                    }
                }
            }
        }else {
            // 没有安装输入法,提示引导用户
            if (callback != null) {
                callback.showGuideUserToDialog(false);
            }
        }
    }

    /**
     * 引导用户进入输入法设置界面
     */
    public static void guideUserToInputMethodSettings(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns at once; the copy and the pm install run in the task handed to ThreadUtil.start, and
     * results arrive later through the callback.
     */
    public static void installDefaultXKeyboard(final Context context, final  IInputMethodCallback callback) {
        ThreadUtil.start(() -> {
            installDefaultXKeyboardSync(context, callback);
        });
    }

    public static void installDefaultXKeyboardSync(final Context context, final IInputMethodCallback callback) {
        String distDir = context.getFilesDir().getAbsolutePath() + File.separator + "install";

        if(!new File(distDir).exists()){
            new File(distDir).mkdirs();
        }

        String apkFilePath = distDir + File.separator + DEFAULT_KEYBOARD_KEY + ".apk";
        // An older staged APK is removed first, so the install below reads only what the asset
        // copy writes to this path.
        if(new File(apkFilePath).exists()){
            new File(apkFilePath).delete();
        }

        // 1.拷贝keyboard到内部目录
        FileUtils.copyAssetsFiles(context, "keyboard", distDir);

        // The install is judged by pm output. The keyboard counts as installed only if an output
        // line equals "success", ignoring case.
        if (installingSystemAPK(context, apkFilePath)) {
            // 2.尝试自动开启
            ThreadUtil.runOnUiThread(() -> {
                // After a successful install the staged file has the same version as the installed
                // package, so isInputMethodInstalled returns a positive code and the enable path
                // runs.
                checkAndEnableInputMethod(context, callback);
            });
        } else {
            // 提示引导用户
            ThreadUtil.runOnUiThread(() -> {
                if (callback != null) {
                    callback.showGuideUserToDialog(false);
                }
            });
        }
    }

    /**
     * Runs pm install with -i naming this app as installer and -r to replace an existing install,
     * reading stdout to the end and then stderr. Any exception, including a failure to start the
     * process, leaves installed false, and the finally block closes both readers and destroys the
     * process in every case.
     */
    private static boolean installingSystemAPK(Context context, String apkFilePath) {
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        boolean installed = false;
        try {
            process = new ProcessBuilder("pm", "install", "-i", context.getPackageName(),
                    "-r", apkFilePath).start();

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
        // The install counts as successful when any output line is the word "success".
        return installed;
    }

    /**
     * showGuideUserToDialog(true) means the package is installed but no enabled id was found;
     * false means it is missing, older than the staged APK, or failed to install.
     */
    public interface IInputMethodCallback {

        /**
         * 显示引导用户的对话框
         */
        public void showGuideUserToDialog(boolean hasInstalled);

        /**
         * 安装完成，自动开启完成
         */
        public void onComplete();
    }
}
