/*
 * Holds device identity and version fields for a request and is serialized with Gson. The
 * @SerializedName annotations fix the JSON keys, so several Java names differ from what is sent:
 * serialNo goes out as deviceSeqNo, xFrameVersion as xframeVersion, isSealed as sealed and
 * isDemoKit as demoKit. Each field has a plain getter and setter pair with no validation.
 */
package com.ixbeza.xframe.infras.ota.types;

import com.google.gson.annotations.SerializedName;

public class CheckRequestModel {

    @SerializedName("modelId")
    private String modelId;
    @SerializedName("model")
    private String model;
    /**
     * Renaming the Java field leaves the JSON unchanged; editing the annotation value changes the
     * key the receiving side sees.
     */
    @SerializedName("deviceSeqNo")
    private String serialNo;
    @SerializedName("appVersion")
    private String appVersion;
    @SerializedName("xframeVersion")
    private String xFrameVersion;
    @SerializedName("fmVersion")
    private String fmVersion;
    @SerializedName("systemVersion")
    private String systemVersion;
    @SerializedName("irSensorVersion")
    private String irSensorVersion;
    @SerializedName("acSensorVersion")
    private String acSensorVersion;
    /**
     * Primitive booleans default to false and are always written, while the String fields are left
     * out of the JSON when null under Gson's default settings.
     */
    @SerializedName("sealed")
    private boolean isSealed;
    @SerializedName("sealedDate")
    private String sealedDate;
    @SerializedName("demoKit")
    private boolean isDemoKit;
    @SerializedName("imei")
    private String imei;
    @SerializedName("mac")
    private String mac;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getXFrameVersion() {
        return xFrameVersion;
    }

    public void setXFrameVersion(String xFrameVersion) {
        this.xFrameVersion = xFrameVersion;
    }

    public String getFmVersion() {
        return fmVersion;
    }

    public void setFmVersion(String fmVersion) {
        this.fmVersion = fmVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getIrSensorVersion() {
        return irSensorVersion;
    }

    public void setIrSensorVersion(String irSensorVersion) {
        this.irSensorVersion = irSensorVersion;
    }

    public String getAcSensorVersion() {
        return acSensorVersion;
    }

    public void setAcSensorVersion(String acSensorVersion) {
        this.acSensorVersion = acSensorVersion;
    }

    /**
     * The accessors keep the Is prefix of the field names; Gson reads the fields directly, so
     * accessor names have no effect on the JSON.
     */
    public boolean isIsSealed() {
        return isSealed;
    }

    public void setIsSealed(boolean sealed) {
        isSealed = sealed;
    }

    public String getSealedDate() {
        return sealedDate;
    }

    public void setSealedDate(String sealedDate) {
        this.sealedDate = sealedDate;
    }

    public boolean isIsDemoKit() {
        return isDemoKit;
    }

    public void setIsDemoKit(boolean demoKit) {
        isDemoKit = demoKit;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
