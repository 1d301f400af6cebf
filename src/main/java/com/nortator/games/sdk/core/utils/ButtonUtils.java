package com.nortator.games.sdk.core.utils;

import android.os.SystemClock;

/**
 * 防止按钮或接口被连续调用
 */
public class ButtonUtils {

    private static final long INTERVAL = 500;
    private static final int NO_ID = -1;

    private static long lastClickTime;
    private static int lastId = NO_ID;

    /**
     * True when the same id was seen again within INTERVAL ms; the call is then to be dropped.
     */
    public static synchronized boolean isFastDoubleClick(int id) {
        long time = SystemClock.elapsedRealtime();
        long timeD = time - lastClickTime;
        // Only one id is tracked, so alternating ids never count as fast. A dropped call still
        // updates the time, so steady fast taps keep being dropped; elapsedRealtime ignores clock
        // changes.
        boolean fast = id == lastId && 0 < timeD && timeD < INTERVAL;
        lastId = id;
        lastClickTime = time;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(NO_ID);
    }
}
