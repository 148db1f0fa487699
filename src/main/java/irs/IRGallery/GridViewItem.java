/*
 * Model for one gallery cell: a local or cloud file with its date, section, selection, sync and
 * transfer flags, plus weak links to the grid holder and picture holder that show it. State
 * setters post a message to a per-item Handler on the main looper, so they can be called from any
 * thread while the actual redraw happens later on the UI thread. A full refresh reaches both
 * holders, while a thumbnail change redraws only the grid image. isTemperatureEnabled decides by
 * file extension.
 */
package irs.IRGallery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import irs.Cloud.CloudFile;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GridViewItem {
    private static final int MSG_REFRESH_VIEW = 0;
    private static final int MSG_REFRESH_IMAGE_VIEW = 1;
    public String name;
    public String file_path;
    public String fileType;
    public int section;
    public boolean select_enabled;
    public boolean  selectRectEnabled ;

    public boolean isNeedSyn;
    public boolean is_syn;
    public boolean is_cloud_file;
    public boolean deleteCloudFile = false;
    public CloudFile cloudFile;
    private String mThumbnailPath;

    public String sTag;
    private boolean isDownloading;
    /**
     * Weak so the model does not keep recycled views alive. The adapter re-points it whenever a
     * row is rebound.
     */
    private WeakReference<GridViewItemHolder> viewHolder;
    private WeakReference<PictureViewItemHolder> pictureViewItemHolder;
    public boolean isSelected;
    private boolean isUploading;
    public boolean isError;
    public boolean isVideo;
    public boolean isMp4;
    private Date dateTime;
    public String time;
    private String header;
    private int id;
    public String cloud_uuid;
    public boolean isUseShare;
    public boolean isShare = false;

    /**
     * The empty cloud_uuid and id -1 are the default values that GridViewGroupItem.addChild tests
     * when merging entries.
     */
    public GridViewItem() {
        setIsCloudFile(false);
        cloud_uuid = "";
        id = -1;
        isUseShare = false;
    }

    public String getFileType() {
        return fileType;
    }

    /**
     * Cloud items take their name from cloudFile, so cloudFile must be set whenever is_cloud_file
     * is true.
     */
    public String getFileName() {
        if(is_cloud_file) {
            return cloudFile.get_file_name();
        }
        return this.name;
    }

    public void setIsCloudFile(boolean is_cloud_file) {
        this.is_cloud_file = is_cloud_file;
    }

    public boolean getIsUploading() {
        return this.isUploading ;
    }

    /**
     * Posts a refresh only when the value actually changes, so repeated calls queue no extra
     * redraws.
     */
    public void setIsUploading(boolean isUploading) {
        if(this.isUploading != isUploading) {
            this.isUploading = isUploading;
            mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
        }
    }

    public boolean getIsDownloading() {
        return this.isDownloading ;
    }

    public void setIsDownloading(boolean isDownloading) {
        if(this.isDownloading != isDownloading) {
            this.isDownloading = isDownloading;
            mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
        }
    }

    public void setSelectRectEnabled(boolean selectRectEnabled) {
        if(this.selectRectEnabled != selectRectEnabled) {
            this.selectRectEnabled = selectRectEnabled;
            mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHeader() {
        return header;
    }

    /**
     * A null date is ignored. Otherwise header becomes the day part, formatted "yyyy-MM-dd".
     */
    public void setDateTime(Date dateTime) {
        if(dateTime != null) {
            this.dateTime = dateTime;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            this.header = formatter.format(this.dateTime);
        }
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setPictureViewItemHolder(PictureViewItemHolder item) {
        pictureViewItemHolder = new WeakReference<PictureViewItemHolder>(item);
    }

    public void setViewHolder(GridViewItemHolder item) {
        viewHolder = new WeakReference<GridViewItemHolder>(item);
    }

    /**
     * Posts an image-only refresh, which reaches the grid holder but not the picture holder.
     */
    public void set_thumbnail_path(String path) {
        this.mThumbnailPath = path;
        this.mHandler.sendEmptyMessage(MSG_REFRESH_IMAGE_VIEW);
    }

    public String get_thumbnail_path() {
        return this.mThumbnailPath;
    }

    /**
     * Turning selection off also clears isSelected, so no hidden selection survives leaving select
     * mode.
     */
    public void setSelectEnabled(boolean isSelectEnabled) {
        this.select_enabled = isSelectEnabled;
        if(!isSelectEnabled) {
            this.isSelected = false;
        }
        this.mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
    }

    public void setSelected(boolean selected ) {
        this.isSelected = selected;
        this.mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
    }

    public void setIsSyn(boolean isSyn) {
        this.is_syn = isSyn;
        this.mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
    }



    /**
     * Bound to the main looper, so handleMessage always runs on the UI thread. A collected item is
     * skipped.
     */
    private class UIHandler extends Handler {
        private final WeakReference<GridViewItem> mPromptImage;

        public UIHandler(GridViewItem promptImage) {
            super(Looper.getMainLooper());
            mPromptImage = new WeakReference<GridViewItem>(promptImage);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_VIEW: {
                    GridViewItem pi = mPromptImage.get();
                    if (pi != null) {
                        pi.refreshView();
                    }
                    break;
                }
                case MSG_REFRESH_IMAGE_VIEW: {
                    GridViewItem pi = mPromptImage.get();
                    if (pi != null) {
                        pi.refreshImage();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Each item gets its own handler, created when the item is constructed.
     */
    private Handler mHandler = new UIHandler(this);

    /**
     * Redraws whichever of the two holders is still alive.
     */
    private void refreshView() {
        if(viewHolder != null && viewHolder.get() != null) {
            viewHolder.get().refresh(this);
        }
        if(pictureViewItemHolder != null && pictureViewItemHolder.get() != null) {
            pictureViewItemHolder.get().refresh(this);
        }
    }

    private void refreshImage() {
        if(viewHolder != null && viewHolder.get() != null) {
            viewHolder.get().refreshImage(this);
        }

    }

    /**
     * Reads the extension after the last dot, ignoring case. For example, "a.JPG" and "b.irs" give
     * true, while "c.png", "d.bmp" and "noext" give false. The ++ moves the index past the dot,
     * and the later branches reuse the incremented value.
     */
    public boolean isTemperatureEnabled() {
        String fileName = getFileName();
        int lastDotPos = fileName.lastIndexOf(".");
        if(lastDotPos < 0) {
            return false;
        }
        else if(fileName.substring(++lastDotPos).toLowerCase().equalsIgnoreCase("png")) {
            return false;
        }else if(fileName.substring(lastDotPos).toLowerCase().equalsIgnoreCase("jpg")){
            return true;
        }else if(fileName.substring(lastDotPos).toLowerCase().equalsIgnoreCase("irs")){
            return true;
        }
        return false;
    }
}
