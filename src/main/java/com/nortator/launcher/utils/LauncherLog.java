/*
 * Sends launcher log messages to android.util.Log under the shared tag DL_SDK_LAUNCHER or a tag
 * the caller gives. A static flag set by setDebugLog gates every logging method except dd, which
 * always logs at debug level. The flag starts false, so until setDebugLog(true) is called only dd
 * produces output. The exception overloads also print the stack trace.
 */
package com.nortator.launcher.utils;

import android.util.Log;

public class LauncherLog {

    public static final String TAG = "DL_SDK_LAUNCHER";

    private static boolean debugLog;

    public static void setDebugLog(boolean debugLog) {
        LauncherLog.debugLog = debugLog;
    }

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

    public static void e(Exception ex) {
        if (debugLog) {
            Log.e(TAG, ex.toString());
            ex.printStackTrace();
        }
    }

    public static void e(Throwable t) {
        if (debugLog) {
            Log.e(TAG, t.toString());
            t.printStackTrace();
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
