// Stand-in for the Cocos2d-x engine's GL surface (the engine is not in this repository). It is a
// plain black view that fills the game screen; with no GL thread here, queued events run on the
// UI thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    private static Cocos2dxGLSurfaceView sInstance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        sInstance = this;
    }

    /**
     * The surface of the last game screen created; null before any.
     */
    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    /**
     * Runs the event later on the UI thread, in the order queued.
     */
    public void queueEvent(Runnable runnable) {
        // UI thread here, not GLSurfaceView's own GL thread.
        new Handler(Looper.getMainLooper()).post(Cocos2dxLuaJavaBridge.onGLThread(runnable));
    }
}
