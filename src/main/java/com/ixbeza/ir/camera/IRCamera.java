/*
 * Abstract base for a thermal camera: subclasses implement login and logout, frame capture, manual
 * correction, lens and range selection, palette, scale, zoom, isotherm and listener registration.
 * It supplies overridable defaults for capability queries, such as unlimited rectangle, point and
 * line counts, a maximum zoom of 8 and a frame rate of 25. It also holds the connection flag, the
 * orientation and a set of measurement-environment values (emissivity, distance, reflected and
 * atmospheric temperature, humidity, external optics) as plain get/set fields. The protected
 * lookup table stays null until a subclass calls initProperties.
 */
package com.ixbeza.ir.camera;

import IR.ObraLin.FrameData;
import IR.ObraLin.Isotherm;
import IR.GaltaTec.ScaleMode;

/**
 * 相机基类
 */
public abstract class IRCamera {



    /**
     * Only read here; subclasses are responsible for setting it when they connect or disconnect.
     */
    protected boolean _IsConnected = false;
    /**
     * setOrientation stores any int without checking its range.
     */
    protected int orientation=0;
    /**
     * Reports not charging unless a subclass overrides it.
     */
    public boolean getChargeState(){return false;}

    public boolean getIsConnected() {
        return _IsConnected;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation){
        this.orientation=orientation;
    }

    /**
     * 启动相机
     *
     * @param userName       用户名
     * @param password       密码
     * @param serialNumber   序列号
     * @return 相机是否打开成功
     */
    public abstract boolean LoginCamera(String userName, String password, String serialNumber);

    public abstract boolean LoginOut();

    public abstract boolean isDemoKit();

    public abstract boolean getPowerSavingMode();

    public abstract void setPowerSavingMode(boolean open);

    public abstract void addEventListener(IRCameraEventListener eventListener);

    public abstract void removeEventListener(IRCameraEventListener eventListener);

    public abstract void addBatteryListener(IRCameraBatteryListener batteryListener);

    public abstract void removeBatteryListener(IRCameraBatteryListener batteryListener);

    /**
     * 相机帧数据
     */
    public abstract FrameData GetFrame();

    /**
     * 相机手动校正
     */
    public abstract void doNUC();

    /**
     * 相机ID
     */
    public abstract String getCameraID();

    /**
     * 相机类型
     */
    public abstract CameraType getCameraType();

    /**
     * 获取宽度
     */
    public abstract int getWidth();

    /**
     * 获取高度
     */
    public abstract int getHeight();

    /**
     * 获取镜头
     */
    public abstract CameraLens[] getLens();

    /**
     * 获取当前镜头
     */
    public abstract CameraLens getCurrentLens();

    public abstract CameraLenRange getCurrentRange();

    /**
     * 设置镜头
     */
    public abstract void setLens(int idx);

    /**
     * 设置量程
     */
    public abstract void setRange(CameraLenRange range);

    /**
     * 获取色卡
     */
    public abstract String getPalette();

    /**
     * 设置色卡
     */
    public abstract void setPalette(String palette);

    /**
     * 获取色卡最小缩放
     */
    public int getPaletteMinScale(){return 8;}

    public abstract String getSeriesNo();

    public abstract String getSerialNumber();

    public abstract ScaleMode getScaleMode();

    public abstract void setScaleMode(ScaleMode mode);

    public abstract int getScaleMin();

    public abstract void setScaleMin(int min);

    public abstract int getScaleMax();

    public abstract void setScaleMax(int max);

    /**
     * Both scale temperatures report 0 unless a subclass overrides them.
     */
    public float getScaleMaxTemp(){return 0;}
    public float getScaleMinTemp(){return 0;}
    /**
     * 获取相机名称
     */
    public abstract String getCameraName();

    /**
     * 获取相机版本
     */
    public abstract String getCameraVersion();

    public abstract float[] getFactoryLUT();

    public abstract boolean isTemperatureEnabled();

    /**
     * 是否支持电压值
     */
    public abstract boolean isSupportADValue();


    /**
     * Default zoom ceiling; subclasses may override it with their own limit.
     */
    public int getMaxZoom(){
        return 8;
    }

    /**
     * 获取缩放
     */
    public abstract float getZoomValue();

    /**
     * 设置缩放
     */
    public abstract void setZoomValue(float zoom);

    /**
     * 等温线
     */
    public abstract Isotherm getIsotherm();

    public abstract void setIsotherm(Isotherm isotherm);

    public abstract int getViewWidth();

    public abstract int getViewHeight();

    public abstract String getCameraMode();

    /**
     * Planck and range support default to on, super-resolution to off.
     */
    public boolean isPlanckEnable(){return true;}

    public boolean isRangeEnable(){return true;}

    public boolean isSuperResolutionEnabled(){return false;}

    /**
     * These defaults are independent of the limits decoded into CameraParameter; a subclass must
     * override them to report real limits.
     */
    public int getMaxRectNum(){return Integer.MAX_VALUE;}

    public int getMaxPointNum(){return Integer.MAX_VALUE;}

    public int getMaxLineNum(){return Integer.MAX_VALUE;}

    /**
     * Default frame rate reported when a subclass does not override it.
     */
    public int getMaxFrameRate(){return 25;}

    /**
     * Null until initProperties runs, so subclasses must call it before anything indexes the
     * table.
     */
    protected float _LUT[];
    /**
     * 65536 entries cover every index from 0 to 65535, that is, every unsigned 16-bit value.
     */
    public static final int LUT_SIZE = 65536;

    /**
     * Eemissivity and emissivity are separate fields; setting one never changes the other.
     */
    protected float Eemissivity;
    protected float emissivity;
    protected float distance;
    protected float reflectedTemperature;
    protected float atmosphericTemperature;    //大气温度
    protected float relativeHumidity;          //相对湿度
    protected float externalOpticsTemperature; //外光学温度
    protected float externalOpticsTransmission;//外光学透射率

    public float getEemissivity() {
        return Eemissivity;
    }

    public void setEemissivity(float eemissivity) {
        Eemissivity = eemissivity;
    }

    public float getEmissivity() {
        return emissivity;
    }

    public void setEmissivity(float emissivity) {
        this.emissivity = emissivity;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getReflectedTemperature() {
        return reflectedTemperature;
    }

    public void setReflectedTemperature(float reflectedTemperature) {
        this.reflectedTemperature = reflectedTemperature;
    }

    public float getAtmosphericTemperature() {
        return atmosphericTemperature;
    }

    public void setAtmosphericTemperature(float atmosphericTemperature) {
        this.atmosphericTemperature = atmosphericTemperature;
    }

    public float getRelativeHumidity() {
        return relativeHumidity;
    }

    public void setRelativeHumidity(float relativeHumidity) {
        this.relativeHumidity = relativeHumidity;
    }

    public float getExternalOpticsTemperature() {
        return externalOpticsTemperature;
    }

    public void setExternalOpticsTemperature(float externalOpticsTemperature) {
        this.externalOpticsTemperature = externalOpticsTemperature;
    }

    public float getExternalOpticsTransmission() {
        return externalOpticsTransmission;
    }

    public void setExternalOpticsTransmission(float externalOpticsTransmission) {
        this.externalOpticsTransmission = externalOpticsTransmission;
    }

    /**
     * Fills an identity table, for example _LUT[1000] is 1000.0f. Each call allocates a fresh
     * array, replacing any earlier table.
     */
    protected void initProperties(){
        _LUT = new float[LUT_SIZE];
        for (int id = 0; id < LUT_SIZE; ++id)
            _LUT[id] = id;
    }


    /**
     * Per-area emissivity is reported as unsupported unless a subclass overrides this.
     */
    public boolean AreaEmissivityEnable(){return false;}

}
