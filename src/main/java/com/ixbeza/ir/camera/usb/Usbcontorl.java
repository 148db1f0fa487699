/*
 * The static initializer scans /proc/self/maps, once when the class is loaded, for
 * libusb3803_hub.so and sets isload if that library is already mapped into this process. Callers
 * check isload before calling usb3803_mode_setting.
 */
package com.ixbeza.ir.camera.usb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class Usbcontorl extends Usbjni{

    public static boolean isload = false;
    static {
        File mapFile = new File("/proc/self/maps");
        if (mapFile.exists() && mapFile.isFile()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(mapFile));
                // The scan stops at the first matching line. An IOException leaves isload false.
                for (String line = br.readLine(); line != null; line = br.readLine()) {
                    if (line.contains("libusb3803_hub.so")) {
                        isload = true;
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null) {
                        br.close();
                        br = null;
                    }
                } catch (IOException e) {
                }
            }
        }

    }
}
