/*
 * Plain Activity that forwards each lifecycle, result, configuration, intent, state and permission
 * callback to the object returned by DLCore.lifecycle(), after the framework's own handling, so
 * subclasses get the SDK hooks without wiring each call themselves.
 */
package com.nortator.games.sdk.core.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.core.DLCore;

public class GameActivity extends Activity {

    /**
     * Subclasses that override any of these methods must call super, or the forwarding to the
     * lifecycle object is skipped.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity instance is passed only here; later forwarded calls pass only their own
        // arguments, not the activity.
        DLCore.lifecycle().onCreate(this,savedInstanceState);
    }

    protected void onStart() {
        super.onStart();
        DLCore.lifecycle().onStart();
    }

    protected void onRestart() {
        super.onRestart();
        DLCore.lifecycle().onRestart();
    }

    protected void onResume() {
        super.onResume();
        DLCore.lifecycle().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DLCore.lifecycle().onPause();
    }

    protected void onStop() {
        super.onStop();
        DLCore.lifecycle().onStop();
    }

    protected void onDestroy() {
        // Unlike the other callbacks, this hook runs before super.onDestroy(), ahead of the
        // framework's teardown.
        DLCore.lifecycle().onDestroy();
        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DLCore.lifecycle().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DLCore.lifecycle().onConfigurationChanged(newConfig);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DLCore.lifecycle().onNewIntent(intent);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The hook is called after super saves view state, so any data it adds to outState sits
        // alongside that state in the same bundle.
        DLCore.lifecycle().onSaveInstanceState(outState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DLCore.lifecycle().onRestoreInstanceState(savedInstanceState);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DLCore.lifecycle().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
