// Stand-in for the Cocos2d-x engine's Lua bridge (the engine and the game's Lua are not in this
// repository). Each call to a Lua global is written to the log under the tag "Cocos2dxLua" as one
// plain line, name(argument), for example "Java_call_changeScreen(landscape)".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static final String TAG = "Cocos2dxLua";

    /**
     * There is no Lua here to answer, so every call returns 0.
     */
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, luaFunctionName + "(" + value + ")");
        return 0;
    }
}
