/*
 * Singleton that keeps a local folder tree under Global.getCloudDir() for the server's gallery and
 * talks to the cloud service through OkGo. The constructor creates the "Gallery" folder, and every
 * later path check and local folder depends on that folder's path. SynCloudDirWithUserCode does a
 * blocking fetch of one user's directory names for the last 365 days, drops names that would
 * resolve outside that user's gallery folder, and returns CloudDir objects. SynCloudDir stores
 * that list for the current user, and getCloudDirsList reads it. getCodeDesc turns server and HTTP
 * status codes into user-facing messages for the thrown exceptions and the delete callbacks.
 */
package irs.IRGallery;

import android.util.Log;

import com.ixbeza.util.SDCardUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import irs.Business.Global;
import irs.Cloud.CallBackListener;
import irs.Cloud.CloudDir;
import irs.Cloud.CloudFile;
import irs.Cloud.CloudHandler;
import irs.Entry.UserObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudGallery {
    private static final String Cloud_Gallery = "Gallery";
    private static final String TAG = "CloudGallery";
    private static final boolean DEBUG = true;
    /**
     * Set only when the constructor creates the gallery folder. If creation fails it stays null,
     * and isInsideGallery then accepts every name.
     */
    private String cloud_gallery_path;
    private boolean is_gallery_exist;

    /**
     * Filled by SynCloudDir. getCloudDirsList hands out this same list object, not a copy.
     */
    private List<CloudDir> cloud_dir_list = new ArrayList<>();

    public String getCloudGalleryPath() {
        return this.cloud_gallery_path;
    }

    /**
     * Creates "Share" under the cloud directory if needed. Returns "" when SDCardUtil.createFolder
     * reports failure, so callers must treat "" as no folder.
     */
    public String getShareDirLocal() {
        String share_dir = SDCardUtil.combinePath(Global.getCloudDir(),"Share");
        if(SDCardUtil.createFolder(share_dir)) {
            return share_dir;
        }else {
            return "";
        }
    }

    /**
     * Resolves gallery/user_code/dir_name to a canonical path and accepts it only if it lies
     * strictly below the gallery base. For example, user "u1" with dir "../../x" resolves outside
     * the base and is rejected, while "u1" with "trip" is accepted. Null names count as "". If
     * canonical resolution throws an IOException, the name is rejected.
     */
    private boolean isInsideGallery(String user_code, String dir_name) {
        if (cloud_gallery_path == null) {
            return true;
        }
        try {
            File base = new File(cloud_gallery_path).getCanonicalFile();
            File user_dir = new File(base, user_code == null ? "" : user_code);
            File target = new File(user_dir, dir_name == null ? "" : dir_name).getCanonicalFile();
            // The trailing separator stops a sibling such as "Gallery2" from matching the
            // "Gallery" prefix, and it also rejects a target equal to the base itself.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds gallery/user_code/dir_name/thumbnail step by step. The dir's local path is recorded
     * once the user folder exists, even if creating the dir folder then fails.
     */
    private void createDirLocal(CloudDir dir) {
        if(is_gallery_exist && isInsideGallery(dir.get_user_code(), dir.get_name())) {
            String user_gallery = SDCardUtil.combinePath(cloud_gallery_path, dir.get_user_code());
            if(SDCardUtil.createFolder(user_gallery)) {
                String dir_local = SDCardUtil.combinePath(user_gallery, dir.get_name());
                dir.set_dir_local_path(dir_local);
                if(SDCardUtil.createFolder(dir_local)) {
                    String dir_thumbnail = SDCardUtil.combinePath(dir_local,"thumbnail");
                    SDCardUtil.createFolder(dir_thumbnail);
                }
            }
        }
    }

    private CloudGallery() {
        String gallery_path = SDCardUtil.combinePath(Global.getCloudDir(),Cloud_Gallery);
        if(SDCardUtil.createFolder(gallery_path)) {
            this.cloud_gallery_path = gallery_path;
            this.is_gallery_exist = true;
        }else {
            this.is_gallery_exist = false;
        }
    }

    private static CloudGallery instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CloudGallery getInstance() {
        if(instance == null) {
            instance = new CloudGallery();
        }
        return instance;
    }

    /**
     * Runs the HTTP request synchronously on the calling thread. It returns a new list and leaves
     * the cached field alone. It throws an Exception carrying getCodeDesc text for a non-200 HTTP
     * status, for a status-code other than 2000, or for an IOException (as code 0). A JSON parse
     * error or a missing key propagates as org.json's JSONException.
     */
    public List<CloudDir> SynCloudDirWithUserCode(String user_code) throws Exception{
        UserObject user_object = CloudHandler.getInstance().getCurrentUser();

        // This local list shadows the field of the same name, so filling it does not change the
        // cache.
        List<CloudDir> cloud_dir_list = new ArrayList<>();

        String url = CloudHandler.getInstance().toUrl("getdirectory.ashx");
        Log.e(TAG, url);

        try {
            long current_time = System.currentTimeMillis();
            Date current_date = new Date(current_time); //获取当前时间
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String end_time = formatter.format(current_date);  //设置为当前时间

            Calendar calendar = new GregorianCalendar();
            calendar.setTime(current_date);
            // The query window runs from 365 days before now up to now, both formatted as
            // "yyyy-MM-dd HH:mm:ss".
            calendar.add(Calendar.DATE, -365);   //日期回退365天
            Date start = calendar.getTime();

            String start_time = formatter.format(start);

            Response response = OkGo.get(url).params("token",user_object.getToken()).params("user-code",user_code)
                    .params("start-date-time",start_time).params("end-date-time",end_time).execute();
            if (response.code() == 200) {

                String json = response.body().string();
                if (DEBUG) {
                    Log.e(TAG, json);
                }
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.getInt("status-code");
                if (code != 2000) {
                    throw new Exception(getCodeDesc(code));
                }
                JSONArray dir_array = null;
                // org.json's JSONObject.NULL equals null, so a JSON null "directory" yields an
                // empty list. A missing key makes get throw instead.
                if(!jsonObject.get("directory").equals(null)) {
                    dir_array = jsonObject.getJSONArray("directory");
                    for(int i = 0 ;i< dir_array.length();i++) {
                        String dir_name = dir_array.optString(i);
                        // Unsafe names are logged and skipped before any CloudDir or local folder
                        // is created for them.
                        if (!isInsideGallery(user_code, dir_name)) {
                            Log.e(TAG, "skip directory: " + dir_name);
                            continue;
                        }
                        CloudDir dir = new CloudDir(dir_name,user_code);
                        dir.createDirLocal(cloud_gallery_path);
                        cloud_dir_list.add(dir);
                    }
                }
            } else {
                // The HTTP status itself goes to getCodeDesc, so a 404 produces the default
                // "connection failed" text with 404 appended.
                throw new Exception(getCodeDesc(response.code()));
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            throw new Exception(getCodeDesc(0));
        }
        return cloud_dir_list;
    }

    /**
     * The cache is cleared first and reassigned only if the fetch succeeds. If
     * SynCloudDirWithUserCode throws, the cache stays empty. A current user must exist.
     */
    public void SynCloudDir() throws Exception {
        UserObject user_object = CloudHandler.getInstance().getCurrentUser();
        cloud_dir_list.clear();
        cloud_dir_list = SynCloudDirWithUserCode(user_object.getCode());
    }

    public List<CloudDir> getCloudDirsList() {
        return this.cloud_dir_list;
    }

    /**
     * Codes 1001 and 1002 share one message with the code appended. 3002/3031 and 3004/3032 share
     * texts. Code 0 marks local failures. Every other value, including HTTP statuses, falls to the
     * default with the code appended.
     */
    public String getCodeDesc(int code)
    {
        switch (code) {
            case 1001:
            case 1002:
                return "服务器内部错误(" + code + ")";
            case 3001:
                return "用户不存在";
            case 3002:
                return "参数不正确";
            case 3003:
                return "时间不超过一年";
            case 3004:
                return "用户未登录";
            case 3031:
                return "参数不正确";
            case 3032:
                return "用户未登录";
            case 3033:
                return "文件不存在";
            case 0:
                return "未处理异常";
            default:
                return "连接云服务器失败(" + code + ")";
        }
    }

    /**
     * Asynchronous: returns false at once whatever the outcome, and the real result arrives
     * through callback. The token and file-uuid are posted as JSON. onSuccess is reported only for
     * HTTP 200 with a body that parses to 2000.
     */
    public boolean delete(CloudFile cloud_file,final CallBackListener callback) {
        final String url = CloudHandler.getInstance().toUrl("deletefile.ashx");
        Map<String, String> map = new HashMap<>();
        map.put("token",CloudHandler.getInstance().getCurrentUser().getToken());
        map.put("file-uuid",cloud_file.uuid);
        JSONObject jsonObject = new JSONObject(map);
        PostRequest request = (PostRequest)OkGo.post(url).upJson(jsonObject);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (response.code() == 200) {
                    // The body is expected to be the bare status code; a non-numeric body counts
                    // as code -1.
                    int code = -1;
                    try {
                        code = Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if(code == 2000) {
                        callback.onSuccess(null);
                    }else {
                        callback.onError(getCodeDesc(code));
                    }
                } else {
                    callback.onError(getCodeDesc(response.code()));
                }
                // Closed only after the callback has been told the result.
                response.close();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The response may be null on network failure; code 0 is reported then, and the
                // catch absorbs any exception from closing it.
                try {
                    if(callback != null) {
                        callback.onError(getCodeDesc(response != null ? response.code() : 0));
                    }
                    response.close();
                }catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        return false;
    }

    /**
     * Blocking variant: true only for HTTP 200 with a body that parses to 2000. An IOException is
     * printed and gives false. A non-numeric body throws an unchecked NumberFormatException to the
     * caller.
     */
    public boolean delete(CloudFile cloud_file) {
        final String url = CloudHandler.getInstance().toUrl("deletefile.ashx");
        Map<String, String> map = new HashMap<>();
        map.put("token",CloudHandler.getInstance().getCurrentUser().getToken());
        map.put("file-uuid",cloud_file.uuid);
        JSONObject jsonObject = new JSONObject(map);
        PostRequest request = (PostRequest)OkGo.post(url).upJson(jsonObject);
        try {
            Response response = request.execute();
            if (response.code() == 200) {
                String strBody = response.body().string();

                int status_code = Integer.parseInt(strBody);

                if (status_code == 2000) {
                    return true;
                }
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return false;
    }
}
