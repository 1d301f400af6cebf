/*
 * Hooks the share module into the host activity's lifecycle. Every callback is empty except
 * onActivityResult, which passes each result to DouYinShare, and DouYinShare reflects into the
 * DouYin plugin.
 */
package com.nortator.games.sdk.share.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.core.interfaces.SdkLifecycle;
import com.nortator.games.sdk.share.core.share.DouYinShare;

/**
 * 分享模块的生命周期: 抖音分享的结果由游戏 Activity 的 onActivityResult 带回
 */
public class ShareLifecycleImpl implements SdkLifecycle {

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is filtered here; every result is forwarded, and
        // DouYinSharePlugin.onActivityResult drops request codes other than its own.
        DouYinShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
