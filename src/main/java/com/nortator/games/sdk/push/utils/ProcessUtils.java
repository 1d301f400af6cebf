/*
 * Tells whether the caller runs in the app's main process by comparing the current process name
 * with the package name.
 */
package com.nortator.games.sdk.push.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * 进程工具
 */
public class ProcessUtils {

    /**
     * 当前进程名与包名相同时为主进程
     */
    public static boolean isMainProcess(Context context) {
        String processName = null;
        // From API 28 the name comes straight from Application. Earlier versions scan the running
        // processes for this pid; if none matches, the name stays null and the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    processName = info.processName;
                }
            }
        }
        return context.getPackageName().equals(processName);
    }
}
