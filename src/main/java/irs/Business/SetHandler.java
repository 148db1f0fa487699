/*
 * Keeps the app's user settings in one shared instance, loaded from the "General-Set" preferences
 * the first time it is requested. Each setter updates its field, and then saveSet() rewrites every
 * stored key with a synchronous commit; setters for overlay display options also call every
 * registered callback. Temperature and distance units are held by the converter classes: the
 * constructor passes them the stored units and the getters read them back. Super resolution and
 * power saving are also applied to the camera adapter when one exists.
 */
package irs.Business;

import IR.GaltaTec.DistanceConvert;
import IR.GaltaTec.TemperatureConvert;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixbeza.cardinal.genie.GenieApplication;

import java.util.ArrayList;
import java.util.List;

public class SetHandler {

    private static final String SP_SET = "Set";

    private static final String SP_GENERAL_SET = "General-Set";
    private static final String SP_GENERAL_TEMPERATURE_UNIT = "General-Set-Temperature-Unit";
    private static final String SP_GENERAL_KEEP_SCREEN_ON = "General-Set-Keep-Screen-On";
    private static final String SP_GENERAL_DISTANCE_UNIT = "General-Set-Distance-Unit";
    private static final String SP_GENERAL_AUTO_OPEN_GALLERY = "General-Set-Auto-Open-Gallery";
    private static final String SP_GENERAL_SR_ON = "General-Set-SR-On";
    private static final String SP_AS_SEPARATE_JPEG = "as-separate-jpeg";
    private static final String SP_IMAGE_FLIPPING = "sp-image-flipping";
    private static final String SP_GENERAL_FULL_SCREEN = "General-Set-Full-Screen";
    private static final String SP_SHOW_PALETTE = "sp-show-palette";
    private static final String SP_SHOW_ROI = "sp-show-roi";
    private static final String GLOBAL_MAX = "global-max-temperature";
    private static final String GLOBAL_MIN = "global-min-temperature";
    private static final String EMISSIVITY = "watermark-layer-emissivity";

    /**
     * Created lazily by getInstance(); the constructor reads preferences, so the application
     * context must be available by the first call.
     */
    public static SetHandler instance = null;
    private boolean keepScreenOn;
    private String temperature_unit;
    private String distanceUnit;
    private boolean asSeparateJpegEnabled;
    private boolean autoOpenGallery;
    private boolean superResolutionOn;
    private boolean imageFlippingEnable;
    private boolean fullScreen;
    /**
     * The constructor replaces these initial values with stored values or its own defaults; for
     * example, globalMinVisible defaults to false there.
     */
    private boolean showPalette = true;
    /**
     * Kept only in memory: it is neither read from nor written to preferences, so it is true after
     * each construction.
     */
    private boolean visible = true;
    private boolean globalMaxVisible = true;
    private boolean globalMinVisible = true;
    private boolean emissivityVisible;
    private boolean showROI = true;

    /**
     * Overlay listeners, kept in registration order.
     */
    private List<IOSDChangeCallback> changeCallbackList = new ArrayList<>();

    private SetHandler() {
        SharedPreferences sp = GenieApplication.getContext().getSharedPreferences(SP_GENERAL_SET, Context.MODE_PRIVATE);
        keepScreenOn = sp.getBoolean(SP_GENERAL_KEEP_SCREEN_ON, true);
        temperature_unit = sp.getString(SP_GENERAL_TEMPERATURE_UNIT, "℃");
        distanceUnit = sp.getString(SP_GENERAL_DISTANCE_UNIT, "m");
        autoOpenGallery = sp.getBoolean(SP_GENERAL_AUTO_OPEN_GALLERY, true);
        superResolutionOn = sp.getBoolean(SP_GENERAL_SR_ON, false);

        asSeparateJpegEnabled = sp.getBoolean(SP_AS_SEPARATE_JPEG, false);
        imageFlippingEnable = sp.getBoolean(SP_IMAGE_FLIPPING, false);
        fullScreen = sp.getBoolean(SP_GENERAL_FULL_SCREEN, false);
        showPalette = sp.getBoolean(SP_SHOW_PALETTE, true);
        showROI = sp.getBoolean(SP_SHOW_ROI, true);
        globalMaxVisible = sp.getBoolean(GLOBAL_MAX,true);
        globalMinVisible = sp.getBoolean(GLOBAL_MIN,false);
        emissivityVisible = sp.getBoolean(EMISSIVITY,true);

        TemperatureConvert.setLocalTemperatureType(temperature_unit);
        DistanceConvert.setLocalType(distanceUnit);
    }

    public void registerOSDChange(IOSDChangeCallback callback){
        // A callback already in the list (compared with equals) is not added again, so it gets one
        // onChange per change.
        if (changeCallbackList.contains(callback)){
            return;
        }
        changeCallbackList.add(callback);
    }

    public void unRegisterOSDChange(IOSDChangeCallback callback){
        changeCallbackList.remove(callback);
    }

    /**
     * Iterates the list directly, so a callback must not register or unregister itself during
     * onChange.
     */
    public void notifyOSDChange(){
        for (IOSDChangeCallback callback : changeCallbackList){
            callback.onChange();
        }
    }


    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;

        saveSet();
    }

    public boolean isImageFlippingEnable() {
        return imageFlippingEnable;
    }

    public void setImageFlippingEnable(boolean imageFlipping) {
        // This is persisted right away through saveSet(), like the other settings.
        this.imageFlippingEnable = imageFlipping;
        saveSet();
    }

    public boolean isSuperResolutionOn() {
        return superResolutionOn;
    }

    /**
     * Sets the adapter's super-resolution value to 2 when on and 1 when off. The flag is stored
     * even without an adapter, but it is applied only to an adapter present now. RecordHandler
     * reads this flag to decide whether to upscale recorded frames.
     */
    public void setSuperResolutionOn(boolean superResolutionOn) {
        this.superResolutionOn = superResolutionOn;
        if (Global.getIRCameraAdapter() != null) {
            if (superResolutionOn) {
                Global.getIRCameraAdapter().setSuperResolutionValue(2);
            } else {
                Global.getIRCameraAdapter().setSuperResolutionValue(1);
            }
        }
        saveSet();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;

        saveSet();
        notifyOSDChange();
    }

    public boolean isGlobalMaxVisible() {
        return globalMaxVisible;
    }

    public void setGlobalMaxVisible(boolean globalMaxVisible) {
        this.globalMaxVisible = globalMaxVisible;
        saveSet();
        notifyOSDChange();
    }

    public boolean isGlobalMinVisible() {
        return globalMinVisible;
    }

    public void setGlobalMinVisible(boolean globalMinVisible) {
        this.globalMinVisible = globalMinVisible;
        saveSet();
        notifyOSDChange();
    }
    
    public boolean isEmissivityVisible() {
        return emissivityVisible;
    }

    public void setEmissivityVisible(boolean emissivityVisible) {
        this.emissivityVisible = emissivityVisible;
        saveSet();
        notifyOSDChange();
    }

    public static SetHandler getInstance() {
        if (instance == null) {
            instance = new SetHandler();
        }
        return instance;
    }

    //保持屏幕常亮 true 打开 false 关闭
    public void setKeepScreenOn(boolean isKeep) {
        keepScreenOn = isKeep;

        saveSet();
    }

    public boolean getKeepScreenOn() {
        return keepScreenOn;
    }

    //自动关机
    public void setAutoClosePower(boolean isKeep) {
        // Power saving is held on the camera adapter, not stored here; without an adapter this
        // does nothing and the getter reports false.
        if (Global.getIRCameraAdapter() != null) {
            Global.getIRCameraAdapter().setPowerSavingMode(isKeep);
        }
    }

    public boolean getAutoClosePower() {
        if (Global.getIRCameraAdapter() != null) {
            return Global.getIRCameraAdapter().getPowerSavingMode();
        }
        return false;
    }

    // 温度设置
    public String getTemperatureUnit() {
        // Refreshes the cached unit from the converter, so the value returned and stored is
        // whatever the converter holds.
        temperature_unit = TemperatureConvert.GetLocalTemperatureUnit();
        return temperature_unit;
    }

    //温度的单位
    public void setTemperatureUnit(String units) {
        // The unit is read back after setting, so the stored value is the converter's unit rather
        // than the argument as passed.
        TemperatureConvert.setLocalTemperatureType(units);
        temperature_unit = TemperatureConvert.GetLocalTemperatureUnit();
        saveSet();
    }

    //距离单位
    public void setDistanceUnit(String unit) {
        DistanceConvert.setLocalType(unit);
        distanceUnit = DistanceConvert.getLocalType();

        saveSet();
    }

    //获取距离单位
    public String getDistanceUnit() {
        distanceUnit = DistanceConvert.getLocalType();
        return distanceUnit;
    }

    public boolean getAutoOpenGallery() {
        return autoOpenGallery;
    }

    public void setAutoOpenGallery(boolean isAuto) {
        autoOpenGallery = isAuto;

        saveSet();
    }

    public void setShowPalette(boolean showPalette) {
        this.showPalette = showPalette;

        saveSet();
        notifyOSDChange();
    }

    public boolean isShowPalette() {
        return showPalette;
    }

    public boolean isShowROI() {
        return showROI;
    }

    public void setShowROI(boolean showROI) {
        this.showROI = showROI;
        saveSet();
        notifyOSDChange();
    }

    /**
     * Rewrites every key on each call using the getters, which also refresh the unit fields;
     * commit() writes synchronously on the calling thread.
     */
    private void saveSet() {
        SharedPreferences sp = GenieApplication.getContext().getSharedPreferences(SP_GENERAL_SET, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_GENERAL_TEMPERATURE_UNIT, getTemperatureUnit());
        editor.putBoolean(SP_GENERAL_KEEP_SCREEN_ON, getKeepScreenOn());
        editor.putBoolean(SP_GENERAL_AUTO_OPEN_GALLERY, getAutoOpenGallery());
        editor.putBoolean(SP_GENERAL_SR_ON, isSuperResolutionOn());
        editor.putString(SP_GENERAL_DISTANCE_UNIT, getDistanceUnit());

        editor.putBoolean(SP_AS_SEPARATE_JPEG, isAsSeparateJpegEnabled());
        editor.putBoolean(SP_IMAGE_FLIPPING, isImageFlippingEnable());
        editor.putBoolean(SP_GENERAL_FULL_SCREEN, isFullScreen());
        editor.putBoolean(SP_SHOW_PALETTE,isShowPalette());
        editor.putBoolean(SP_SHOW_ROI,isShowROI());
        editor.putBoolean(GLOBAL_MAX,isGlobalMaxVisible());
        editor.putBoolean(GLOBAL_MIN,isGlobalMinVisible());
        editor.putBoolean(EMISSIVITY,isEmissivityVisible());

        editor.commit();
    }


    public boolean isAsSeparateJpegEnabled() {
        return asSeparateJpegEnabled;
    }

    public void setAsSeparateJpegEnabled(boolean asSeparateJpegEnabled) {
        this.asSeparateJpegEnabled = asSeparateJpegEnabled;

        saveSet();
    }

    public interface IOSDChangeCallback {
        void onChange();
    }
}
