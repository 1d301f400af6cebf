/*
 * Writes Android log lines, some gated by the SDK config and some not. The single-letter methods
 * read PlatformSdk.config().isShowLog() on every call and drop the message when it is false, while
 * the doubled-letter methods (dd, ee, ii) write regardless of that flag. Overloads without a tag
 * argument use TAG.
 */
package com.nortator.games.sdk.core.utils;

import android.util.Log;

import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * 日 志 类
 */
public class PlatformLog {
    public final static String TAG = "DL_SDK_PLATFORM";

    public static void d(String msg) {
        if (PlatformSdk.config().isShowLog()) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (PlatformSdk.config().isShowLog()) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (PlatformSdk.config().isShowLog()) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Logs the exception's toString under TAG and also prints its stack trace to standard error;
     * an Exception argument resolves to this overload rather than the Throwable one.
     */
    public static void e(Exception exception) {
        if (PlatformSdk.config().isShowLog()) {
            Log.e(TAG, exception.toString());
            exception.printStackTrace();
        }
    }

    public static void e(Throwable throwable) {
        if (PlatformSdk.config().isShowLog()) {
            Log.e(TAG, throwable.toString());
            throwable.printStackTrace();
        }
    }

    public static void d(String tag, String msg) {
        if (PlatformSdk.config().isShowLog()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (PlatformSdk.config().isShowLog()) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (PlatformSdk.config().isShowLog()) {
            Log.i(tag, msg);
        }
    }

    /**
     * Unlike d, this writes even when isShowLog() is false.
     */
    public static void dd(String msg) {
        Log.d(TAG, msg);
    }

    public static void ee(String msg) {
        Log.e(TAG, msg);
    }

    public static void ii(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Only prints the stack trace; nothing is sent to Log under TAG, unlike e(Exception).
     */
    public static void ee(Exception exception) {
        exception.printStackTrace();
    }

    public static void ee(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void dd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void ee(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void ii(String tag, String msg) {
        Log.i(tag, msg);
    }
}
