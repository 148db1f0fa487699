/*
 * Parses a token JSON string into an OSSTokenInfo holder of eight credential and location strings,
 * and makes that holder Parcelable so it can travel in intents or across a binder. getTokenInfo is
 * static and builds only the inner holder. writeToParcel, readFromParcel and the Parcel
 * constructor all share one fixed field order.
 */
package com.ixbeza.xframe.infras.ota.token;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ixbeza.xframe.infras.ota.OTAManager;

import org.json.JSONObject;

public class OSSTokenResult {

    public String message;
    public int code;
    public OSSTokenInfo data;

    /**
     * Each key is copied only when present, so {"bucket":"b"} yields an info with bucket set and
     * the other seven fields null. Text that is not a JSON object is logged and gives null, so
     * callers must check the result before use.
     */
    public static OSSTokenInfo getTokenInfo(String tokenJson) {
        try {
            JSONObject result = new JSONObject(tokenJson);
            OSSTokenInfo info = new OSSTokenInfo();
            if (result.has("securityToken")) {
                info.securityToken = result.getString("securityToken");
            }
            if (result.has("accessKeySecret")) {
                info.accessKeySecret = result.getString("accessKeySecret");
            }
            if (result.has("accessKeyId")) {
                info.accessKeyId = result.getString("accessKeyId");
            }
            if (result.has("expiration")) {
                info.expiration = result.getString("expiration");
            }
            if (result.has("bucket")) {
                info.bucket = result.getString("bucket");
            }
            if (result.has("object")) {
                info.object = result.getString("object");
            }
            if (result.has("endpoint")) {
                info.endpoint = result.getString("endpoint");
            }
            if (result.has("region")) {
                info.region = result.getString("region");
            }
            return info;
        } catch (Exception e) {
            Log.e(OTAManager.TAG, "token info json parse error");
        }
        return null;
    }

    public static class OSSTokenInfo implements Parcelable {

        public String securityToken;
        public String accessKeySecret;
        public String accessKeyId;
        public String expiration;
        public String bucket;
        public String object;
        public String endpoint;
        public String region;

        /**
         * The write order here must match readFromParcel and the Parcel constructor exactly;
         * adding or moving a field in only one place shifts every later value read back.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.securityToken);
            parcel.writeString(this.accessKeySecret);
            parcel.writeString(this.accessKeyId);
            parcel.writeString(this.expiration);
            parcel.writeString(this.bucket);
            parcel.writeString(this.object);
            parcel.writeString(this.endpoint);
            parcel.writeString(this.region);
        }

        @Override
        public int describeContents() {
            // Zero because only strings are written, no file descriptors.
            return 0;
        }

        /**
         * Refills an existing instance in place, in the same order writeToParcel writes; CREATOR
         * uses the constructor instead.
         */
        public void readFromParcel(Parcel source) {
            this.securityToken = source.readString();
            this.accessKeySecret = source.readString();
            this.accessKeyId = source.readString();
            this.expiration = source.readString();
            this.bucket = source.readString();
            this.object = source.readString();
            this.endpoint = source.readString();
            this.region = source.readString();
        }

        public OSSTokenInfo() {
        }

        /**
         * Used only by CREATOR when a parcel is turned back into a new instance.
         */
        protected OSSTokenInfo(Parcel in) {
            this.securityToken = in.readString();
            this.accessKeySecret = in.readString();
            this.accessKeyId = in.readString();
            this.expiration = in.readString();
            this.bucket = in.readString();
            this.object = in.readString();
            this.endpoint = in.readString();
            this.region = in.readString();
        }

        /**
         * The framework finds this public static field by its name CREATOR to rebuild instances
         * from a Parcel, for example from an intent extra.
         */
        public static final Parcelable.Creator<OSSTokenInfo> CREATOR = new Parcelable.Creator<OSSTokenInfo>() {
            @Override
            public OSSTokenInfo createFromParcel(Parcel source) {
                return new OSSTokenInfo(source);
            }

            @Override
            public OSSTokenInfo[] newArray(int size) {
                return new OSSTokenInfo[size];
            }
        };
    }
}
