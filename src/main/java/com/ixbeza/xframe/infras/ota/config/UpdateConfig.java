/*
 * Collects update settings into one UpdateParams through a fluent builder, then checks the result
 * before use. UpdateBuilder creates an empty UpdateParams, each setter writes one field and
 * returns the builder, and create() wraps that same instance in an UpdateConfig. checkParams() is
 * the gate: it rejects a missing params object or an empty bundleID, and otherwise hands back the
 * params.
 */
package com.ixbeza.xframe.infras.ota.config;

import android.text.TextUtils;
import android.util.Log;

public final class UpdateConfig {
    private static final String TAG = UpdateConfig.class.getSimpleName();
    /**
     * Set only by the public constructor, and may be null; checkParams reports that case.
     */
    private UpdateParams mParams;

    /**
     * Blocks creating a config that does not go through the params constructor.
     */
    private UpdateConfig() {
    }

    public UpdateConfig(UpdateParams mParams) {
        this.mParams = mParams;
    }

    /**
     * Logs and returns null when no params were given or when bundleID is null or empty. Otherwise
     * it returns the same params object, not a copy, so callers must check for null first.
     */
    public UpdateParams checkParams() {
        if (mParams == null) {
            Log.e(TAG, "you must build params");
            return null;
        }
        if (TextUtils.isEmpty(mParams.bundleID)) {
            Log.e(TAG, "boundId must not be null");
            return null;
        }
        return mParams;
    }

    public static final class UpdateBuilder {
        /**
         * The one params instance this builder fills. create() hands it over without copying, so
         * setters called after create() still change the config built from it.
         */
        private UpdateParams P;

        public UpdateBuilder() {
            P = new UpdateParams();
        }

        /**
         * Goes through the setter because onlineUpdate is private in UpdateParams; it defaults to
         * true.
         */
        public UpdateBuilder setOnlineUpdate(boolean onlineUpdate) {
            P.setOnlineUpdate(onlineUpdate);
            return this;
        }

        public UpdateBuilder setFirmwareMode(String firmwareMode) {
            // A null or empty mode is ignored and any earlier value is kept; otherwise the mode is
            // stored upper-cased, so "fw1" becomes "FW1".
            if (TextUtils.isEmpty(firmwareMode)) return this;
            P.firmwareMode = firmwareMode.toUpperCase();
            return this;
        }

        public UpdateBuilder setOSSConfigUrl(String ossConfigUrl) {
            P.ossConfigUrl = ossConfigUrl;
            return this;
        }

        public UpdateBuilder setVersionCode(String versionCode) {
            P.versionCode = versionCode;
            return this;
        }

        public UpdateBuilder setVersionName(String versionName) {
            P.versionName = versionName;
            return this;
        }

        /**
         * Writes bundleID, the one field that checkParams requires to be non-empty.
         */
        public UpdateBuilder setBoundId(String bundleID) {
            P.bundleID = bundleID;
            return this;
        }

        public UpdateBuilder setPackageName(String packageName) {
            P.packageName = packageName;
            return this;
        }

        public UpdateBuilder setUpdatePackageName(String updatePackageName) {
            P.updatePackageName = updatePackageName;
            return this;
        }

        public UpdateBuilder setUninstallPackageName(String uninstallPackageName) {
            P.uninstallPackageName = uninstallPackageName;
            return this;
        }

        public UpdateBuilder setChannel(String channel) {
            P.channel = channel;
            return this;
        }

        public UpdateBuilder setSign(String sign) {
            P.sign = sign;
            return this;
        }

        /**
         * Turns the SDK UI flag on and records its layout; no builder call turns the flag back
         * off.
         */
        public UpdateBuilder useSDKUpdateUI(int layoutResId) {
            P.useSDKUpdateUI = true;
            P.layoutResId = layoutResId;
            return this;
        }

        public UpdateBuilder isRoot(boolean isRoot) {
            P.isRoot = isRoot;
            return this;
        }

        public UpdateBuilder isNeedDecrypt(boolean isNeedDecrypt) {
            P.needDecrypt = isNeedDecrypt;
            return this;
        }

        public UpdateBuilder isFirmwareUpdate(boolean isFirmwareUpdate) {
            P.isFirmwareUpdate = isFirmwareUpdate;
            return this;
        }

        public UpdateBuilder isACFirmwareUpdate(boolean isACFirmwareUpdate) {
            P.isACFirmwareUpdate = isACFirmwareUpdate;
            return this;
        }

        public UpdateBuilder setSaveDir(String saveDir) {
            P.saveDir = saveDir;
            return this;
        }

        public UpdateBuilder setDeviceSeqNo(String deviceSeqNo) {
            P.deviceSeqNo = deviceSeqNo;
            return this;
        }

        public UpdateBuilder setIRecipeUpdateCallback(IRecipeUpdateCallback recipeUpdateCallback) {
            P.recipeUpdateCallback = recipeUpdateCallback;
            return this;
        }

        public UpdateBuilder setICVTUpdateCallback(ICVTUpdateCallback cvtUpdateCallback) {
            P.cvtUpdateCallback = cvtUpdateCallback;
            return this;
        }

        public UpdateBuilder setIACFirmwareUpdateCallback(IACFirmwareUpdateCallback acFirmwareUpdateCallback) {
            P.acFirmwareUpdateCallback = acFirmwareUpdateCallback;
            return this;
        }

        public UpdateBuilder setINormalAppUpdateCallback(INormalAppUpdateCallback normalAppUpdateCallback) {
            P.normalAppUpdateCallback = normalAppUpdateCallback;
            return this;
        }

        public UpdateBuilder setFileType(String fileType) {
            P.fileType = fileType;
            return this;
        }

        /**
         * Does no validation; call checkParams() on the result to catch a missing bundleID.
         */
        public UpdateConfig create() {
            return new UpdateConfig(P);
        }
    }
}
