/*
 * Lazily created singleton that decides once whether debug mode is on. The decision comes from
 * key.df in the app folder, which holds Base64-encoded JSON. The flag is true only when the file's
 * Application matches the app_name string and today's date has not passed its Expire value. A
 * missing file, null content or bad JSON leaves it false.
 */
package com.Quatetia;

import android.util.Log;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.xframe.infras.util.Base64Util;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;
import com.ixbeza.util.SDCardUtil;

import irs.Business.Global;
import irs.TinView.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugUtil {
    private static DebugUtil instance = null;
    /**
     * Set only in the constructor, so the answer is fixed once the instance exists.
     */
    private boolean enabled = false;

    public static DebugUtil getInstance(){
        if(instance == null)
            instance = new DebugUtil();
        return instance;
    }

    public boolean DebugEnabled(){
        return enabled;
    }

    private DebugUtil(){
        String keyFile = SDCardUtil.combinePath(Global.getAppFolder(),"key.df");
        if(!new File(keyFile).exists()) {
            enabled = false;
        }
        else{
            String content = FileUtils.readFromFile(new File(keyFile));
            if(content == null) {
                enabled = false;
                return;
            }
            try {
                String json = Base64Util.base64ToString(content);
                JSONObject obj = new JSONObject(json);
                String app = obj.getString("Application");
                String expire = obj.getString("Expire");
                if(app.equals(GenieApplication.GetResourceString(R.string.app_name))){
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // Zero-padded yyyy-MM-dd strings sort lexicographically in calendar order.
                    // Using <= means the expiry day itself still counts as enabled.
                    if(dateFormat.format(new Date()).compareTo(expire) <= 0)
                        enabled = true;
                }
                else{
                    enabled = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("TAG", "Enabled=" + enabled);
    }
}
