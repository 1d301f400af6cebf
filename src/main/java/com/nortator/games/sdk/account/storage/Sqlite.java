/*
 * Owns the SQLiteOpenHelper for the account database and defines the dl_sdk_acc table from
 * AccSdkDao's column names. init must run before either getter, since until then mHelper is null
 * and the getters throw. A holder class makes one shared instance; calling init again replaces the
 * helper.
 */
package com.nortator.games.sdk.account.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nortator.games.sdk.account.storage.AccSdkDao.Properties;

/**
 * 账号数据库: 建表 dl_sdk_acc, AccSdkDao 每次操作后关闭数据库, 下次取用时重新打开
 */
public class Sqlite {

    /**
     * Raising DB_VERSION makes the helper call onUpgrade on existing databases instead of
     * onCreate.
     */
    private static final String DB_NAME = "dl_sdk_acc.db";
    private static final int DB_VERSION = 1;

    private SQLiteOpenHelper mHelper;

    public void init(Context context) {
        // Uses the application context so the helper, held by a process-wide singleton, does not
        // keep a passed-in Activity alive.
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the database file is first created. String fields in LoginBean
                // map to TEXT columns and long fields to INTEGER, and the ID column autoincrements
                // so each inserted row gets a new key.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + AccSdkDao.TABLE_NAME + " ("
                        + Properties.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + Properties.LOGIN_ACCOUNT + " TEXT," + Properties.PWD + " TEXT,"
                        + Properties.SDK_TOKEN + " TEXT," + Properties.UID + " TEXT,"
                        + Properties.ID_TYPE + " INTEGER," + Properties.REF_ID + " TEXT,"
                        + Properties.GENDER + " INTEGER," + Properties.NICK + " TEXT,"
                        + Properties.AVATAR + " TEXT," + Properties.AVATAR_URL + " TEXT,"
                        + Properties.COIN + " INTEGER," + Properties.CREATE_TIME + " TEXT,"
                        + Properties.USER_INFO_TIME + " INTEGER," + Properties.USER_INFO_COST + " INTEGER,"
                        + Properties.MOBILE_NUMBER + " TEXT," + Properties.MOBILE_TIME + " INTEGER,"
                        + Properties.REAL_NAME_LEVEL + " INTEGER," + Properties.ID_NUMBER + " TEXT,"
                        + Properties.NAME + " TEXT," + Properties.FRESH_TIME + " TEXT,"
                        + Properties.STATUS + " INTEGER," + Properties.DESC + " TEXT,"
                        + Properties.TIMES + " INTEGER," + Properties.ADULT + " TEXT,"
                        + Properties.LOGIN_TYPE + " INTEGER," + Properties.LOGIN_STATE + " INTEGER,"
                        + Properties.LOGIN_TIME + " INTEGER," + Properties.USER_INFO_PUNISH_STATUS + " INTEGER,"
                        + Properties.ANTI_ADDICTION_STATUS + " INTEGER," + Properties.ANTI_ADDICTION_INTERVAL + " INTEGER,"
                        + Properties.ANTI_ADDICTION_LEFT_TIME + " INTEGER," + Properties.ANTI_ADDICTION_DESC + " TEXT)");
            }

            // With an empty body, an upgrade leaves the existing table and rows as they are, and
            // onCreate does not run again.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The first call opens or creates the file, which is when onCreate runs; later calls return
     * the open database.
     */
    public SQLiteDatabase getWriteDatabase() {
        return mHelper.getWritableDatabase();
    }

    /**
     * Android normally returns the same writable database here, falling back to read-only only
     * when it cannot open for writing.
     */
    public SQLiteDatabase getReadDatabase() {
        return mHelper.getReadableDatabase();
    }

    public static Sqlite getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final Sqlite INSTANCE = new Sqlite();
    }
}
