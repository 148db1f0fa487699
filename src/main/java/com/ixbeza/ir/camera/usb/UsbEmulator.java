/*
 * Holds a single process-wide flag saying whether USB emulation is on. The flag is read once, from
 * the JSON file UsbEmulator/emulator.dat under the app folder, when the singleton is first
 * created. Changes to the file take effect only in a new process.
 */
package com.ixbeza.ir.camera.usb;

import android.util.Log;

import com.ixbeza.xframe.infras.ota.utils.FileUtils;
import com.ixbeza.util.SDCardUtil;

import irs.Business.Global;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UsbEmulator {
    public static UsbEmulator getInstance(){
        if(instance==null){
            instance=new UsbEmulator();
        }
        return instance;
    }
    /**
     * A missing file or unreadable content disables emulation. Expected content looks like
     * {"UsbEmulator":{"enabled":true}}.
     */
    private UsbEmulator(){
        String folder=Global.getAppFolder();
        String usbEmulatorfolder= SDCardUtil.combinePath(folder,"UsbEmulator");
        String emulatorFilePath= SDCardUtil.combinePath(usbEmulatorfolder,"emulator.dat");
        File emulatorFile=new File(emulatorFilePath);
        if(emulatorFile.exists()){
            Log.d("UsbEmulator",emulatorFilePath);
            String fileContent= FileUtils.readFromFile(emulatorFile);
            if(fileContent==null) {
                enabled=false;
                return;
            }
            Log.d("UsbEmulator",fileContent);
            try {
                JSONObject jsonObject=new JSONObject(fileContent);
                JSONObject UsbEmulatorJson=jsonObject.getJSONObject("UsbEmulator");
                enabled= UsbEmulatorJson.getBoolean("enabled");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            enabled=false;
        }
    }
    public boolean getEnabled(){
        return enabled;
    }
    private boolean enabled;
    private static UsbEmulator instance=null;
}
