/*
 * Describes one version record parsed from JSON and carried between components as a Parcelable.
 * VersionResult.parse fills its fields. writeToParcel, the Parcel constructor and readFromParcel
 * move the same fields in one fixed order, ending with the nested download config.
 */
package com.ixbeza.xframe.infras.ota.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixbeza.xframe.infras.ota.token.OSSTokenResult;

public class VersionInfo implements Parcelable {

    /**
     * Boxed so that a missing id stays null; it is parceled with writeValue/readValue, which carry
     * null.
     */
    public Integer id;
    public String bundleID;

    /**
     * 内部版本号
     */
    public String versionCode;

    /**
     * 外部版本号
     */
    public String versionName;
    public String log;
    public String url;

    /**
     * Nested parcelable, written last and read last with its own class loader.
     */
    public OSSTokenResult.OSSTokenInfo downloadConfig; // 文件下载信息

    /**
     * Boxed like id; it stays null when the JSON has no usable size.
     */
    public Double size;
    public String uploadDate;
    public boolean hasNew;
    public boolean isForce;
    public String title;
    public String description;
    // from OSS
    public boolean downloadFromOSS = true;

    public VersionInfo() {
    }

    /**
     * Field order here must match writeToParcel one for one. Booleans come back from single bytes,
     * where non-zero means true.
     */
    protected VersionInfo(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        bundleID = in.readString();
        versionCode = in.readString();
        versionName = in.readString();
        log = in.readString();
        url = in.readString();
        size = (Double) in.readValue(Double.class.getClassLoader());
        uploadDate = in.readString();
        hasNew = in.readByte() != 0;
        isForce = in.readByte() != 0;
        title = in.readString();
        description = in.readString();
        downloadFromOSS = in.readByte() != 0;
        downloadConfig = in.readParcelable(OSSTokenResult.OSSTokenInfo.class.getClassLoader());
    }

    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for id and size so that null survives the round trip; plain writeInt
        // would need a non-null value.
        dest.writeValue(id);
        dest.writeString(bundleID);
        dest.writeString(versionCode);
        dest.writeString(versionName);
        dest.writeString(log);
        dest.writeString(url);
        dest.writeValue(size);
        dest.writeString(uploadDate);
        dest.writeByte((byte) (hasNew ? 1 : 0));
        dest.writeByte((byte) (isForce ? 1 : 0));
        dest.writeString(title);
        dest.writeString(description);
        dest.writeByte((byte) (downloadFromOSS ? 1 : 0));
        dest.writeParcelable(downloadConfig, flags);
    }

    /**
     * Mirrors the Parcel constructor for an existing instance; change both together with
     * writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        bundleID = in.readString();
        versionCode = in.readString();
        versionName = in.readString();
        log = in.readString();
        url = in.readString();
        size = (Double) in.readValue(Double.class.getClassLoader());
        uploadDate = in.readString();
        hasNew = in.readByte() != 0;
        isForce = in.readByte() != 0;
        title = in.readString();
        description = in.readString();
        downloadFromOSS = in.readByte() != 0;
        downloadConfig = in.readParcelable(OSSTokenResult.OSSTokenInfo.class.getClassLoader());
    }
}
