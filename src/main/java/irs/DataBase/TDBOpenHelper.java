/*
 * Defines the ImageTable schema in TDB.db and migrates it between versions. A fresh database gets
 * the base table and then the version 5 step, so new and upgraded databases end up with the same
 * CN_Extend column. onUpgrade replays each step above the stored version; for example, going from
 * 2 to 5 runs steps 3, 4 and 5.
 */
package irs.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TDBOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "TDB.db";

    /**
     * Raising this needs a matching updateToVersionN branch in onUpgrade.
     */
    private static final int DATABASE_VERSION = 5;

    public TDBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS ImageTable(Id INTEGER PRIMARY KEY AUTOINCREMENT,CN_Path VARCHAR,CN_Name VARCHAR,CN_Time VARCHAR,CN_Type VARCHAR,CN_IsSynCloud VARCHAR,CN_QRCode VARCHAR,CN_LastUpdateTime VARCHAR,CN_IsError VARCHAR default 'n')";
        db.execSQL(sql);
        updateToVersion5(db);
    }

    public void onClear(SQLiteDatabase db) {
        // Removes the rows but keeps the table; AUTOINCREMENT still continues from the highest Id
        // ever used.
        String sql = "DELETE FROM ImageTable";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion != newVersion){
           // apply every schema step after oldVersion up to and including newVersion
           for(int version = oldVersion + 1; version <= newVersion; version++) {
               if(version == 2) {
                   updateToVersion2(db);
               } else if(version == 3) {
                   updateToVersion3(db);
               } else if(version == 4) {
                   updateToVersion4(db);
               } else if(version == 5) {
                   updateToVersion5(db);
               }
           }

        }
    }

    private void updateToVersion2(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE [ImageTable] ADD [CN_QRCode] VARCHAR default ''");
    }

    private void updateToVersion3(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE [ImageTable] ADD [CN_LastUpdateTime] VARCHAR");
    }

    private void updateToVersion4(SQLiteDatabase db) { db.execSQL("ALTER TABLE [ImageTable] ADD [CN_IsError] VARCHAR default 'n'"); }

    private void updateToVersion5(SQLiteDatabase db) { db.execSQL("ALTER TABLE [ImageTable] ADD [CN_Extend] TEXT"); }

}
