/*
 * Uploads one gallery item to the cloud service and tracks its state, progress and status message
 * for display. execute() sends a multipart POST with the item's file, thumbnail and metadata, and
 * moves the task from Wait to Run. The inner callback receives progress updates and the final
 * result. It sets the task to Success or Error and records the returned cloud file on the grid
 * item. Updates reach an optional view holder, locking on the task so holder swaps and refreshes
 * don't overlap. retry() and cancel() move the status so a scheduler can start the task again or
 * stop it.
 */
package irs.Cloud;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import irs.DataBase.GalleryItemObject;
import irs.Entry.UserObject;
import irs.IRGallery.CloudGallery;
import irs.TinView.R;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask extends Task {
    private UploadCallBack callBack;
    private PostRequest postRequest;

    /**
     * Receives the OkGo response for this task. It writes the outer task's status and message and
     * clears the grid item's uploading flag when the request ends.
     */
    private class UploadCallBack extends StringCallback {
        private UploadTask task;
        private TaskViewHolder viewHolder;
        public void setViewHolder(TaskViewHolder holder)
        {
            synchronized (task) {
                this.viewHolder = holder;
            }
        }
        /**
         * The null check runs outside the lock. The refresh itself runs while holding the task's
         * monitor, the same lock setViewHolder uses.
         */
        private void refreshViewHolder()
        {
            if (viewHolder!=null)
            {
                synchronized (task)
                {
                    viewHolder.refresh(task);
                }
            }
        }
        public UploadCallBack(UploadTask task)
        {
            this.task = task;
            this.viewHolder = null;
            // Refers to the outer task's message, so a new task shows the waiting text until a
            // result arrives.
            notify_msg = GenieApplication.GetResourceString( R.string.task_state_wait);
        }

        @Override
        public void onSuccess(String s, Call call, Response response) {
            // Success needs two checks: HTTP 200, then a body whose "status-code" is 2000. Any
            // other code puts a number on the error text, such as an HTTP 500 giving "...(500)".
            if (response.code()==200)
            {
                try {
                    JSONObject jObject = new JSONObject(s);
                    int nResultCode = jObject.getInt("status-code");
                    if (nResultCode == 2000) //上传成功
                    {
                        String uuid = jObject.getString("uuid");
                        UserObject currentUser = CloudHandler.getInstance().getCurrentUser();
                        JSONObject fileJSONObject = jObject.getJSONObject("file");
                        String dir = fileJSONObject.getString("dir");
                        // The returned "dir" is paired with the current user's code and created
                        // under the local cloud gallery path before the file record is attached to
                        // it.
                        CloudDir cloudDir = new CloudDir(dir, currentUser.getCode());
                        cloudDir.createDirLocal(CloudGallery.getInstance().getCloudGalleryPath());

                        CloudFile cloudFile = new CloudFile(cloudDir);
                        cloudFile.uuid = fileJSONObject.getString("uuid");
                        cloudFile.searcher_tag = fileJSONObject.getString("searcher-tag");
                        cloudFile.create_time = fileJSONObject.getString("create-time");
                        cloudFile.last_upload_time = fileJSONObject.getString("last-upload-time");
                        cloudFile.set_file_name( fileJSONObject.getString("file-name"));
                        cloudFile.file_type = fileJSONObject.getString("file-type");
                        cloudFile.dir = fileJSONObject.getString("dir");
                        cloudFile.extendObject = UploadTask.this.itemObject.getExtendObject();


                        task.tagGridViewItem.cloudFile = cloudFile;
                        task.tagGridViewItem.cloud_uuid = uuid;


                        // Stores the server uuid on the item. execute() sends it back as the
                        // "UUID" parameter on later uploads of the same item.
                        task.itemObject.setIsSynCloud(uuid);

                        task.taskStatus = TaskStatus.Success;
                        notify_msg = GenieApplication.GetResourceString(R.string.task_state_upload_succeed);
                    } else // 上传失败
                    {
                        notify_msg = GenieApplication.GetResourceString(R.string.task_state_upload_error);
                        notify_msg = notify_msg + "(" + nResultCode+")";
                        task.taskStatus = TaskStatus.Error;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON also ends as Error, but the message keeps its previous text.
                    task.taskStatus = TaskStatus.Error;
                }
            } else
            {
                notify_msg = GenieApplication.GetResourceString(R.string.task_state_upload_error);
                notify_msg = notify_msg + "(" + response.code()+")";
                task.taskStatus = TaskStatus.Error;
            }
            refreshViewHolder();

            // Only a successful upload marks the item as synced; the uploading flag clears for
            // every outcome reaching onSuccess, including the error branches.
            if (task.taskStatus == TaskStatus.Success)
            {
                UploadTask.this.tagGridViewItem.setIsSyn(true);
            }
            UploadTask.this.tagGridViewItem.setIsUploading(false);
        }
        @Override
        public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            task.currentSize = currentSize;
            task.totalSize = totalSize;
            task.progress = progress;
            task.networkSpeed = networkSpeed;

            refreshViewHolder();
        }
        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            notify_msg = GenieApplication.GetResourceString(R.string.task_state_upload_error);
            // The response can be null here, so the status code is appended only when one exists.
            if (response!=null)
            {
                notify_msg = notify_msg + "(" + response.code()+")";
            }
            task.taskStatus = TaskStatus.Error;
            refreshViewHolder();
            UploadTask.this.tagGridViewItem.setIsUploading(false);
        }
    }


    public UploadTask(GalleryItemObject itemObject)
    {
        isSelected = false;
        this.itemObject = itemObject;
        // The item id becomes the task id the manager uses to match, delete and find duplicates.
        this.taskId = itemObject.getId()+"";
        callBack = new UploadCallBack(this);
        taskStatus = TaskStatus.Wait;
        fileName = itemObject.getName();
        File file = new File(itemObject.getPath());
        // The size shown before upload starts comes from the file on disk. File.length() gives 0
        // when the file doesn't exist.
        totalSize = file.length();
    }
    public void setCallBackTag(TaskViewHolder viewHolder)
    {
        callBack.setViewHolder(viewHolder);
    }
    @Override
    public void execute() {
        // Only a waiting task starts. Setting Run right away makes repeat calls from the scheduler
        // return without sending the request again.
        if (taskStatus != TaskStatus.Wait) {
            return;
        }
        taskStatus = TaskStatus.Run;



        UserObject currentUser = CloudHandler.getInstance().getCurrentUser();
        String extendString = itemObject.getExtendObject().toJsonString();
        postRequest = OkGo.post(CloudHandler.getInstance().toUrl("uploadfile.ashx"))
                .tag(this)
                .isMultipart(true)
                .params("UUID", itemObject.getIsSynCloud())
                .params("Token", currentUser.getToken())
                .params("FileType", itemObject.getType())
                .params("CreateDateTime", itemObject.getTime())
                .params("Search_Tag", itemObject.getQrCode())
                .params("Is_Error", itemObject.getIsError())
                .params("Extend", extendString)
                .params("FileStream", new File(itemObject.getPath()))
                .params("ThumbnailStream", new File(itemObject.getThumbnailPath()));
        postRequest.execute(callBack);
    }

    @Override
    public void retry() {
        // Only failed or cancelled tasks go back to Wait. The manager's polling thread then starts
        // them again.
        if (taskStatus==TaskStatus.Error || taskStatus == TaskStatus.Cancel)
        {
            taskStatus = TaskStatus.Wait;
        }
    }

    @Override
    public void cancel() {
        // Only a running task has a request to abort. The status becomes Cancel whatever it was
        // before, Success included.
        if (taskStatus == TaskStatus.Run)
        {
            OkGo.getInstance().cancelTag(this);
        }
        notify_msg = GenieApplication.GetResourceString(R.string.task_state_upload_cancel);
        taskStatus =TaskStatus.Cancel;
    }
}
