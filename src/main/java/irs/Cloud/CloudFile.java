/*
 * Describes one file in a cloud category and derives its local file and thumbnail paths from the
 * owning CloudDir's directory; the down_type setting decides whether a download targets the full
 * file or its thumbnail, and DownloadFile reads that choice.
 */
package irs.Cloud;

import com.ixbeza.util.SDCardUtil;

import irs.DataBase.GalleryItemExtendObject;

public class CloudFile {
    public static final String DOWN_TYPE_File = "file";
    public static final String DOWN_TYPE_Thumbnail = "thumbnail";
    public CloudDir owner;

    public String uuid;
    public String searcher_tag;
    public String create_time;
    public String last_upload_time;
    private String file_name;
    public String file_type;
    public String dir;
    public String isError;
    public GalleryItemExtendObject extendObject;//RAW图片扩展属性
    private String down_type;//down_type 为thumbnail 或 file
    public String thumbnail_file_name;

    public CloudFile(CloudDir cloudDir) {
        this.owner = cloudDir;
        down_type = DOWN_TYPE_File;
    }

    public String get_file_name() {
        return this.file_name;
    }

    private String getThumbnailFileName() {
        return this.thumbnail_file_name;
    }

    /**
     * Thumbnail name keeps everything up to the last dot and appends thumbnail: a.b.jpg gives
     * a.b.thumbnail, and a name with no dot gives just thumbnail.
     */
    public void set_file_name(String file_name) {
        this.file_name = file_name;
        this.thumbnail_file_name = file_name.substring(0, file_name.lastIndexOf(".") + 1) + "thumbnail";
    }

    public void set_down_type(String down_type) {
        this.down_type = down_type;
    }

    public String get_down_type() {
        return this.down_type;
    }

    /**
     * Valid only after the owner's createDirLocal has set its local path.
     */
    public String get_local_file_path() {
        return SDCardUtil.combinePath(this.owner.get_dir_local_path(), this.file_name);
    }

    public String get_local_file_thumbnail_path() {
        return SDCardUtil.combinePath(SDCardUtil.combinePath(this.owner.get_dir_local_path(), CloudFile.DOWN_TYPE_Thumbnail), getThumbnailFileName());
    }

    public String get_download_local_dir() {
        // Any value other than the two constants falls back to the full-file location;
        // get_download_local_file_name below follows the same rule for the name.
        switch (this.down_type) {
            case CloudFile.DOWN_TYPE_File:
                return this.owner.get_dir_local_path();
            case CloudFile.DOWN_TYPE_Thumbnail:
                return this.owner.get_dir_thumbnail_local_path();
            default:
                return this.owner.get_dir_local_path();
        }
    }

    public String get_download_local_file_name() {
        switch (this.down_type) {
            case CloudFile.DOWN_TYPE_File:
                return this.file_name;
            case CloudFile.DOWN_TYPE_Thumbnail:
                return getThumbnailFileName();
            default:
                return this.file_name;
        }
    }
}
