/*
 * Sends every channel log line to PlatformLog under one fixed tag, at error, info or debug level.
 */
package com.nortator.games.sdk.channel;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 此Log一般用来打印渠道之间交互的信息,配合PlatformLog使用
 */
public class MILog {

    private static String TAG = "DL_SDK_XIAOMI";

    public static void e(String log) {
        PlatformLog.e(TAG, log);
    }

    public static void i(String log) {
        PlatformLog.i(TAG, log);
    }

    public static void d(String log) {
        PlatformLog.d(TAG, log);
    }

}
