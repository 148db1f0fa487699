/*
 * Plain mutable bean whose fields are zero and false until set; each counter becomes one entry in
 * GenerateQRCodeModel's functionRecords list.
 */
package com.ixbeza.infra.ota.business.model;

/**
 * One usage counter (function code and how often it was used) carried in the QR/validation code.
 */
public class FunctionRecordModel {
    private int count;
    private int countCode;
    /**
     * A boolean here, unlike TrackInfo.otaOnly, which keeps the same flag as the text "true" or
     * "false".
     */
    private boolean otaOnly;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCountCode() {
        return countCode;
    }

    public void setCountCode(int countCode) {
        this.countCode = countCode;
    }

    public boolean isOtaOnly() {
        return otaOnly;
    }

    public void setOtaOnly(boolean otaOnly) {
        this.otaOnly = otaOnly;
    }
}
