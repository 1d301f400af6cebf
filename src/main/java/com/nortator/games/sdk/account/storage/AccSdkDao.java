/*
 * Keeps saved SDK accounts in the SQLite table dl_sdk_acc and maps its rows to and from the
 * account beans. Every public method takes the read or write lock of this instance, asks the
 * helper for a database, runs one statement or query, and closes the cursor, statement and
 * database in finally, so no handle outlives a call. Errors are logged rather than thrown. The
 * login account column is written through AESUtils.encode and read back through AESUtils.decode,
 * while other values are stored as given. Insert paths call contain before taking the write lock,
 * and update and read methods act on whatever rows match a user_id.
 */
package com.nortator.games.sdk.account.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.utils.AESUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AccSdkDao {

    public static final String TABLE_NAME = "dl_sdk_acc";
    /**
     * The lock belongs to this instance, so readers of one AccSdkDao share access while a writer
     * excludes them; a second AccSdkDao would have its own lock and would not exclude this one.
     */
    private ReadWriteLock mLock = new ReentrantReadWriteLock();
    private Lock mReadLock = mLock.readLock();
    private Lock mWriteLock = mLock.writeLock();
    /**
     * Set once in the constructor; each method gets a database handle from it and closes that
     * handle before returning.
     */
    private Sqlite mHelper = null;

    public AccSdkDao() {
        mHelper = Sqlite.getInstance();
    }

    /**
     * Reads every row, in the column order of Properties.ALL, into LoginBean objects. An exception
     * mid-loop is logged and the rows read so far are still returned, so the list may be partial;
     * an empty table gives an empty list, never null.
     */
    public List<LoginBean> getAllData() {
        mReadLock.lock();
        List<LoginBean> list = new ArrayList<>();
        String sql = "SELECT " + Properties.ALL + " FROM "
                + TABLE_NAME;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // The write database is used even under the read lock; the read lock only keeps out
            // writers that go through this DAO.
            db = mHelper.getWriteDatabase();
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // Indexes follow Properties.ALL. Indexes 24 to 26 (login_type, login_state,
                // login_now_time) are not passed to LoginBean, so the last five arguments come
                // from 27 to 31. Reordering ALL shifts every index here.
                list.add(new LoginBean(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4), cursor.getString(5), cursor.getLong(6),
                        cursor.getString(7), cursor.getString(8), cursor.getString(9),
                        cursor.getLong(10), cursor.getString(11), cursor.getLong(12),
                        cursor.getLong(13), cursor.getString(14), cursor.getLong(15),
                        cursor.getLong(16), cursor.getString(17), cursor.getString(18),
                        cursor.getString(19), cursor.getLong(20), cursor.getString(21),
                        cursor.getLong(22), cursor.getString(23), cursor.getLong(27),
                        cursor.getLong(28), cursor.getLong(29), cursor.getLong(30),
                        cursor.getString(31)));
            }
        } catch (Exception e) {
            AccLog.e("getAllData(),Exception:" + e.toString());
        } finally {
            // The cursor and the database are closed here, so every row must be copied out
            // before this point.
            closeSafely(cursor);
            closeSafely(db, null);
            mReadLock.unlock();
        }
        return list;
    }

    /**
     * Counts rows with this user_id through a compiled COUNT query, so any count above zero,
     * duplicates included, gives true. An empty or null uid returns false before locking, and a
     * failed query is logged and also gives false.
     */
    public boolean contain(String uid) {
        boolean contains = false;
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        mReadLock.lock();
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            String sql = "SELECT COUNT (*) FROM " + TABLE_NAME + " WHERE "
                    + Properties.UID + " = ?";
            db = mHelper.getReadDatabase();
            stmt = db.compileStatement(sql);
            stmt.bindString(1, uid);
            contains = stmt.simpleQueryForLong() != 0L;
        } catch (Exception e) {
            AccLog.e("contain()-uid:" + uid + ",Exception:" + e.toString());
        } finally {
            mReadLock.unlock();
            closeSafely(db, stmt);
        }
        return contains;
    }

    /**
     * Adds a minimal common-login row that fills only the seven SYNC_ACCOUNT columns. It returns
     * false for a null bean, an empty user id, a user id already stored, or any exception; the
     * contain check and the insert run under separate locks.
     */
    public boolean syncCommonAccounts(AccountInfo bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUserId())) {
            return false;
        }
        if (contain(bean.getUserId())) {
            return false;
        }
        mWriteLock.lock();
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            db = mHelper.getWriteDatabase();
            String sql = "INSERT INTO " + TABLE_NAME + " ("
                    + Properties.SYNC_ACCOUNT + ") VALUES (?,?,?,?,?,?,?)";
            stmt = db.compileStatement(sql);
            // Bind order follows SYNC_ACCOUNT: the ref id is encrypted into the login_account
            // column, which selectAccList later decodes as the first AccountInfo argument.
            stmt.bindString(1, AESUtils.encode(bean.getRefId()));
            stmt.bindString(2, bean.getPassword());
            stmt.bindString(3, bean.getUserId());
            stmt.bindString(4, bean.getNickName());
            stmt.bindString(5, bean.getAvatarUrl());
            String sdkToken = bean.getSdkToken();
            // SQLiteStatement.bindString throws on null, so a missing token is stored as an empty
            // string; a null in any other string field here throws, lands in the catch, and the
            // method returns false.
            stmt.bindString(6, TextUtils.isEmpty(sdkToken) ? "" : sdkToken);
            // The login type column marks the row as a common login.
            stmt.bindLong(7, LoginType.COMMON);
            long insertId = stmt.executeInsert();
            return insertId != 0;
        } catch (Exception e) {
            AccLog.e("syncCommonAccounts(),Exception:" + e.toString());
        } finally {
            mWriteLock.unlock();
            closeSafely(db, stmt);
        }
        return false;
    }

    /**
     * Stores a full row of all 32 ALL columns. Bind positions 1 to 32 must match the order of ALL.
     * A uid already present makes this return false without writing.
     */
    public boolean insert(Context context, LoginBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUserId())) {
            return false;
        }
        // The duplicate check runs under contain's own read lock, which is released before the
        // write lock below is taken.
        if (contain(bean.getUserId())) {
            return false;
        }
        mWriteLock.lock();
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            String sql = "INSERT INTO " + TABLE_NAME + " (" +
                    Properties.ALL + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            db = mHelper.getWriteDatabase();
            stmt = db.compileStatement(sql);
            // Only the login account is encrypted; password, token and the rest are bound as
            // given, and a null passed to any bindString call throws and makes insert return
            // false.
            stmt.bindString(1, AESUtils.encode(bean.getLoginAccount()));
            stmt.bindString(2, bean.getPassword());
            stmt.bindString(3, bean.getSdkToken());
            stmt.bindString(4, bean.getUserId());
            stmt.bindLong(5, bean.getIdType());
            stmt.bindString(6, bean.getRefId());
            stmt.bindLong(7, bean.getGender());
            stmt.bindString(8, bean.getNick());
            stmt.bindString(9, bean.getAvatar());
            stmt.bindString(10, bean.getAvatarUrl());
            stmt.bindLong(11, bean.getCoin());
            stmt.bindString(12, bean.getCreateTime());
            stmt.bindLong(13, bean.getUserInfoTime());
            stmt.bindLong(14, bean.getUserInfoCost());
            stmt.bindString(15, bean.getMobilenum());
            stmt.bindLong(16, bean.getMobiletime());
            stmt.bindLong(17, bean.getRealNameLevel());
            stmt.bindString(18, bean.getIdNumber());
            stmt.bindString(19, bean.getName());
            stmt.bindString(20, bean.getFreshTime());
            stmt.bindLong(21, bean.getStatus());
            stmt.bindString(22, bean.getDesc());
            stmt.bindLong(23, bean.getTimes());
            stmt.bindString(24, bean.getAdult());
            // Positions 25 to 27 do not come from the bean: the login type is read from shared
            // settings through the context, the state is fixed to STATE_LOGIN_SUCCESS, and the
            // time is the current wall clock in milliseconds.
            stmt.bindLong(25, AccSharedUtils.getLoginType(context));
            stmt.bindLong(26, SqliteUtils.STATE_LOGIN_SUCCESS);
            stmt.bindLong(27, System.currentTimeMillis());
            stmt.bindLong(28, bean.getUserInfoPunishStatus());
            stmt.bindLong(29, bean.getAntiAddictionStatus());
            stmt.bindLong(30, bean.getAntiAddictionInterval());
            stmt.bindLong(31, bean.getAntiAddictionLeftTime());
            stmt.bindString(32, bean.getAntiAddictionDesc());
            long insertId = stmt.executeInsert();
            return insertId != 0;
        } catch (Exception e) {
            AccLog.e("insert(),Exception:" + e.toString());
        } finally {
            mWriteLock.unlock();
            closeSafely(db, stmt);
        }
        return false;
    }

    /**
     * Removes every row with this user_id, so duplicates go together; an empty or null uid returns
     * without touching the lock, and failures are only logged.
     */
    public void delete(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        mWriteLock.lock();
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            String sql = "DELETE FROM " + TABLE_NAME + " WHERE "
                    + Properties.UID + " = ?";
            db = mHelper.getWriteDatabase();
            stmt = db.compileStatement(sql);
            stmt.bindString(1, uid);
            stmt.execute();
        } catch (Exception e) {
            AccLog.e("delete(),Exception:" + e.toString());
        } finally {
            mWriteLock.unlock();
            closeSafely(db, stmt);
        }
    }

    /**
     * Lists rows whose login_type is 1, newest _id first, as AccountInfo built from the first six
     * SYNC_ACCOUNT columns; the seventh, login_type, is selected but not read. A size of -1 means
     * no limit; for example size 3 appends LIMIT 3 and yields at most three accounts, and size 0
     * yields none.
     */
    public List<AccountInfo> selectAccList(int size) {
        mReadLock.lock();
        List<AccountInfo> list = new ArrayList<>();
        String sql = "SELECT " + Properties.SYNC_ACCOUNT + " FROM "
                + TABLE_NAME + " WHERE login_type = 1" + " ORDER BY " + Properties.ID + " DESC";
        // Other negative sizes also reach the query, where SQLite treats a negative LIMIT as no
        // upper bound.
        if (size != -1) {
            sql += " LIMIT " + size;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mHelper.getWriteDatabase();
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // Column 0 holds the value that syncCommonAccounts or insert wrote encrypted, so
                // it is decoded here; the other columns are read as stored.
                list.add(new AccountInfo(AESUtils.decode(cursor.getString(0)), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5)));
            }
        } catch (Exception e) {
            AccLog.e("selectAccList(),Exception:" + e.toString());
        } finally {
            closeSafely(cursor);
            closeSafely(db, null);
            mReadLock.unlock();
        }
        return list;
    }

    /**
     * Returns the first row for this uid that also has login_type 1, with the login account
     * decrypted and the other four columns as stored; the loop body returns on its first pass, so
     * later matches are ignored. No match, a null uid that the query cannot bind, or any other
     * exception gives null.
     */
    public AccountSafetyInfo getAccSafetyInfo(String uid) {
        mReadLock.lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mHelper.getWriteDatabase();
            cursor = db.query(TABLE_NAME, new String[]{Properties.LOGIN_ACCOUNT, Properties.PWD, Properties.REF_ID, Properties.MOBILE_NUMBER, Properties.MOBILE_TIME}, Properties.UID + " = ? AND " + Properties.LOGIN_TYPE + " = 1", new String[]{uid}, null, null, null);
            while (cursor.moveToNext()) {
                return new AccountSafetyInfo(AESUtils.decode(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getLong(4));
            }
        } catch (Exception e) {
            AccLog.e("getAccSafetyInfo(),Exception:" + e.toString());
        } finally {
            // Returning from inside try still runs this finally, so the cursor, database and lock
            // are released before the bean reaches the caller.
            closeSafely(cursor);
            closeSafely(db, null);
            mReadLock.unlock();
        }
        return null;
    }

    /**
     * Reads the real-name and anti-addiction columns of the first row matching uid, with no
     * login_type filter, and returns null when there is no such row or the query fails.
     */
    public RealNameInfo getRealNameInfo(String uid) {
        mReadLock.lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mHelper.getWriteDatabase();
            cursor = db.query(TABLE_NAME, new String[]{Properties.ID_NUMBER, Properties.NAME, Properties.FRESH_TIME, Properties.STATUS, Properties.DESC, Properties.TIMES, Properties.ADULT, Properties.ANTI_ADDICTION_STATUS, Properties.ANTI_ADDICTION_INTERVAL, Properties.ANTI_ADDICTION_LEFT_TIME, Properties.ANTI_ADDICTION_DESC}, Properties.UID + " = ?", new String[]{uid}, null, null, null);
            while (cursor.moveToNext()) {
                // The adult column holds text, and only the exact string "true" becomes true, so
                // null, "false" or any other text reads as false.
                return new RealNameInfo(cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getLong(3),
                        cursor.getString(4),
                        cursor.getLong(5),
                        "true".equals(cursor.getString(6)),
                        cursor.getLong(7),
                        cursor.getLong(8),
                        cursor.getLong(9),
                        cursor.getString(10));
            }
        } catch (Exception e) {
            AccLog.e("getRealNameInfo(),Exception:" + e.toString());
        } finally {
            closeSafely(cursor);
            closeSafely(db, null);
            mReadLock.unlock();

        }
        return null;
    }

    /**
     * Overwrites the real-name and anti-addiction columns on every row with this uid. No row is
     * created when none matches, and the logged count then shows 0. A null realNameInfo throws at
     * the first getter and is only logged.
     */
    public void setRealNameInfo(RealNameInfo realNameInfo, String uid) {
        mWriteLock.lock();
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWriteDatabase();
            ContentValues values = new ContentValues();
            values.put(Properties.ID_NUMBER, realNameInfo.getIdNumber());
            values.put(Properties.NAME, realNameInfo.getName());
            // The bean's date value goes into fresh_time, the column getRealNameInfo passes as its
            // third argument.
            values.put(Properties.FRESH_TIME, realNameInfo.getDate());
            values.put(Properties.STATUS, realNameInfo.getStatus());
            values.put(Properties.DESC, realNameInfo.getDesc());
            values.put(Properties.TIMES, realNameInfo.getTimes());
            // stored as "true"/"false" text, the form getRealNameInfo reads back
            values.put(Properties.ADULT, String.valueOf(realNameInfo.getAdult()));
            values.put(Properties.ANTI_ADDICTION_STATUS, realNameInfo.getAntiAddictionStatus());
            values.put(Properties.ANTI_ADDICTION_INTERVAL, realNameInfo.getAntiAddictionInterval());
            values.put(Properties.ANTI_ADDICTION_LEFT_TIME, realNameInfo.getAntiAddictionLeftTime());
            values.put(Properties.ANTI_ADDICTION_DESC, realNameInfo.getAntiAddictionDesc());
            int update = db.update(TABLE_NAME, values, Properties.UID + " = ?", new String[]{uid});
            AccLog.d("更新数据库实名相关信息:" + update + " ,更新的信息: " + realNameInfo.toString());
        } catch (Exception e) {
            AccLog.e("setRealNameInfo(),Exception:" + e.toString());
        } finally {
            closeSafely(db, null);
            mWriteLock.unlock();

        }
    }

    /**
     * Sets password on all rows with this uid, storing it exactly as passed with no encryption
     * here. A null uid or password makes bindString throw, which is logged; a uid with no row
     * changes nothing and reports nothing.
     */
    public void changePassword(String uid, String newPwd) {
        mWriteLock.lock();
        String sql = "UPDATE " + TABLE_NAME + " SET " + Properties.PWD
                + " = " + "?" + " WHERE " + Properties.UID + " = ?";
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            db = mHelper.getWriteDatabase();
            stmt = db.compileStatement(sql);
            stmt.bindString(1, newPwd);
            stmt.bindString(2, uid);
            stmt.execute();
        } catch (Exception e) {
            AccLog.e("changePassword(),Exception:" + e.toString());
        } finally {
            closeSafely(db, stmt);
            mWriteLock.unlock();
        }
    }

    /**
     * Same pattern as changePassword for ref_id. The new value is stored unencoded, while the
     * login_account column that syncCommonAccounts filled from the ref id keeps its old encrypted
     * value.
     */
    public void changeRefId(String uid, String newRefId) {
        mWriteLock.lock();
        String sql = "UPDATE " + TABLE_NAME + " SET " + Properties.REF_ID
                + " = " + "?" + " WHERE " + Properties.UID + " = ?";
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            db = mHelper.getWriteDatabase();
            stmt = db.compileStatement(sql);
            stmt.bindString(1, newRefId);
            stmt.bindString(2, uid);
            stmt.execute();
        } catch (Exception e) {
            AccLog.e("changeRefId(),Exception:" + e.toString());
        } finally {
            closeSafely(db, stmt);
            mWriteLock.unlock();
        }
    }

    /**
     * Updates only mobile_number; mobile_time, which getAccSafetyInfo also returns, keeps its
     * previous value.
     */
    public void bindMobile(String uid, String mobile) {
        mWriteLock.lock();
        String sql = "UPDATE " + TABLE_NAME + " SET " + Properties.MOBILE_NUMBER
                + " = " + "?" + " WHERE " + Properties.UID + " = ?";
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            db = mHelper.getWriteDatabase();
            stmt = db.compileStatement(sql);
            stmt.bindString(1, mobile);
            stmt.bindString(2, uid);
            stmt.execute();
        } catch (Exception e) {
            AccLog.e("bindMobile(),Exception:" + e.toString());
        } finally {
            closeSafely(db, stmt);
            mWriteLock.unlock();
        }
    }

    /**
     * Returns nick, gender, user info time and cost, punish status and coin from the first row
     * matching uid, or null for no row or an error. Within this class punish status is written
     * only by insert, so updateUserInfo calls never change it.
     */
    public ChangeDataBean getChangeData(String uid) {
        mReadLock.lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mHelper.getWriteDatabase();
            cursor = db.query(TABLE_NAME, new String[]{Properties.NICK, Properties.GENDER, Properties.USER_INFO_TIME, Properties.USER_INFO_COST, Properties.USER_INFO_PUNISH_STATUS, Properties.COIN}, Properties.UID + " = ?", new String[]{uid}, null, null, null);
            while (cursor.moveToNext()) {
                return new ChangeDataBean(cursor.getString(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3), cursor.getLong(4), cursor.getLong(5));
            }
        } catch (Exception e) {
            AccLog.e("getChangeData(),Exception:" + e.toString());
        } finally {
            closeSafely(cursor);
            closeSafely(db, null);
            mReadLock.unlock();
        }
        return null;
    }

    /**
     * Writes the five UserInfo fields onto every row with this uid and leaves
     * user_info_punish_status as it is. A null userInfo throws before the update and is only
     * logged.
     */
    public void updateUserInfo(String uid, UserInfo userInfo) {
        mWriteLock.lock();
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWriteDatabase();
            ContentValues values = new ContentValues();
            values.put(Properties.NICK, userInfo.getNick());
            values.put(Properties.GENDER, userInfo.getGender());
            values.put(Properties.USER_INFO_TIME, userInfo.getTime());
            values.put(Properties.USER_INFO_COST, userInfo.getCost());
            values.put(Properties.COIN, userInfo.getCoin());
            int update = db.update(TABLE_NAME, values, Properties.UID + " = ?", new String[]{uid});
            AccLog.d("修改个人信息后更新数据库结果:" + update);
        } catch (Exception e) {
            AccLog.e("setChangeData(),Exception:" + e.toString());
        } finally {
            closeSafely(db, null);
            mWriteLock.unlock();
        }
    }

    /**
     * Reads the same five columns that updateUserInfo writes. The projection puts gender before
     * nick, which is the argument order of the UserInfo constructor call below.
     */
    public UserInfo getUserInfo(String uid) {
        mReadLock.lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mHelper.getWriteDatabase();
            cursor = db.query(TABLE_NAME, new String[]{Properties.GENDER, Properties.NICK, Properties.USER_INFO_TIME, Properties.USER_INFO_COST, Properties.COIN}, Properties.UID + " = ?", new String[]{uid}, null, null, null);
            while (cursor.moveToNext()) {
                return new UserInfo(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3), cursor.getLong(4));
            }
        } catch (Exception e) {
            AccLog.e("getUserInfo(),Exception:" + e.toString());
        } finally {
            closeSafely(cursor);
            closeSafely(db, null);
            mReadLock.unlock();
        }
        return null;
    }

    /**
     * Sets both avatar columns together on every row with this uid; a null argument is stored as
     * NULL through ContentValues.
     */
    public void updateAvatar(String uid, String avatar, String avatarUrl) {
        mWriteLock.lock();
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWriteDatabase();
            ContentValues values = new ContentValues();
            values.put(Properties.AVATAR, avatar);
            values.put(Properties.AVATAR_URL, avatarUrl);
            int update = db.update(TABLE_NAME, values, Properties.UID + " = ?", new String[]{uid});
            AccLog.d("修改头像成功后更新数据库结果:" + update);
        } catch (Exception e) {
            AccLog.e("updateAvatar(),Exception:" + e.toString());
        } finally {
            closeSafely(db, null);
            mWriteLock.unlock();
        }
    }

    /**
     * Returns {avatar, avatar_url}. With no matching row both elements stay null but the array
     * itself is returned; with several rows the loop overwrites and the last row wins. Only an
     * exception makes the result null.
     */
    public String[] getAvatar(String uid) {
        String[] avatarInfo = new String[2];
        mReadLock.lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mHelper.getWriteDatabase();
            cursor = db.query(TABLE_NAME, new String[]{Properties.AVATAR, Properties.AVATAR_URL}, Properties.UID + " = ?", new String[]{uid}, null, null, null);
            while (cursor.moveToNext()) {
                avatarInfo[0] = cursor.getString(0);
                avatarInfo[1] = cursor.getString(1);
            }
            return avatarInfo;
        } catch (Exception e) {
            AccLog.e("getRealNameInfo(),Exception:" + e.toString());
        } finally {
            closeSafely(cursor);
            closeSafely(db, null);
            mReadLock.unlock();
        }
        return null;
    }

    /**
     * Decrypts login_account for each row with this uid and returns the first one that decodes to
     * non-null, skipping rows whose decode gives null. It returns null when no row qualifies or
     * the query fails.
     */
    public String getLoginAccount(String uid) {
        mReadLock.lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mHelper.getWriteDatabase();
            cursor = db.query(TABLE_NAME, new String[]{Properties.LOGIN_ACCOUNT}, Properties.UID + " = ?", new String[]{uid}, null, null, null);
            while (cursor.moveToNext()) {
                String account = AESUtils.decode(cursor.getString(0));
                if (account != null) {
                    return account;
                }
            }
        } catch (Exception e) {
            AccLog.e("getLoginAccount(),Exception:" + e.toString());
        } finally {
            closeSafely(cursor);
            closeSafely(db, null);
            mReadLock.unlock();
        }
        return null;
    }

    /**
     * Column names for the table. The ALL and SYNC_ACCOUNT orders define the bind and read
     * positions used throughout this class.
     */
    public static class Properties {
        /**
         * _id is in neither ALL nor SYNC_ACCOUNT; in this class it is used only for ordering in
         * selectAccList.
         */
        public static final String ID = "_id";
        public static final String LOGIN_ACCOUNT = "login_account";
        public static final String PWD = "password";
        public static final String SDK_TOKEN = "sdk_token";
        public static final String UID = "user_id";
        public static final String ID_TYPE = "id_type";
        public static final String REF_ID = "ref_id";
        public static final String GENDER = "gender";
        public static final String NICK = "nick";
        public static final String AVATAR = "avatar";
        public static final String AVATAR_URL = "avatar_url";
        public static final String COIN = "coin";
        public static final String CREATE_TIME = "create_time";
        public static final String USER_INFO_TIME = "user_info_time";
        public static final String USER_INFO_COST = "user_info_cost";
        public static final String MOBILE_NUMBER = "mobile_number";
        public static final String MOBILE_TIME = "mobile_time";
        public static final String REAL_NAME_LEVEL = "real_name_level";
        public static final String ID_NUMBER = "id_number";
        public static final String NAME = "name";
        public static final String FRESH_TIME = "fresh_time";
        public static final String STATUS = "status";
        public static final String DESC = "desc_message";
        public static final String TIMES = "times";
        public static final String ADULT = "adult";
        public static final String LOGIN_TYPE = "login_type";
        public static final String LOGIN_STATE = "login_state";
        public static final String LOGIN_TIME = "login_now_time";
        public static final String USER_INFO_PUNISH_STATUS = "user_info_punish_status";
        public static final String ANTI_ADDICTION_STATUS = "anti_addiction_status";
        public static final String ANTI_ADDICTION_INTERVAL = "anti_addiction_interval";
        public static final String ANTI_ADDICTION_LEFT_TIME = "anti_addiction_lefttime";
        public static final String ANTI_ADDICTION_DESC = "anti_addiction_desc";
        /**
         * ALL lists 32 columns. Column n here is bind index n in insert and cursor index n-1 in
         * getAllData; for example login_account is bind 1 and cursor 0.
         */
        public static final String ALL = LOGIN_ACCOUNT
                + "," + PWD
                + "," + SDK_TOKEN
                + "," + UID
                + "," + ID_TYPE
                + "," + REF_ID
                + "," + GENDER
                + "," + NICK
                + "," + AVATAR
                + "," + AVATAR_URL
                + "," + COIN
                + "," + CREATE_TIME
                + "," + USER_INFO_TIME
                + "," + USER_INFO_COST
                + "," + MOBILE_NUMBER
                + "," + MOBILE_TIME
                + "," + REAL_NAME_LEVEL
                + "," + ID_NUMBER
                + "," + NAME
                + "," + FRESH_TIME
                + "," + STATUS
                + "," + DESC
                + "," + TIMES
                + "," + ADULT
                + "," + LOGIN_TYPE
                + "," + LOGIN_STATE
                + "," + LOGIN_TIME
                + "," + USER_INFO_PUNISH_STATUS
                + "," + ANTI_ADDICTION_STATUS
                + "," + ANTI_ADDICTION_INTERVAL
                + "," + ANTI_ADDICTION_LEFT_TIME
                + "," + ANTI_ADDICTION_DESC;

        /**
         * Seven columns shared by syncCommonAccounts, which binds all of them, and selectAccList,
         * which reads only the first six.
         */
        public static final String SYNC_ACCOUNT = LOGIN_ACCOUNT + "," + PWD + "," + UID + "," + NICK + "," + AVATAR_URL + "," + SDK_TOKEN + "," + LOGIN_TYPE;

    }

    /**
     * The cursor is null when the query threw before it was assigned.
     */
    private void closeSafely(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Either argument may be null, as when the database call failed or the caller used a cursor
     * instead of a statement; a null argument is skipped.
     */
    private void closeSafely(SQLiteDatabase database,SQLiteStatement statement) {
        if (database != null) {
            database.close();
        }
        if (statement != null) {
            statement.close();
        }
    }
}
