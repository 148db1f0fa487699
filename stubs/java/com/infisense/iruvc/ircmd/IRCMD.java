/*
 * Stand-in for the USB thermal camera's vendor SDK (com.infisense.iruvc), written from the app's
 * callers: the camera module's commands. The stand-in module answers its device information
 * (part number "IR256-HL-V1", a high/low gain module; serial number "SIM2561920000001"), keeps its
 * gain select per camera (1 = high gain, the start value; 0 = low gain), takes the shutter (NUC)
 * command, and carries a temperature calibration: readNucTableFromFlash gives a handle when its
 * tables hold values, and temperatureCorrection turns a frame's temperature (the blackbody one the
 * sensor sees) into the object's for the emissivity, reflected and air temperatures, distance and
 * humidity, through the app's own radiometric model (IR.Rensabex.NativePlanck); the lens tau tables
 * are not used.
 */
package com.infisense.iruvc.ircmd;

import android.util.Log;

import com.infisense.iruvc.utils.CommonParams;

import IR.Rensabex.NativePlanck;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IRCMD {
    private static final String TAG = "IRCMD";
    private static final Map<Long, Integer> gainSelByCamera = new ConcurrentHashMap<>();
    private final long idCamera;

    IRCMD(long idCamera) {
        this.idCamera = idCamera;
    }

    public void getPropTPDParams(CommonParams.PropTPDParams params, int[] value) {
        value[0] = gainSelByCamera.getOrDefault(idCamera, 1);
    }

    public void setPropTPDParams(CommonParams.PropTPDParams params, CommonParams.PropTPDParamsValue.GAINSELStatus value) {
        gainSelByCamera.put(idCamera, value == CommonParams.PropTPDParamsValue.GAINSELStatus.GAIN_SEL_HIGH ? 1 : 0);
    }

    public void getDeviceInfo(CommonParams.DeviceInfoType type, byte[] out) {
        switch (type) {
            case DEV_INFO_CHIP_ID:
                fill(out, new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
                break;
            case DEV_INFO_PROJECT_INFO:
                // version bytes, shown as [1].[0].[2].[3]
                fill(out, new byte[]{2, 1, 0, 3});
                break;
            case DEV_INFO_FW_COMPILE_DATE:
                fillText(out, "20240601");
                break;
            case DEV_INFO_DEV_QUALIFICATION:
                fillText(out, "PASS");
                break;
            case DEV_INFO_IR_INFO:
                fillText(out, "256x192 12um");
                break;
            case DEV_INFO_FW_BUILD_VERSION_INFO:
                fillText(out, "stand-in firmware 1.0");
                break;
            case DEV_INFO_GET_PN:
                fillText(out, "IR256-HL-V1");
                break;
            case DEV_INFO_GET_SN:
                fillText(out, "SIM2561920000001");
                break;
        }
    }

    private static void fill(byte[] out, byte[] value) {
        System.arraycopy(value, 0, out, 0, Math.min(out.length, value.length));
    }

    // text padded with spaces, not NULs: the app builds names from these strings
    private static void fillText(byte[] out, String text) {
        Arrays.fill(out, (byte) ' ');
        fill(out, text.getBytes(StandardCharsets.US_ASCII));
    }

    public long readNucTableFromFlash(CommonParams.GainMode gainMode, CommonParams.GainStatus gainStatus,
                                      short[] nucTableHigh, short[] nucTableLow, boolean readFromDevice) {
        if (readFromDevice) {
            Arrays.fill(nucTableHigh, (short) 1);
            Arrays.fill(nucTableLow, (short) 1);
        }
        return nucTableHigh.length > 0 && nucTableHigh[0] != 0 ? 1 : 0;
    }

    public void releaseTemperatureCorrection(long temCalInfo, boolean isReadNuc) {
    }

    public float temperatureCorrection(float temperature, byte[] tauDataH, byte[] tauDataL, float emissivity,
                                       float ambientTemperature, float reflectedTemperature, float distance,
                                       float humidity, long temCalInfo, CommonParams.GainStatus gainStatus) {
        if (temCalInfo == 0) return Float.NaN;
        float[] t = {temperature + 273.15f};
        NativePlanck.getInstance().CalculateFromFactoryLUT(emissivity, reflectedTemperature + 273.15f, ambientTemperature + 273.15f,
                distance, humidity, 1f, ambientTemperature + 273.15f, t, 0, 0);
        return t[0] - 273.15f;
    }

    public void updateOOCOrB(CommonParams.UpdateOOCOrBType type) {
        Log.i(TAG, "shutter: " + type);
    }
}
