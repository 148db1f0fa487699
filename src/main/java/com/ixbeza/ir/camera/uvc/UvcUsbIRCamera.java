/*
 * Adapts a USB UVC thermal camera to the IRCamera interface, reaching device control, calibration
 * data and ranges through the UvcManager singleton. LoginCamera must run first: it opens the
 * control block, reads the device info blocks, installs a frame callback and starts preview. Each
 * callback splits the frame into image and temperature halves, colours the image and rotates both
 * into portrait 192×256 buffers while holding frameLocker, and after 25 frames tells listeners the
 * preview is valid. GetFrame wraps those shared buffers, and the Auto scale limits are read from
 * the same temperature buffer and then corrected for the environment settings.
 */
package com.ixbeza.ir.camera.uvc;

import IR.ObraLin.FrameData;
import IR.ObraLin.FrameDataUvc;
import IR.ObraLin.Isotherm;
import IR.ObraLin.IsothermType;
import IR.GaltaTec.ScaleMode;
import IR.GaltaTec.TemperatureConvert;

import android.graphics.Point;
import android.os.SystemClock;

import com.ixbeza.ir.camera.CameraLenRange;
import com.ixbeza.ir.camera.CameraLens;
import com.ixbeza.ir.camera.CameraType;
import com.ixbeza.ir.camera.IRCamera;
import com.ixbeza.ir.camera.IRCameraBatteryListener;
import com.ixbeza.ir.camera.IRCameraEventListener;
import com.ixbeza.xframe.infras.util.LogUtil;
import com.ixbeza.xframe.infras.util.ThreadUtil;
import com.infisense.iruvc.ircmd.IRCMD;
import com.infisense.iruvc.sdkisp.LibIRProcess;
import com.infisense.iruvc.sdkisp.LibIRTemp;
import com.infisense.iruvc.utils.CommonParams;
import com.infisense.iruvc.uvc.UVCCamera;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UvcUsbIRCamera extends IRCamera {
    private static final String TAG = "UvcUsbIRCamera";
    // 最大点个数
    private static int MAX_POINT_NUM = 6;
    // 最大ROI个数
    private static int MAX_RECT_NUM = 3;
    // 最大Line个数
    private static int MAX_LINE_NUM = 1;

    /**
     * Indexed by raw 16-bit sensor value, so it has 65536 entries; the initializer below fills it
     * once per instance by running LibIRTemp on every possible value.
     */
    private float[] lut = new float[65536];
    {
        // The factory LUT that saved files keep: the kelvin that LibIRTemp gives each raw value.
        byte[] raw = new byte[lut.length * 2];
        // Packs each index little-endian into a 256×256 image, so pixel (i % 256, i / 256) holds
        // raw value i; e.g. i = 300 sits at x 44, y 1, byte offset 2×(256+44) = 600 = 2×300.
        for (int i = 0; i < lut.length; i++) { raw[2 * i] = (byte) i; raw[2 * i + 1] = (byte) (i >> 8); }
        // lut.length / 256 gives 256 rows, matching the 256-wide packing above.
        LibIRTemp libIRTemp = new LibIRTemp(256, lut.length / 256);
        libIRTemp.setTempData(raw);
        for (int i = 0; i < lut.length; i++)
            lut[i] = TemperatureConvert.CelsiurToKelvin(libIRTemp.getTemperatureOfPoint(new Point(i % 256, i / 256)).maxTemperature);
    }
    /**
     * Two bytes per pixel, written by cvtRawBuffer already rotated to 192 wide by 256 high; the
     * Auto scale limits and GetFrame read it.
     */
    private byte[] temperatureData = new byte[256 * 192 * 2];
    /**
     * Image half of the latest frame, still in the sensor's 256×192 landscape layout.
     */
    private byte[] imageRawData = new byte[256 * 192 * 2];
    /**
     * Four bytes per pixel, in the same rotated layout and pixel order as temperatureData.
     */
    private byte[] imageRGBBuffer = new byte[256 * 192 * 4];
    /**
     * Only stored and returned here; cvtRawBuffer takes its colour map from UvcManager instead.
     */
    private String paletteName = "Iron";
    /**
     * Notified on the UI thread when the preview becomes valid.
     */
    private List<IRCameraEventListener> irCameraEventListeners = new ArrayList<>();
    // 显示模式(自动调整/手动调整)
    private ScaleMode scaleMode = ScaleMode.Auto;
    // 手动模式的上下限(K), 自动模式下为当前帧的极值
    private float scaleMax, scaleMin;
    /**
     * Only stored and returned; nothing in this class applies it.
     */
    private Isotherm isotherm = new Isotherm(IsothermType.Default);
    /**
     * Filled by initVersionInfo at login; they stay all zero if no IRCMD was available.
     */
    byte[] CHIP_FW_INFO = new byte[8];
    byte[] FW_COMPILE_DATE = new byte[8];
    byte[] DEV_QUALIFICATION = new byte[8];
    byte[] IR_INFO = new byte[26];
    byte[] PROJECT_INFO = new byte[4];
    byte[] FW_BUILD_VERSION_INFO = new byte[50];
    byte[] GET_PN = new byte[48];
    byte[] GET_SN = new byte[16];
    /**
     * Guards the frame buffers between the frame callback and GetFrame.
     */
    private final Object frameLocker = new Object();
    /**
     * Both are reset at each login, so the 25-frame warm-up and its single notification repeat for
     * every session.
     */
    boolean cameraPreviewValid = false;
    int ffCount = 0;

    @Override
    public CameraType getCameraType() {
        return CameraType.IR_USB_UVC;
    }

    @Override
    public String getCameraName() {
        return UvcManager.getUvcManagerInstance().getCameraName();
    }

    @Override
    public boolean isTemperatureEnabled() {
        return true;
    }

    @Override
    public boolean isPlanckEnable() {
        return false;
    }

    @Override
    public String getSeriesNo() {
        return UvcManager.getUvcManagerInstance().getSerialNumber();
    }

    @Override
    public boolean isRangeEnable() {
        return UvcManager.getUvcManagerInstance().isSupportRange();
    }

    @Override
    public boolean isDemoKit() {
        return false;
    }

    /**
     * The sensor delivers 256×192 landscape frames and cvtRawBuffer rotates them, so the reported
     * size is portrait: 192 wide, 256 high.
     */
    @Override
    public int getWidth() {
        return 192;
    }

    @Override
    public int getHeight() {
        return 256;
    }

    @Override
    public int getViewWidth() {
        return getWidth();
    }

    @Override
    public int getViewHeight() {
        return getHeight();
    }

    @Override
    public float[] getFactoryLUT() {
        return lut;
    }

    @Override
    public String getPalette() {
        return paletteName;
    }

    @Override
    public void setPalette(String paletteName) {
        this.paletteName = paletteName;
    }

    @Override
    public int getScaleMax() {
        // the factory LUT's index of the current range, whose raw values are kelvin x 64
        return Math.round(getScaleMaxTemp() * 64);
    }

    @Override
    public void setScaleMax(int value) {
        // Kept as given and returned unchanged by getScaleMaxTemp while the mode is Fixed; in Auto
        // the next getScaleMaxTemp call overwrites it.
        scaleMax = value;
    }

    @Override
    public int getScaleMin() {
        // the factory LUT's index of the current range, whose raw values are kelvin x 64
        return Math.round(getScaleMinTemp() * 64);
    }

    @Override
    public void setScaleMin(int value) {
        // Like setScaleMax: used only while the mode is Fixed.
        scaleMin = value;
    }

    @Override
    public boolean getPowerSavingMode() {
        return false;
    }

    @Override
    public void setPowerSavingMode(boolean savingMode) {

    }

    @Override
    public int getPaletteMinScale() {
        return 2;
    }

    @Override
    public void addEventListener(IRCameraEventListener listener) {
        irCameraEventListeners.add(listener);
    }

    @Override
    public void removeEventListener(IRCameraEventListener listener) {
        irCameraEventListeners.remove(listener);
    }

    @Override
    public void addBatteryListener(IRCameraBatteryListener listener) {

    }

    @Override
    public void removeBatteryListener(IRCameraBatteryListener listener) {

    }

    @Override
    public float getZoomValue() {
        return 0;
    }

    @Override
    public void setZoomValue(float zoomValue) {

    }

    @Override
    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    @Override
    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    @Override
    public float getScaleMaxTemp() {
        // Otherwise the maximum of the temperature buffer, read with the rotated 192×256
        // dimensions, is calibrated and cached into scaleMax, so switching to Fixed keeps the last
        // automatic value.
        if (scaleMode == ScaleMode.Fixed) return scaleMax;
        LibIRTemp libIRTemp = new LibIRTemp(192, 256);
        libIRTemp.setTempData(temperatureData);
        LibIRTemp.TemperatureSampleResult res = libIRTemp.getTemperatureOfCurrentFrame();
        return scaleMax = environmentalVariablesCalibration(GetFrame(), res.maxTemperature);
    }

    @Override
    public float getScaleMinTemp() {
        // Mirrors getScaleMaxTemp, using the frame minimum and caching it into scaleMin.
        if (scaleMode == ScaleMode.Fixed) return scaleMin;
        LibIRTemp libIRTemp = new LibIRTemp(192, 256);
        libIRTemp.setTempData(temperatureData);
        LibIRTemp.TemperatureSampleResult res = libIRTemp.getTemperatureOfCurrentFrame();
        return scaleMin = environmentalVariablesCalibration(GetFrame(), res.minTemperature);
    }

    @Override
    public boolean isSupportADValue() {
        return false;
    }

    /**
     * Takes a Celsius reading and returns kelvin. Correction runs only for a UVC frame with
     * nonzero calibration info; a result of exactly 0, NaN or any exception falls back to
     * converting the uncorrected reading.
     */
    private float environmentalVariablesCalibration(FrameData frameData, float temperature) {
        try {
            if (!(frameData instanceof FrameDataUvc)) {
                return temperature;
            }
            long temCalInfo = ((FrameDataUvc) frameData).getTemCalInfo();
            if (temCalInfo != 0) {
                IRCMD cmd = UvcManager.getUvcManagerInstance().getIrCMD();
                // Atmospheric and reflected temperatures go from kelvin to Celsius for this call,
                // and its Celsius result is converted back to kelvin below.
                float tempCorrection = cmd.temperatureCorrection(temperature,
                        UvcManager.getUvcManagerInstance().getTauDataH(),
                        UvcManager.getUvcManagerInstance().getTauDataL(),
                        getEmissivity(), TemperatureConvert.KelvinToCelsiur(getAtmosphericTemperature()),
                        TemperatureConvert.KelvinToCelsiur(getReflectedTemperature()),
                        getDistance(), getRelativeHumidity(), temCalInfo,
                        UvcManager.getUvcManagerInstance().getGainStatus());
                if (tempCorrection != 0 && !Float.isNaN(tempCorrection)) {
                    return TemperatureConvert.CelsiurToKelvin(tempCorrection);
                }
            }
        } catch (Exception e) {
            return TemperatureConvert.CelsiurToKelvin(temperature);
        }
        return TemperatureConvert.CelsiurToKelvin(temperature);
    }

    /**
     * @return 获取镜头组，返回空数组，表示USBIRCamera没有镜头
     */
    @Override
    public CameraLens[] getLens() {
        return new CameraLens[0];
    }

    @Override
    public CameraLens getCurrentLens() {
        // A fresh lens is built on every call with its ranges replaced by the manager's list, so
        // changes to the returned list do not reach the manager.
        CameraLens lens = new CameraLens("L25");
        ArrayList<CameraLenRange> ranges = lens.getRanges();
        ranges.clear();
        ranges.addAll(UvcManager.getUvcManagerInstance().getRangeList());
        return lens;
    }

    @Override
    public CameraLenRange getCurrentRange() {
        CameraLenRange cameraLenRange = UvcManager.getUvcManagerInstance().getCurrentRange();
        // Falls back to a 0–150 range when the manager has none selected.
        return cameraLenRange == null ? new CameraLenRange(0, 150) : cameraLenRange;
    }

    @Override
    public void setRange(CameraLenRange lenRange) {
        UvcManager.getUvcManagerInstance().setCurrentRange(lenRange);
    }

    @Override
    public void setLens(int lens_index) {

    }

    @Override
    public void doNUC() {
        LogUtil.e(TAG, "doNUC..");
        // Calibration info is loaded first if missing, then updateOOCOrB runs with the B_UPDATE
        // type.
        initTemCalInfo();
        UvcManager.getUvcManagerInstance().getIrCMD().
                updateOOCOrB(CommonParams.UpdateOOCOrBType.B_UPDATE);
    }

    @Override
    public boolean LoginOut() {
        return false;
    }

    @Override
    public String getCameraID() {
        // Each chip-id byte prints unsigned as at least two decimal digits; bytes 1, 2, 255 give
        // "0102255", so values of 100 or more widen the id. Before a successful read it is sixteen
        // zeros.
        return String.format("%02d%02d%02d%02d%02d%02d%02d%02d",
                CHIP_FW_INFO[0] & 0xFF, CHIP_FW_INFO[1] & 0xFF, CHIP_FW_INFO[2] & 0xFF,
                CHIP_FW_INFO[3] & 0xFF, CHIP_FW_INFO[4] & 0xFF, CHIP_FW_INFO[5] & 0xFF,
                CHIP_FW_INFO[6] & 0xFF, CHIP_FW_INFO[7] & 0xFF);
    }

    @Override
    public String getCameraMode() {
        // Re-reads the part number on each call; new String decodes all 48 bytes with the default
        // charset, so trailing zero bytes stay as NUL characters.
        UvcManager.getUvcManagerInstance().getIrCMD()
                .getDeviceInfo(CommonParams.DeviceInfoType.DEV_INFO_GET_PN, GET_PN);
        return new String(GET_PN);
    }

    @Override
    public String getCameraVersion() {
        return String.format("%02d.%02d.%02d.%02d",
                PROJECT_INFO[1] & 0xFF, PROJECT_INFO[0] & 0xFF,
                PROJECT_INFO[2] & 0xFF, PROJECT_INFO[3] & 0xFF);
    }

    @Override
    public String getSerialNumber() {
        LogUtil.i("11111", "getSerialNumber Date:"
                + new Date(SystemClock.currentThreadTimeMillis()));
        // Re-reads the serial into GET_SN on each call and decodes all 16 bytes.
        UvcManager.getUvcManagerInstance().getIrCMD().getDeviceInfo(
                CommonParams.DeviceInfoType.DEV_INFO_GET_SN, GET_SN);
        return new String(GET_SN);
    }

    @Override
    public void setIsotherm(Isotherm isotherm) {
        this.isotherm = isotherm;
    }

    @Override
    public Isotherm getIsotherm() {
        return isotherm;
    }

    @Override
    public boolean LoginCamera(String userName, String password, String ip) {
        boolean openStatus = UvcManager.getUvcManagerInstance().openUsbControlBlock();
        LogUtil.i(TAG, "openUsbControlBlock success:" + openStatus);
        // Login stops here with false if the control block cannot be opened, before any camera
        // state changes.
        if (!openStatus) return false;
        UVCCamera uvcCamera = UvcManager.getUvcManagerInstance().getUvcCamera();
        uvcCamera.setOpenStatus(true);
        // Read before preview starts, so the id and version getters work once login returns.
        initVersionInfo();
        cameraPreviewValid = false;
        ffCount = 0;
        // Installed before onStartPreview so the first delivered frame is handled.
        uvcCamera.setFrameCallback(frame -> {
            // first half of the frame is the image, second half the temperature data
            synchronized (frameLocker) {
                // For a frame of 2n + 1 bytes each half is n bytes and the last byte is not
                // copied; varY16Buf is allocated per frame while imageRawData is reused.
                System.arraycopy(frame, 0, imageRawData, 0, (frame.length - 1) / 2);
                byte[] varY16Buf = new byte[(frame.length - 1) / 2];
                System.arraycopy(frame, (frame.length - 1) / 2, varY16Buf, 0, (frame.length - 1) / 2);
                cvtRawBuffer(imageRawData, varY16Buf);
                // preview is reported valid after 25 frames
                if (ffCount == 25) {
                    // ffCount stops at 25 and cameraPreviewValid makes the state-code 3
                    // notification fire once per login; listeners run on the UI thread, outside
                    // frameLocker.
                    if (!cameraPreviewValid) {
                        cameraPreviewValid = true;
                        ThreadUtil.runOnUiThread(() -> {
                            for (IRCameraEventListener listener : irCameraEventListeners) {
                                listener.doCameraStateChanged(3);
                            }
                        });
                    }
                } else {
                    ffCount = ffCount + 1;
                }
            }
        });

        // A load failure is only printed, so login still succeeds.
        initTemCalInfo();
        uvcCamera.onStartPreview();
        _IsConnected = true;
        return true;
    }


    // converts the raw image to pseudocolor and rotates image and temperature data into the output buffers
    private void cvtRawBuffer(byte[] y16Buf, byte[] varY16Buf) {
        int outARGBLen = 256 * 192 * 4;
        // The whole 256×192 image is coloured into this fresh buffer with the manager's
        // pseudocolour type before rotating.
        byte[] pseudoColorRGB = new byte[outARGBLen];
        UvcManager.getUvcManagerInstance().getPaletteColor();
        LibIRProcess.convertYuyvMapToARGBPseudocolor(y16Buf, 256 * 192,
                UvcManager.getUvcManagerInstance().getPseudoColorType(), pseudoColorRGB);
        LibIRProcess.ImageRes_t imageRes_t = new LibIRProcess.ImageRes_t();
        imageRes_t.height = 192;
        imageRes_t.width = 256;
        // Flip or a 180 orientation rotates counterclockwise: source (i, j) lands at column j, row
        // 255 - i, so the top-left pixel goes to index 255×192 = 48960, the bottom-left.
        if (UvcManager.getUvcManagerInstance().isFlip() || orientation == 180) {
            for (int i = 0; i < imageRes_t.width; i++) {
                for (int j = imageRes_t.height - 1; j >= 0; j--) {
                    int p = j * imageRes_t.width + i;
                    int q = (imageRes_t.width - 1 - i) * imageRes_t.height + j;
                    imageRGBBuffer[q * 4] = pseudoColorRGB[p * 4];
                    imageRGBBuffer[q * 4 + 1] = pseudoColorRGB[p * 4 + 1];
                    imageRGBBuffer[q * 4 + 2] = pseudoColorRGB[p * 4 + 2];
                    imageRGBBuffer[q * 4 + 3] = pseudoColorRGB[p * 4 + 3];
                    // Temperature bytes move to the same index so each reading stays aligned with
                    // its coloured pixel.
                    temperatureData[q * 2] = varY16Buf[p * 2];
                    temperatureData[q * 2 + 1] = varY16Buf[p * 2 + 1];
                }
            }
        } else {
            // Default path rotates clockwise: walking each source column bottom to top fills
            // output rows in order, so source (i, j) lands at column 191 - j, row i; the top-left
            // pixel goes to index 191, the top-right.
            int q = 0;
            for (int i = 0; i < imageRes_t.width; i++) {
                for (int j = imageRes_t.height - 1; j >= 0; j--) {
                    int p = j * imageRes_t.width + i;
                    imageRGBBuffer[q * 4] = pseudoColorRGB[p * 4];
                    imageRGBBuffer[q * 4 + 1] = pseudoColorRGB[p * 4 + 1];
                    imageRGBBuffer[q * 4 + 2] = pseudoColorRGB[p * 4 + 2];
                    imageRGBBuffer[q * 4 + 3] = pseudoColorRGB[p * 4 + 3];
                    temperatureData[q * 2] = varY16Buf[p * 2];
                    temperatureData[q * 2 + 1] = varY16Buf[p * 2 + 1];
                    q++;
                }
            }
        }
    }

    /**
     * Synchronized so login and doNUC cannot load at the same time; skips when the manager reports
     * the data loaded, and load errors are printed and swallowed.
     */
    private synchronized void initTemCalInfo() {
        LogUtil.e("begin initUvcData");
        if (UvcManager.getUvcManagerInstance().isLoadedTemCalInfo()) return;

        try {
            UvcManager.getUvcManagerInstance().initTemCalInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e("end initUvcData");
    }

    private void initVersionInfo() {
        IRCMD ircmd = UvcManager.getUvcManagerInstance().getIrCMD();
        // Without IRCMD the info arrays keep their previous contents, all zero before the first
        // read.
        if (ircmd == null) return;
        ircmd.getDeviceInfo(CommonParams.DeviceInfoType.DEV_INFO_CHIP_ID, CHIP_FW_INFO);
        ircmd.getDeviceInfo(CommonParams.DeviceInfoType.DEV_INFO_FW_COMPILE_DATE, FW_COMPILE_DATE);
        ircmd.getDeviceInfo(CommonParams.DeviceInfoType.DEV_INFO_DEV_QUALIFICATION, DEV_QUALIFICATION);
        ircmd.getDeviceInfo(CommonParams.DeviceInfoType.DEV_INFO_PROJECT_INFO, PROJECT_INFO);
        ircmd.getDeviceInfo(CommonParams.DeviceInfoType.DEV_INFO_IR_INFO, IR_INFO);
        ircmd.getDeviceInfo(CommonParams.DeviceInfoType.DEV_INFO_FW_BUILD_VERSION_INFO, FW_BUILD_VERSION_INFO);
        ircmd.getDeviceInfo(CommonParams.DeviceInfoType.DEV_INFO_GET_PN, GET_PN);
        ircmd.getDeviceInfo(CommonParams.DeviceInfoType.DEV_INFO_GET_SN, GET_SN);
    }

    @Override
    public int getMaxPointNum() {
        return MAX_POINT_NUM;
    }

    @Override
    public int getMaxLineNum() {
        return MAX_LINE_NUM;
    }

    @Override
    public int getMaxRectNum() {
        return MAX_RECT_NUM;
    }

    @Override
    public FrameData GetFrame() {
        // Holding frameLocker keeps the callback from rewriting the buffers while the frame is
        // built with the manager's current calibration info.
        synchronized (frameLocker) {
            return new FrameDataUvc(temperatureData, imageRGBBuffer, UvcManager.getUvcManagerInstance().getTemCalInfo());
        }
    }
}
