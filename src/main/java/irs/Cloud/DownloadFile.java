/*
 * Value object describing one download: the file's uuid, whether the thumbnail or the file is
 * wanted, and the local folder and name it is saved under.
 */
package irs.Cloud;

import android.util.Log;

import com.ixbeza.util.SDCardUtil;

public class DownloadFile {
    private String uuid;
    private String type;//值为thumbnail或file
    private String local_dir;
    private String file_name;

    public DownloadFile(String uuid, String type, String local_dir, String file_name) {
        this.uuid = uuid;
        this.type = type;
        this.local_dir = local_dir;
        this.file_name = file_name;
    }

    /**
     * Copies the CloudFile's current download settings, so a later set_down_type on that file does
     * not change this object.
     */
    public DownloadFile(CloudFile file) {
        this.uuid = file.uuid;
        this.type = file.get_down_type();
        this.local_dir = file.get_download_local_dir();
        this.file_name = file.get_download_local_file_name();
    }

    public String getUUID() {
        return this.uuid;
    }

    public String getType() {
        return this.type;
    }

    public String getLocalDir() {
        return this.local_dir;
    }

    public String getFileName() {
        // Logs the name on every call.
        Log.e("DownloadFile", "fileName=" + this.file_name);
        return this.file_name;
    }

    public String getFilePath() {
        return SDCardUtil.combinePath(local_dir, file_name);
    }
}
