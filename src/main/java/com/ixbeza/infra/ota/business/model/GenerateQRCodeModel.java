/*
 * Mutable bean with only getters and setters, so every field is null until set, the counter list
 * included, and readers must check before iterating. SoftwareUpgradeCheckModel carries the same
 * device, version, bundle and nonce values without the counters, under the names deviceSeqNo and
 * bundleID.
 */
package com.ixbeza.infra.ota.business.model;

import java.util.List;

/**
 * Values packed into the QR/validation code: device, installed and offered versions, nonce and
 * usage counters.
 */
public class GenerateQRCodeModel {
    private String seqNo;
    private String v1;
    private String v2;
    private String bundleId;
    private String nonce;
    private List<FunctionRecordModel> functionRecords;

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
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

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public List<FunctionRecordModel> getFunctionRecords() {
        return functionRecords;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through
     * getFunctionRecords.
     */
    public void setFunctionRecords(List<FunctionRecordModel> functionRecords) {
        this.functionRecords = functionRecords;
    }
}
