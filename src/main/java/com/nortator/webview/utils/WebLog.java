/*
 * Static logging wrapper that writes under a fixed tag or a caller-given tag. Every method except
 * dd stays silent until setDebugLog(true), so dd is the only way to log when debugging is off. The
 * flag is one plain static shared by all callers.
 */
package com.nortator.webview.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class WebLog {
    public static final String TAG = "DL_SDK_WEBVIEW";
    /**
     * Default false, so only dd logs before DLWebView.openWebView sets the flag.
     */
    private static boolean debugLog = false;


    public static void setDebugLog(boolean isDebugLog) {
        debugLog = isDebugLog;
    }

    /**
     * 正式版本中，需要能够强制输出 的日志请用本函数
     */
    public static void dd(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debugLog) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (debugLog) {
            Log.i(TAG, msg);
        }
    }

    public static void e(Exception e) {
        if (debugLog) {
            Log.e(TAG, e.toString());
            // Also prints the full stack trace to standard error, in addition to the one-line
            // message.
            e.printStackTrace();
        }
    }

    public static void e(Throwable e) {
        if (debugLog) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public static void d(String tag, String msg) {
        if (debugLog) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debugLog) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debugLog) {
            Log.i(tag, msg);
        }
    }
}
