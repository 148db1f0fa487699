/*
 * Keeps static app state: screen size, storage folders, the active camera adapter and login-state
 * handlers. loadData creates the app folder on the SD path and its System and Cloud subfolders,
 * then initializes languages. startService and stopService bind the adapter and start or stop
 * AlarmHandler. clearSystem wipes gallery, login, cloud and folder data. The folder getters return
 * null until loadData has created the folders.
 */
package irs.Business;

import IR.GaltaTec.IRCameraAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;
import com.ixbeza.xframe.infras.util.LogUtil;
import com.ixbeza.util.SDCardUtil;

import irs.Cloud.CloudHandler;
import irs.IRGallery.IRGalleryHandler;
import irs.IRGallery.LocalGallery;
import irs.TinView.R;

import java.io.File;
import java.util.HashMap;

public class Global {
    private static final String SYSTEM_DIR = "System";
    private static final String CLOUD = "Cloud";
    public static String Version;
    public static int VersionCode;

    public static final int MSG_LOGIN_STATE_CHANGED_CODE = 2000;
    /**
     * Handlers keyed by caller-chosen name, guarded by synchronizing on the map itself.
     */
    private static HashMap<String, Handler> _notifyHandlers = new HashMap<>();
    private static String mAppDir;
    private static String mSystemDir;
    private static String mCloudDir;
    private static IRCameraAdapter irCameraAdapter;
    private static boolean isViewInit;
    public static int widthPixels;
    public static int heightPixels;

    public static IRCameraAdapter getIRCameraAdapter() {
        return irCameraAdapter;
    }

    /**
     * Runs once per process. The first activity's screen metrics go to three SizeFormat helpers,
     * whose setPixel takes height before width.
     */
    public static void initView(Activity activity) {
        if (!isViewInit) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            widthPixels = dm.widthPixels;
            heightPixels = dm.heightPixels;
            com.ixbeza.util.SizeFormat.setViewPixel(dm.widthPixels);
            com.ixbeza.util.SizeFormat.setPixel(dm.heightPixels, dm.widthPixels);

            IR.GaltaTec.SizeFormat.setViewPixel(dm.widthPixels);
            IR.GaltaTec.SizeFormat.setPixel(dm.heightPixels, dm.widthPixels);

            com.ixbeza.widget.wheel.SizeFormat.setPixel(dm.heightPixels, dm.widthPixels);

            isViewInit = true;
        }
    }

    /**
     * init must come before start, because start needs the adapter that init stores.
     */
    public static void startService(IRCameraAdapter cameraAdapter) {
        irCameraAdapter = cameraAdapter;
        AlarmHandler.getInstance().init(cameraAdapter);
        AlarmHandler.getInstance().start();
    }

    /**
     * Alarms stop before the reference is dropped, so the listener is removed from the adapter it
     * was added to.
     */
    public static void stopService() {
        AlarmHandler.getInstance().stop();
        irCameraAdapter = null;
    }

    /**
     * Folder creation must come first, because initSystemFolder builds its subfolders under
     * mAppDir.
     */
    public static void loadData(Context context) {
        String appFolder = context.getResources().getString(R.string.app_folder);
        String appDir = SDCardUtil.combinePath(SDCardUtil.getSDCardPath(), appFolder);
        LogUtil.e("sd-path=" + SDCardUtil.getSDCardPath());
        SDCardUtil.createFolder(appDir);
        mAppDir = appDir;
        initSystemFolder();
        LanguageHandler.getInstance().init(context);
    }

    public static String getSystemDir() {
        return mSystemDir;
    }

    public static String getCloudDir() {
        return mCloudDir;
    }

    /**
     * Subfolders are tried only if the app folder can be created. Each path field is set only when
     * its folder is created, so a failed one keeps its earlier value, null at first.
     */
    private static void initSystemFolder() {
        String appDir = getAppFolder();
        if (SDCardUtil.createFolder(appDir)) {
            String systemDir = SDCardUtil.combinePath(appDir, SYSTEM_DIR);
            if (SDCardUtil.createFolder(systemDir)) {
                mSystemDir = systemDir;
            }
            String cloudDir = SDCardUtil.combinePath(appDir, CLOUD);
            if (SDCardUtil.createFolder(cloudDir)) {
                mCloudDir = cloudDir;
            }
        }

    }

    public static String getAppFolder() {
        return mAppDir;
    }

    /**
     * A second registration under the same name replaces the earlier handler.
     */
    public static void registerLoginStateChangedNotify(String name, Handler handler) {
        synchronized (_notifyHandlers) {
            if (_notifyHandlers.containsKey(name)) {
                _notifyHandlers.remove(name);
            }
            _notifyHandlers.put(name, handler);
        }
    }

    /**
     * Clears in order: gallery cache, logout and cloud data, then the Cloud folder's contents, the
     * local gallery, the Record folder under the app folder, the System folder's contents, and
     * version-check state. The Cloud and System folders themselves are kept.
     */
    public static void clearSystem() {
        IRGalleryHandler.getInstance().clear();


        CloudHandler.getInstance().logout();
        CloudHandler.getInstance().clearData(GenieApplication.getContext());


        File file = new File(getCloudDir());
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                FileUtils.deleteFile(files[i], true);
            }
        }

        LocalGallery.Clear();

        FileUtils.deleteFolder(SDCardUtil.combinePath(mAppDir, "Record"));

        file = new File(getSystemDir());
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                FileUtils.deleteFile(files[i], true);
            }
        }

        VersionCheckHandler.getInstance().clear();
    }

    /**
     * Range is enabled only if the OEM config allows it and, when a camera is attached, the camera
     * supports it too; with no camera the OEM flag decides alone.
     */
    public static boolean isRangeEnable() {
        boolean rangeEnable = AppConfig.getOemConfig().isRangeEnable();
        IRCameraAdapter irCameraAdapter = getIRCameraAdapter();
        if (irCameraAdapter != null) {
            rangeEnable &= irCameraAdapter.isRangeEnable();
        }
        return rangeEnable;
    }
}
