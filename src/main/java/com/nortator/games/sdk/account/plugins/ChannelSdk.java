/*
 * Loads one channel implementation by class name and forwards init, login and activity lifecycle
 * events to it. The instance is built once through a holder class, so the reflective lookup runs
 * on the first getInstance() call, and a missing or unloadable class leaves channel null for the
 * life of the process. Each forwarding method checks for null first and otherwise does nothing.
 * init stores the activity that the one-argument login later uses, so init must come before
 * login(callback).
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.utils.AccLog;

/**
 * 渠道组件代理: 渠道实现不在包内时每个调用都不做任何事
 */
public class ChannelSdk {

    /**
     * The named class must extend AbstractChannel and have an accessible no-argument constructor;
     * otherwise the lookup, construction or cast fails and is caught in the constructor.
     */
    private static final String CHANNEL = "com.nortator.games.sdk.channel.ChannelImpl";

    private AbstractChannel channel;
    private Activity mActivity;

    private ChannelSdk() {
        try {
            // ClassNotFoundException, InstantiationException, IllegalAccessException and
            // ClassCastException are all caught below, leaving channel null and logging once.
            channel = (AbstractChannel) Class.forName(CHANNEL).newInstance();
        } catch (Exception e) {
            AccLog.e("Channel 组件不存在");
        }
    }

    public static ChannelSdk getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance() call, which makes
     * construction lazy and thread-safe without locking.
     */
    private static class SingleHolder {
        private static final ChannelSdk INSTANCE = new ChannelSdk();
    }

    /**
     * May return null when no channel class is packaged; callers must check.
     */
    public AbstractChannel getChannel() {
        return channel;
    }

    public void onAppCreate(Application application) {
        if (channel != null) {
            channel.onAppCreate(application);
        }
    }

    /**
     * 保存游戏的Activity, 之后不带Activity的登录在它上面进行
     */
    public void init(Activity activity) {
        // Stored even when no channel exists; it stays until the next init call replaces it.
        mActivity = activity;
        if (channel != null) {
            channel.initSdk(activity);
        }
    }

    public void login(OnLoginCallback loginCallback) {
        // Before init, mActivity is null and this becomes a silent no-op in which loginCallback is
        // never invoked.
        login(mActivity, loginCallback);
    }

    public void login(Activity activity, OnLoginCallback loginCallback) {
        // When either check fails, nothing runs and the callback gets no result, so a caller
        // waiting on it must not rely on a reply.
        if (channel != null && activity != null) {
            channel.startLogin(activity, loginCallback);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (channel != null) {
            channel.onCreate(activity, savedInstanceState);
        }
    }

    public void onStart() {
        if (channel != null) {
            channel.onStart();
        }
    }

    public void onRestart() {
        if (channel != null) {
            channel.onRestart();
        }
    }

    public void onResume() {
        if (channel != null) {
            channel.onResume();
        }
    }

    public void onPause() {
        if (channel != null) {
            channel.onPause();
        }
    }

    public void onStop() {
        if (channel != null) {
            channel.onStop();
        }
    }

    public void onDestroy() {
        if (channel != null) {
            channel.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (channel != null) {
            channel.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (channel != null) {
            channel.onConfigurationChanged(newConfig);
        }
    }

    public void onNewIntent(Intent intent) {
        if (channel != null) {
            channel.onNewIntent(intent);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (channel != null) {
            channel.onSaveInstanceState(outState);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (channel != null) {
            channel.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (channel != null) {
            channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
