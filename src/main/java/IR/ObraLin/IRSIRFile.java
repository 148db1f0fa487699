/*
 * Adapts the abstract ObraLin file API to an ObraLinSDK back end. Each overridden getter and
 * setter forwards to _FileSDK, so file state lives in that object rather than in the base-class
 * fields. The constructor fixes the type as IR_IRS and builds an IRSIRFileSDK in LUT mode. Opening
 * by name records the file name and whether the SDK reports success, and Save flushes through the
 * SDK. Errors from adding frames and setting the width are logged or printed and swallowed, while
 * reading frames and saving let exceptions reach the caller.
 */
package IR.ObraLin;

import IR.ObraLin.ObraLinSDK.FileCreateMode;
import IR.ObraLin.ObraLinSDK.FileMode;
import IR.ObraLin.ObraLinSDK.ObraLinSDK;
import IR.ObraLin.ObraLinSDK.IRSIRFileSDK;
import IR.ObraLin.Marker.Marker;
import IR.GaltaTec.ScaleMode;
import IR.GaltaTec.ScaleModeConvert;

import com.ixbeza.util.RemoteLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IRSIRFile extends ObraLin {
    /**
     * The single back end for this file: every override reads or writes it, so it must be
     * non-null. The constructor sets it and nothing in this class replaces it.
     */
    protected ObraLinSDK _FileSDK;

    //region override
    public IRSIRFile() {
        // Replaces the base default Invalid, so get_FileType reports IR_IRS.
        _FileType = ObraLinType.IR_IRS;
        _FileSDK = new IRSIRFileSDK(FileCreateMode.LUT);
    }

    /**
     * Camera name, series number and palette name are kept only in the SDK. The base paletteName
     * field, returned by getPaletteName, is never written by setPalName here.
     */
    @Override
    public String getCameraName() {
        return _FileSDK.getCameraName();
    }

    @Override
    public void setCameraName(String cameraName) {
        _FileSDK.setCameraName(cameraName);
    }

    @Override
    public String getSeriesNo() {
        return _FileSDK.getSeriesNo();
    }

    @Override
    public void setSeriesNo(String seriesNo) {
        _FileSDK.setSeriesNo(seriesNo);
    }

    @Override
    public String getPalName() {
        return _FileSDK.getPalName();
    }

    @Override
    public void setPalName(String palName) {
        _FileSDK.setPalName(palName);
    }

    @Override
    public void Open(InputStream Is) {
    }

    @Override
    public boolean Open(String FileName, FileMode Mode) {
        try {
            // FileName is stored before the SDK call, so getFileName returns it even when opening
            // fails.
            this.FileName = FileName;
            // Any exception is printed and reported as false. _IsConnected, read by
            // get_IsConnected, keeps the result of the latest attempt.
            _IsConnected = _FileSDK.Open(FileName, Mode);
        } catch (Exception e) {
            e.printStackTrace();
            _IsConnected = false;
        }
        return _IsConnected;
    }

    @Override
    public void Save() throws Exception {
        // Unlike addFrame, any exception from the flush reaches the caller.
        _FileSDK.Flush();
    }

    @Override
    public void Close() {
        // Close does not reset _IsConnected, so get_IsConnected still returns the last Open result
        // afterwards.
        _FileSDK.Close();
    }

    @Override
    public void addFrame(FrameData data) {
        // Errors are logged to RemoteLog and printed but not rethrown, so the caller gets no sign
        // of the failure.
        try {
            _FileSDK.AddFrame(data);
        } catch (Exception e) {
            RemoteLog.OutPut("IRSIRFile", "addFrame error.");
            e.printStackTrace();
        }
    }

    @Override
    public void addFrame(List<FrameData> datas) {
        // The whole list goes to the SDK in one call, with the same catch-and-log handling as the
        // single-frame form.
        try {
            _FileSDK.AddFrame(datas);
        } catch (Exception e) {
            RemoteLog.OutPut("IRSIRFile", "addFrame error.");
            e.printStackTrace();
        }
    }

    /**
     * Both frame readers let SDK exceptions propagate to the caller.
     */
    @Override
    public FrameData getADFrame() throws Exception {
        return _FileSDK.GetADFrame();
    }

    @Override
    public FrameData getADFrame(int index) throws Exception {
        return _FileSDK.GetADFrame(index);
    }

    /**
     * Overrides the base version, which returns a copy of factoryLUT. Here the array comes from
     * the SDK, and the base factoryLUT field is neither read nor written.
     */
    @Override
    public float[] getFactoryLUT() {
        return _FileSDK.GetFactoryLUT();
    }

    @Override
    public void setFactoryLUT(float[] values) {
        _FileSDK.SetFactoryLUT(values);
    }

    /**
     * Width and height come from the SDK rather than the base Width and Height fields, which this
     * class never sets.
     */
    @Override
    public int getWidth() {
        return _FileSDK.GetWidth();
    }

    @Override
    public void setWidth(int width) {
        // Only the width setter catches SDK exceptions, printing and then ignoring them; setHeight
        // has no catch.
        try {
            _FileSDK.SetWidth(width);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getHeight() {
        return _FileSDK.GetHeight();
    }

    @Override
    public void setHeight(int height) {
        _FileSDK.SetHeight(height);
    }

    //region 检测参数

    @Override
    public float getAtmosphericTemperature() {
        // Each measurement parameter is stored in the SDK. The matching protected fields in
        // ObraLin keep their defaults for instances of this class.
        return _FileSDK.get_AtmosphericTemperature();
    }

    @Override
    public void setAtmosphericTemperature(float atmosphericTemperature) {
        _FileSDK.set_AtmosphericTemperature(atmosphericTemperature);
    }

    @Override
    public float getDistance() {
        return _FileSDK.get_Distance();
    }

    @Override
    public void setDistance(float distance) {
        _FileSDK.set_Distance(distance);
    }

    /**
     * Returns the same SDK emissivity as getEmissivity. The inherited setEemissivity still writes
     * only the base Eemissivity field, which this getter never reads.
     */
    @Override
    public float getEemissivity() {
        return _FileSDK.get_Emissivity();
    }

    @Override
    public float getEmissivity() {
        return _FileSDK.get_Emissivity();
    }

    @Override
    public void setEmissivity(float emissivity) {
        _FileSDK.set_Emissivity(emissivity);
    }

    @Override
    public float getReflectedTemperature() {
        return _FileSDK.get_ReflectedTemperature();
    }

    @Override
    public void setReflectedTemperature(float reflectedTemperature) {
        _FileSDK.set_ReflectedTemperature(reflectedTemperature);
    }

    @Override
    public float getRelativeHumidity() {
        return _FileSDK.get_RelativeHumidity();
    }

    @Override
    public void setRelativeHumidity(float relativeHumidity) {
        _FileSDK.set_RelativeHumidity(relativeHumidity);
    }

    @Override
    public float getExternalOpticsTemperature() {
        return _FileSDK.get_ExternalOpticsTemperature();
    }

    @Override
    public void setExternalOpticsTemperature(float externalOpticsTemperature) {
        _FileSDK.set_ExternalOpticsTemperature(externalOpticsTemperature);
    }

    @Override
    public float getExternalOpticsTransmission() {
        return _FileSDK.get_ExternalOpticsTransmission();
    }

    @Override
    public void setExternalOpticsTransmission(float externalOpticsTransmission) {
        _FileSDK.set_ExternalOpticsTransmission(externalOpticsTransmission);
    }

    @Override
    public ArrayList<Marker> getMarkerList() {
        return _FileSDK.GetMarkerList();
    }

    @Override
    public void setMarkerList(ArrayList<Marker> markers) {
        _FileSDK.SetMarkerList(markers);
    }

    @Override
    public ScaleMode getScaleMode() {
        // The SDK keeps the scale mode as an int, and ScaleModeConvert maps it to ScaleMode here
        // and back again in setScaleMode.
        return ScaleModeConvert.convert2ScaleMode(_FileSDK.get_ScaleMode());
    }

    @Override
    public void setScaleMode(ScaleMode mode) {
        _FileSDK.set_ScaleMode(ScaleModeConvert.convert2int(mode));
    }

    @Override
    public float getScaleMax() {
        return _FileSDK.get_ScaleMax();
    }

    @Override
    public void setScaleMax(float value) {
        _FileSDK.set_ScaleMax(value);
    }

    @Override
    public float getScaleMin() {
        return _FileSDK.get_ScaleMin();
    }

    @Override
    public void setScaleMin(float value) {
        _FileSDK.set_ScaleMin(value);
    }

    @Override
    public IsothermItem getIsothermItem1() {
        // Isotherm items pass to and from the SDK as objects; this class makes no copy of them.
        return _FileSDK.get_IsothermItem1();
    }

    @Override
    public void setIsothermItem1(IsothermItem item) {
        _FileSDK.set_IsothermItem1(item);
    }

    @Override
    public IsothermItem getIsothermItem2() {
        return _FileSDK.get_IsothermItem2();
    }

    @Override
    public void setIsothermItem2(IsothermItem item) {
        _FileSDK.set_IsothermItem2(item);
    }

    @Override
    public IsothermItem getIsothermItem3() {
        return _FileSDK.get_IsothermItem3();
    }

    @Override
    public void setIsothermItem3(IsothermItem item) {
        _FileSDK.set_IsothermItem3(item);
    }

    //endregion

    //region 报告参数

    @Override
    public Date getStartTime() {
        // Report data (start and stop times, position, QR code, annotation and audio) is forwarded
        // unchanged in both directions.
        return _FileSDK.getStartTime();
    }

    @Override
    public void setStartTime(Date value) {
        _FileSDK.setStartTime(value);
    }

    @Override
    public Date getStopTime() {
        return _FileSDK.getStopTime();
    }

    @Override
    public void setStopTime(Date value) {
        _FileSDK.setStopTime(value);
    }

    @Override
    public double getLongitude() {
        return _FileSDK.getLongitude();
    }

    @Override
    public void setLongitude(double value) {
        _FileSDK.setLongitude(value);
    }

    @Override
    public double getLatitude() {
        return _FileSDK.getLatitude();
    }

    @Override
    public void setLatitude(double value) {
        _FileSDK.setLatitude(value);
    }

    @Override
    public String getQRCode() {
        return _FileSDK.getQRCode();
    }

    @Override
    public void setQRCode(String value) {
        _FileSDK.setQRCode(value);
    }

    @Override
    public String getAnnotation() {
        return _FileSDK.getAnnotation();
    }

    @Override
    public void setAnnotation(String value) {
        _FileSDK.setAnnotation(value);
    }

    @Override
    public byte[] getAudio() {
        return _FileSDK.getAudio();
    }

    @Override
    public void setAudio(byte[] bytes) {
        _FileSDK.setAudio(bytes);
    }

    @Override
    public ImageMode getImageMode() {
        // Image mode and picture-in-picture settings are likewise held only by the SDK.
        return _FileSDK.getImageMode();
    }

    @Override
    public void setImageMode(ImageMode mode) {
        _FileSDK.setImageMode(mode);
    }

    @Override
    public PInPObject getPInPObject() {
        return _FileSDK.getPInPObject();
    }

    @Override
    public void setPInPObject(PInPObject object) {
        _FileSDK.setPInPObject(object);
    }

    @Override
    public int getFrameCount() {
        // The frame count and current frame index are kept by the SDK; this class adds no range
        // check to setFrameIndex.
        return _FileSDK.get_FrameCount();
    }

    @Override
    public void setFrameIndex(int frameIndex) {
        _FileSDK.set_FrameIndex(frameIndex);
    }

    @Override
    public int getFrameIndex() {
        return _FileSDK.get_FrameIndex();
    }

    //endregion report
    //endregion override

}
