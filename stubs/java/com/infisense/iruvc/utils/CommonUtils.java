/*
 * Stand-in for the USB thermal camera's vendor SDK (com.infisense.iruvc): reads a lens tau table
 * from the app's assets (null when it is not there), and reads a part number: a "-HL" field means a
 * high/low gain module, "-H" a high gain one, none leaves the gain mode unknown (null).
 */
package com.infisense.iruvc.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonUtils {
    public static byte[] getTauData(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            Log.w("CommonUtils", "no tau table " + assetPath);
            return null;
        }
    }

    public static PNInfo getPNInfo(String pn) {
        PNInfo info = new PNInfo();
        for (String field : pn.trim().split("-")) {
            if (field.equals("HL")) info.setGainMode(CommonParams.GainMode.GAIN_MODE_HIGH_LOW);
            else if (field.equals("H")) info.setGainMode(CommonParams.GainMode.GAIN_MODE_HIGH);
        }
        return info;
    }
}
