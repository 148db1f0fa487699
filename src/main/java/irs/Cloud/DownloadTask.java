/*
 * Downloads one cloud file through an OkGo GET request and tracks the download's state in the
 * inherited Task fields: status, sizes, progress, speed and message. A task starts in Wait.
 * execute moves it to Run and sends the request with a DownloadCallBack, which writes the file
 * into the download's local directory under its file name. The callback updates the optional
 * TaskViewHolder, grid item and DownloadTaskListener, and leaves the task in Success or Error.
 * cancel and retry move the task to Cancel or back to Wait, so a scheduler can start it again.
 */
package irs.Cloud;

import android.util.Log;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.GetRequest;

import irs.DataBase.GalleryItemObject;
import irs.Entry.UserObject;
import irs.IRGallery.IRGalleryHandler;
import irs.TinView.R;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class DownloadTask extends Task {
    private final static String TAG = "DownloadTask";
    /**
     * Set through setCallBackTag; when it is not null, every progress callback refreshes it with
     * this task.
     */
    private TaskViewHolder viewHolder;
    private DownloadTaskListener listener;

    public void setDownloadTaskListener(DownloadTaskListener listener){
        this.listener = listener;
    }
    private GetRequest request;
    /**
     * Supplies the UUID, type, local directory and file name; the task id is this UUID, which
     * DownloadTaskManager uses to find duplicates.
     */
    protected DownloadFile downloadFile;

    protected DownloadCallBack callBack;

    public DownloadTask(DownloadFile downloadFile) {
        this.downloadFile = downloadFile;
        this.fileName = downloadFile.getFileName();
        this.taskId = this.downloadFile.getUUID();
        this.taskStatus = TaskStatus.Wait;
        // The callback is built once, so the target directory and file name are fixed here and
        // reused by every retry.
        this.callBack = new DownloadCallBack(this);
        this.notify_msg = GenieApplication.GetResourceString(R.string.task_state_wait);
    }

    /**
     * For gallery items the shown name comes from itemObject rather than downloadFile, and a
     * successful download adds a new item to the gallery database.
     */
    public DownloadTask(GalleryItemObject itemObject,DownloadFile downloadFile) {
        this.itemObject = itemObject;
        this.downloadFile = downloadFile;
        this.fileName = itemObject.getName();
        this.taskId = this.downloadFile.getUUID();
        this.taskStatus = TaskStatus.Wait;
        this.callBack = new DownloadCallBack(this);
        this.notify_msg = GenieApplication.GetResourceString(R.string.task_state_wait);
    }

    public DownloadFile getDownloadFile() {
        return this.downloadFile;
    }

    public void setCallBackTag(TaskViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void execute() {
        // Only a waiting task starts, so a task in Error or Cancel must go through retry before
        // execute does anything.
        if (this.taskStatus != TaskStatus.Wait) {
            return;
        }
        this.taskStatus = TaskStatus.Run;
        // The request is rebuilt on each run, so the current user's token is read at start time.
        request = getRequest();
        request.execute(this.callBack);
    }

    protected GetRequest getRequest() {

        UserObject user = CloudHandler.getInstance().getCurrentUser();
        Log.d(TAG,"local_path=" +this.downloadFile.getFilePath());
        // Tagged with this task so that cancel can abort exactly this request through cancelTag.
        GetRequest getRequest = OkGo.get(CloudHandler.getInstance().toUrl("downloadfile.ashx"))
                .tag(this)
                .params("file-uuid", this.downloadFile.getUUID())
                .params("token", user.getToken())
                .params("type", this.downloadFile.getType());

        return getRequest;
    }
    @Override
    public void cancel() {
        // Only a running request is aborted, but the status becomes Cancel from any state, Success
        // included.
        if (this.taskStatus == TaskStatus.Run) {
            OkGo.getInstance().cancelTag(this);
        }
        this.taskStatus = TaskStatus.Cancel;
    }
    @Override
    public void retry(){
        // Only Error or Cancel can return to Wait; progress values are left as they were until the
        // next progress callback.
        if (this.taskStatus != TaskStatus.Error && this.taskStatus != TaskStatus.Cancel){
            return;
        }
        this.taskStatus = TaskStatus.Wait;
    }
    /**
     * Writes the outer task's status and message fields directly, and its progress fields through
     * task, which is the same object.
     */
    private class DownloadCallBack extends FileCallback {

        private DownloadTask task;

        public DownloadCallBack(DownloadTask task) {
            super(task.downloadFile.getLocalDir(), task.downloadFile.getFileName());
            this.task = task;
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            taskStatus = TaskStatus.Error;
            notify_msg = GenieApplication.GetResourceString(R.string.task_state_download_error);
            if(response != null){
                // An HTTP failure adds its status code to the message; a 404 adds "(404)".
                notify_msg = notify_msg+"("+response.code()+")";
            }
            if (tagGridViewItem != null) tagGridViewItem.setIsDownloading(false);
            if(listener != null) listener.onError();
        }

        @Override
        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
            Log.d(TAG, "currentSize=" + currentSize + " totalSize=" + totalSize + " progress=" + progress + " networkSpeed=" + networkSpeed);
            task.currentSize = currentSize;
            task.totalSize = totalSize;
            task.progress = progress;
            task.networkSpeed = networkSpeed;
            // Any progress report also forces the status back to Run.
            taskStatus = TaskStatus.Run;
            if (task.viewHolder != null) {
                task.viewHolder.refresh(task);
            }
            if(listener != null) listener.onProgress(currentSize,totalSize,progress,networkSpeed);
        }

        @Override
        public void onSuccess(File file, Call call, Response response) {
            // An empty file counts as a failure: it is marked for deletion on exit and the
            // listener hears onError.
            if (file.length() == 0) {
                taskStatus = TaskStatus.Error;
                file.deleteOnExit();
                notify_msg = GenieApplication.GetResourceString(R.string.task_state_download_error);
                Log.d(TAG, notify_msg);
                if (tagGridViewItem != null) tagGridViewItem.setIsDownloading(false);
                if(listener != null) listener.onError();
                return;
            } else {
                if(itemObject!=null && itemObject.isNewItem){ // add to db
                    IRGalleryHandler.getInstance().Add(itemObject);
                    // An id of -1 after Add means the database insert failed; the task ends in
                    // Error and returns before the grid item or listener is updated.
                    if(itemObject.getId() == -1){ //add to db error
                        taskStatus = TaskStatus.Error;
                        notify_msg = GenieApplication.GetResourceString(R.string.task_state_download_error);
                        file.deleteOnExit();
                        return;
                    }
                }
                taskStatus = TaskStatus.Success;
                notify_msg = GenieApplication.GetResourceString(R.string.task_state_download_succeed);
            }
            Log.d(TAG, notify_msg);

            // The grid item is shown as synced, no longer cloud-only and no longer downloading.
            if (tagGridViewItem != null) {
                tagGridViewItem.setIsDownloading(false);
                tagGridViewItem.setIsCloudFile(false);
                tagGridViewItem.setIsSyn(true);
            }
            if(listener != null)listener.onSuccess();
        }
    }

}
