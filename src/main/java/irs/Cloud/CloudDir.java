/*
 * Holds one cloud category (a remote directory) for a user: synFiles fetches its file list from
 * the cloud service into CloudFile objects, getGridItemList turns that list into grid items for
 * display, and deleteFile removes a file remotely and then locally. createDirLocal must run first,
 * since every local path of its CloudFile objects is built from the directory path it stores. The
 * files list and the cached grid list are shared state, and the isSynFilesDone flag links them so
 * the grid list is rebuilt once after each sync and otherwise reused. Server status codes become
 * messages through getCodeDesc.
 */
package irs.Cloud;

import com.ixbeza.xframe.infras.util.LogUtil;
import com.ixbeza.util.SDCardUtil;
import com.ixbeza.widget.sticky.stickyheadergridview.GridItem;
import com.lzy.okgo.OkGo;

import irs.Business.FileType;
import irs.DataBase.GalleryItemExtendObject;
import irs.Entry.UserObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudDir {
    public static final String DOWN_TYPE_Thumbnail = "thumbnail";
    private static final String TAG = "CloudDir";
    private String dir_name;
    private String dir_local_path;
    private String user_code;
    private List<CloudFile> files;//返回数据
    private List<GridItem> gridItemList;
    /**
     * Set by synFiles and cleared by getGridItemList, so the grid list is rebuilt at most once per
     * sync.
     */
    private boolean isSynFilesDone = false;//标记files是否更新

    public CloudDir(String dir_name, String user_code) {
        this.dir_name = dir_name;
        this.user_code = user_code;
        gridItemList = new ArrayList<GridItem>();
        files = new ArrayList<>();
    }

    /**
     * Builds user_path/user_code/dir_name and its thumbnail subfolder; nothing happens if
     * user_path does not exist, and dir_local_path stays unset unless the per-user folder call
     * reports success.
     */
    public void createDirLocal(String user_path) {
        File f = new File(user_path);
        if (!f.exists()) {
            return;
        }
        String user_path_code = SDCardUtil.combinePath(user_path, get_user_code()); //本地账号的根目录
        if (SDCardUtil.createFolder(user_path_code)) {
            String dir_path = SDCardUtil.combinePath(user_path_code, get_name());
            set_dir_local_path(dir_path); //当前类别所在的路径
            // The thumbnail folder is only attempted when the category folder call succeeds.
            if (SDCardUtil.createFolder(dir_path)) {
                String dir_path_thumbnail = SDCardUtil.combinePath(dir_path, DOWN_TYPE_Thumbnail);//本地类别目录下的缩略图目录
                SDCardUtil.createFolder(dir_path_thumbnail);
            }
        }
    }

    public void set_dir_local_path(String dir_local_path) {
        this.dir_local_path = dir_local_path;
    }

    public String get_dir_local_path() {
        return this.dir_local_path;
    }

    public String get_dir_thumbnail_local_path() {
        return SDCardUtil.combinePath(get_dir_local_path(), DOWN_TYPE_Thumbnail);
    }

    public String get_user_code() {
        return this.user_code;
    }

    public String get_name() {
        return this.dir_name;
    }

    /**
     * 获取该类别文件同步列表
     *
     * @throws Exception
     */
    public void synFiles() throws Exception {
        // Marked before the request so that even a failed sync, which leaves files as the new
        // empty list, makes the next getGridItemList rebuild instead of returning stale items.
        isSynFilesDone = true;
        files = new ArrayList<>();
        //请求参数创建
        String url = CloudHandler.getInstance().toUrl("getfiles.ashx");
        try {
            UserObject user = CloudHandler.getInstance().getCurrentUser();
            Response response = OkGo.get(url)
                    .params("token", user.getToken(), new boolean[0])
                    .params("user-code", user_code, new boolean[0])
                    .params("dir", dir_name, new boolean[0])
                    .execute();
            // Success needs both HTTP 200 and a body status-code of 2000; either failure is thrown
            // as an Exception whose message comes from getCodeDesc, e.g. HTTP 500 gives
            // 连接云服务器失败(500).
            if (response.code() == 200) {
                String r = response.body().string();
                JSONObject jsonObject = new JSONObject(r);
                int jobs_status_code = jsonObject.getInt("status-code");
                if (jobs_status_code == 2000) {
                    // A null files entry leaves the list empty without error.
                    if (!jsonObject.isNull("files")) {
                        LogUtil.e(r);
                        JSONArray arry = jsonObject.getJSONArray("files");
                        for (int i = 0; i < arry.length(); i++) {
                            JSONObject jo = arry.getJSONObject(i);
                            String fileName = jo.getString("file-name");
                            // Entries whose names could not stand as a single file name are
                            // skipped, since the name is later joined onto the local directory
                            // path.
                            if (!isPlainFileName(fileName))
                                continue;
                            CloudFile f = new CloudFile(this);
                            f.uuid = jo.getString("uuid");
                            f.searcher_tag = jo.getString("searcher-tag");
                            f.create_time = jo.getString("create-time");
                            f.last_upload_time = jo.getString("last-upload-time");
                            f.set_file_name(fileName);
                            f.file_type = jo.getString("file-type");
                            f.dir = jo.getString("dir");
                            f.isError = jo.getString("is_error");
                            String extendJson = jo.getString("extend-json");//RAW图片扩展属性
                            f.extendObject = new GalleryItemExtendObject();
                            if (!f.extendObject.toObject(extendJson))
                                f.extendObject.clear();
                            files.add(f);
                        }
                    }
                } else
                    throw new Exception(getCodeDesc(jobs_status_code));
            } else
                throw new Exception(getCodeDesc(response.code()));
        } catch (IOException e) {
            e.printStackTrace();
            // Network and read failures are reported with code 0, which maps to 未处理异常.
            throw new Exception(getCodeDesc(0));
        }
    }

    /**
     * Accepts a name only if it is non-empty, is not . or .., and has no slash, backslash or NUL
     * character; e.g. photo.jpg passes, ../a.jpg does not.
     */
    private static boolean isPlainFileName(String name) {
        return !name.isEmpty()
                && !name.equals(".")
                && !name.equals("..")
                && name.indexOf('/') < 0
                && name.indexOf('\\') < 0
                && name.indexOf('\0') < 0;
    }

    /**
     * Compares names case-insensitively, so IMG.JPG matches img.jpg; the result reflects only the
     * list from the last sync.
     */
    public boolean isFileExist(String dir_file_name) {
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).get_file_name().equalsIgnoreCase(dir_file_name)) {
                return true;
            }
        }
        return false;
    }

    public List<GridItem> getGridItemList() {
        // Without a new sync the previous list object is returned as is.
        if (!isSynFilesDone)
            return gridItemList;
        isSynFilesDone = false;
        gridItemList.clear();

        try {
            if (files != null) {
                // Sections are keyed by dir_name, which is the same for every item here, so all
                // items get section 1 and sectionTimes ends at 2.
                Map<String, Integer> sectionMap = new HashMap<>();
                Integer sectionTimes = 1;
                for (int i = 0; i < files.size(); i++) {
                    CloudFile _file = files.get(i);
                    String tbPath = _file.get_local_file_thumbnail_path();
                    GridItem dItem = new GridItem(_file.get_local_file_path(), this.dir_name);
                    dItem.uuid = _file.uuid;
                    dItem.setCoverImagePath(tbPath);
                    // Video flag is a case-insensitive comparison with the FileType.Video name.
                    dItem.isVideo = _file.file_type.equalsIgnoreCase(FileType.Video.toString()) ? true : false;
                    String _name = this.dir_name;
                    if (!sectionMap.containsKey(_name)) {
                        dItem.setSection(sectionTimes);
                        sectionMap.put(_name, sectionTimes);
                        sectionTimes++;
                    } else {
                        dItem.setSection(sectionMap.get(_name));
                    }
                    gridItemList.add(dItem);
                }
            }
        } catch (Exception e) {
            // On any exception the items added so far are kept and returned, and the flag stays
            // cleared.
            e.printStackTrace();
        }
        return gridItemList;
    }

    public List<CloudFile> getFiles() {
        return files;
    }

    /**
     * Returns the first file whose uuid matches case-insensitively, or null when none does.
     */
    public CloudFile getFile(String uuid) {
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).uuid.equalsIgnoreCase(uuid))
                return files.get(i);
        }
        return null;
    }

    /**
     * Removes one uuid from both lists and deletes its local file and thumbnail; the grid entry is
     * removed even when no CloudFile matches.
     */
    private void deleteList(String uuid) {
        CloudFile cloudFile = getFile(uuid);
        if (cloudFile != null) {
            new File(cloudFile.get_local_file_path()).delete();
            new File(cloudFile.get_local_file_thumbnail_path()).delete();
            files.remove(cloudFile);
        }
        int index = -1;
        for (int i = 0; i < gridItemList.size(); i++) {
            if (gridItemList.get(i).uuid.equalsIgnoreCase(uuid)) {
                index = i;
                break;
            }
        }
        if (index >= 0)
            gridItemList.remove(index);
    }

    /**
     * 删除目录下的指定文件
     *
     * @param fileUUIDs 删除文件的UUID
     * @return
     */
    public boolean deleteFile(String fileUUIDs) {
        boolean result = false;
        UserObject user = CloudHandler.getInstance().getCurrentUser();
        Map<String, String> params = new HashMap<>();
        params.put("token", user.getToken());
        params.put("file-key", fileUUIDs);

        // Request body is a JSON object with token and file-key.
        JSONObject jsonObject = new JSONObject(params);
        //请求网络
        try {
            Response response = OkGo.post(CloudHandler.getInstance().toUrl("deletefile.ashx"))
                    .upJson(jsonObject)
                    .execute();
            if (response.code() == 200) {
                // The body is read as a bare number; only 2000 counts as success and triggers the
                // local cleanup.
                int statusCode = Integer.parseInt(response.body().string());
                if (statusCode == 2000) {
                    result = true;
                    deleteList(fileUUIDs);
                }
            }
        } catch (IOException e) {
            // Network errors are reported as false, leaving local files and lists untouched.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps known codes to messages; 1001 and 1002 append the code, and any other value, e.g. 404,
     * gives 连接云服务器失败(404).
     */
    public String getCodeDesc(int code) {
        switch (code) {
            case 3002:
                return "参数不正确";
            case 1001:
            case 1002:
                return "服务器内部错误(" + code + ")";
            case 3004:
                return "用户未登录";
            case 3001:
                return "用户不存在";
            case 3003:
                return "时间不超过一年";
            case 0:
                return "未处理异常";
            default:
                StringBuilder strBld = new StringBuilder();
                strBld.append("连接云服务器失败");
                strBld.append("(");
                strBld.append(code);
                strBld.append(")");
                return strBld.toString();
        }
    }
}
