/*
 * Schedules a single anti-addiction info request on the main thread. One shared Runnable is used,
 * so starting again first cancels any request still pending, and at most one is ever queued. The
 * request runs once and nothing here re-arms it, so each further request needs another startTimer
 * or refreshTime call.
 */
package com.nortator.games.sdk.account.utils;

import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.account.network.AccountNetwork;

/**
 * 防沉迷定时器: 每隔服务器给的时间(秒)重新请求防沉迷信息, 剩余时间更短时在剩余时间到时请求
 */
public class AuthTimer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            AccountNetwork.getInstance().getAntiAddictionInfo();
        }
    };

    public static AuthTimer getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final AuthTimer INSTANCE = new AuthTimer();
    }

    /**
     * @param interval 请求间隔, 秒
     * @param leftTime 剩余可玩时间, 秒
     */
    public void startTimer(long interval, long leftTime) {
        cancelTimer();
        // Example: interval 300 with leftTime 120 waits 120 s, and interval 0 uses leftTime alone.
        // The max below raises any delay of 0 or less to 1 s.
        long delay = interval > 0 ? Math.min(interval, leftTime) : leftTime;
        AccLog.i("防沉迷定时器启动, " + delay + " 秒后请求");
        mHandler.postDelayed(request, Math.max(delay, 1) * 1000);
    }

    public void refreshTime(int interval, int leftTime) {
        startTimer(interval, leftTime);
    }

    public void cancelTimer() {
        mHandler.removeCallbacks(request);
    }
}
