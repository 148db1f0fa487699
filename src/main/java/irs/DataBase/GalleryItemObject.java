/*
 * Models one ImageTable row and holds the SQL to write itself. insert, update and delete receive
 * the open database from DataBaseHelper, and create rebuilds an item from a cursor row. Device
 * details live in a GalleryItemExtendObject, serialized to JSON into CN_Extend on each write and
 * parsed back on read. Paths for the DC image and the thumbnail are derived from the name and the
 * LocalGallery folders.
 */
package irs.DataBase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixbeza.util.SDCardUtil;

import irs.IRGallery.LocalGallery;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GalleryItemObject
{

    public final static String CN_QRCODE = "CN_QRCode";

    public final static String CN_OBJ_EXTEND = "CN_Extend";
    public final static String CN_PATH = "CN_Path";
    public final static String CN_NAME = "CN_Name";
    public final static String CN_TIME = "CN_Time";
    public final static String CN_TYPE = "CN_Type";

    public final static String CN_ISSYNCLOUD = "CN_IsSynCloud";

    public final static String CN_LASTUPDATETIME = "CN_LastUpdateTime";
    public final static String CN_ISERROR = "CN_IsError";

    public final static String TableName = "ImageTable";

    public final static String CN_ID = "Id";
    // ID
    private int id = -1;
    // 文件二维码
    private String qrCode = "";
    //创建时间
    private String time;
    //相对路径
    private String path;
    //文件名
    private String name;
    //照片类型
    private String type;
    //回调UUID
    private String isSynCloud;
    //错误标记
    private String isError;
    //最后更新时间
    private String lastUpdateTime;

    public String cloud_uuid = "";

    // 图片设备相关扩展属性
    private GalleryItemExtendObject extendObject;

    public String getIsError() {
        return isError;
    }

    public void setIsError(String value) {
        this.isError = value;
    }

    public String getLastUpdateTime() { return this.lastUpdateTime; }

    public void setLastUpdateTime(String value) {
        lastUpdateTime = value;
    }

    public String getQrCode() {
        return this.qrCode;
    }

    /**
     * 二维码
     * @param qrCode 二维码内容
     */
    public void setQrCode(String qrCode) {
        // A null is ignored, so qrCode keeps its "" default; create relies on this for rows whose
        // CN_QRCode is NULL.
        if(qrCode == null)
            return;
        this.qrCode = qrCode;
    }

    /**
     * 设置对象ID
     * @param id 序号ID
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Stays -1 until insert reads back the row id or create copies it from the Id column.
     */
    public int getId() {
        return this.id;
    }

    public Date getDateTime() {
        if (getTime() == null)
            return null;
        // Returns null when time is null or doesn't match this pattern.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return formatter.parse(getTime());
        } catch (ParseException p) {
            p.printStackTrace();
        }
        return null;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        path = value;
    }

    /**
     * 获取DC图片路径
     * @return DC图片路径
     */
    public String getDCPath()
    {
        if(!TextUtils.isEmpty(getName())) {
            // Every "Mix" in the name becomes "DC", e.g. "img_Mix.jpg" gives "img_DC.jpg" under
            // the gallery folder; a null or empty name gives null.
            String dc = getName().replace("Mix", "DC");
            return SDCardUtil.combinePath(LocalGallery.getGalleryDir(), dc);
        }
        return null;
    }

    /**
     * 获取图片对应缩略图存储路径
     * @return 缩略图存储路径
     */
    public String getThumbnailPath() {
        // Drops the last extension and appends ".thumbnail", e.g. "a.b.jpg" gives "a.b.thumbnail".
        // name must be non-null and contain a dot, because otherwise lastIndexOf returns -1 and
        // substring throws.
        return SDCardUtil.combinePath(LocalGallery.getThumbnailDir(), name.substring(0, name.lastIndexOf(".")) + ".thumbnail");
    }

    public String getThumbnailName() {
        return name.substring(0, name.lastIndexOf(".")) + ".thumbnail";
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }
    /**
     * 获取创建的本地时间
     * @return 创建时间
     */
    public String getTime() {
        return time;
    }
    /**
     * 设置创建时间
     * @param value 创建时间
     */
    public void setTime(String value) {
        time = value;
    }

    public String getType() { return type; }

    public void setType(String value) { type = value; }

    /**
     * The UUID accessors share the isSynCloud field, so both read and write CN_IsSynCloud.
     */
    public String getUUID() { return getIsSynCloud(); }

    public void setUUID(String value) { setIsSynCloud(value);}

    public String getIsSynCloud() {
        return isSynCloud;
    }

    public void setIsSynCloud(String value) {
        isSynCloud = value;
    }

    public GalleryItemExtendObject getExtendObject() {
        return extendObject;
    }

    public void setExtendObject(GalleryItemExtendObject value) {
        extendObject = value;
    }

    public GalleryItemObject() {
        extendObject = new GalleryItemExtendObject();
    }


    public void insert(SQLiteDatabase db) {
        String extendStr = extendObject.toJsonString();
        // The leading null lets AUTOINCREMENT pick the Id. The nine values must follow the table's
        // column order as TDBOpenHelper builds it, ending with CN_Extend from the version 5 step.
        db.execSQL("INSERT INTO " + TableName + " VALUES(null, ?, ?, ?,?,?,?,?,?,?)",
                new Object[] { path, name, time,type, isSynCloud, qrCode, lastUpdateTime, isError, extendStr});
        // Returns one row per table row, each holding this connection's last inserted rowid, so
        // reading the first row is enough; it must use the same db as the INSERT.
        Cursor cursor = db.rawQuery("select last_insert_rowid() from " + TableName, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();
    }

    public void delete(SQLiteDatabase db)
    {
        // An item still at -1 matches no row, since AUTOINCREMENT ids start at 1.
        String sql = "DELETE FROM " + TableName + " WHERE " + CN_ID + "=" + getId();
        Log.e("GalleryItemObject", sql);
        db.execSQL(sql);
    }

    public void update(SQLiteDatabase db)
    {
        String extendStr = extendObject.toJsonString();
        String sql = "UPDATE " + TableName + " SET " + CN_PATH + " = ?, " + CN_NAME + " = ?,"
                + CN_TIME + " = ?," + CN_TYPE + " = ?," + CN_ISSYNCLOUD + " = ?,"
                + CN_QRCODE + " = ?," + CN_ISERROR + " = ?," + CN_LASTUPDATETIME + " = ?," + CN_OBJ_EXTEND + " = ? WHERE " + CN_ID + "=" + getId();
        Log.e("GalleryItemObject", sql);
        // Values follow the SET list order, where CN_IsError comes before CN_LastUpdateTime,
        // unlike in insert.
        db.execSQL(sql, new Object[] { path, name, time, type, isSynCloud, qrCode, isError, lastUpdateTime, extendStr });
    }


    /**
     * The cursor must already sit on a row that has all these columns, as the SELECT * in
     * DataBaseHelper.query provides.
     */
    public static GalleryItemObject create(Cursor cursor)
    {
        if(cursor == null)
            return null;
        GalleryItemObject item =  new GalleryItemObject();
        item.id = cursor.getInt(cursor.getColumnIndex(CN_ID));
        item.setPath(cursor.getString(cursor.getColumnIndex(CN_PATH)));
        item.setName(cursor.getString(cursor.getColumnIndex(CN_NAME)));
        item.setTime(cursor.getString(cursor.getColumnIndex(CN_TIME)));
        item.setType(cursor.getString(cursor.getColumnIndex(CN_TYPE)));
        item.setIsSynCloud(cursor.getString(cursor.getColumnIndex(CN_ISSYNCLOUD)));
        item.setQrCode(cursor.getString(cursor.getColumnIndex(CN_QRCODE)));
        item.setLastUpdateTime(cursor.getString(cursor.getColumnIndex(CN_LASTUPDATETIME)));
        item.setIsError(cursor.getString(cursor.getColumnIndex(CN_ISERROR)));
        String extendStr = cursor.getString(cursor.getColumnIndex(CN_OBJ_EXTEND));
        // A NULL CN_Extend, which rows get when the version 5 step adds that column, leaves the
        // extend object at its defaults.
        item.extendObject.toObject(extendStr);

        return item;
    }

    public boolean isNewItem;
}
