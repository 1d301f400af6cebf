/*
 * Routes push-module log messages either through PlatformLog (d, e, i) or straight to
 * android.util.Log (dd, ee, ii); the one-argument forms use the DL_SDK_PUSH tag and the
 * two-argument forms take the caller's tag.
 */
package com.nortator.games.sdk.push.utils;

import android.util.Log;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class DLPushLog {

    public static final String TAG = "DL_SDK_PUSH";

    public static void d(String message) {
        PlatformLog.d(TAG, message);
    }

    public static void e(String message) {
        PlatformLog.e(TAG, message);
    }

    public static void i(String message) {
        PlatformLog.i(TAG, message);
    }

    /**
     * The parameter TAG shadows the class constant, so the caller's tag is passed through
     * unchanged.
     */
    public static void d(String TAG, String message) {
        PlatformLog.d(TAG, message);
    }

    public static void e(String TAG, String message) {
        PlatformLog.e(TAG, message);
    }

    public static void i(String TAG, String message) {
        PlatformLog.i(TAG, message);
    }

    /**
     * Bypasses PlatformLog and writes directly with android.util.Log.
     */
    public static void dd(String message) {
        Log.d(TAG, message);
    }

    public static void ee(String message) {
        Log.e(TAG, message);
    }

    public static void ii(String message) {
        Log.i(TAG, message);
    }

    public static void dd(String TAG, String message) {
        Log.d(TAG, message);
    }

    public static void ee(String TAG, String message) {
        Log.e(TAG, message);
    }

    public static void ii(String TAG, String message) {
        Log.i(TAG, message);
    }
}
