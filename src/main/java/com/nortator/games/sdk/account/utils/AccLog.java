/*
 * Writes every account-module log line under the DL_SDK_ACCOUNT tag; d, e and i go through
 * PlatformLog, while dd and ee call android.util.Log directly.
 */
package com.nortator.games.sdk.account.utils;

import android.util.Log;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 账号模块日志: 单字母方法受 PlatformLog 的日志开关控制, 双字母方法总是输出
 */
public class AccLog {

    public static final String TAG = "DL_SDK_ACCOUNT";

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
     * Use dd and ee where output must appear regardless of PlatformLog's setting.
     */
    public static void dd(String message) {
        Log.d(TAG, message);
    }

    public static void ee(String message) {
        Log.e(TAG, message);
    }
}
