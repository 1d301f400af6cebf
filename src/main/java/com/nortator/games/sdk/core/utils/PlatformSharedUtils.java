/*
 * Persists SDK settings in private SharedPreferences. Each typed getter and setter fixes one key
 * and delegates to the generic putAndApply and get, which choose the preference type at run time.
 * putAndApply chooses from the value's class and get from the default's class, so a key must be
 * read with a default of the type it was written with. Most keys live in the SHARED_NAME file, but
 * getLoginUid reads another file through the overloads that take a file name, and
 * getPrivacyIsAgree defers to LauncherSharedUtils. Every write goes through SharedCompat.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.launcher.utils.LauncherSharedUtils;

import java.lang.reflect.Method;

/**
 * 本地存储
 * 调用说明: 需要调用 putAndApply,或者  get。
 */
public class PlatformSharedUtils {
    private static final String ENCRYPT_HISTORY_DATA = "ENCRYPT_HISTORY_DATA";
    private static final String IS_EMULATOR = "IS_EMULATOR";
    private static final String GUEST_IS_CAN_CREATE = "GUEST_IS_CAN_CREATE";
    private static final String SHARED_NAME = "DL_CORE_SHARED_NAME";
    private static final String SERVER_URL = "DL_CORE_SERVER_URL";
    private static final String STATUS_BAR_HEIGHT = "DL_CORE_STATUS_BAR_HEIGHT";
    private static final String IS_NOTCH_SCREEN = "DL_CORE_IS_NOTCH_SCREEN";
    private static final String DEVICE_ID = "DL_CORE_DEVICE_ID";
    private static final String APP_CONFIG = "DL_CORE_APP_CONFIG";
    // 账号模块保存登录账号的文件
    private static final String ACC_SHARED_NAME = "DL_ACC_SHARED_NAME";
    private static final String ACC_LOGIN_UID = "DL_ACC_LOGIN_UID";

    /**
     * 加密历史数据
     */
    public static void setEncryptHistoryData(Context mContext) {
        putAndApply(mContext, ENCRYPT_HISTORY_DATA, true);
    }

    /**
     * 判断历史数据是否加密
     */
    public static boolean getEncryptHistoryData(Context mContext) {
        // Reads false until setEncryptHistoryData has run once, since that setter only ever stores
        // true.
        return (boolean) get(mContext, ENCRYPT_HISTORY_DATA, false);
    }

    /**
     * 存储是否为模拟器
     */
    public static void checkEmulator(Context mContext, boolean isEmulator) {
        putAndApply(mContext, IS_EMULATOR, isEmulator);
    }

    /**
     * 获取是否为模拟器
     */
    public static boolean isEmulator(Context mContext) {
        return (boolean) get(mContext, IS_EMULATOR, false);
    }

    /**
     * 设置游客是否能注册
     */
    public static void setGuestIsCanCreate(Context mContext, String guestIsCanCreate) {
        putAndApply(mContext, GUEST_IS_CAN_CREATE, guestIsCanCreate);
    }

    /**
     * 获取游客是否能注册
     */
    public static String getGuestIsCanCreate(Context mContext) {
        // Returns "1" when nothing has been stored for this key.
        return (String) get(mContext, GUEST_IS_CAN_CREATE, "1");
    }

    //非正式服地址时开启调试模式
    public static void setServerUrl(Context mContext, String mServerUrl) {
        if (mServerUrl != null) {
            // Any non-null URL other than the exact formal server string turns debug on, including
            // trailing-slash variants; a null URL leaves the debug flag unchanged and removes the
            // stored URL.
            ConfigImpl.getInstance().setDebug(!mServerUrl.equals("https://api-server.example"));
        }
        putAndApply(mContext, SERVER_URL, mServerUrl);
    }

    /**
     * 存储空的URL（为正式服地址）
     */
    public static void setServerUrl(Context mContext){
        // Turns debug off and stores the empty string, which is also what getServerUrl returns for
        // a key never set, so the two states read back the same.
        ConfigImpl.getInstance().setDebug(false);
        putAndApply(mContext, SERVER_URL, "");
    }

    /**
     * 获取服务器地址
     */
    public static String getServerUrl(Context mContext) {
        return (String) get(mContext, SERVER_URL, "");
    }

    public static void setStatusBarHeight(Context mContext, int mStatusBarHeight) {
        putAndApply(mContext, STATUS_BAR_HEIGHT, mStatusBarHeight);
    }

    public static int getStatusBarHeight(Context mContext) {
        // 0 is returned when no height has been stored.
        return (int) get(mContext, STATUS_BAR_HEIGHT, 0);
    }

    /**
     * 保存刘海屏判断的结果
     */
    public static void setNotchScreen(Context mContext, boolean isNotchScreen) {
        putAndApply(mContext, IS_NOTCH_SCREEN, isNotchScreen);
    }

    public static boolean isNotchScreen(Context mContext){
        return (boolean) get(mContext, IS_NOTCH_SCREEN, false);
    }

    /**
     * 设备ID
     */
    public static String getDeviceId(Context mContext) {
        // Returns the stored string exactly as setDeviceId wrote it, which is the AESUtils.encode
        // result rather than the raw id; no decoding happens here.
        return (String) get(mContext, DEVICE_ID, "");
    }

    /**
     * 设置设备id
     */
    public static void setDeviceId(Context mContext, String deviceId) {
        putAndApply(mContext, DEVICE_ID, AESUtils.encode(deviceId));
    }


    /**
     * 保存修改后的 appConfig 参数(Json), 为空表示没有配置
     */
    public static void setAppConfig(Context mContext, String appConfig) {
        // Passing null removes the key, after which getAppConfig returns its empty-string default.
        putAndApply(mContext, APP_CONFIG, appConfig);
    }

    public static String getAppConfig(Context mContext) {
        return (String) get(mContext, APP_CONFIG, "");
    }

    /**
     * 当前登录账号的 uid(账号模块保存)
     */
    public static String getLoginUid(Context mContext) {
        // Uses the four-argument get, so the lookup goes to the ACC_SHARED_NAME file rather than
        // SHARED_NAME.
        return (String) get(mContext, ACC_SHARED_NAME, ACC_LOGIN_UID, "");
    }

    /**
     * 用户是否已同意隐私协议(闪屏页保存)
     */
    public static boolean getPrivacyIsAgree(Context mContext) {
        return LauncherSharedUtils.getPrivacyIsAgree(mContext);
    }

    /**
     * 存取所有和通用的数据
     *
     * @param key   存储字段
     * @param value 存储的数据
     */
    public static void putAndApply(Context mContext, String key, Object value) {
        SharedPreferences sp = mContext.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Null takes the String branch, and putString with null removes the key in
        // SharedPreferences. A value of any unlisted type, for example a Double 1.5, falls to the
        // last branch and is stored as the string "1.5".
        if (value == null || value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else {
            edit.putString(key, value.toString());
        }
        SharedCompat.apply(edit);
    }

    /**
     * 获取所有和通用的数据
     *
     * @param key          存储字段
     * @param defaultValue 默认数据
     * @return Object
     */
    public static Object get(Context mContext, String key, Object defaultValue) {
        SharedPreferences sp = mContext.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);

        // Checks presence first, so the default is returned untouched when the key is absent;
        // contains opens the same SHARED_NAME file again.
        if (contains(mContext, key)) {
            // The default's class decides which getter runs. If the stored value has another type,
            // the SharedPreferences getter throws ClassCastException; for example, get(ctx,
            // STATUS_BAR_HEIGHT, "0") after setStatusBarHeight has stored an int.
            if (defaultValue instanceof String) {
                return sp.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            }
        }
        // Reached when the key is absent, or when the default is null or of an unlisted type; in
        // each of those cases the default itself, possibly null, is returned.
        return defaultValue;
    }

    /**
     * 存取所有数据
     *
     * @param shareName 存储文件的名字
     * @param key       存储字段
     * @param value     存储的数据
     */
    public static void putAndApply(Context mContext, String shareName, String key, Object value) {
        // Uses the same type dispatch as the two-key form, but against the named file, so callers
        // can write into files other than SHARED_NAME.
        SharedPreferences sp = mContext.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if (value == null || value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else {
            edit.putString(key, value.toString());
        }
        SharedCompat.apply(edit);
    }

    /**
     * 获取所有数据
     *
     * @param key          存储字段
     * @param defaultValue 默认数据
     * @return Object
     */
    public static Object get(Context mContext, String shareName, String key, Object defaultValue) {
        SharedPreferences sp = mContext.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        // Checks contains on this file's own instance, so an absent key yields the default without
        // calling a typed getter.
        if (sp.contains(key)) {
            if (defaultValue instanceof String) {
                return sp.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * 移除某个key值已经对应的值
     */
    public static void remove(Context mContext, String key) {
        // Only touches SHARED_NAME; keys held in other files cannot be removed through this
        // method.
        SharedPreferences sp = mContext.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        SharedCompat.apply(edit);
    }

    /**
     * 查询某个key是否存在
     */
    public static boolean contains(Context mContext, String key) {
        SharedPreferences sp = mContext.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 兼容
     */
    private static class SharedCompat {
        /**
         * Resolved once, when SharedCompat is first used; null when the lookup found no method.
         */
        private static final Method sApplyMethod = findApply();

        /**
         * Looks up a public no-argument method named apply on the SharedPreferences type and turns
         * NoSuchMethodException into null.
         */
        private static Method findApply() {
            try {
                Class<SharedPreferences> cls = SharedPreferences.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
            }
            return null;
        }

        /**
         * Invokes the cached method on the editor and returns if that succeeds. If the method is
         * null or the invocation throws, the exception is printed and the edit is written with
         * commit(), which writes synchronously.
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
            editor.commit();
        }
    }
}
