// Stand-in for the Cocos2d-x engine's Lua bridge (the engine and the game's Lua are not in this
// repository). Each call to a Lua global is written to the log under the tag "Cocos2dxLua" as one
// plain line, name(argument), for example "Java_call_changeScreen(landscape)". The Lua state belongs
// to the GL thread: a call made outside work queued for it (runOnGLThread, queueEvent) is also
// logged under the tag "Cocos2dxLuaOffGL". Lua's own calls into Java run on the GL thread as well,
// so a call that a test makes in Lua's place and that answers at once is logged there too.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static final String TAG = "Cocos2dxLua";
    public static final String OFF_GL_TAG = "Cocos2dxLuaOffGL";

    private static boolean onGLThread;

    /**
     * There is no Lua here to answer, so every call returns 0.
     */
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        // Only logged here; the engine calls the Lua global itself.
        Log.i(TAG, luaFunctionName + "(" + value + ")");
        if (!onGLThread) {
            Log.i(OFF_GL_TAG, luaFunctionName + "(" + value + ")");
        }
        return 0;
    }

    /**
     * Runs work queued for the GL thread (here on the UI thread), marked as the GL thread's.
     */
    static Runnable onGLThread(final Runnable runnable) {
        return () -> {
            boolean was = onGLThread;
            onGLThread = true;
            try {
                runnable.run();
            } finally {
                onGLThread = was;
            }
        };
    }
}
