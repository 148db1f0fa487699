/*
 * Keeps one shared session for a USB thermal camera: the UVC camera object, its IR command
 * channel, temperature correction data and two gain ranges. The calls depend on each other.
 * openUsbControlBlock needs the camera from initUvcCamera or getUvcCamera and a block from
 * setUsbControlBlock. getIrCMD builds its channel from the camera's native pointer. initTemCalInfo
 * reads through an already built channel. Gain state is read from the device into gainStatus by
 * initCMD, initTemCalInfo and getCurrentRange, while setCurrentRange writes a new gain and clears
 * the loaded correction. USB registration is replayed through reflection on USBMonitor's private
 * fields.
 */
package com.ixbeza.ir.camera.uvc;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.ir.camera.CameraLenRange;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;
import com.ixbeza.xframe.infras.util.LogUtil;
import com.infisense.iruvc.ircmd.ConcreteIRCMDBuilder;
import com.infisense.iruvc.ircmd.IRCMD;
import com.infisense.iruvc.ircmd.IRCMDType;
import com.infisense.iruvc.usb.USBMonitor;
import com.infisense.iruvc.utils.CommonParams;
import com.infisense.iruvc.utils.CommonUtils;
import com.infisense.iruvc.utils.PNInfo;
import com.infisense.iruvc.uvc.ConcreateUVCBuilder;
import com.infisense.iruvc.uvc.UVCCamera;
import com.infisense.iruvc.uvc.UVCType;

import irs.ThermalDI.PaletteDrawableData;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class UvcManager {
    /**
     * Frame-rate bounds passed to openUVCCamera, asking the camera for 1 to 50 fps.
     */
    private final static int DEFAULT_PREVIEW_MIN_FPS = 1;
    private final static int DEFAULT_PREVIEW_MAX_FPS = 50;
    private static final String TAG = "UvcManager";
    //isFlip uvc镜像状态
    private boolean isFlip = false;
    //isReadNuc 是否从机芯读取nuc
    private boolean isReadNuc = true;
    //nuc_table_high 高 nuc表 nuc_table_low 低 nuc表
    private short[] nuc_table_high = new short[8192];
    /**
     * Each table starts as 8192 shorts and is replaced by arrays read from the cached files when
     * initTemCalInfo finds them.
     */
    private short[] nuc_table_low = new short[8192];
    //温度校正指针
    private long temCalInfo;
    //默认为高增益
    private CommonParams.GainStatus gainStatus = CommonParams.GainStatus.HIGH_GAIN;
    //默认为高低增益模式
    private CommonParams.GainMode gainMode = CommonParams.GainMode.GAIN_MODE_HIGH_LOW;
    /**
     * Set by setUsbControlBlock and handed to openUVCCamera; null until then.
     */
    private USBMonitor.UsbControlBlock usbControlBlock;
    /**
     * Created only by initUvcCamera, directly or through getUvcCamera, and never cleared in this
     * class.
     */
    private UVCCamera uvcCamera;
    /**
     * Built by initCMD and set to null by release, so the next getIrCMD builds it again.
     */
    private IRCMD ircmd;
    private PaletteDrawableData paletteDrawableData;
    /**
     * Tau data for high and low gain, filled by initTemCalInfo and null before it runs.
     */
    private byte[] tauDataH;
    private byte[] tauDataL;
    /**
     * Maps each gain status to its temperature range; LinkedHashMap keeps high gain (id 0) ahead
     * of low gain (id 1) in getRangeList.
     */
    private Map<CommonParams.GainStatus, CameraLenRange> rangeMap = new LinkedHashMap<>();
    /**
     * True only between a completed initTemCalInfo and the next initUvcCamera or setCurrentRange.
     */
    private boolean isLoadedTemCalInfo = false;

    //获取UvcManager实例对象（单例模式）
    private static UvcManager uvcManager;

    /**
     * Creates the single instance on the first call; later calls return the same object.
     */
    public static UvcManager getUvcManagerInstance() {
        if (null == uvcManager) {
            uvcManager = new UvcManager();
        }
        return uvcManager;
    }

    /**
     * 创建实例
     */
    public void initUvcCamera() {
        // Height is doubled, 192 × 2 = 384, so output frames are 256 × 384, the shape named by the
        // USB_IR_256_384 command type in initCMD.
        uvcCamera = new ConcreateUVCBuilder()
                .setUVCType(UVCType.USB_UVC)
                .setOutputWidth(UVC_C.CAMERA_WIDTH)
                .setOutputHeight(UVC_C.CAMERA_HEIGHT * 2)
                .build();

        // Rebuilt on every call so the map always holds exactly two ranges; the new objects also
        // mean older CameraLenRange references stop matching in setCurrentRange.
        rangeMap.clear();
        CameraLenRange hr = new CameraLenRange(-10, 150);
        hr.setId(0);
        rangeMap.put(CommonParams.GainStatus.HIGH_GAIN, hr);

        CameraLenRange lr = new CameraLenRange(50, 550);
        lr.setId(1);
        rangeMap.put(CommonParams.GainStatus.LOW_GAIN, lr);

        // A new camera makes any correction loaded for the previous one stale.
        isLoadedTemCalInfo = false;
    }

    /**
     * <ircmdType :产品型号>       <idCamera 即 uvcCamera 的nativePtr参数>
     */
    private void initCMD() {
        // Needs uvcCamera already set, since its native pointer ties the command channel to that
        // camera.
        ircmd = new ConcreteIRCMDBuilder().setIrcmdType(IRCMDType.USB_IR_256_384).setIdCamera(uvcCamera.getNativePtr()).build();

        /**
         *当前为高增益，值为 1
         */
        int[] gainSel = new int[1];
        ircmd.getPropTPDParams(CommonParams.PropTPDParams.TPD_PROP_GAIN_SEL, gainSel);
        // The device reports 1 for high gain; any other value, including a read that leaves the
        // array at 0, counts as low gain.
        if (gainSel[0] == 1) {
            gainStatus = CommonParams.GainStatus.HIGH_GAIN;
        } else {
            gainStatus = CommonParams.GainStatus.LOW_GAIN;
        }
    }

    /**
     * 初始化温度修正指针
     */
    public void initTemCalInfo() {
        /**
         *   初始化 镜头数据
         */
        int[] gainSel = new int[1];
        // Uses the ircmd field directly, so getIrCMD must have built the channel first; gainStatus
        // is refreshed here because readNucTableFromFlash below takes it.
        ircmd.getPropTPDParams(CommonParams.PropTPDParams.TPD_PROP_GAIN_SEL, gainSel);
        if (gainSel[0] == 1) {
            gainStatus = CommonParams.GainStatus.HIGH_GAIN;
        } else {
            gainStatus = CommonParams.GainStatus.LOW_GAIN;
        }
        tauDataH = CommonUtils.getTauData(GenieApplication.getContext(), "tau/P2-3.2mm-H-V16.bin");
        tauDataL = CommonUtils.getTauData(GenieApplication.getContext(), "tau/P2-3.2mm-L-V16.bin");

        /**
         *   初始化 nuc表
         *   SN + _nuc_table_high.bin ====> 高增益
         *   SN + _nuc_table_low.bin =====>低增益
         */

        //获取 SN码
        byte[] snBuf = new byte[16];
        getIrCMD().getDeviceInfo(CommonParams.DeviceInfoType.DEV_INFO_GET_SN, snBuf);
        String mInfoSn = new String(snBuf);
        // Only the first 12 characters of the 16 serial bytes name the cache files.
        mInfoSn = mInfoSn.substring(0, 12);
        if (TextUtils.isEmpty(mInfoSn)) return;
        String guniuDocument = GenieApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        String nucTablePathHigh = guniuDocument + File.separator + mInfoSn + "_nuc_table_high.bin";
        String nucTablePathLow = guniuDocument + File.separator + mInfoSn + "_nuc_table_low.bin";
        //已经存在 nuc表 文件
        if (FileUtils.isFileExit(nucTablePathHigh) && FileUtils.isFileExit(nucTablePathLow)) {
            Log.i(TAG, "已经存在文件:" + nucTablePathHigh + "\n" + nucTablePathLow);
            nuc_table_high = FileUtils.toShortArray(FileUtils.readFile(nucTablePathHigh));
            nuc_table_low = FileUtils.toShortArray(FileUtils.readFile(nucTablePathLow));
            // False tells readNucTableFromFlash to use the tables just loaded; the same flag is
            // later passed to releaseTemperatureCorrection.
            isReadNuc = false;
            if (null != getIrCMD()) {
                temCalInfo = getIrCMD().readNucTableFromFlash(gainMode, gainStatus, nuc_table_high, nuc_table_low, isReadNuc);
            }
        } else {
            Log.i(TAG, "获取机芯中数据");
            isReadNuc = true;
            if (null != getIrCMD()) {
                // With isReadNuc true the tables come from the device into the two arrays, which
                // the next lines save for later runs.
                temCalInfo = getIrCMD().readNucTableFromFlash(gainMode, gainStatus, nuc_table_high, nuc_table_low, isReadNuc);
            }
            FileUtils.saveShortFile(guniuDocument, nuc_table_high, mInfoSn + "_nuc_table_high");
            FileUtils.saveShortFile(guniuDocument, nuc_table_low, mInfoSn + "_nuc_table_low");
        }
        // Reached only when a serial prefix was available; the early return above leaves the flag
        // false.
        isLoadedTemCalInfo = true;
    }

    /**
     * The first call runs initUvcCamera, which also rebuilds the range map and clears the
     * correction flag.
     */
    public UVCCamera getUvcCamera() {
        if (null == uvcCamera) {
            initUvcCamera();
        }
        return uvcCamera;
    }

    /**
     * Builds the channel through initCMD, which also refreshes gainStatus; uvcCamera must already
     * be set.
     */
    public IRCMD getIrCMD() {
        if (null == ircmd) {
            initCMD();
        }
        return ircmd;
    }

    /**
     * mPermissionIntent 为空时，通过反射完成 USBMonitor 的注册
     */
    public void registerUsb(USBMonitor usbMonitor) {
        // Any exception from reflection or registration is ignored, so a failed hook leaves no
        // trace here.
        try {
            if (null != usbMonitor) {
                //java反射获取usbMonitor 的mPermissionIntent
                Object object = getField(usbMonitor, "mPermissionIntent");
                // A null permission intent is taken to mean the monitor is not registered, so the
                // registration steps are replayed by hand.
                if (object == null) {
                    hookRegister(usbMonitor);
                }
            }
        } catch (Exception e) {

        }

    }


    /**
     * USBMonitor 的相关字段是私有的，所以用反射设置并注册广播
     *
     * @param usbMonitor
     */
    public void hookRegister(USBMonitor usbMonitor) throws IllegalStateException {
        Log.d("USBMonitor", "register");
        String ACTION_USB_PERMISSION_BASE = "com.serenegiant.USB_PERMISSION.";
        // Built from the base and USBMonitor's class hash code, so the pending intent and the
        // filter below carry the same action.
        String ACTION_USB_PERMISSION = ACTION_USB_PERMISSION_BASE + USBMonitor.class.hashCode();
        //设置 mPermissionIntent
        setField(usbMonitor, "mPermissionIntent",
                PendingIntent.getBroadcast(GenieApplication.getContext(), 0, new Intent(ACTION_USB_PERMISSION).setPackage(GenieApplication.getContext().getPackageName()), PendingIntent.FLAG_MUTABLE));

        // The monitor's own receiver is registered for permission results plus device attach and
        // detach events.
        final IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        BroadcastReceiver m = (BroadcastReceiver) getField(usbMonitor, "mUsbReceiver");
        GenieApplication.getContext().registerReceiver(m, filter);

        // The count is reset to 0 before mDeviceCheckRunnable is posted on mAsyncHandler, so that
        // runnable starts from zero.
        setField(usbMonitor, "mDeviceCounts", 0);
        Handler h = (Handler) getField(usbMonitor, "mAsyncHandler");
        h.post((Runnable) getField(usbMonitor, "mDeviceCheckRunnable"));
    }

    /**
     * Looks only at fields declared on the object's runtime class, not its superclasses; on any
     * failure it prints the stack trace and returns null.
     */
    private Object getField(Object object, String fieldName) {
        Object result = null;
        Class<?> clazz = object.getClass();
        try {
            Field f = clazz.getDeclaredField(fieldName);
            f.setAccessible(true);
            result = f.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same lookup as getField; on failure the stack trace is printed and the field keeps its
     * value.
     */
    private void setField(Object object, String fieldName, Object value) {
        Class<?> clazz = object.getClass();
        try {
            Field f = clazz.getDeclaredField(fieldName);
            f.setAccessible(true);
            f.set(object, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销USB监听
     *
     * @param usbMonitor
     */
    public void unRegisterUsb(USBMonitor usbMonitor) {
        if (null != usbMonitor) {
            usbMonitor.unregister();
        }
    }

    /**
     * 设置usb通信块
     **/
    public void setUsbControlBlock(USBMonitor.UsbControlBlock usbControlBlock) {
        this.usbControlBlock = usbControlBlock;
    }

    /**
     * 打开UVC摄像头 返回true/false
     */
    public boolean openUsbControlBlock() {
        // Does not create the camera itself, so initUvcCamera or getUvcCamera must run first.
        if (uvcCamera == null) {
            LogUtil.e(TAG, "uvcCamera is null error!~");
            return false;
        }
        uvcCamera.openUVCCamera(usbControlBlock, DEFAULT_PREVIEW_MIN_FPS, DEFAULT_PREVIEW_MAX_FPS);
        // The result is the camera's own status after the open attempt.
        boolean openStatus = uvcCamera.getOpenStatus();
        LogUtil.i(TAG, "openStatus:" + openStatus);
        return openStatus;
    }

    /**
     * 获取序列号
     */
    public String getSerialNumber() {
        // Returns an empty string when the camera has no device.
        UsbDevice usbDevice = getUvcCamera().getDevice();
        if (null != usbDevice) {
            return usbDevice.getSerialNumber();
        } else {
            return "";
        }
    }

    /**
     * 获取相机名称
     */
    public String getCameraName() {
        UsbDevice usbDevice = getUvcCamera().getDevice();
        if (null != usbDevice) {
            return usbDevice.getDeviceName();
        } else {
            return "";
        }
    }

    public void release() {
        // Zero means no correction handle, as after construction or setCurrentRange; if ircmd is
        // already null, getIrCMD rebuilds it before releasing.
        if (temCalInfo != 0) {
            getIrCMD().releaseTemperatureCorrection(temCalInfo, isReadNuc);
        }
        // Only the command channel is dropped; uvcCamera and temCalInfo keep their values.
        ircmd = null;
    }

    /**
     * 调色板Set/Get
     */
    public void setPaletteColor(PaletteDrawableData paletteDrawable) {
        paletteDrawableData = paletteDrawable;
    }

    /**
     * 获取伪彩 Palette Color
     */
    public int getPaletteColor() {
        if (null == paletteDrawableData) {
            // 3 is the palette code used when none is set, which getPseudoColorType maps to iron
            // red.
            return 3;
        }
        return paletteDrawableData.getPcColor();
    }


    public PaletteDrawableData getPaletteDrawableData() {
        return paletteDrawableData;
    }

    /**
     * 获取伪彩
     */
    public CommonParams.PseudoColorType getPseudoColorType() {
        CommonParams.PseudoColorType pseudoColorType;
        // Codes 1 and 3 to 11 map to library colors; 2 and any other code fall back to white hot,
        // e.g. 3 gives PSEUDO_IRON_RED.
        switch (getPaletteColor()) {
            case 1:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_WHITE_HOT;
                break;
            case 3:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_IRON_RED;
                break;
            case 4:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_RAINBOW_1;
                break;
            case 5:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_RAINBOW_2;
                break;
            case 6:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_RAINBOW_3;
                break;
            case 7:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_RED_HOT;
                break;
            case 8:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_HOT_RED;
                break;
            case 9:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_RAINBOW_4;
                break;
            case 10:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_RAINBOW_5;
                break;
            case 11:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_BLACK_HOT;
                break;
            default:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_WHITE_HOT;
                break;
        }
        return pseudoColorType;
    }

    /**
     * 获取PNInfo 获取镜头模组信息
     * 高低增益 or 高增益
     *
     * @return gainMode
     */
    public CommonParams.GainMode getGainMode() {
        // Queries the device again on every call through getPnInfo.
        return getPnInfo().getGainMode();
    }

    /**
     * 获取温度档位
     * 高增益/低增益
     *
     * @return gainStatus
     */
    public CommonParams.GainStatus getGainStatus() {
        // Cached value from the last device read in initCMD, initTemCalInfo or getCurrentRange;
        // setCurrentRange does not update it.
        return gainStatus;
    }

    /**
     * 获取温度修正指针
     *
     * @return temCalInfo
     */
    public long getTemCalInfo() {
        return temCalInfo;
    }

    /**
     * 判断是否进行了镜像
     *
     * @return isFlip
     */
    public boolean isFlip() {
        return isFlip;
    }

    public void setFlip(boolean flip) {
        isFlip = flip;
    }

    public byte[] getTauDataH() {
        return tauDataH;
    }

    public byte[] getTauDataL() {
        return tauDataL;
    }

    /**
     * Range
     */
    public boolean isSupportRange() {
        // True only for high/low gain parts; getPnInfo already turns an unknown mode into
        // high-only, so those give false.
        if (getPnInfo().getGainMode() == CommonParams.GainMode.GAIN_MODE_HIGH_LOW) {
            return true;
        } else {
            return false;
        }
    }

    public Collection<CameraLenRange> getRangeList() {
        return rangeMap.values();
    }

    /**
     * 读取当前增益档位并返回对应的温度范围
     */
    public CameraLenRange getCurrentRange() {
        int[] gainSel = new int[1];
        // Reads through the ircmd field directly, so getIrCMD must have run; a device value of 1
        // returns the −10 to 150 range (id 0), anything else the 50 to 550 range (id 1).
        ircmd.getPropTPDParams(CommonParams.PropTPDParams.TPD_PROP_GAIN_SEL, gainSel);
        if (gainSel[0] == 1) {
            gainStatus = CommonParams.GainStatus.HIGH_GAIN;
        } else {
            gainStatus = CommonParams.GainStatus.LOW_GAIN;
        }
        return rangeMap.get(getGainStatus());
    }


    public boolean isLoadedTemCalInfo() {
        return isLoadedTemCalInfo;
    }

    /**
     * 温度档位切换
     *
     * @param range
     */
    public void setCurrentRange(CameraLenRange range) {
        // Clears the correction state first; initTemCalInfo must run again to load correction for
        // the new gain.
        isLoadedTemCalInfo = false;
        temCalInfo = 0;
        for (Map.Entry<CommonParams.GainStatus, CameraLenRange> item : rangeMap.entrySet()) {
            // Compared by reference, so only objects from getRangeList or getCurrentRange match;
            // an equal but separate CameraLenRange sends nothing to the device.
            if (range == item.getValue()) {
                // This local shadows the field, so the cached gainStatus keeps its old value until
                // the next device read.
                CommonParams.GainStatus gainStatus = item.getKey();
                switch (gainStatus) {
                    case LOW_GAIN:
                        ircmd.setPropTPDParams(CommonParams.PropTPDParams.TPD_PROP_GAIN_SEL, CommonParams.PropTPDParamsValue.GAINSELStatus.GAIN_SEL_LOW);
                        break;
                    case HIGH_GAIN:
                        ircmd.setPropTPDParams(CommonParams.PropTPDParams.TPD_PROP_GAIN_SEL, CommonParams.PropTPDParamsValue.GAINSELStatus.GAIN_SEL_HIGH);
                        break;
                }
            }
        }
    }

    /**
     * 获取UVC的PN值
     */
    private PNInfo getPnInfo() {
        /*
          获取PN
         */
        byte[] pnBuf = new byte[48];
        // Reads a 48-byte part number and parses it with CommonUtils.getPNInfo.
        getIrCMD().getDeviceInfo(CommonParams.DeviceInfoType.DEV_INFO_GET_PN, pnBuf);
        String pn = new String(pnBuf);
        PNInfo pnInfo = CommonUtils.getPNInfo(pn);
        // A part number without a recognized gain mode is treated as high gain only.
        if (pnInfo.getGainMode() == null) {
            pnInfo.setGainMode(CommonParams.GainMode.GAIN_MODE_HIGH);
        }
        return pnInfo;
    }
}
