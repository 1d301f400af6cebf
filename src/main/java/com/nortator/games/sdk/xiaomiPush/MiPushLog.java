/*
 * Thin wrappers that send Xiaomi push log lines to PlatformLog under the fixed DL_SDK_MI_PUSH tag.
 */
package com.nortator.games.sdk.xiaomiPush;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 小米日志打印
 */

public class MiPushLog {
    private static String TAG = "DL_SDK_MI_PUSH";

    public static void e(String msg){
        PlatformLog.e(TAG,msg);
    }

    public static void i(String msg){
        PlatformLog.i(TAG,msg);
    }

    public static void d(String msg){
        PlatformLog.d(TAG,msg);
    }

}
