/*
 * Routes share-module error messages to PlatformLog under one fixed tag.
 */
package com.nortator.games.sdk.share.core.utils;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 分享日志打印
 */
public class ShareLog {

    private static String TAG = "DL_SDK_SHARE";

    public static void e(String msg) {
        PlatformLog.e(TAG, msg);
    }
}
