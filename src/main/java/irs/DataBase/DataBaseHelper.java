/*
 * Wraps one writable SQLite database behind a shared instance, created on first call, and offers
 * row queries plus insert, update and delete of gallery items, each inside a transaction. Each
 * write hands the SQL work to the GalleryItemObject and raises a reload flag once it commits.
 * query lowers the flag, so getNeedLoadData tells a caller whether rows changed since its last
 * table read.
 */
package irs.DataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixbeza.cardinal.genie.GenieApplication;

public class DataBaseHelper
{
    private static DataBaseHelper instance = null;
    private TDBOpenHelper tdbOpenHelper;
    private SQLiteDatabase db;
    /**
     * Starts true so that the first check asks for a load.
     */
    private boolean isChanged = true;

    private DataBaseHelper(Context context)
    {
        tdbOpenHelper = new TDBOpenHelper(context);
        // getWritableDatabase runs TDBOpenHelper's onCreate or onUpgrade here when the schema
        // needs it.
        db = tdbOpenHelper.getWritableDatabase();
    }

    public boolean getNeedLoadData() {
        return isChanged;
    }
    public void setNeedLoadData(boolean value) {
        isChanged = value;
    }

    public static DataBaseHelper getInstance()
    {
        if(instance == null)
        {
            instance = new DataBaseHelper(GenieApplication.getContext());
        }
        return instance;
    }

    public Cursor query(String tblName)
    {
        isChanged = false;
        // CN_Time is text. When times use the yyyy-MM-dd HH:mm:ss form that getDateTime parses,
        // text order equals time order, so the newest rows come first.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tblName + " ORDER BY " + GalleryItemObject.CN_TIME + " DESC", null);
        return cursor;
    }

    public Cursor query_sql(String sql)
    {
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }


    public void insert(GalleryItemObject object)
    {
        db.beginTransaction();
        try
        {
            // If this throws, setTransactionSuccessful is skipped, endTransaction rolls back and
            // the flag keeps its old value.
            object.insert(db);
            db.setTransactionSuccessful();
            isChanged = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
    }

    public void update(GalleryItemObject object)
    {
        db.beginTransaction();
        try
        {
            // Failures are caught here without logging, so callers see no exception; rollback and
            // the flag behave as in insert.
            object.update(db);
            db.setTransactionSuccessful();
            isChanged = true;
        }
        catch (Exception e)
        {

        }
        finally
        {
            db.endTransaction();
        }
    }

    public void delete(GalleryItemObject object)
    {
        db.beginTransaction();
        try
        {
            object.delete(db);
            db.setTransactionSuccessful();
            isChanged = true;
        }
        catch (Exception e)
        {

        }
        finally
        {
            db.endTransaction();
        }
    }

    public void close() {
        if(db != null && db.isOpen())
        {
            db.close();
            // Set to null so that a second close does nothing.
            db = null;
        }
    }

    public void clear() {
        tdbOpenHelper.onClear(db);
    }

    protected void destroy() {
        tdbOpenHelper = null;
        close();
    }

    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }
}
