/*
 * Relays each Activity lifecycle callback it receives to the ChannelSdk singleton. onCreate must
 * run first, because it stores the weak activity reference that onActivityResult later uses to
 * reapply screen orientation and refresh the screen size. onActivityResult also hands the result
 * to Account through a static main-thread handler after 300 ms, so the channel is always told
 * first.
 */
package com.nortator.games.sdk.account.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.SdkLifecycle;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.lang.ref.WeakReference;

public class LoginLifecycleImpl implements SdkLifecycle {

    /**
     * Static, so all instances share one handler; it is created lazily by getHandler.
     */
    private static Handler mHandler;
    /**
     * Weak so this object does not keep the activity alive; get() can return null once the
     * activity is collected.
     */
    private WeakReference<Activity> mActivity;

    /**
     * Builds the handler on first call on the main looper, so anything posted through it runs on
     * the main thread whichever thread posts it.
     */
    protected static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = new WeakReference<>(activity);//由于传入的是activity强引用，所以在此重置

        //init channel
        ChannelSdk.getInstance().onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart() {
        ChannelSdk.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        ChannelSdk.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        ChannelSdk.getInstance().onResume();
    }

    @Override
    public void onPause() {
        ChannelSdk.getInstance().onPause();
    }

    @Override
    public void onStop() {
        ChannelSdk.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        ChannelSdk.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        AccLog.dd("onActivityResult() -> Start");
        // When onCreate never ran or the activity is gone, orientation and screen size are
        // skipped, but both result callbacks still go out.
        if (mActivity != null && mActivity.get() != null) {
            //非 Android 8.0 时在此处再次设置横竖屏
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                // isVertical in the platform config selects sensor portrait, otherwise sensor
                // landscape; on Android 8.0 (API 26) no orientation is requested here.
                if (PlatformSdk.config().isVertical()) {
                    mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }

            PlatformUtils.setScreenSize(mActivity.get());
        }

        //延迟300ms后回调主平台
        getHandler().postDelayed(new Runnable() {
            // Runs on the main thread at least 300 ms later, after the synchronous ChannelSdk call
            // below has already returned.
            @Override
            public void run() {
                //调用 主平台回调的方法
                Account.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        }, 300);

        //调用 渠道回调的方法
        ChannelSdk.getInstance().onActivityResult(requestCode, resultCode, data);

        AccLog.dd("onActivityResult() -> Complete");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ChannelSdk.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        ChannelSdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ChannelSdk.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        ChannelSdk.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ChannelSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
