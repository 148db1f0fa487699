/*
 * Mutable bean with only getters and setters, all fields null until set; it holds the same device,
 * version, bundle and nonce values as GenerateQRCodeModel but no usage counters.
 */
package com.ixbeza.infra.ota.business.model;

/**
 * Values the 4-digit verification code is computed from.
 */
public class SoftwareUpgradeCheckModel {
    private String deviceSeqNo;
    private String v1;
    private String v2;
    /**
     * Spelled bundleID here, so its accessors are getBundleID and setBundleID, unlike
     * GenerateQRCodeModel's getBundleId.
     */
    private String bundleID;
    private String nonce;

    public String getDeviceSeqNo() {
        return deviceSeqNo;
    }

    public void setDeviceSeqNo(String deviceSeqNo) {
        this.deviceSeqNo = deviceSeqNo;
    }

    public String getV1() {
        return v1;
    }

    public void setV1(String v1) {
        this.v1 = v1;
    }

    public String getV2() {
        return v2;
    }

    public void setV2(String v2) {
        this.v2 = v2;
    }

    public String getBundleID() {
        return bundleID;
    }

    public void setBundleID(String bundleID) {
        this.bundleID = bundleID;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
