// Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is not in this repository). The
// game screen's activity: its content is the engine's surface, and it is the engine's helper
// listener, running GL-thread work on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(new Cocos2dxGLSurfaceView(this), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frameLayout);
    }

    /**
     * Queued like the engine's GL thread, and run later on the UI thread in the order queued.
     */
    @Override
    public void runOnGLThread(Runnable runnable) {
        // Runs on the UI thread here; the engine runs it on its GL thread.
        new Handler(Looper.getMainLooper()).post(Cocos2dxLuaJavaBridge.onGLThread(runnable));
    }
}
