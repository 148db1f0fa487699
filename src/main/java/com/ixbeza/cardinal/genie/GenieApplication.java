/*
 * Application object that keeps a static reference to itself and a list of open activities used as
 * a stack. initSystem is a separate call, not part of onCreate. It initialises the QR camera,
 * crash handler, version globals, OkGo, cloud data and gallery sync, then starts a background
 * auto-login when cloud is enabled. Static helpers return the top activity, finish every tracked
 * activity, or read a string resource through the stored context.
 */
package com.ixbeza.cardinal.genie;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixbeza.zxing.camera.CameraManager;
import com.lzy.okgo.OkGo;

import irs.Business.Global;
import irs.Cloud.CloudHandler;
import irs.Entry.UserObject;
import irs.IRGallery.IRGalleryHandler;
import irs.TinView.CrashHandler;

import java.util.ArrayList;

public class GenieApplication extends Application {

    private static GenieApplication context;
    private static ArrayList<Activity> activities;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        activities = new ArrayList<>();
    }

    public void initSystem() {
        //初始化二维码
        CameraManager.init(this.getApplicationContext());
        // Cloud data is loaded before doLogin, because doLogin reads the cloud-enabled flag and
        // the current user from CloudHandler.
        CrashHandler.getInstance().init(this.getApplicationContext());
        //读取版本号
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            // If the lookup fails, Global.Version and Global.VersionCode keep their previous
            // values and startup continues.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            Global.Version = packageInfo.versionName;
            Global.VersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Global.loadData(this);
        OkGo.init(this);
        CloudHandler.getInstance().loadData(this);
        IRGalleryHandler.getInstance().synLocalGallery();
        doLogin();
    }

    private void doLogin() {

        if (!CloudHandler.getInstance().cloudEnabled()) {
            return;
        }

        // Host lookup and login run on a named background thread. An exception from login is
        // printed and ignored.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                CloudHandler.getInstance().getHost();
                UserObject userObject = CloudHandler.getInstance().getCurrentUser();
                if (userObject.IsAutoLogin) {
                    try {
                        CloudHandler.getInstance().login(userObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.setName("ThreadDoLogin");
        thread.start();
    }

    public static GenieApplication getContext() {
        return context;
    }

    /**
     * Each push needs a matching PopupActivity call; otherwise a finished activity stays
     * referenced and can still be returned by getTopActivity.
     */
    public static void PushActivity(Activity activity) {
        activities.add(activity);
    }

    public static void PopupActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The activity pushed most recently is last in the list. Returns null when the list is empty.
     */
    public static Activity getTopActivity() {
        if (activities.isEmpty()) return null;
        return activities.get(activities.size() - 1);
    }

    /**
     * Finishes activities from the top down. Entries stay in the list until each activity pops
     * itself.
     */
    public static void DestroyApplication() {
        for (int index = activities.size() - 1; index >= 0; index--) {
            Activity activity = activities.get(index);
            activity.finish();
        }
    }

    /**
     * Returns an empty string when the lookup throws, for example for an unknown resource id.
     */
    public static String GetResourceString(int resId) {
        String GetString = "";
        try {
            GetString = context.getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GetString;
    }
}
