package com.nortator.launcher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

/**
 * 轻量级SharedPreferences管理工具
 * 封装了隐私协议，是否同意协议跟版本号
 */
public class LauncherSharedUtils {

    //保存的数据文件名字
    private static final String SHARED_NAME = "DL_LAUNCHER_SHARED_NAME";

    //隐私协议是否已经同意 false:否，true：是
    private static final String PRIVACY_IS_AGREE = "DL_LAUNCHER_PRIVACY_IS_AGREE";

    //本地缓存的隐私协议版本号
    private static final String PRIVACY_VERSION = "DL_LAUNCHER_PRIVACY_VERSION";

    //隐私协议版本号是否更新
    private static final String PRIVACY_IS_UPDATE = "DL_LAUNCHER_PRIVACY_IS_UPDATE";


    /**
     * 保存隐私协议是否同意
     *
     * @param context   上下文
     * @param isAgree   用户是否同意
     */
    public static void setPrivacyIsAgree(Context context, boolean isAgree) {
        putAndApply(context, PRIVACY_IS_AGREE, isAgree);
    }

    /**
     * 获取本地已经保存的隐私协议是否已经同意
     *
     * @param context   上下文
     * @return 返回缓存的隐私协议是否已经同意 true:已同意 false：未同意或者未获取到
     */
    public static boolean getPrivacyIsAgree(Context context) {
        // The cast is safe only because the default is a Boolean, which makes get() call
        // getBoolean.
        return (boolean) get(context, PRIVACY_IS_AGREE, false);
    }

    /**
     * 保存隐私协议版本号
     *
     * @param context   上下文
     * @param version   隐私协议版本号
     */
    public static void setPrivacyVersion(Context context, String version) {
        putAndApply(context, PRIVACY_VERSION, version);
    }

    /**
     * 获取保存的隐私协议版本号
     *
     * @param context   上下文
     * @return 返回缓存的版本号，未获取到时默认""
     */
    public static String getPrivacyVersion(Context context) {
        return (String) get(context, PRIVACY_VERSION, "");
    }

    /**
     * 设置隐私协议版本号更新
     *
     * @param context   上下文
     * @param isUpdate  隐私协议版本号是否更新
     */
    public static void setPrivacyIsUpdate(Context context, boolean isUpdate) {
        putAndApply(context, PRIVACY_IS_UPDATE, isUpdate);
    }

    /**
     * 获取隐私协议版本号是否更新
     *
     * @param context   上下文
     * @return 返回本地缓存的是否更新状态
     */
    public static boolean getPrivacyIsUpdate(Context context) {
        return (boolean) get(context, PRIVACY_IS_UPDATE, false);
    }

    /**
     * Put Data Method set(key,value);
     *
     * @param context
     * @param key
     * @param object  Support for Object Type
     */
    public static void putAndApply(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Any other type is stored as its toString text, so get() will only hand it back when
            // the default is a String; a null object throws here.
            editor.putString(key, object.toString());
        }
        SharedCompat.apply(editor);
    }

    /**
     * Get Data Method get(key,default_param);
     *
     * @param context
     * @param key
     * @param default_param Default Return Value Type
     * @return default_param's Object
     */
    public static Object get(Context context, String key,
                             Object default_param) {
        SharedPreferences prefe = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        // Only keys already present are read; an absent key returns default_param unchanged.
        if (contains(context, key)) {
            // The type of default_param picks the getter, so the default must match the stored
            // type; a mismatch throws ClassCastException inside SharedPreferences.
            if (default_param instanceof String) {
                return prefe.getString(key, (String) default_param);
            } else if (default_param instanceof Integer) {
                return prefe.getInt(key, (Integer) default_param);
            } else if (default_param instanceof Boolean) {
                return prefe.getBoolean(key, (Boolean) default_param);
            } else if (default_param instanceof Float) {
                return prefe.getFloat(key, (Float) default_param);
            } else if (default_param instanceof Long) {
                return prefe.getLong(key, (Long) default_param);
            }
        }
        // Also reached for default types not listed above, such as null or a Set, even when the
        // key exists.
        return default_param;
    }

    /**
     * Remove Method remove(key);
     *
     * @param context
     * @param key     Delete Key Name
     */
    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        SharedCompat.apply(editor);
    }

    /**
     * Check Location Method contains(key);
     *
     * @param context
     * @param key     Location Key Name
     * @return Boolean Type
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences prefe = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        return prefe.contains(key);
    }


    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedCompat {

        /**
         * Looked up once when the class loads; null means apply() was not found and every write
         * falls back to commit.
         */
        private static final Method sApplyMethod = findApply();

        /**
         * 反射查找apply的方法
         *
         * @return
         */
        private static Method findApply() {

            try {

                Class<?> cls = SharedPreferences.Editor.class;

                return cls.getMethod("apply");

            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {

            try {
                if (sApplyMethod != null) {

                    // apply writes to disk asynchronously; if the reflective call throws, control
                    // falls through to a synchronous commit.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when apply is missing or failed; commit blocks the caller until the write
            // finishes.
            editor.commit();
        }

    }

}
