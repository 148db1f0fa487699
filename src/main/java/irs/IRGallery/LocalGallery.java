/*
 * Manages the on-device gallery: folders on external storage, an in-memory list of image records
 * mirrored from the "ImageTable" database table, names for new files, and a per-day file counter
 * kept in shared preferences. getInstance builds the singleton, which sets up the folders and
 * loads the counter. ScanLocalGallery fills the list from the database, and UpdateObject,
 * DeleteItem and Clear keep the database, the list and the files in step. Create builds a record
 * with a generated path, and the counter advances only when UpdateObject inserts that record. The
 * grid item list is shared static state whose sections are recomputed lazily under a lock.
 */
package irs.IRGallery;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.util.DateTimeUtil;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;
import com.ixbeza.util.SDCardUtil;
import com.ixbeza.util.StringFormat;
import com.ixbeza.widget.sticky.stickyheadergridview.GridItem;

import irs.Business.FileType;
import irs.DataBase.DataBaseHelper;
import irs.DataBase.GalleryItemObject;
import irs.TinView.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalGallery {
    private static final String TAG = "LocalGallery";
    private static final String Gallery = "Gallery";
    private static LocalGallery instance;
    /**
     * In-memory mirror of database records; static, but assigned a new empty list by the
     * constructor.
     */
    private static List<GalleryItemObject> dataSource;
    /**
     * Number used in the next file name; -1 until formFileIndex runs, then restarts at 1 on each
     * new day.
     */
    private static int fileIndex = -1;
    /**
     * True only after the gallery folder was created or found; while false, the directory getters
     * retry initDir.
     */
    private static boolean IsGalleryExist = false;
    private static String gallery_path;
    private static String thumbnail_path;
    private static List<GridItem> localGridItemList = new ArrayList<>();
    /**
     * Set by Clear and consumed by GetLocalGridItemList under thread_locker.
     */
    private static boolean localGridItemListNeedRefresh = false;
    private static Object thread_locker = new Object();

    static {
        // Runs on first use of the class and builds the folders under the SD card path plus the
        // app folder name. The constructor's initDir then replaces gallery_path and thumbnail_path
        // with folders under getExternalStorageDirectory.
        Context ctx = GenieApplication.getContext();
        //应用程序文件夹名称
        String resources_appfolder = ctx.getResources().getString(R.string.app_folder);
        //应用程序文件夹路径
        String path_appfolder = SDCardUtil.combinePath(SDCardUtil.getSDCardPath(), resources_appfolder);
        // Gallery and thumbnail paths are assigned only when the app folder exists or can be
        // created; otherwise they keep their earlier values.
        if (SDCardUtil.createFolder(path_appfolder)) {
            //图库文件夹路径
            gallery_path = SDCardUtil.combinePath(path_appfolder, Gallery);
            IsGalleryExist = SDCardUtil.createFolder(gallery_path);
            //图库缩略图文件夹路径
            thumbnail_path = SDCardUtil.combinePath(gallery_path, "thumbnail");
            SDCardUtil.createFolder(thumbnail_path);
        }
    }

    /**
     * On Android Q (API 29) and later this is the app-specific external files folder; before that,
     * it is the root of shared external storage.
     */
    private String getExternalStorageDirectory() {
        String path_appfolder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path_appfolder = GenieApplication.getContext().getExternalFilesDir(null).getAbsolutePath();
        } else {
            path_appfolder = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return path_appfolder;
    }

    private void initDir() {
        // Cleared first so that a failed creation leaves it false and the getters try again.
        IsGalleryExist = false;
        String path_appfolder = getExternalStorageDirectory();
        if (SDCardUtil.createFolder(path_appfolder)) {
            //图库文件夹路径
            gallery_path = SDCardUtil.combinePath(path_appfolder, Gallery);
            IsGalleryExist = SDCardUtil.createFolder(gallery_path);
            //图库缩略图文件夹路径
            thumbnail_path = SDCardUtil.combinePath(gallery_path, "thumbnail");
            SDCardUtil.createFolder(thumbnail_path);
        }
    }

    private LocalGallery() {
        initDir();

        dataSource = new ArrayList<>();
        // Runs after initDir so the counter is ready before any file name is built.
        formFileIndex();
    }

    public static LocalGallery getInstance(){
        if (instance == null) {
            instance = new LocalGallery();
        }
        return instance;
    }

    private void saveFileIndex() {
        SharedPreferences sp = GenieApplication.getContext().getSharedPreferences("Gallery-Info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The date is stored with the index so formFileIndex can tell whether the index belongs to
        // today; commit writes synchronously.
        String date = DateTimeUtil.format(new Date(), "yyyy-MM-dd");
        editor.putString("DateString", date);
        editor.putInt("Index", fileIndex);
        editor.commit();
    }

    /**
     * Example: stored date equals today and Index is 7, so fileIndex becomes 7. If the stored date
     * differs or is absent (default "0000-00-00"), fileIndex becomes 1 and is written back with
     * today's date.
     */
    private void formFileIndex() {
        SharedPreferences sp = GenieApplication.getContext().getSharedPreferences("Gallery-Info", Context.MODE_PRIVATE);
        if (sp != null) {
            String current_date = DateTimeUtil.format(new Date(), "yyyy-MM-dd");
            String old_date = sp.getString("DateString", "0000-00-00");
            if (old_date.equals(current_date)) {
                fileIndex = sp.getInt("Index", 1);
            } else {
                fileIndex = 1;
                saveFileIndex();
            }
        } else {
            fileIndex = 1;
            saveFileIndex();
        }
    }

    /**
     * Appends to the existing list without clearing it; the cursor is closed after the last row.
     */
    public void ScanLocalGallery() {
        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance();
        Cursor cursor = dataBaseHelper.query("ImageTable");
        while (cursor.moveToNext()) {
            GalleryItemObject item = GalleryItemObject.create(cursor);
            if(isGalleryFileExist(item)) {
                dataSource.add(item);
            }
        }
        cursor.close();
    }

    /**
     * Both the thumbnail and the main file must exist; records missing either file are skipped but
     * stay in the database.
     */
    private boolean isGalleryFileExist(GalleryItemObject item) {
        if (item == null) return false;
        String thumbnail_path = item.getThumbnailPath();
        String file_path = item.getPath();
        return FileUtils.isFileExit(thumbnail_path) && FileUtils.isFileExit(file_path);
    }

    public GalleryItemObject GetTopItem() {
        GalleryItemObject item = null;

        // Newest record by CN_Time; returns null when the table is empty.
        String sql = "SELECT * FROM ImageTable ORDER BY CN_Time DESC Limit 1";
        Cursor cursor = DataBaseHelper.getInstance().query_sql(sql);
        if (cursor.moveToNext()) {
            item = GalleryItemObject.create(cursor);
        }
        cursor.close();
        return item;
    }

    /**
     * Reading resets needRefresh, so getNeedRefresh reports an insert only until the next read.
     */
    public List<GalleryItemObject> GetDataSource() {
        needRefresh = false;
        return dataSource;
    }

    public void UpdateObject(GalleryItemObject item) {
        // An id of -1 marks a record not yet stored. Inserting advances fileIndex and saves it, so
        // the next generated name gets a new number.
        if (item.getId() == -1) {
            DataBaseHelper.getInstance().insert(item);
            dataSource.add(item);
            needRefresh = true;
            fileIndex++;
            saveFileIndex();
        } else {
            String cur = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            item.setLastUpdateTime(cur);
            DataBaseHelper.getInstance().update(item);

            // Replaces the list entry with the same id; if none matches, the list is left
            // unchanged while the database is still updated.
            for (int i = 0; i < dataSource.size(); i++) {
                GalleryItemObject temp = dataSource.get(i);
                if (temp.getId() == item.getId()) {
                    dataSource.set(i, item);
                    break;
                }
            }
        }
    }

    /**
     * Searches only the in-memory list, so a record that was not scanned or added returns null.
     */
    public GalleryItemObject GetItem(int id) {
        for (int i = 0; i < dataSource.size(); i++) {
            GalleryItemObject temp = dataSource.get(i);
            if (temp.getId() == id) {
                return dataSource.get(i);
            }
        }
        return null;
    }

    /**
     * Deletes the main file, the thumbnail and the DC file, then the database row and the list
     * entry. A failure while handling the DC path is caught, so the record is still removed.
     */
    public boolean DeleteItem(int id) {
        GalleryItemObject item = GetItem(id);
        if (item != null) {
            File file = new File(item.getPath());
            if (file.exists()) {
                file.delete();
            }
            File thumbnail = new File(item.getThumbnailPath());
            if (thumbnail.exists()) {
                thumbnail.delete();
            }
            try {
                File dcFile = new File(item.getDCPath());
                if (dcFile.exists()) {
                    dcFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            DataBaseHelper.getInstance().delete(item);

            dataSource.remove(item);
            return true;
        }
        return false;
    }

    private boolean needRefresh = false;

    public boolean getNeedRefresh() {
        return needRefresh;
    }

    /**
     * Retries folder creation on each call while the gallery folder is missing.
     */
    public static String getThumbnailDir(){
        if (IsGalleryExist == false) {
            getInstance().initDir();
        }
        return thumbnail_path;
    }

    public static String getGalleryDir() {
        if (IsGalleryExist == false) {
            getInstance().initDir();
        }
        return gallery_path;
    }

    /**
     * Numbers sections by time key in order of first appearance: times A, B, A give sections 1, 2,
     * 1. This happens only when the flag is set, and the shared list itself is returned.
     */
    public static List<GridItem> GetLocalGridItemList() {
        synchronized (thread_locker) {
            if (localGridItemListNeedRefresh) {
                localGridItemListNeedRefresh = false;

                Map<String, Integer> map = new HashMap<>();
                int section = 1;
                for (int i = 0; i < localGridItemList.size(); i++) {
                    GridItem item = localGridItemList.get(i);
                    String key = item.getTime();
                    if (map.containsKey(key) == false) {
                        item.setSection(section);
                        map.put(key, section);
                        section++;
                    } else { 
                        item.setSection(map.get(key));
                    }
                }
            }
        }
        return localGridItemList;
    }

    /**
     * Example: type IR with fileIndex 7 gives "IR_<yyyyMMdd>_0007.jpg", and Video gives
     * "Video_<yyyyMMdd>_0007.IRS". The counter is not advanced here, so two calls before an insert
     * produce the same name.
     */
    private static String GetFileName(FileType fileType) {
        String date_string = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        String file_format = "IR";
        String extension = "jpg";
        String string_fileIndex = StringFormat.format("%04d", fileIndex);
        switch (fileType) {
            case IR_DC_Mix:
                file_format = "Mix";
                break;
            case Video:
                file_format = "Video";
                extension = "IRS";
                break;
            case PNG:
                file_format = "IMG";
                extension = "png";
                break;
            case MP4:
                file_format = "VD";
                extension = "mp4";
                break;
        }
        return String.format("%s_%s_%s.%s", file_format, date_string, string_fileIndex, extension);
    }

    /**
     * Matching ignores case; any other string, including "MP4", yields IR.
     */
    public static GalleryItemObject Create(String fileType) {
        FileType type = FileType.IR;
        if (fileType.equalsIgnoreCase("IR")) {
            type = FileType.IR;
        } else if (fileType.equalsIgnoreCase("IR_DC_Mix")) {
            type = FileType.IR_DC_Mix;
        } else if (fileType.equalsIgnoreCase("Video")) {
            type = FileType.Video;
        } else if (fileType.equalsIgnoreCase("PNG")) {
            type = FileType.PNG;
        }
        return Create(type);
    }

    public static GalleryItemObject Create(FileType fileType) {
        String date_string = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));

        GalleryItemObject galleryItemObject = new GalleryItemObject();
        // Ensures the constructor has loaded fileIndex from preferences before the name is built.
        getInstance();
        String fileName = GetFileName(fileType);
        String path = SDCardUtil.combinePath(getGalleryDir(), fileName);

        galleryItemObject.setPath(path);
        galleryItemObject.setName(fileName);
        galleryItemObject.setType(fileType.toString());
        galleryItemObject.setTime(date_string);
        galleryItemObject.setLastUpdateTime(date_string);
        galleryItemObject.setIsSynCloud("");

        return galleryItemObject;
    }

    /**
     * Empties both lists and the database, deletes everything inside the gallery folder (including
     * the thumbnail folder), and resets the counter to 1.
     */
    public static void  Clear() {
        localGridItemListNeedRefresh = true;
        if(dataSource != null) {
            dataSource.clear();
        }
        if(localGridItemList != null) {
            localGridItemList.clear();
        }
        DataBaseHelper.getInstance().clear();

        if (IsGalleryExist) {
            File file = new File(gallery_path);
            if (file.exists()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    FileUtils.deleteFile(files[i], true);
                }
            }
        }
        SharedPreferences sp = GenieApplication.getContext().getSharedPreferences("Gallery-Info", Context.MODE_PRIVATE);
        if (sp != null) {
            fileIndex = 1;
            getInstance().saveFileIndex();
        }
        // Recreates the gallery and thumbnail folders removed by the deletion above.
        getInstance().initDir();
    }
}
