/*
 * A DownloadTask variant that only changes the request: it targets downloadsharefile.ashx, sending
 * the uuid as key and the download type, and tags the request with this task.
 */
package irs.Cloud;

import android.graphics.Bitmap;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import irs.DataBase.GalleryItemObject;

public class DownloadShareTask extends DownloadTask {
    public DownloadShareTask(DownloadFile downloadFile) {
        super(downloadFile);
    }

    public DownloadShareTask(GalleryItemObject taskObject, DownloadFile dFile) {
        super(taskObject, dFile);
    }

    @Override
    protected GetRequest getRequest() {
        String url = CloudHandler.getInstance().toUrl("downloadsharefile.ashx");
        return OkGo.get(url)
                .tag(this)
                .params("key", downloadFile.getUUID(), new boolean[0])
                .params("type", downloadFile.getType(), new boolean[0]);
    }

    /**
     * Lets the caller set the inherited taskIcon directly.
     */
    public void setTaskIcon(Bitmap bitmap) {
        this.taskIcon = bitmap;
    }
}
