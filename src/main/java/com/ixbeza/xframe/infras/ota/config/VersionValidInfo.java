/*
 * Parcelable pair of a verify flag and a verify code, filled by VersionValidResult.parse.
 */
package com.ixbeza.xframe.infras.ota.config;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionValidInfo implements Parcelable {

    public boolean verify;
    public String verifyCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes first as one byte, then the code string; the Parcel constructor and
        // readFromParcel read them in this order.
        dest.writeByte((byte) (this.verify ? 1 : 0));
        dest.writeString(this.verifyCode);
    }

    /**
     * Reuses this instance and reads exactly what writeToParcel wrote, in the same order.
     */
    public void readFromParcel(Parcel source) {
        this.verify = source.readByte() != 0;
        this.verifyCode = source.readString();
    }

    public VersionValidInfo() {
    }

    protected VersionValidInfo(Parcel in) {
        this.verify = in.readByte() != 0;
        this.verifyCode = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<VersionValidInfo> CREATOR = new Parcelable.Creator<VersionValidInfo>() {
        @Override
        public VersionValidInfo createFromParcel(Parcel source) {
            return new VersionValidInfo(source);
        }

        @Override
        public VersionValidInfo[] newArray(int size) {
            return new VersionValidInfo[size];
        }
    };
}
