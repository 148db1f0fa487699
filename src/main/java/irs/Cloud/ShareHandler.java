/*
 * Keeps the signed-in user's two cloud share lists and talks to the share endpoints, reporting
 * each result to an Android Handler as a message code. synMineShares and synToMeShares each clear
 * one list and fetch getshare.ashx with the user's token. They rebuild that list from the JSON
 * "data" array and then send message 2003 whether the request succeeded or failed. delete and the
 * two doShare overloads call deleteshare.ashx and sharefile.ashx and report the SHARE_MSG_* codes;
 * while isWorkRunning is set, doShare adds no new request, and the GridViewItem overload also
 * shows a progress dialog with a cancel button. shareImage and share build send intents aimed at
 * particular installed apps, checking first that the package is present, and all state lives in
 * one lazily created instance.
 */
package irs.Cloud;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;
import com.ixbeza.util.ToastHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import irs.Entry.UserObject;
import irs.IRGallery.GridViewItem;
import irs.TinView.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareHandler {

    /**
     * These are the `what` values sent to the callback handlers; only SHARE_MSG_URL_OK carries an
     * object (the ShareItem) in `obj`, and the others are sent as empty messages.
     */
    public static final int SHARE_MSG_URL_OK = 100;
    public static final int SHARE_MSG_URL_ERROR = 101;
    public static final int SHARE_MSG_URL_CANCEL = 102;
    public static final int SHARE_MSG_DELETE_ERROR = 103;
    public static final int SHARE_MSG_DELETE_OK = 104;

    /**
     * Created on the first getInstance call; both share lists and the progress dialog state live
     * as long as this one object.
     */
    private static ShareHandler instance = null;
    /**
     * Only delete reads this handler; it must be set by the caller beforehand, otherwise delete
     * results are dropped silently.
     */
    public Handler callBackHandler;
    /**
     * Set by the dialog's cancel button and reset at the start of each doShare; every share
     * callback checks it first, so a cancelled share reports SHARE_MSG_URL_CANCEL even when the
     * server answered with success.
     */
    private boolean isCancelShareTask = false;
    /**
     * One holder is reused for every dialog; initViewHolder rebinds it to the newest dialog's
     * views, and upload progress is written into it.
     */
    private ViewHolder viewHolder = new ViewHolder();

    public List<String> ToUserAccountList = new ArrayList<String>();

    private ShareHandler() {
    }

    /**
     * Lazy creation with no locking, so the first call should come from one thread.
     */
    public static ShareHandler getInstance() {
        if (instance == null) {
            instance = new ShareHandler();
        }
        return instance;
    }

    /**
     * True from the moment a doShare request is built until its onSuccess finally block or its
     * onError clears it; while true, further doShare calls send nothing.
     */
    private boolean isWorkRunning = false;

    /**
     * Filled by synMineShares, prepended by doShare when a new share is created, and pruned by
     * delete.
     */
    private List<ShareItem> mineShareItems = new ArrayList<ShareItem>();

    /**
     * Returns the live list, not a copy, so callers see the changes the async callbacks make
     * later.
     */
    public List<ShareItem> getMineShareItems() {
        return mineShareItems;
    }

    private List<ShareItem> toMeShareItems = new ArrayList<ShareItem>();

    public List<ShareItem> getToMeShareItems() {
        return toMeShareItems;
    }

    /**
     * Empties both lists in place; references handed out by the getters see the lists become
     * empty.
     */
    public void clear() {
        toMeShareItems.clear();
        mineShareItems.clear();
    }

    /**
     * The list is cleared before the request is sent, so it stays empty until the response
     * arrives; message 2003 follows success, HTTP errors, a status other than 2000 and malformed
     * JSON alike, so the handler learns only that the sync ended.
     */
    public void synMineShares(final Handler synHandle) {

        mineShareItems.clear();

        // Assumes a user is signed in; a null user would fail on getToken before any request is
        // sent.
        final UserObject user = CloudHandler.getInstance().getCurrentUser();
        GetRequest getRequest = OkGo.<String>get(CloudHandler.getInstance().toUrl("getshare.ashx"));
        getRequest.params("token", user.getToken()).params("type", "from-me").execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(s);
                        // Only status 2000 is accepted; with org.json, a "data" holding JSON null
                        // compares equal to null, so an explicit null array is skipped instead of
                        // failing in getJSONArray.
                        if (json.getInt("status-code") == 2000 && !json.get("data").equals(null)) {
                            JSONArray array = json.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject itemJson = array.getJSONObject(i);
                                ShareItem item = new ShareItem();
                                // Every entry of the from-me list belongs to the current user, so
                                // the sender is filled in locally; fromMe is not set here, unlike
                                // the to-me sync, which sets it to false.
                                item.fromUser = user.getName();
                                item.fileName = itemJson.getString("file-name");
                                item.fileType = itemJson.getString("file-type");
                                item.shareTime = itemJson.getString("share-time");
                                item.key = itemJson.getString("key");

                                // The item joins the list before its thumbnail sync starts, so the
                                // list can show it before the thumbnail exists.
                                mineShareItems.add(item);

                                //Synchronize the thumbnail
                                item.synThumbnail();
                            }
                        }
                    } catch (JSONException e) {
                        // A JSON error midway through the array leaves the items parsed before it
                        // in the list, so the list can be partial.
                        e.printStackTrace();
                    }
                }
                if(synHandle!=null){
                    synHandle.sendEmptyMessage(2003);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if(synHandle!=null){
                    synHandle.sendEmptyMessage(2003);
                }
            }
        });
    }

    /**
     * Mirrors synMineShares for shares other users sent to this user, taking the sender from each
     * entry's "from-user" field.
     */
    public void synToMeShares(final Handler synHandle) {
        toMeShareItems.clear();
        final UserObject user = CloudHandler.getInstance().getCurrentUser();
        GetRequest getRquest = OkGo.<String>get(CloudHandler.getInstance().toUrl("getshare.ashx"));
        getRquest.params("type","to-me").params("token",user.getToken()).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if(response.code() == 200){
                    try {
                        JSONObject json = new JSONObject(s);
                        if(json.getInt("status-code") == 2000 && !json.get("data").equals(null)){
                            JSONArray array = json.getJSONArray("data");
                            for(int i=0; i<array.length();i++){
                                JSONObject itemJson = array.getJSONObject(i);
                                ShareItem item = new ShareItem();
                                // fromMe false makes delete send type "to-me" and remove the item
                                // from toMeShareItems.
                                item.fromMe = false;
                                item.fromUser = itemJson.getString("from-user");
                                item.fileName = itemJson.getString("file-name");
                                item.fileType = itemJson.getString("file-type");
                                item.shareTime = itemJson.getString("share-time");
                                item.key = itemJson.getString("key");
                                toMeShareItems.add(item);

                                //Synchronize the thumbnail
                                item.synThumbnail();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(synHandle!=null){
                    synHandle.sendEmptyMessage(2003);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if(synHandle!=null){
                    synHandle.sendEmptyMessage(2003);
                }
            }
        });
    }

    /**
     * The server side and local list are chosen from item.fromMe; the local list changes only
     * after the server confirms, and the result goes to callBackHandler.
     */
    public void delete(final ShareItem item) {
        final UserObject user = CloudHandler.getInstance().getCurrentUser();
        String getUrl = CloudHandler.getInstance().toUrl("deleteshare.ashx");
        String type = item.fromMe ? "from-me" : "to-me";
        GetRequest getRequest = OkGo.<String>get(getUrl);

        getRequest.params("token", user.getToken()).params("type", type).params("key", item.key).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The delete response body is a bare status number, not JSON; a non-numeric body
                // counts as an error.
                int status_code = -1;
                try {
                    status_code = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Both HTTP 200 and a body of exactly 2000 are needed; for example a body "2000"
                // removes the item, while a body "ok" parses to -1 and yields
                // SHARE_MSG_DELETE_ERROR.
                if (response.code() == 200 && status_code == 2000) {
                    if (item.fromMe) {
                        // Removes the same object that was passed in, so the item must come from
                        // the list it belongs to.
                        mineShareItems.remove(item);
                    } else {
                        toMeShareItems.remove(item);
                    }
                    if (callBackHandler != null) {
                        callBackHandler.sendEmptyMessage(SHARE_MSG_DELETE_OK);
                    }
                } else {
                    if (callBackHandler != null) {
                        callBackHandler.sendEmptyMessage(SHARE_MSG_DELETE_ERROR);
                    }
                }
            }
        });
    }

    /**
     * True from dialog.show() in the GridViewItem doShare until a response, an error or the cancel
     * button dismisses the dialog.
     */
    public boolean getIsNeedShowDialog(){
        return isNeedShowDialog;
    }
    /**
     * The last share request built; the cancel button checks it for null and then cancels every
     * request tagged with this instance.
     */
    private PostRequest postRequest;

    private boolean isNeedShowDialog;
    private Dialog dialog;

    /**
     * share Cloud File by token Key
     */
    public void doShare(Context context, final Handler callback, List<String> ToUserAccountList, final ShareItem shareItem) {
        // Shares an existing cloud share key with more accounts; when another share is running it
        // returns at once and sends no message.
        if (isWorkRunning) return;
        isWorkRunning = true;
        isCancelShareTask = false;
        final UserObject user = CloudHandler.getInstance().getCurrentUser();

        String ToUserAccount = "";
        // Accounts are joined with '#', e.g. ["a","b"] becomes "a#b#" and then "a#b"; the list
        // must not be null in this overload.
        for (int m = 0; m < ToUserAccountList.size(); m++) {
            ToUserAccount += ToUserAccountList.get(m) + "#";
        }
        // Drops the trailing '#'; an empty account list leaves the empty string as it is.
        if (!ToUserAccount.equalsIgnoreCase("")) {
            ToUserAccount = ToUserAccount.substring(0, ToUserAccount.length() - 1);
        }
        // tag(this) links the request to this instance, so the cancel button's
        // cancelTag(ShareHandler.this) also aborts it.
        postRequest = OkGo.<String>post(CloudHandler.getInstance().toUrl("sharefile.ashx")).tag(this).isMultipart(true).params("Token", user.getToken()).params("Key", shareItem.key).params("ToUserAccount", ToUserAccount);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    // Cancellation takes priority over the server's verdict in every branch below.
                    if (json.getInt("status-code") == 2000) {
                        if (isCancelShareTask) {
                            if (callback != null) {
                                callback.sendEmptyMessage(ShareHandler.SHARE_MSG_URL_CANCEL);
                            }
                        } else {
                            if (callback!=null) {
                                Message message = callback.obtainMessage(SHARE_MSG_URL_OK, shareItem);
                                callback.sendMessage(message);
                            }
                        }
                    } else {
                        if (isCancelShareTask) {
                            if (callback != null) {
                                callback.sendEmptyMessage(ShareHandler.SHARE_MSG_URL_CANCEL);
                            }
                        } else {
                            if(callback != null){
                                callback.sendEmptyMessage(ShareHandler.SHARE_MSG_URL_ERROR);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // isWorkRunning is also cleared in finally, which covers the success and
                    // server-error paths as well.
                    isWorkRunning = false;
                    if (isCancelShareTask) {
                        if (callback != null) {
                            callback.sendEmptyMessage(ShareHandler.SHARE_MSG_URL_CANCEL);
                        }
                    } else {
                        if (callback != null) {
                            callback.sendEmptyMessage(ShareHandler.SHARE_MSG_URL_ERROR);
                        }
                    }
                } finally {
                    isWorkRunning = false;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                isWorkRunning = false;
                if (isCancelShareTask == true) {
                    if (callback != null) {
                        callback.sendEmptyMessage(ShareHandler.SHARE_MSG_URL_CANCEL);
                    }
                } else {
                    if (callback != null) {
                        callback.sendEmptyMessage(ShareHandler.SHARE_MSG_URL_ERROR);
                    }
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
            }
        });
    }

    /**
     * Shows the progress dialog, then builds one of three requests: an item of the same name
     * already in mineShareItems resends its key, a cloud file is sent by its uuid, and a local
     * file is uploaded with its thumbnail as multipart streams.
     */
    public void doShare(Context context,final Handler callback, List<String> ToUserAccountList,final GridViewItem gvShareItem) {
        isCancelShareTask = false;
        View dView = LayoutInflater.from(context).inflate(R.layout.dialog_share_upload_view, null);
        // Rebinding locks the holder so it is not switched halfway while being rebound.
        synchronized (viewHolder) {
            viewHolder.initViewHolder(dView);
        }
        // The dialog cannot be dismissed with the back key, so it closes only through the cancel
        // button or a finished request.
        dialog = new Dialog(context, R.style.share_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(dView);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.share_cancel_btn:
                        // The flag is raised before the request is cancelled, so any share
                        // callback that still runs reports SHARE_MSG_URL_CANCEL instead of OK or
                        // ERROR.
                        isCancelShareTask = true;
                        if (postRequest != null) {
                            OkGo.getInstance().cancelTag(ShareHandler.this);
                        }
                        isNeedShowDialog = false;
                        dialog.dismiss();
                        break;
                }
                isNeedShowDialog = false;
                dialog.dismiss();
            }
        };
        dView.findViewById(R.id.share_cancel_btn).setOnClickListener(onClickListener);
        dialog.show();
        isNeedShowDialog=true;


        // When a share is already running, no second request is built or sent by this call.
        if (isWorkRunning) return;
        isWorkRunning = true;
        final UserObject user = CloudHandler.getInstance().getCurrentUser();
        String ToUserAccount = "";
        // A null account list is accepted here and yields an empty ToUserAccount.
        if(ToUserAccountList != null){
            for (int m = 0; m < ToUserAccountList.size(); m++) {
                ToUserAccount += ToUserAccountList.get(m) + "#";
            }
        }
        if (!ToUserAccount.equalsIgnoreCase("")) {
            ToUserAccount = ToUserAccount.substring(0, ToUserAccount.length() - 1);
        }
        // The lookup is by file name, case-insensitive, against this user's own shares only; a
        // match reuses that share's key and no file is uploaded.
        final ShareItem shareItem = getItem(gvShareItem.getFileName());

        if (shareItem != null) {
            postRequest = OkGo.<String>post(CloudHandler.getInstance().toUrl("sharefile.ashx")).tag(this).isMultipart(true).params("Token", user.getToken()).params("FileType",gvShareItem.getFileType()).params("Key",shareItem.key)
                    .params("ToUserAccount", ToUserAccount);
        } else {
            // A file that is already in the cloud is named by its uuid, so no upload is needed.
            if(gvShareItem.is_cloud_file){
                postRequest = OkGo.<String>post(CloudHandler.getInstance().toUrl("sharefile.ashx")).tag(this).isMultipart(true)
                        .params("Token", user.getToken())
                        .params("FileType",gvShareItem.getFileType())
                        .params("ToUserAccount", ToUserAccount)
                        .params("FileUUID",gvShareItem.cloudFile.uuid);
            }else{
                // A local file is sent as the file stream plus the gallery thumbnail; these
                // uploads are what upProgress reports on.
                postRequest = OkGo.<String>post(CloudHandler.getInstance().toUrl("sharefile.ashx")).tag(this).isMultipart(true)
                        .params("Token", user.getToken())
                        .params("FileType",gvShareItem.getFileType())
                        .params("FileStream", new File(gvShareItem.file_path))
                        .params("ToUserAccount", ToUserAccount)
                        .params("ThumbnailStream", new File(gvShareItem.get_thumbnail_path()));
            }
        }
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The dialog is dismissed on every response, before the body is parsed.
                isNeedShowDialog = false;
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.getInt("status-code") == 2000) {
                        if (isCancelShareTask) {
                            if (callback != null) {
                                callback.sendEmptyMessage(ShareHandler.SHARE_MSG_URL_CANCEL);
                            }
                        } else {
                            // A null shareItem means the server created a new share, so a
                            // ShareItem is built from the response, placed at index 0 so it is
                            // listed first, and given a copy of the gallery thumbnail.
                            if (shareItem == null) {
                                ShareItem item_new = new ShareItem();
                                item_new.fileName = json.getString("file-name");
                                item_new.fileType = json.getString("file-type");
                                item_new.shareTime = json.getString("share-time");
                                item_new.key = json.getString("key");
                                mineShareItems.add(0, item_new);
                                // The thumbnail is copied locally so the new item has one without
                                // a synThumbnail call.
                                FileUtils.copyFile(gvShareItem.get_thumbnail_path(), item_new.getThumbnailPath());
                                if(callback!=null){
                                    Message message = callback.obtainMessage(SHARE_MSG_URL_OK, item_new);
                                    callback.sendMessage(message);
                                }
                            } else {
                              if(callback!=null){
                                  Message message = callback.obtainMessage(SHARE_MSG_URL_OK, shareItem);
                                  callback.sendMessage(message);
                              }
                            }
                        }
                    } else {
                        if (isCancelShareTask) {
                            if (callback != null) {
                                callback.sendEmptyMessage(ShareHandler.SHARE_MSG_URL_CANCEL);
                            }
                        } else {
                            if(callback != null){
                                callback.sendEmptyMessage(ShareHandler.SHARE_MSG_URL_ERROR);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isWorkRunning = false;
                    if (isCancelShareTask) {
                        if (callback != null) {
                            callback.sendEmptyMessage(ShareHandler.SHARE_MSG_URL_CANCEL);
                        }
                    } else {
                        if (callback != null) {
                            callback.sendEmptyMessage(ShareHandler.SHARE_MSG_URL_ERROR);
                        }
                    }
                } finally {
                    isWorkRunning = false;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                isNeedShowDialog = false;
                if (dialog != null) {
                    dialog.dismiss();
                }
                isWorkRunning = false;
                if (isCancelShareTask == true) {
                    if (callback != null) {
                        callback.sendEmptyMessage(ShareHandler.SHARE_MSG_URL_CANCEL);
                    }
                } else {
                    if (callback != null) {
                        callback.sendEmptyMessage(ShareHandler.SHARE_MSG_URL_ERROR);
                    }
                }
            }
            // Stores the latest upload numbers in the holder and redraws the dialog's views from
            // them.
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
                viewHolder.currentSize=currentSize;
                viewHolder.totalSize=totalSize;
                viewHolder.progress=progress;
                viewHolder.networkSpeed=networkSpeed;
                viewHolder.refresh();
            }
        });
    }

    /**
     * Binds the dialog's four progress views and redraws them from the last values upProgress
     * stored.
     */
    private class ViewHolder {
        private TextView file_size, tvProgress, netSpeed;
        private ProgressBar pbProgress;

        public void initViewHolder(View view) {
            file_size = (TextView) view.findViewById(R.id.tv_file_size);
            tvProgress = (TextView) view.findViewById(R.id.tv_progress_size);
            netSpeed = (TextView) view.findViewById(R.id.tv_networkSpeed);
            pbProgress = (ProgressBar) view.findViewById(R.id.pb_progress);
        }
        protected long currentSize;
        protected long totalSize;
        protected float progress;
        protected long networkSpeed;
        /**
         * Does nothing until all four views are bound; sizes and speed are shown through
         * Formatter.formatFileSize.
         */
        private void refresh() {
            if(file_size!=null&&tvProgress!=null&&netSpeed!=null&&pbProgress!=null){
                String progress_size = Formatter.formatFileSize(GenieApplication.getContext(), currentSize);
                String file_total_size = Formatter.formatFileSize(GenieApplication.getContext(), totalSize);
                file_size.setText(file_total_size);
                tvProgress.setText(progress_size);
                // progress is a fraction scaled to the bar's 0–100 range, e.g. 0.5 becomes 50.
                pbProgress.setProgress((int) (progress * 100));
                String netSpeedStr = Formatter.formatFileSize(GenieApplication.getContext(), networkSpeed);
                // networkSpeed is shown as a formatted byte count followed by "/s".
                netSpeed.setText(netSpeedStr + "/s");
            }
        }
    }

    /**
     * Scans every installed package for the exact package name and returns true on the first
     * match, false when the list is null or nothing matches.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isWeixinAvilible, for the other package name.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Targets one named activity of that package with a multi-stream image send; the text goes in
     * the "Kdescription" extra, and callers check the package is installed before calling.
     */
    private void shareToTimeLine(Context context, String shareText, ArrayList<Uri> uris) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra("Kdescription", shareText);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(intent);
    }

    /**
     * Sends one image as a file URI to the chosen app; the timeline case delegates to
     * shareToTimeLine and returns, and the default case starts the intent without a target class.
     */
    public void shareImage(Context context, String file_path, ShareType shareType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(file_path);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setType("image/jpeg");

        switch (shareType) {
            case Tencent_MM:
                if (!isWeixinAvilible(context)) {
                    // When the target app is missing, a short toast is shown and no activity is
                    // started.
                    ToastHandler.toastMsg_SHORT(context, "手机未安装微信");
                    return;
                }
                intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                break;
            case Tencent_MobileQQ:
                if (!isQQClientAvailable(context)) {
                    ToastHandler.toastMsg_SHORT(context, "手机未安装QQ");
                    return;
                }
                intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                break;
            case Tencent_MM_TimeLine:
                if (!isWeixinAvilible(context)) {
                    ToastHandler.toastMsg_SHORT(context, "手机未安装微信");
                    return;
                }
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(Uri.fromFile(file));
                // The timeline share of a plain image is sent with an empty description.
                shareToTimeLine(context, "", uris);
                return;
            default:
                break;
        }
        context.startActivity(intent);
    }

    /**
     * Shares a link text: the server URL of ShareView.aspx carrying the item's key, sent as plain
     * text; the timeline case sends the thumbnail image instead, with the link as its description.
     */
    public void share(Context context, ShareItem shareItem, ShareType shareType) {
        String text = CloudHandler.getInstance().toUrl("ShareView.aspx?key=" + shareItem.key);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);

        switch (shareType) {
            case Tencent_MM:
                if (!isWeixinAvilible(context)) {
                    ToastHandler.toastMsg_SHORT(context, GenieApplication.GetResourceString(R.string.share_view_wechat_unexist));
                    return;
                }
                intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                break;
            case Tencent_MobileQQ:
                if (!isQQClientAvailable(context)) {
                    ToastHandler.toastMsg_SHORT(context, GenieApplication.GetResourceString(R.string.share_view_qq_unexist));
                    return;
                }
                intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                break;
            case Tencent_MM_TimeLine:
                if (!isWeixinAvilible(context)) {
                    ToastHandler.toastMsg_SHORT(context, GenieApplication.GetResourceString(R.string.share_view_wechat_unexist));
                    return;
                }
                ArrayList<Uri> uris = new ArrayList<>();
                File file = new File(shareItem.getThumbnailPath());
                // A missing thumbnail, or an insertImage that returns null, leaves the list empty,
                // and the timeline screen is still opened with only the text.
                if (file.exists() && file.isFile()) {
                    try {
                        // insertImage returns null when it fails, and no image is added then.
                        String inserted = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                        if (inserted != null) {
                            uris.add(Uri.parse(inserted));
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                shareToTimeLine(context, text, uris);
                return;
            default:
                break;
        }
        context.startActivity(intent);
    }

    /**
     * Linear search of this user's own shares; returns the first item whose name matches
     * case-insensitively, or null when there is none.
     */
    public ShareItem getItem(String fileName) {
        if (mineShareItems == null)
            return null;
        ShareItem shareItem;
        for (int i = 0; i < mineShareItems.size(); i++) {
            shareItem = mineShareItems.get(i);
            if (shareItem.fileName.equalsIgnoreCase(fileName)) {
                return shareItem;
            }
        }
        return null;
    }
}
