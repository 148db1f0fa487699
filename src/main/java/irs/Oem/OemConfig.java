/*
 * Mutable holder for one device's configuration: three identity strings, three measurement-count
 * limits and a set of boolean feature switches. Nothing is computed. Each value is stored and read
 * back through its own getter and setter, none of which check or act on the value, so whoever
 * fills the object decides every setting.
 */
package irs.Oem;

/**
 * A new instance allows one of each measurement kind, turns analysis on, leaves every other switch
 * off and leaves the three strings null.
 */
public class OemConfig {
	/**
	 * 设备型号
	 */
	private String deviceModel;

	/**
	 * 软件信息
	 */
	private String version;

	/**
	 * 序列号
	 */
	private String serialNumber;

	/**
	 * 最大点测温数量
	 */
	private int maxPointNum = 1;
	/**
	 * 最大线测温数量
	 */
	private int maxLineNum = 1;
	/**
	 * 最大反应门测温数量
	 */
	private int maxReactNum = 1;

	/**
	 * Boolean switches from here down default to false; isAnalysisEnable is the only one that
	 * starts true.
	 */
	private boolean isSupportManualScaleMode;

	private boolean isIsothermEnable;

	private boolean isZoomEnable;

	private boolean isSupportIrs;

	private boolean isSupportMediaRecord;

	private boolean isSupportMp4;

	private boolean isSupportRecordSet;

	private boolean isCameraLensEnable;

	/**
	 * Set to false explicitly, which is the same as the default, so isSupportJpgFormat() returns
	 * false until setSupportJpgFormat(true) is called.
	 */
	private boolean isSupportJpgFormat = false;

	/**
	 * This is the only switch named without the is prefix; its accessors are isShowBattery and
	 * setShowBattery.
	 */
	private boolean showBattery;

	private boolean isSupportAutoScaleMode;

	private boolean isRangeEnable;

	private boolean isNucEnable;

	private boolean isHumidityEnable;

	private boolean isEmissivityEnable;

	private boolean isReflectionTempEnable;

	private boolean isAmbientTempEnable;

	private boolean isMeasureDistanceEnable;

	private boolean isWeatherEnable;

	private boolean isWindSpeedEnable;

	private boolean isTransmittanceEnable;

	private boolean isADValueEnable;

	/**
	 * The only switch that starts on, so setAnalysisEnable(false) must be called to turn it off.
	 */
	private boolean isAnalysisEnable = true;

	private boolean isAutoCloseSource = false;

	private boolean isSupportLocalPatter;

	/**
	 * Returns null until setDeviceModel is called; none of the three strings has a default.
	 */
	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public int getMaxPointNum() {
		return maxPointNum;
	}

	/**
	 * The value is stored without a range check, and the default of 1 holds only until this is
	 * called.
	 */
	public void setMaxPointNum(int maxPointNum) {
		this.maxPointNum = maxPointNum;
	}

	public int getMaxLineNum() {
		return maxLineNum;
	}

	/**
	 * Like setMaxPointNum, this has no range check.
	 */
	public void setMaxLineNum(int maxLineNum) {
		this.maxLineNum = maxLineNum;
	}

	public int getMaxReactNum() {
		return maxReactNum;
	}

	/**
	 * Like the other two limits, zero or negative values are stored unchanged.
	 */
	public void setMaxReactNum(int maxReactNum) {
		this.maxReactNum = maxReactNum;
	}

	/**
	 * Each getter reuses its field's name and each setter drops the leading is, as in
	 * isZoomEnable() and setZoomEnable. Every other switch except showBattery follows the same
	 * pattern.
	 */
	public boolean isSupportManualScaleMode() {
		return isSupportManualScaleMode;
	}

	public void setSupportManualScaleMode(boolean isSupportManualScaleMode) {
		this.isSupportManualScaleMode = isSupportManualScaleMode;
	}

	public boolean isIsothermEnable() {
		return isIsothermEnable;
	}

	public void setIsothermEnable(boolean isIsothermEnable) {
		this.isIsothermEnable = isIsothermEnable;
	}

	public boolean isZoomEnable() {
		return isZoomEnable;
	}

	/**
	 * These accessors sit between the zoom getter and setter but touch only isSupportLocalPatter.
	 */
	public boolean isSupportLocalPatter() {
		return isSupportLocalPatter;
	}

	public void setSupportLocalPatter(boolean isSupportLocalPatter) {
		this.isSupportLocalPatter = isSupportLocalPatter;
	}

	public void setZoomEnable(boolean isZoomEnable) {
		this.isZoomEnable = isZoomEnable;
	}

	/**
	 * The matching setter, setSupportIrs, comes after the media-record pair.
	 */
	public boolean isSupportIrs() {
		return isSupportIrs;
	}

	public boolean isSupportMediaRecord() {
		return isSupportMediaRecord;
	}

	public void setSupportMediaRecord(boolean isSupportMediaRecord) {
		this.isSupportMediaRecord = isSupportMediaRecord;
	}

	public void setSupportIrs(boolean isSupportIrs) {
		this.isSupportIrs = isSupportIrs;
	}

	public boolean isSupportMp4() {
		return isSupportMp4;
	}

	public void setSupportMp4(boolean isSupportMp4) {
		this.isSupportMp4 = isSupportMp4;
	}

	public boolean isSupportRecordSet() {
		return isSupportRecordSet;
	}

	public void setSupportRecordSet(boolean isSupportRecordSet) {
		this.isSupportRecordSet = isSupportRecordSet;
	}

	public boolean isCameraLensEnable() {
		return isCameraLensEnable;
	}

	public void setCameraLensEnable(boolean isCameraLensEnable) {
		this.isCameraLensEnable = isCameraLensEnable;
	}

	public boolean isSupportJpgFormat() {
		return isSupportJpgFormat;
	}

	public void setSupportJpgFormat(boolean isSupportJpgFormat) {
		this.isSupportJpgFormat = isSupportJpgFormat;
	}

	public boolean isShowBattery() {
		return showBattery;
	}

	public void setShowBattery(boolean showBattery) {
		this.showBattery = showBattery;
	}

	public boolean isSupportAutoScaleMode() {
		return isSupportAutoScaleMode;
	}

	public void setSupportAutoScaleMode(boolean isSupportAutoScaleMode) {
		this.isSupportAutoScaleMode = isSupportAutoScaleMode;
	}

	public boolean isRangeEnable() {
		return isRangeEnable;
	}

	public void setRangeEnable(boolean isRangeEnable) {
		this.isRangeEnable = isRangeEnable;
	}

	public boolean isNucEnable() {
		return isNucEnable;
	}

	public void setNucEnable(boolean isNucEnable) {
		this.isNucEnable = isNucEnable;
	}

	public boolean isHumidityEnable() {
		return isHumidityEnable;
	}

	public void setHumidityEnable(boolean isHumidityEnable) {
		this.isHumidityEnable = isHumidityEnable;
	}

	public boolean isEmissivityEnable() {
		return isEmissivityEnable;
	}

	public void setEmissivityEnable(boolean isEmissivityEnable) {
		this.isEmissivityEnable = isEmissivityEnable;
	}

	public boolean isReflectionTempEnable() {
		return isReflectionTempEnable;
	}

	public void setReflectionTempEnable(boolean isReflectionTempEnable) {
		this.isReflectionTempEnable = isReflectionTempEnable;
	}

	public boolean isAmbientTempEnable() {
		return isAmbientTempEnable;
	}

	public void setAmbientTempEnable(boolean isAmbientTempEnable) {
		this.isAmbientTempEnable = isAmbientTempEnable;
	}

	public boolean isMeasureDistanceEnable() {
		return isMeasureDistanceEnable;
	}

	public void setMeasureDistanceEnable(boolean isMeasureDistanceEnable) {
		this.isMeasureDistanceEnable = isMeasureDistanceEnable;
	}

	public boolean isWeatherEnable() {
		return isWeatherEnable;
	}

	public void setWeatherEnable(boolean isWeatherEnable) {
		this.isWeatherEnable = isWeatherEnable;
	}

	public boolean isWindSpeedEnable() {
		return isWindSpeedEnable;
	}

	public void setWindSpeedEnable(boolean isWindSpeedEnable) {
		this.isWindSpeedEnable = isWindSpeedEnable;
	}

	public boolean isTransmittanceEnable() {
		return isTransmittanceEnable;
	}

	public void setTransmittanceEnable(boolean isTransmittanceEnable) {
		this.isTransmittanceEnable = isTransmittanceEnable;
	}

	/**
	 * ADValue keeps its capitals in both accessors, isADValueEnable and setADValueEnable.
	 */
	public boolean isADValueEnable() {
		return isADValueEnable;
	}

	public void setADValueEnable(boolean isADValueEnable) {
		this.isADValueEnable = isADValueEnable;
	}

	public boolean isAnalysisEnable() {
		return isAnalysisEnable;
	}

	public void setAnalysisEnable(boolean isAnalysisEnable) {
		this.isAnalysisEnable = isAnalysisEnable;
	}

	public boolean isAutoCloseSource() {
		return isAutoCloseSource;
	}

	/**
	 * Like every setter here, it only records the flag and triggers nothing itself.
	 */
	public void setAutoCloseSource(boolean isAutoCloseSource) {
		this.isAutoCloseSource = isAutoCloseSource;
	}

}
