/*
 * Mirrors the Activity lifecycle and result callbacks as one listener. Only onCreate receives the
 * Activity, so an implementation that needs it in later callbacks must keep it from there. The
 * result, configuration, intent, state and permission methods take the same arguments as the
 * framework methods of the same name.
 */
package com.nortator.games.sdk.core.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏 Activity 的生命周期回调, 由 DLCore.lifecycle() 分发给各模块
 */
public interface SdkLifecycle {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
