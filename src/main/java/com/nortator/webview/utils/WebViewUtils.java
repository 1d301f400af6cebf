/*
 * Helpers for the web view screens: meta-data lookup and full-screen mode are delegated to the
 * launcher utilities, and picked-file Uris become file system paths.
 */
package com.nortator.webview.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.nortator.launcher.utils.MyUtils;

/**
 * Web view helpers: manifest meta-data, screen orientation, full screen and picked-file paths.
 */
public class WebViewUtils {

    /**
     * manifest中meta-data的值，没有时返回""
     */
    public static String getValue(Context context, String key) {
        return MyUtils.getValue(context, key);
    }

    /**
     * 切换屏幕方向，与当前请求的方向相同时不再设置
     */
    public static void changeOrientation(Activity activity, int orientation) {
        if (activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * 隐藏虚拟按键，并且全屏
     */
    public static void hideBottomUIMenuForActivity(Activity activity) {
        MyUtils.hideBottomUIMenu(activity.getWindow());
    }

    /**
     * 文件选择器返回的Uri转为文件路径；取不到时返回null
     */
    public static String getPath_above19(Context context, Uri uri) {
        // file: Uris already carry the path; others are looked up in the content resolver's DATA
        // column, taking the first row.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // The cursor is closed whether or not a row was found, and the path stays null if none
            // was.
            cursor.close();
        }
        return path;
    }
}
