/*
 * Holds the latest update description from the cloud service and manages the folder where the
 * update APK is stored. newVersionCheck does a GET on the newversioncheck.ashx URL built by
 * CloudHandler and copies the JSON fields into the singleton. The getters, isNeedUpdate and the
 * file-name helpers all read those fields, so their results depend on the last check.
 * isNewApkExist tidies the update folder and reports whether a complete download is already there.
 */
package irs.Business;

import android.text.format.Formatter;
import android.util.Log;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;
import com.ixbeza.util.SDCardUtil;
import com.net.HttpUtility;

import irs.Cloud.CloudHandler;

import java.io.File;

import org.json.JSONObject;

public class VersionCheckHandler
{
    /**
     * Lazily created without synchronization.
     */
    private static VersionCheckHandler instance=null;
    private static final String TAG="VersionCheckHandler";

    private static final String NEW_VERSION_CHECK = "newversioncheck.ashx";

    private String version=null;            //当前升级版本
    /**
     * Stays -1 until a check succeeds.
     */
    private int version_code=-1;           //当前升级版本号
    private String update_time;        //升级版本创建时间
    private String package_size;       //升级包大小
    private String update_description; //升级包内容
    private String download_uri;           //升级包下载地址

    private VersionCheckHandler()
    {

    }

    public static VersionCheckHandler getInstance()
    {
        if(instance==null)
        {
            instance=new VersionCheckHandler();
        }
        return instance;
    }

    public String getVersion()
    {
        return version;
    }

    public int getVersionCode()
    {
        return version_code;
    }

    public String getUpdateTime()
    {
        return update_time;
    }

    public String getPackageSize(){return package_size;}

    public String getUpdateDescription()
    {
        return update_description;
    }

    public String getDownloadUri()
    {
        return download_uri;
    }

    public boolean newVersionCheck()
    {
        HttpUtility http = new HttpUtility();
        String strUrl = CloudHandler.getInstance().toUrl(NEW_VERSION_CHECK);
        Log.e(TAG,strUrl);
        // Runs the request synchronously; a null response makes the method return false without
        // touching any field.
        String strResult = http.DoGet(strUrl);
        Log.e(TAG,String.valueOf(strResult));
        if (strResult != null)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(strResult);
                // A missing or mistyped key throws and the method returns false, but fields
                // assigned before that key keep their new values.
                this.version_code = jsonObject.getInt("version-code");
                this.version = jsonObject.getString("version");
                this.update_time = jsonObject.getString("update-time");
                this.package_size=jsonObject.getString("package-size");
                this.update_description = jsonObject.getString("update-description");
                this.download_uri = jsonObject.getString("download-uri");
                return true;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断新的APK是否已们存在
     */
    public boolean isNewApkExist()
    {
        // Each file whose name differs from the expected APK is deleted as a side effect; a file
        // with the expected name is kept even when its size does not match.
        boolean return_value = false;
        try
        {
            File file = new File(getUpdateFolder());
            File[] files = file.listFiles();
            if (files == null || files.length == 0)
            {
                return false;
            }
            for (File item : files)
            {
                if (item.getName().equalsIgnoreCase(getAppFileName()))
                {
                    //文件大小与服务器上的升级包大小一致时才认为已存在
                    String lengthStr = android.text.format.Formatter.formatFileSize(GenieApplication.getContext(), item.length());
                    // Compares the file size formatted by Android's Formatter with the server's
                    // package-size text, so the two strings must be formatted the same way.
                    if (lengthStr.equalsIgnoreCase(this.package_size))
                    {
                        return_value = true;
                    }
                }
                else
                {
                    item.delete();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return return_value;
    }

    public boolean isNeedUpdate()
    {
        // True only when the server's version code is above the running build's; the initial -1
        // normally gives false.
        return (this.version_code > Global.VersionCode);
    }

    public String getAppFileName()
    {
        // For version "2.3.1" and code 45 this yields "2.3.1-45.apk"; before any check it is
        // "null--1.apk".
        String filename=this.version+"-"+this.version_code+".apk";
        return filename;
    }

    public String getUpdateFolder()
    {
        // Creates the folder if it is missing, so every caller of this method or getAppPath also
        // ensures the folder exists.
        String folder= SDCardUtil.combinePath(Global.getAppFolder(),"Update");
        File file=new File(folder);
        if(!file.exists())
        {
            file.mkdirs();
        }
        return folder;
    }



    public String getAppPath()
    {
        String filename=getAppFileName();
        String path= SDCardUtil.combinePath(getUpdateFolder(),filename);
        return path;
    }

    public void clear()
    {
        // Removes the whole update folder, including any cached APK.
        FileUtils.deleteFolder(getUpdateFolder());
    }
}
