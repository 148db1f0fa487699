/*
 * Derives a four-digit code from the MD5 of the bundle ID, device sequence number, v1, v2 and
 * nonce joined with '_', and checks an incoming code against it.
 */
package com.ixbeza.infra.ota.business;

import com.ixbeza.infra.ota.business.model.SoftwareUpgradeCheckModel;
import com.ixbeza.infra.ota.util.MD5Util;

public class VerifyCodeProcessor {
    public String generateCode(SoftwareUpgradeCheckModel m) {
        StringBuilder builder = new StringBuilder();
        builder.append(m.getBundleID()).append("_")
                .append(m.getDeviceSeqNo()).append("_")
                .append(m.getV1()).append("_")
                .append(m.getV2()).append("_")
                .append(m.getNonce());

        String md5 = MD5Util.md5(builder.toString());
        // The first four hex digits give a value from 0 to 65535, which is reduced mod 10000 and
        // zero-padded: ffff is 65535 and gives 5535, and 0009 gives 0009.
        int verifyCodeInt = Integer.parseInt(md5.toLowerCase().substring(0, 4), 16);
        return String.format("%04d", verifyCodeInt%10000);
    }

    public boolean verifyCode(SoftwareUpgradeCheckModel m, String incomingCode) {
        String generateCode = generateCode(m);
        // Uses an exact string comparison, so the incoming code must keep its leading zeros.
        return generateCode.equals(incomingCode);
    }
}
