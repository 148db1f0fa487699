/*
 * Serves as the common base for thermal-image file classes. Its protected fields hold the file
 * type, name, size, connection flag, two LUT arrays, a palette name and the measurement
 * parameters, with plain getters and setters. It declares abstract members for camera details,
 * opening, saving, closing, frames, markers, scale, isotherms, report data, image mode and frame
 * position. A subclass sets _FileType in its constructor and may also override the concrete
 * accessors; IRSIRFile does this, sending them to its SDK instead of these fields.
 */
package IR.ObraLin;

import IR.ObraLin.ObraLinSDK.FileMode;
import IR.ObraLin.Marker.Marker;
import IR.GaltaTec.ScaleMode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class ObraLin {

    /**
     * Int codes for scale mode; the abstract scale accessors below use the ScaleMode enum instead.
     */
    public static final int SCALE_MODE_FIXED = 1;
    public static final int SCALE_MODE_AUTO = 2;
    public static final int SCALE_MODE_INTELLIGENT = 3;

    /**
     * Int codes for image kind, alongside the ImageMode enum that getImageMode and setImageMode
     * use.
     */
    public static final int IR_IMAGE = 1;
    public static final int DC_IMAGE = 2;
    public static final int PICTURE_INT_PICTURE = 3;
    /**
     * 65536 entries cover indexes 0 to 65535, which is every value two unsigned bytes can hold.
     */
    protected static final int LUT_SIZE = 65536;

    /**
     * Both tables are allocated at construction: 65536 floats of 4 bytes each come to 256 KiB
     * apiece, so 512 KiB per file object.
     */
    protected float[] factoryLUT = new float[LUT_SIZE];
    protected float[] LUT = new float[LUT_SIZE];
    /**
     * Stays Invalid until a subclass constructor assigns a real type, as IRSIRFile does with
     * IR_IRS.
     */
    protected ObraLinType _FileType = ObraLinType.Invalid;
    protected String FileName;
    protected int Height;
    protected int Width;
    /**
     * False by default; a subclass Open sets it, and get_IsConnected reports it.
     */
    protected boolean _IsConnected;
    protected String paletteName;

    //region 检测参数
    /**
     * 发射率
     */
    protected float emissivity;
    /**
     * 物距
     */
    protected float distance;
    /**
     * 反射温度
     */
    protected float reflectedTemperature;
    /**
     * 大气温度
     */
    protected float atmosphericTemperature;
    /**
     * 相对湿度
     */
    protected float relativeHumidity;
    /**
     * 外部光机温度
     */
    protected float externalOpticsTemperature;
    /**
     * 外部光机透射率
     */
    protected float externalOpticsTransmission;
    //endregion 检测参数
    /**
     * 微调发射率
     */
    protected float Eemissivity;

    //region Abstract Members
    public float[] getFactoryLUT() {
        // Returns a fresh copy, so writes to the result never reach factoryLUT.
        return factoryLUT.clone();
    }

    //region 文件属性

    //复写
    public abstract String getCameraName();

    //复写
    public abstract void setCameraName(String cameraName);

    //复写
    public abstract String getSeriesNo();

    //复写
    public abstract void setSeriesNo(String seriesNo);

    //复写
    public abstract String getPalName();

    //复写
    public abstract void setPalName(String palName);

    public ObraLinType get_FileType() {
        return _FileType;
    }

    public boolean get_IsConnected() {
        return _IsConnected;
    }

    public int getWidth() {
        // Returns the Width field. Since setWidth is abstract, whether Width is ever filled
        // depends on the subclass.
        return Width;
    }

    public abstract void setWidth(int width);

    public int getHeight() {
        return Height;
    }

    public abstract void setHeight(int height);

    public String getFileName() {
        // FileName is filled by a subclass Open; IRSIRFile stores it before trying the file.
        return FileName;
    }

    public String getPaletteName() {
        // Returns the paletteName field, which is separate from the abstract getPalName; a
        // subclass may back the two differently.
        return paletteName;
    }

    //复写
    public abstract void Open(InputStream Is) throws Exception;

    //复写
    public abstract boolean Open(String FileName, FileMode mode);

    public float getEemissivity() {
        // Eemissivity is its own field, apart from emissivity; this getter and setter never touch
        // the other one.
        return Eemissivity;
    }

    public void setEemissivity(float eemissivity) {
        this.Eemissivity = eemissivity;
    }

    //复写
    public abstract void Save() throws Exception;

    //复写
    public abstract void Close();

    //复写
    public abstract void addFrame(FrameData data);

    //复写
    public abstract void addFrame(List<FrameData> datas);

    //复写
    public abstract FrameData getADFrame() throws Exception;

    //复写
    public abstract FrameData getADFrame(int index) throws Exception;

    //复写
    public abstract void setFactoryLUT(float[] values);
    //endregion

    public float getEmissivity() {
        // The concrete measurement accessors only read and write fields that are 0 until set, and
        // a subclass may override any of them.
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

    public abstract ArrayList<Marker> getMarkerList();

    public abstract void setMarkerList(ArrayList<Marker> markers);

    public abstract ScaleMode getScaleMode();

    public abstract void setScaleMode(ScaleMode mode);

    public abstract float getScaleMax();

    public abstract void setScaleMax(float value);

    public abstract float getScaleMin();

    public abstract void setScaleMin(float value);

    //endregion 检测数据

    public abstract IsothermItem getIsothermItem1();

    public abstract void setIsothermItem1(IsothermItem item1);

    public abstract IsothermItem getIsothermItem2();

    public abstract void setIsothermItem2(IsothermItem item2);

    public abstract IsothermItem getIsothermItem3();

    public abstract void setIsothermItem3(IsothermItem item3);

    //region 报告
    public abstract Date getStartTime();

    public abstract void setStartTime(Date value);

    public abstract Date getStopTime();

    public abstract void setStopTime(Date value);

    public abstract double getLongitude();

    public abstract void setLongitude(double value);

    public abstract double getLatitude();

    public abstract void setLatitude(double value);

    public abstract String getQRCode();

    public abstract void setQRCode(String value);

    public abstract String getAnnotation();

    public abstract void setAnnotation(String value);

    public abstract byte[] getAudio();

    public abstract void setAudio(byte[] bytes);

    //endregion 报告

    public abstract ImageMode getImageMode();

    public abstract void setImageMode(ImageMode mode);

    public abstract PInPObject getPInPObject();

    public abstract void setPInPObject(PInPObject object);

    /**
     * Frame count and current index are left entirely to the subclass; no range rule is set here.
     */
    public abstract int getFrameCount();

    public abstract void setFrameIndex(int frameIndex);

    public abstract int getFrameIndex();

}
