/*
 * Plain holder for the update settings, filled by the builder and able to pass through an Android
 * Parcel. Fields are public and changed directly, except onlineUpdate, which goes through its
 * setter and getter. Parcel support writes a fixed set of fields in a fixed order, and the Parcel
 * constructor and readFromParcel both read them back in that same order.
 */
package com.ixbeza.xframe.infras.ota.config;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateParams implements Parcelable {
    public String ossConfigUrl = "";
    public String sign = "";
    /**
     * Defaults to "0" while versionName defaults to null, which shows up in getFullVersion.
     */
    public String versionCode = "0";
    public String versionName;
    public String bundleID;
    public String channel;
    public String packageName;
    public String updatePackageName;
    public String uninstallPackageName;
    /**
     * 使用SDK的UI
     */
    public boolean useSDKUpdateUI = false;
    /**
     * SDK更新界面的layoutResId
     */
    public int layoutResId;
    /**
     * 是否强制root权限
     */
    public boolean isRoot = false;
    /**
     * 下载APK的路径
     */
    public String downloadApkPath = "";
    /**
     * 更新包是否需要解密
     */
    public boolean needDecrypt;
    /**
     * 是否是升级固件，默认否
     */
    public boolean isFirmwareUpdate = false;
    /**
     * 空调固件，默认否
     */
    public boolean isACFirmwareUpdate = false;
    /**
     * 固件模式，以大写形式保存
     */
    public String firmwareMode;
    /**
     * 下载保存目录
     */
    public String saveDir = "";
    public String deviceSeqNo;
    /**
     * 文件类型
     */
    public String fileType;
    /**
     * Held by reference only; writeToParcel does not include these callbacks.
     */
    public IRecipeUpdateCallback recipeUpdateCallback;
    public ICVTUpdateCallback cvtUpdateCallback;
    public IACFirmwareUpdateCallback acFirmwareUpdateCallback;
    public INormalAppUpdateCallback normalAppUpdateCallback;
    /**
     * 在线升级，默认是
     */
    private boolean onlineUpdate = true;

    public UpdateParams() {
    }

    /**
     * Rebuilds params from a Parcel. The reads must follow writeToParcel's order exactly: strings
     * first, layoutResId as an int, then one byte for each boolean. Otherwise values land in the
     * wrong fields.
     */
    protected UpdateParams(Parcel in) {
        ossConfigUrl = in.readString();
        sign = in.readString();
        versionCode = in.readString();
        versionName = in.readString();
        bundleID = in.readString();
        channel = in.readString();
        layoutResId = in.readInt();
        useSDKUpdateUI = in.readByte() != 0;
        isRoot = in.readByte() != 0;
        downloadApkPath = in.readString();
        needDecrypt = in.readByte() != 0;
        isFirmwareUpdate = in.readByte() != 0;
        isACFirmwareUpdate = in.readByte() != 0;
        saveDir = in.readString();
        deviceSeqNo = in.readString();
        fileType = in.readString();
    }

    /**
     * Joins name and code with a dot, so versionName "1.2" and versionCode "15" give "1.2.15". A
     * null versionName yields "null.15" through string concatenation.
     */
    public String getFullVersion() {
        return versionName + "." + versionCode;
    }

    public void setOnlineUpdate(boolean onlineUpdate) {
        this.onlineUpdate = onlineUpdate;
    }

    public boolean isOnlineUpdate() {
        return onlineUpdate;
    }

    /**
     * Used by Android to rebuild instances and arrays from Parcels.
     */
    public static final Creator<UpdateParams> CREATOR = new Creator<UpdateParams>() {
        @Override
        public UpdateParams createFromParcel(Parcel in) {
            return new UpdateParams(in);
        }

        @Override
        public UpdateParams[] newArray(int size) {
            return new UpdateParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each boolean as a 1 or 0 byte. Any change to this order or set of fields must be
     * mirrored in the Parcel constructor and in readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ossConfigUrl);
        dest.writeString(sign);
        dest.writeString(versionCode);
        dest.writeString(versionName);
        dest.writeString(bundleID);
        dest.writeString(channel);
        dest.writeInt(layoutResId);
        dest.writeByte((byte) (useSDKUpdateUI ? 1 : 0));
        dest.writeByte((byte) (isRoot ? 1 : 0));
        dest.writeString(downloadApkPath);
        dest.writeByte((byte) (needDecrypt ? 1 : 0));
        dest.writeByte((byte) (isFirmwareUpdate ? 1 : 0));
        dest.writeByte((byte) (isACFirmwareUpdate ? 1 : 0));
        dest.writeString(saveDir);
        dest.writeString(deviceSeqNo);
        dest.writeString(fileType);
    }

    /**
     * Follows the same read sequence as the Parcel constructor but fills this existing object;
     * keep the two in step with writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        ossConfigUrl = in.readString();
        sign = in.readString();
        versionCode = in.readString();
        versionName = in.readString();
        bundleID = in.readString();
        channel = in.readString();
        layoutResId = in.readInt();
        useSDKUpdateUI = in.readByte() != 0;
        isRoot = in.readByte() != 0;
        downloadApkPath = in.readString();
        needDecrypt = in.readByte() != 0;
        isFirmwareUpdate = in.readByte() != 0;
        isACFirmwareUpdate = in.readByte() != 0;
        saveDir = in.readString();
        deviceSeqNo = in.readString();
        fileType = in.readString();
    }
}
