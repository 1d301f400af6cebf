/*
 * Defines what a channel implementation must provide: SDK setup, login and exit as abstract
 * methods, plus lifecycle hooks that default to doing nothing. ChannelSdk builds the subclass by
 * reflection and forwards activity events to it, so a channel overrides only the hooks it needs.
 */
package com.nortator.games.sdk.account.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.base.AbstractBase;

/**
 * 渠道模板: 渠道实现初始化、登录与退出, 生命周期按需覆写
 */
public abstract class AbstractChannel extends AbstractBase {

    public abstract void initSdk(Activity activity);

    /**
     * The outcome is reported through loginCallback; ChannelSdk only calls this with a non-null
     * activity.
     */
    public abstract void startLogin(Activity activity, OnLoginCallback loginCallback);

    public abstract void exit(Activity activity);

    /**
     * These two override AbstractBase as empty hooks, so subclasses may skip them.
     */
    @Override
    protected void onAppCreate() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Each of these receives the matching activity event that ChannelSdk forwards.
     */
    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
