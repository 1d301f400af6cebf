/*
 * Keeps the account SDK's small persistent state in one private SharedPreferences file: install
 * id, login type, uid, token, the encoded common account, sync and migration flags, and the
 * database version. Each typed getter or setter is a thin wrapper over the generic putAndApply and
 * get methods, which choose the SharedPreferences call from the runtime type of the value or
 * default. Writes go through SharedCompat, which uses the editor's apply method when reflection
 * finds it and commit otherwise. Getters never fail on a missing key; they return their fixed
 * defaults instead.
 */
package com.nortator.games.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nortator.games.sdk.core.utils.AESUtils;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 描述: SharedPreferences 工具类.
 */
public class AccSharedUtils {

    /**
     * Every read, write, remove and contains call opens this one file in private mode, so all keys
     * below share one namespace.
     */
    private static final String SHARED_NAME = "DL_ACC_SHARED_NAME";
    private static final String DB_VERSION = "DL_ACC_DB_VERSION";
    private static final String INSTALL_ID = "DL_ACC_INSTALL_ID";
    private static final String LOGIN_TYPE = "DL_ACC_LOGIN_TYPE";
    private static final String LOGIN_UID = "DL_ACC_LOGIN_UID";
    private static final String SDK_TOKEN = "DL_ACC_SDK_TOKEN";
    private static final String COMMON_LOGIN_ACC = "DL_ACC_COMMON_LOGIN_ACC";
    private static final String SYNC_DATA = "DL_ACC_SYNC_DATA";

    //加密老帐号数据
    private static final String ENCRYPT_HISTORY_DATA = "ENCRYPT_HISTORY_DATA";

    /*********************************历史未加密的账号数据都加密过了**********************************************/
    /**
     * 是否加密过历史老数据
     */
    public static void setEncryptHistoryData(Context context) {
        // Only ever writes true; no method in this class sets the flag back to false, so
        // getEncryptHistoryData stays true once this has run.
        putAndApply(context, ENCRYPT_HISTORY_DATA, true);
    }

    public static boolean getEncryptHistoryData(Context context) {
        return (boolean) get(context, ENCRYPT_HISTORY_DATA, false);
    }

    /********************************** 安装唯一标识只生成一次 ***********************************************/
    //激活标识
    public static String getInstallId(Context context) {
        // Generates the id lazily: an empty or missing value gets a random UUID, which is saved
        // and returned. Later calls then read the same value, because apply updates the in-memory
        // preferences at once even though the disk write happens later.
        String installId = (String) get(context, INSTALL_ID, "");
        if (TextUtils.isEmpty(installId)) {
            installId = UUID.randomUUID().toString();
            putAndApply(context, INSTALL_ID, installId);
        }
        return installId;
    }

    /********************************* 保存账号基本信息 **************************************************/

    /**
     * @param loginType 登录类型
     */
    public static void setLoginType(Context context, int loginType) {
        putAndApply(context, LOGIN_TYPE, loginType);
    }

    public static int getLoginType(Context context) {
        // -1 is the result when no login type has been saved yet.
        return (int) get(context, LOGIN_TYPE, -1);
    }

    /**
     * @param loginUid 当前登录账号的 uid
     */
    public static void setLoginUid(Context context, String loginUid) {
        putAndApply(context, LOGIN_UID, loginUid);
    }

    public static String getLoginUid(Context context) {
        return (String) get(context, LOGIN_UID, "");
    }

    /**
     * @param sdkToken 当前登录账号的token
     */
    public static void setSdkToken(Context context, String sdkToken) {
        putAndApply(context, SDK_TOKEN, sdkToken);
    }

    public static String getSdkToken(Context context) {
        return (String) get(context, SDK_TOKEN, "");
    }

    /**************************************** 本地账号密码相关 **************************************************/

    /**
     * @param account 账号, 加密后保存
     */
    public static void setCommonLoginAccount(Context context, String account) {
        // The account is stored only in its AESUtils-encoded form, never as plain text.
        putAndApply(context, COMMON_LOGIN_ACC, AESUtils.encode(account));
    }

    public static String getCommonLoginAccount(Context context) {
        // Returns the value exactly as stored, which is the encoded string written by
        // setCommonLoginAccount, or "" if none was saved.
        return (String) get(context, COMMON_LOGIN_ACC, "");
    }

    /********************************** 判断是否已经数据同步 **********************************************/

    public static void setSyncData(Context context) {
        putAndApply(context, SYNC_DATA, true);
    }

    public static boolean getSyncData(Context context) {
        return (boolean) get(context, SYNC_DATA, false);
    }

    /************************************ 数据库版本 ***************************************************/
    public static void setDBVersion(Context context, int dbVersion) {
        putAndApply(context, DB_VERSION, dbVersion);
    }

    public static int getDBVersion(Context context) {
        // Falls back to 1 when no version has been recorded.
        return (int) get(context, DB_VERSION, 1);
    }

    /********************************** 通用方法 ****************************************************/

    public static void putAndApply(Context context, String key, Object object) {
        // Chooses the editor method from the runtime type of the value. For example, Integer 3
        // goes through putInt and true goes through putBoolean. Any other type is stored as its
        // toString text.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (boolean) object);
        } else {
            // A value stored here is a string, so it can only be read back through get with a
            // String default.
            editor.putString(key, object.toString());
        }
        /**
         * 调用api兼容高版本 apply
         */
        SharedCompat.apply(editor);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        // Returns the caller's default when the key is absent. The default's type also picks the
        // typed getter, so a default of another type, such as a Double, is returned unchanged even
        // when the key exists. A key saved with a different type than the default makes
        // SharedPreferences throw ClassCastException.
        if (contains(context, key)) {
            if (defaultObject instanceof String) {
                return sharedPreferences.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sharedPreferences.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sharedPreferences.getBoolean(key, (boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sharedPreferences.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sharedPreferences.getLong(key, (Long) defaultObject);
            }
        }
        return defaultObject;
    }

    /**
     * 移除SP里面的数据,要先记得备份
     */
    public static void remove(Context context, String key) {
        // The removal is written through SharedCompat like every other change, so it is
        // asynchronous when apply is available.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        SharedCompat.apply(editor);
    }

    /**
     * 判断是否存在该key的值
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    /**
     * 兼容高版本的SP提交
     * 因为SharedPreferences.Editor的apply方法在2.3以上才有
     * 当apply不可用的时候，就用commit方法，所以压根儿就不需要目标版本>=2.3
     */
    private static class SharedCompat {
        /**
         * Looked up once, when the class is first used, and cached. It is null if Editor has no
         * apply method.
         */
        private static final Method sApplyMethod = findApply();

        private static Method findApply() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        /**
         * Tries apply by reflection and returns on success. If apply is missing, or the invocation
         * throws, control falls through to commit.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // commit writes synchronously; its boolean result is ignored here.
            editor.commit();
        }
    }
}
