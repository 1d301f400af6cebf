/*
 * Creates the local SQLite table of order results, one text value per row.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地支付记录数据库, read by LuajHelper.readResult (table isorder, column orderresult)
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS isorder (orderresult TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade only re-runs the IF NOT EXISTS create, so existing rows survive a version
        // change.
        onCreate(db);
    }
}
