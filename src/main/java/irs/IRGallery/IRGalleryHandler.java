/*
 * Keeps an in-memory gallery model that combines records from LocalGallery and files from
 * CloudGallery into one master list, plus per-header groups and a search result set. Local scans
 * append items and create groups directly. The cloud sync fetches directories on a worker thread
 * and posts each file to the main looper, where addToGridViewItemList either attaches it to a
 * same-name item or inserts it by date. Thumbnail downloads go into a queue that a flag-guarded
 * worker drains, running at most five at a time. Upload, download and delete hand work to the task
 * managers or galleries, then adjust list entries and raise isNeedRefresh, which getIsNeedRefresh
 * reports once and resets.
 */
package irs.IRGallery;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixbeza.xframe.infras.ota.utils.FileUtils;
import com.ixbeza.util.SDCardUtil;

import irs.Business.FileType;
import irs.Cloud.CallBackListener;
import irs.Cloud.CallBackProgressListener;
import irs.Cloud.CloudDir;
import irs.Cloud.CloudFile;
import irs.Cloud.DownloadFile;
import irs.Cloud.DownloadShareTask;
import irs.Cloud.DownloadTask;
import irs.Cloud.DownloadTaskManager;
import irs.Cloud.ShareItem;
import irs.Cloud.TaskStatus;
import irs.Cloud.ThumbnailTask;
import irs.Cloud.UploadTask;
import irs.Cloud.UploadTaskManager;
import irs.DataBase.GalleryItemObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the gallery grid: one master list in newest-first order, grouped by header, with a
 * separate result set for searches. A single instance is shared through getInstance; the cloud
 * sync merges its items on the main thread, while the batch delete runs on a background thread and
 * touches these lists without a common lock.
 */
public class IRGalleryHandler {
    /**
     * Raised after any change that the grid should redraw for; callers normally read it through
     * getIsNeedRefresh, which clears it.
     */
    public boolean isNeedRefresh = false;
    /**
     * Items merged from the cloud are placed by dateTime, newest first; local scans and
     * refreshLocalGallery append in the order LocalGallery returns them.
     */
    private List<GridViewItem> mGridList = new ArrayList<>();// 维护一张包含全部的gridview数据表
    /**
     * 分组用的数据
     */
    private List<GridViewGroupItem> mGridGroupList = new ArrayList<>();
    /**
     * 搜索用的数据
     */
    private List<GridViewItem> searchGridItemList = new ArrayList<>();
    /**
     * Filled by Search with the group of every item it scans, whether or not that item matched, so
     * it can hold groups with no matching children.
     */
    private List<GridViewGroupItem> mGridSearchGroupList = new ArrayList<>();

    /**
     * Wait queue of thumbnail downloads: AddThumbnailTask appends under a lock on this list, and
     * the synThumbnail worker takes tasks from the head.
     */
    private List<ThumbnailTask> thumbnailTasks = new ArrayList<>();

    /**
     * When false, getGridItemList returns a filtered copy without cloud-only items instead of the
     * live master list.
     */
    private boolean isShowCloudFile = true;
    /**
     * Created lazily by getInstance; the private constructor keeps this the only instance.
     */
    private static IRGalleryHandler instance;
    // 检查更新
    private boolean isSynCloudWorking = false;
    /**
     * Set before the thumbnail worker starts and cleared when it exits, so repeated synThumbnail
     * calls while it runs return at once.
     */
    private boolean isSynThumbnailWorking = false;
    /**
     * 用于删除任务
     */
    private boolean isDeleteTaskRun = false;
    /**
     * 用于删除任务
     */
    private List<GridViewItem> deleteItemsList = new ArrayList<>();
    /**
     * Zero-based index of the last item the batch delete handled, so a three-item run ends at 2,
     * not 3.
     */
    private int currentIndex = 0;
    /**
     * Count of items in the current batch delete, taken when the batch starts.
     */
    private int totalSize = 0;
    /**
     * Held weakly so this long-lived singleton does not keep a screen's listener reachable after
     * that screen is gone.
     */
    private WeakReference<CallBackProgressListener> callBackProgressListener;

    /**
     * Lazy creation with no locking: the first call builds the instance and later calls reuse it.
     */
    public static IRGalleryHandler getInstance() {
        if (instance == null) {
            instance = new IRGalleryHandler();
        }

        return instance;
    }

    private IRGalleryHandler() {

    }

    /**
     * Read-and-clear: a true result is returned once, and the next call gives false unless some
     * other path raises the flag again.
     */
    public boolean getIsNeedRefresh() {
        boolean refresh = isNeedRefresh;
        if (refresh) {
            isNeedRefresh = false;
        }
        return refresh;
    }

    /**
     * Empties the in-memory lists and the pending thumbnail queue only; LocalGallery data, tasks
     * already handed to the worker and the sync flags are left as they are.
     */
    public void clear() {
        if (mGridList != null) {
            mGridList.clear();
        }
        if (mGridGroupList != null) {
            mGridGroupList.clear();
        }
        if (searchGridItemList != null) {
            searchGridItemList.clear();
        }
        if (mGridSearchGroupList != null) {
            mGridSearchGroupList.clear();
        }
        thumbnailTasks.clear();
    }

    /**
     * Rescans LocalGallery, then groups and appends each returned record. Unlike
     * refreshLocalGallery it does not check isGridViewItemExist, so every call appends every
     * record it gets back.
     */
    public void synLocalGallery() {
        LocalGallery.getInstance().ScanLocalGallery();
        List<GalleryItemObject> objects = LocalGallery.getInstance().GetDataSource();
        for (int i = 0; i < objects.size(); i++) {
            GridViewItem item = toGridViewItem(objects.get(i));
            addToGroupView(item);
            mGridList.add(item);
        }
    }

    /**
     * Persists the record first, then copies only its QR code into the first master-list item with
     * the same id and flags a refresh; if no id matches, the list is left unchanged.
     */
    public void UpdateObject(GalleryItemObject galleryItemObject) {
        LocalGallery.getInstance().UpdateObject(galleryItemObject);
        for (int i = 0; i < mGridList.size(); i++) {
            GridViewItem temp = mGridList.get(i);
            // 如果找到相同的
            if (temp.getId() == galleryItemObject.getId()) {
                temp.sTag = galleryItemObject.getQrCode();// 更新qrcode
                isNeedRefresh = true;
                return;
            }
        }
    }

    /**
     * Linear scan of the master list by local id.
     */
    private boolean isGridViewItemExist(int id) {
        for (int j = 0; j < mGridList.size(); j++) {
            GridViewItem temp = mGridList.get(j);
            if (temp.getId() == id) {// 存在了，
                return true;
            }
        }

        return false;
    }

    /**
     * Runs on each getGridItemList call, but does nothing unless LocalGallery reports a pending
     * refresh. Records whose id is not yet listed are appended at the end, not placed by date.
     */
    private void refreshLocalGallery() {
        boolean needRefresh = LocalGallery.getInstance().getNeedRefresh();
        if (needRefresh) {
            List<GalleryItemObject> list = LocalGallery.getInstance().GetDataSource();
            for (int i = 0; i < list.size(); i++) {
                GalleryItemObject object = list.get(i);
                if (isGridViewItemExist(object.getId())) {
                    // do nothing
                } else {
                    GridViewItem item = toGridViewItem(object);
                    addToGroupView(item);
                    mGridList.add(item);
                }
            }
        }
    }

    /**
     * 按标题查找分组
     */
    private GridViewGroupItem getGroupItem(String title) {
        // Titles are compared ignoring case, the first match is returned, and null means the
        // header has no group yet.
        for (int i = 0; i < mGridGroupList.size(); i++) {
            GridViewGroupItem item = mGridGroupList.get(i);
            if (item.getTitle().equalsIgnoreCase(title)) {
                return mGridGroupList.get(i);
            }
        }

        return null;
    }

    /**
     * Returns one more than the highest section in use, so an empty group list gives 0 and
     * sections 0, 1 and 3 give 4; gaps are not reused.
     */
    private int getNextSection() {
        int maxSection = -1;
        for (int i = 0; i < mGridGroupList.size(); i++) {
            if (maxSection < mGridGroupList.get(i).getSection()) {
                maxSection = mGridGroupList.get(i).getSection();
            }
        }
        return maxSection + 1;
    }

    /**
     * Finds or creates the group for the item's header, stores that group's section on the item,
     * and adds the item as a child.
     */
    private void addToGroupView(GridViewItem item) {
        GridViewGroupItem groupItem = getGroupItem(item.getHeader());
        // 根据item的header分组的逻辑
        if (groupItem == null) {
            groupItem = new GridViewGroupItem(item.getHeader(), getNextSection());
            mGridGroupList.add(groupItem);
        }
        item.section = groupItem.getSection();
        groupItem.addChild(item);
    }

    /**
     * Copies a database record into a new grid item, without adding it to any list.
     */
    private GridViewItem toGridViewItem(GalleryItemObject object) {
        GridViewItem item = new GridViewItem();
        item.setId(object.getId());
        item.sTag = object.getQrCode();
        item.name = object.getName();
        item.file_path = object.getPath();
        item.set_thumbnail_path(object.getThumbnailPath());
        // getType is dereferenced here, so a record with a null type throws NullPointerException.
        item.isVideo = object.getType().equalsIgnoreCase(FileType.Video.toString());
        item.isMp4 = object.getType().equalsIgnoreCase(FileType.MP4.toString());
        item.fileType = object.getType();
        item.time = object.getTime();
        item.cloud_uuid = object.cloud_uuid;
        // Only the exact string "y" marks an error; null or any other value leaves isError false.
        if (object.getIsError() == null) {
            item.isError = false;
        } else {
            item.isError = object.getIsError().equals("y");
        }
        item.setDateTime(object.getDateTime());
        // 根据item的header分组的逻辑
        GridViewGroupItem groupItem = getGroupItem(item.getHeader());
        if (groupItem == null) {
            groupItem = new GridViewGroupItem(item.getHeader(), getNextSection());
        }
        item.section = groupItem.getSection();
        return item;
    }

    /**
     * Merges one item into the newest-first master list: a same-name match is updated in place,
     * otherwise the item is placed by its dateTime.
     */
    private void addToGridViewItemList(GridViewItem item) {
        // 如果列表为空，数据直接添加
        if (mGridList.size() == 0) {
            mGridList.add(item);
            return;
        }
        // A cloud file whose name matches any listed item, ignoring case, is not inserted; the
        // existing entry is marked synced and gets the cloud file attached.
        if (item.is_cloud_file) {
            // 遍历一遍查找相同名字
            for (int j = 0; j < mGridList.size(); j++) {
                GridViewItem temp = mGridList.get(j);
                // 如果找到相同的
                if (temp.name.equalsIgnoreCase(item.name)) {
                    temp.setIsSyn(true);
                    temp.cloudFile = item.cloudFile;
                    return;
                }
            }
        } else {
            // 非云端数据，如果是有本地id的，尝试更新id到数据库
            if (item.getId() != -1 && !item.cloud_uuid.equalsIgnoreCase("")) {// 说明这个数据是有本地id的，而且有cloud_uuid的(所以可以进行更新)
                // 遍历一遍查找相同的
                for (int j = 0; j < mGridList.size(); j++) {
                    GridViewItem temp = mGridList.get(j);
                    // 如果找到相同的,尝试更新该数据
                    if (temp.name.equalsIgnoreCase(item.name)) {
                        // 列表文件的数据更新了，但是文件系统文件还没更新
                        item.is_syn = true;
                        mGridList.set(j, item);
                        return;
                    }
                }
            }
        }

        // 如果列表的最后一个数据比item的时间还要晚，那么该数据肯定在结尾处
        if (mGridList.get(mGridList.size() - 1).getDateTime().getTime() > item.getDateTime().getTime()) {
            mGridList.add(item);
            return;
        }

        // 以上都不在，就遍历查找，找到最后插入位置
        for (int i = 0; i < mGridList.size(); i++) {
            GridViewItem tempItem = mGridList.get(i);
            // 如果找到了创建时间要晚的数据(由于是倒序排列，晚的放在前面)
            if (item.getDateTime().getTime() >= tempItem.getDateTime().getTime()) {// 当前数据的时间比调查条件要晚(所以放在他的前面)
                mGridList.add(i, item);
                return;
            }
        }
    }

    /**
     * Starts a background sync unless one is marked running; the flag is set on the calling thread
     * before the worker starts.
     */
    public void synCloudGallery(final Handler callback) {
        if (isSynCloudWorking) {
            return;
        }
        isSynCloudWorking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Created on the worker thread but bound to the main looper, so the posted merges
                // run on the main thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                try {
                    // 同步云端数据
                    CloudGallery.getInstance().SynCloudDir();
                    List<CloudDir> cloudDirList = CloudGallery.getInstance().getCloudDirsList();
                    for (int k = 0; k < cloudDirList.size(); k++) {
                        // 更新目录
                        CloudDir cloudDir = cloudDirList.get(k);
                        // 请求出错的话先这样处理
                        try {
                            cloudDir.synFiles();
                        } catch (Exception e) {

                        }
                        List<CloudFile> files = cloudDir.getFiles();
                        for (int j = 0; j < files.size(); j++) {
                            CloudFile cloudFile = files.get(j);
                            GridViewItem item = new GridViewItem();
                            item.sTag = cloudFile.searcher_tag;
                            item.cloudFile = cloudFile;
                            item.cloud_uuid = cloudFile.uuid;
                            item.name = cloudFile.get_file_name();
                            item.isVideo = cloudFile.file_type.equalsIgnoreCase(FileType.Video.toString());
                            item.isMp4 = cloudFile.file_type.equalsIgnoreCase(FileType.MP4.toString());
                            item.fileType = cloudFile.file_type;
                            item.setIsCloudFile(true);
                            item.time = cloudFile.create_time;
                            // stringToDate returns null when create_time does not parse, and the
                            // later date comparison then throws inside the posted merge.
                            item.setDateTime(stringToDate(cloudFile.create_time));
                            item.set_thumbnail_path(cloudFile.get_local_file_thumbnail_path());
                            if (cloudFile.isError == null) {
                                item.isError = false;
                            } else {
                                item.isError = cloudFile.isError.equals("y");
                            }
                            item.isNeedSyn = true;
                            // The gallery's adapters read these lists on the main thread, so the
                            // item is merged there; a failure is still only printed.
                            mainHandler.post(() -> {
                                try {
                                    addToGroupView(item);
                                    addToGridViewItemList(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not the sync threw. The callback gets message 2002 only after
                // every merge for this run has been posted to the main looper.
                isSynCloudWorking = false;
                if (callback != null) {
                    callback.sendEmptyMessage(2002);
                }
            }
        }).start();

    }

    /**
     * Walks the list backwards because deleteGridViewItem removes entries, and removal behind the
     * index does not shift the ones still to visit. Synced local items lose their cloud_uuid,
     * every item loses its sync flag, and cloud-only items are removed.
     */
    public void loginOffCloudGallery() {
        for (int i = mGridList.size() - 1; i >= 0; i--) {
            // 去除同步标记没去除的缩略图
            if (mGridList.get(i).is_syn) {
                mGridList.get(i).cloud_uuid = "";
            }
            mGridList.get(i).setIsSyn(false);

            // 对于云端文件要删除掉
            if (mGridList.get(i).is_cloud_file) {
                deleteGridViewItem(mGridList.get(i));
            }
        }
    }

    public boolean getShowCloudFile() {
        return this.isShowCloudFile;
    }

    /**
     * Turning cloud files on also starts a thumbnail pass for whatever is queued.
     */
    public void setShowCloudFile(boolean isShowCloudFile) {
        this.isShowCloudFile = isShowCloudFile;
        if (this.isShowCloudFile) {
            synThumbnail();
        }
    }

    /**
     * Drains the thumbnail queue on a worker thread. It starts tasks while fewer than five are
     * tracked as running, and drops finished ones from the running list on each pass.
     */
    public void synThumbnail() {
        if (isSynThumbnailWorking) {
            return;
        }
        isSynThumbnailWorking = true;
        final List<ThumbnailTask> runTaskList = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (thumbnailTasks.size() != 0) {
                    int runSize = runTaskList.size();
                    int waitSize = thumbnailTasks.size();
                    // With three tasks running and four waiting, two more start and two stay
                    // queued until running ones finish.
                    while (runSize < 5 && waitSize > 0) {
                        ThumbnailTask task = thumbnailTasks.get(0);
                        task.execute();
                        runTaskList.add(task);
                        synchronized (thumbnailTasks) {
                            thumbnailTasks.remove(task);
                        }
                        runSize = runTaskList.size();
                        waitSize = thumbnailTasks.size();
                    }
                    // Iterates backwards so that removing finished tasks does not skip the next
                    // index.
                    for (int i = runTaskList.size() - 1; i >= 0; i--) {
                        ThumbnailTask task = runTaskList.get(i);
                        if (task.isFinished()) {
                            runTaskList.remove(i);
                        }
                    }
                }
                // The outer loop ends once the wait queue is empty, without waiting for tasks
                // still listed in runTaskList.
                isSynThumbnailWorking = false;
                Log.i("IRGalleryHandler", "synThumbnail thread end...");
            }
        }).start();

    }

    /**
     * Parses the cloud time layout. A parse failure is printed and returns null. A new
     * SimpleDateFormat is built on each call, so no formatter state is shared between threads.
     */
    private Date stringToDate(String time) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Pulls in any pending local records first. When cloud files are shown, callers get the live
     * master list; otherwise they get a new list, so changes to it do not reach the master list.
     */
    public List<GridViewItem> getGridItemList() {
        refreshLocalGallery();
        if (isShowCloudFile) {
            return mGridList;
        } else {
            List<GridViewItem> tempList = new ArrayList<>();
            for (int i = 0; i < mGridList.size(); i++) {
                if (!mGridList.get(i).is_cloud_file) {
                    tempList.add(mGridList.get(i));
                }
            }
            return tempList;
        }
    }

    public List<GridViewGroupItem> getGridGroupList() {
        return this.mGridGroupList;
    }

    /**
     * 针对主列表进行筛选
     */
    public List<GridViewItem> Search(String start_time, String last_time, String search_key) {
        searchGridItemList.clear();
        mGridSearchGroupList.clear();
        String condition_start_time = start_time + " 00:00:00";
        String condition_last_time = last_time + " 23:59:59";
        for (int i = 0; i < mGridList.size(); i++) {
            GridViewItem tempItem = mGridList.get(i);
            GridViewGroupItem groupItem = getGroupItem(tempItem.getHeader());
            if (!mGridSearchGroupList.contains(groupItem)) {
                mGridSearchGroupList.add(groupItem);
            }
            String time = tempItem.time;
            boolean is_match_start_time = time.compareTo(condition_start_time) >= 0;
            boolean is_match_last_time = time.compareTo(condition_last_time) <= 0;
            if (is_match_start_time && is_match_last_time) {
                // A null or empty key keeps every item in the time range; otherwise the key must
                // appear, case-sensitively, inside the item's non-null sTag.
                if (search_key == null || search_key.equalsIgnoreCase("")) {
                    searchGridItemList.add(tempItem);
                } else {
                    if (tempItem.sTag != null && tempItem.sTag.contains(search_key)) {
                        searchGridItemList.add(tempItem);
                    }
                }
            }
        }

        return searchGridItemList;
    }

    public List<GridViewItem> getSearchGridItemList() {
        return this.searchGridItemList;
    }

    public List<GridViewGroupItem> getSearchGridGroupList() {
        return this.mGridSearchGroupList;
    }

    /**
     * 缩略图添加任务
     */
    public void AddThumbnailTask(GridViewItem gridViewItem) {
        if (gridViewItem.cloudFile == null) {
            return;
        }
        File file = new File(gridViewItem.get_thumbnail_path());
        if (file.exists()) {
            return;
        }
        AddThumbnailTask(new ThumbnailTask(gridViewItem));
    }

    /**
     * Skips an equal task that is still running or waiting. An equal task in any other status does
     * not block a new copy. Either way the worker is started, which returns at once if it is
     * already running.
     */
    private void AddThumbnailTask(ThumbnailTask thumbnailTask) {
        synchronized (thumbnailTasks) {
            for (int i = 0; i < thumbnailTasks.size(); i++) {
                if (thumbnailTasks.get(i).equals(thumbnailTask)) {
                    if (thumbnailTasks.get(i).getTaskStatus() == TaskStatus.Run || thumbnailTasks.get(i).getTaskStatus() == TaskStatus.Wait) {
                        return;
                    }
                }
            }
            thumbnailTasks.add(thumbnailTask);
        }
        synThumbnail();
    }

    /**
     * 针对本地的，主要是下载了云端文件，需要更新本地的列表数据
     */
    public void Add(GalleryItemObject object) {
        LocalGallery.getInstance().UpdateObject(object);

        if (object.getId() != -1) {
            for (int j = 0; j < mGridList.size(); j++) {
                GridViewItem temp = mGridList.get(j);

                if (temp.name.equalsIgnoreCase(object.getName())) {
                    temp.setId(object.getId());
                    temp.sTag = object.getQrCode();
                    temp.name = object.getName();
                    temp.file_path = object.getPath();
                    temp.set_thumbnail_path(object.getThumbnailPath());
                    temp.isVideo = object.getType().equalsIgnoreCase(FileType.Video.toString());
                    temp.isMp4 = object.getType().equalsIgnoreCase(FileType.MP4.toString());
                    temp.fileType = object.getType();
                    temp.time = object.getTime();
                    temp.setDateTime(object.getDateTime());
                    return;
                }
            }
            GridViewItem item = toGridViewItem(object);
            addToGroupView(item);
            addToGridViewItemList(item);
            isNeedRefresh = true;
        }
    }

    /**
     * GetItem's result is dereferenced right away, so the item must exist locally. The cloud uuid
     * is written onto the record before the duplicate check. Returns false when the upload manager
     * already has a task with this id.
     */
    public boolean Upload(GridViewItem gridViewItem) {
        GalleryItemObject galleryItemObject = LocalGallery.getInstance().GetItem(gridViewItem.getId());
        galleryItemObject.setUUID(gridViewItem.cloud_uuid);
        UploadTask uploadTask = new UploadTask(galleryItemObject);
        uploadTask.tagGridViewItem = gridViewItem;
        if (UploadTaskManager.getInstance().isTaskExist(uploadTask.getTaskId())) {
            return false;
        }
        gridViewItem.setIsUploading(true);
        UploadTaskManager.getInstance().addTask(uploadTask);
        return true;
    }

    /**
     * 主要针对分享的云文件，需要建立本地副本，并更新视图列表
     */
    public boolean Download(ShareItem item) {
        // 如果同一个文件已经开始下载
        String cloudFileUuid = item.key;
        if (DownloadTaskManager.getInstance().isTaskExist(cloudFileUuid)) {
            return false;
        }

        // 获取一个要下载的默认数据项
        GalleryItemObject galleryItemObject = LocalGallery.Create(item.fileType);
        galleryItemObject.isNewItem = true;

        // 获取文件下载路径
        DownloadFile downloadsharefile = new DownloadFile(cloudFileUuid, "file", LocalGallery.getGalleryDir(), galleryItemObject.getName());
        DownloadShareTask downloadShareTask = new DownloadShareTask(galleryItemObject, downloadsharefile);
        downloadShareTask.setTaskIcon(item.getThumbnail());
        DownloadTaskManager.getInstance().addTask(downloadShareTask);

        // 缩略图 也要下载
        DownloadFile downloadfile = new DownloadFile(cloudFileUuid, "thumbnail", LocalGallery.getThumbnailDir(), galleryItemObject.getThumbnailName());
        AddThumbnailTask(new ThumbnailTask(new DownloadShareTask(downloadfile)));
        isNeedRefresh = true;
        return true;
    }

    /**
     * 主要针对分享的云文件，需要建立本地副本，并更新视图列表
     */
    public boolean DownloadFromShareUser(GridViewItem gridViewItem) {
        // 如果同一个文件已经开始下载
        String cloudFileUuid = gridViewItem.cloudFile.uuid;
        if (DownloadTaskManager.getInstance().isTaskExist(cloudFileUuid)) {
            return false;
        }

        // 获取一个要下载的默认数据项
        GalleryItemObject galleryItemObject = LocalGallery.Create(gridViewItem.cloudFile.file_type);
        galleryItemObject.isNewItem = true;

        // 获取文件下载路径
        DownloadFile downloadsharefile = new DownloadFile(cloudFileUuid, "file", LocalGallery.getGalleryDir(), galleryItemObject.getName());
        DownloadTask downloadTask = new DownloadTask(galleryItemObject, downloadsharefile);
        downloadTask.tagGridViewItem = gridViewItem;
        gridViewItem.setIsDownloading(true);
        DownloadTaskManager.getInstance().addTask(downloadTask);

        // 缩略图 也要下载
        DownloadFile downloadfile = new DownloadFile(cloudFileUuid, "thumbnail", LocalGallery.getThumbnailDir(), galleryItemObject.getThumbnailName());
        AddThumbnailTask(new ThumbnailTask(gridViewItem, downloadfile));
        isNeedRefresh = true;
        return true;
    }

    /**
     * For a cloud-only item, builds a fresh record from the cloud file's fields. Otherwise it
     * loads the item's local record, and returns false when none exists. Unlike the other download
     * methods, this one does not raise the refresh flag.
     */
    public boolean Download(GridViewItem gridViewItem) {
        // 如果同一个文件已经开始下载
        String cloudFileUuid = gridViewItem.cloudFile.uuid;
        if (DownloadTaskManager.getInstance().isTaskExist(cloudFileUuid)) {
            return false;
        }

        GalleryItemObject galleryItemObject;
        // 获取一个要下载的默认数据项
        if (gridViewItem.is_cloud_file) {
            galleryItemObject = new GalleryItemObject();
            galleryItemObject.setPath(SDCardUtil.combinePath(LocalGallery.getGalleryDir(), gridViewItem.cloudFile.get_file_name()));
            galleryItemObject.setName(gridViewItem.cloudFile.get_file_name());
            galleryItemObject.setType(gridViewItem.cloudFile.file_type);
            galleryItemObject.setTime(gridViewItem.cloudFile.create_time);
            galleryItemObject.setLastUpdateTime(gridViewItem.cloudFile.last_upload_time);
            galleryItemObject.setQrCode(gridViewItem.cloudFile.searcher_tag);
            galleryItemObject.setIsSynCloud("");
            galleryItemObject.setExtendObject(gridViewItem.cloudFile.extendObject);
            galleryItemObject.isNewItem = true;
        } else {
            galleryItemObject = LocalGallery.getInstance().GetItem(gridViewItem.getId());
        }
        if (galleryItemObject == null) {
            return false;
        }
        // The record carries the item's cloud uuid, whichever branch created it.
        galleryItemObject.cloud_uuid = gridViewItem.cloudFile.uuid;

        // 获取文件下载路径
        DownloadFile downloadsharefile = new DownloadFile(cloudFileUuid, "file", LocalGallery.getGalleryDir(), galleryItemObject.getName());
        DownloadTask downloadTask = new DownloadTask(galleryItemObject, downloadsharefile);
        downloadTask.tagGridViewItem = gridViewItem;
        gridViewItem.setIsDownloading(true);
        DownloadTaskManager.getInstance().addTask(downloadTask);

        // 缩略图 也要下载
        DownloadFile downloadfile = new DownloadFile(cloudFileUuid, "thumbnail", LocalGallery.getThumbnailDir(), galleryItemObject.getThumbnailName());
        AddThumbnailTask(new ThumbnailTask(gridViewItem, downloadfile));
        return true;
    }

    /**
     * Removes the item from the master list, from its header's group and from the search results;
     * the group itself stays even when it becomes empty.
     */
    private void deleteGridViewItem(GridViewItem gridViewItem) {
        if (gridViewItem == null) {
            return;
        }
        mGridList.remove(gridViewItem);
        GridViewGroupItem groupItem = getGroupItem(gridViewItem.getHeader());
        if (groupItem != null) {
            groupItem.delete(gridViewItem);
        }
        if (searchGridItemList != null) {
            searchGridItemList.remove(gridViewItem);// 可能会在里面
        }
    }

    /**
     * 假如是同步的图片文件，如果删除了云端，也删除本地文件
     * 1、删除缩略图返回 2、删除真正的本地文件返回
     */
    public void Delete(final GridViewItem gridViewItem, final CallBackListener callBackListener) {

        if (gridViewItem.deleteCloudFile) {
            // 如果是云文件直接删除
            if (gridViewItem.cloudFile != null) {
                CloudGallery.getInstance().delete(gridViewItem.cloudFile, new CallBackListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        isNeedRefresh = true;
                        // 同步文件同时删除本地记录
                        if (gridViewItem.is_syn) {
                            LocalGallery.getInstance().DeleteItem(gridViewItem.getId());
                        }
                        deleteGridViewItem(gridViewItem);
                        // 删除了本地缩略图
                        new File(gridViewItem.get_thumbnail_path()).delete();
                        callBackListener.onSuccess(null);
                    }

                    @Override
                    public void onError(String err) {
                        callBackListener.onError(err);
                    }
                });
                return;
            } else {
                isNeedRefresh = true;
                // 只是删除本地数据
                LocalGallery.getInstance().DeleteItem(gridViewItem.getId());
                deleteGridViewItem(gridViewItem);
                // 删除了本地缩略图
                new File(gridViewItem.get_thumbnail_path()).delete();
                callBackListener.onSuccess(null);
                return;
            }
        } else {
            // 同步文件的缩略图移到云端缩略图路径
            if (gridViewItem.is_syn) {
                // Moves the local thumbnail to the cloud thumbnail path before the record is
                // deleted, so the item can keep its preview once it becomes a cloud-only entry.
                FileUtils.moveFile(gridViewItem.get_thumbnail_path(), gridViewItem.cloudFile.get_local_file_thumbnail_path());
            }
            // 对于云端图片进行取消同步的逻辑
            if (gridViewItem.is_cloud_file) {
                callBackListener.onSuccess(null);
            } else {
                if (LocalGallery.getInstance().DeleteItem(gridViewItem.getId())) {
                    isNeedRefresh = true;
                    if (gridViewItem.is_syn) {// 列表视图的数据更新了，但是文件系统的该文件还缺失
                        gridViewItem.setIsCloudFile(true);
                        gridViewItem.is_syn = false;
                        gridViewItem.set_thumbnail_path(gridViewItem.cloudFile.get_local_file_thumbnail_path());
                    } else {
                        deleteGridViewItem(gridViewItem);
                    }
                    callBackListener.onSuccess(null);
                } else {
                    // 删除失败时也删除云端缩略图缓存
                    if (gridViewItem.cloudFile != null) {
                        new File(gridViewItem.cloudFile.get_local_file_thumbnail_path()).delete();
                    }
                    // Reached when LocalGallery refuses the delete; the cached cloud thumbnail is
                    // already gone, and the listener gets the failure text.
                    callBackListener.onError("\u5220\u9664\u6587\u4ef6\u5931\u8d25");
                }
            }
        }
    }

    /**
     * Blocking version used by the batch delete, with no listener. A failed cloud delete returns
     * without touching anything, and a cloud-only item without deleteCloudFile is left as is.
     */
    public void Delete(GridViewItem gridViewItem) {
        if (gridViewItem.deleteCloudFile) {
            // 如果是云文件直接删除
            if (gridViewItem.cloudFile != null) {
                if (CloudGallery.getInstance().delete(gridViewItem.cloudFile)) {
                    // 同步文件同时删除本地记录
                    if (gridViewItem.is_syn) {
                        LocalGallery.getInstance().DeleteItem(gridViewItem.getId());
                    }
                    deleteGridViewItem(gridViewItem);
                    // 删除了本地缩略图
                    new File(gridViewItem.get_thumbnail_path()).delete();
                    return;
                } else {
                    return;
                }
            } else {
                // 只是删除本地数据
                LocalGallery.getInstance().DeleteItem(gridViewItem.getId());
                deleteGridViewItem(gridViewItem);
                // 删除了本地缩略图
                new File(gridViewItem.get_thumbnail_path()).delete();
                return;
            }
        } else if (!gridViewItem.is_cloud_file) {
            // 同步文件的缩略图移到云端缩略图路径
            if (gridViewItem.is_syn) {
                FileUtils.moveFile(gridViewItem.get_thumbnail_path(), gridViewItem.cloudFile.get_local_file_thumbnail_path());
            }
            if (LocalGallery.getInstance().DeleteItem(gridViewItem.getId())) {
                isNeedRefresh = true;
                // 取消同步的云端图片才需要重新刷新界面
                if (gridViewItem.is_syn) {// 列表视图的数据更新了，但是文件系统的该文件还缺失
                    gridViewItem.setIsCloudFile(true);
                    gridViewItem.is_syn = false;
                    gridViewItem.set_thumbnail_path(gridViewItem.cloudFile.get_local_file_thumbnail_path());
                } else {
                    deleteGridViewItem(gridViewItem);
                }
            } else {
                // 删除失败时也删除云端缩略图缓存
                if (gridViewItem.cloudFile != null) {
                    new File(gridViewItem.cloudFile.get_local_file_thumbnail_path()).delete();
                }
            }
        }
    }

    /**
     * True from the start of a batch delete until its worker finishes or CancelDelete clears it.
     */
    public boolean getDeleteTaskStatus() {
        return isDeleteTaskRun;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Replaces any listener held so far; a later batch Delete call replaces it again with its own
     * listener.
     */
    public void setCallBackProgressListener(CallBackProgressListener callBackProgressListener) {
        this.callBackProgressListener = new WeakReference<>(callBackProgressListener);
    }

    /**
     * Only clears the flag; the batch loop checks it before each item, so the item already in
     * progress still finishes.
     */
    public void CancelDelete() {
        isDeleteTaskRun = false;
    }

    /**
     * Rejects a new batch while one runs, or when the list is null or empty. The items are copied
     * so that later changes to the caller's list do not affect the run. Listener calls happen on
     * the worker thread.
     */
    public boolean Delete(List<GridViewItem> gridViewItems, CallBackProgressListener listener) {
        // 1、先判断是不是在执行中，如果在执行，那么就跳过
        if (isDeleteTaskRun) {
            return false;
        }
        if (gridViewItems == null) {
            return false;
        }
        if (gridViewItems.size() == 0) {
            return false;
        }
        this.callBackProgressListener = new WeakReference<>(listener);
        isDeleteTaskRun = true;
        deleteItemsList.clear();
        deleteItemsList.addAll(gridViewItems);
        totalSize = deleteItemsList.size();
        currentIndex = 0;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stops early once CancelDelete clears the flag; an item that throws is printed
                // and skipped, and the loop moves on.
                for (int i = 0; i < deleteItemsList.size() && isDeleteTaskRun; i++) {
                    try {
                        Delete(deleteItemsList.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With three items, onProgress receives 0, 1 and 2.
                    currentIndex = i;
                    if (callBackProgressListener != null && callBackProgressListener.get() != null) {
                        callBackProgressListener.get().onProgress(i);
                    }
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Runs after a cancelled batch as well, so onSuccess fires after a cancel too, one
                // second after the loop ends.
                isNeedRefresh = true;
                // 删除事件完成后通知UI界面
                if (callBackProgressListener != null && callBackProgressListener.get() != null) {
                    callBackProgressListener.get().onSuccess("");
                }
                isDeleteTaskRun = false;
            }
        }).start();

        return true;
    }
}
