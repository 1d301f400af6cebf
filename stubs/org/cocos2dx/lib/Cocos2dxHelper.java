// Stand-in for the Cocos2d-x engine's Cocos2dxHelper (the engine is not in this repository).
package org.cocos2dx.lib;

import android.os.Process;

public class Cocos2dxHelper {

    /**
     * What the engine asks of its activity: work on the UI thread and work on the GL thread.
     */
    public interface Cocos2dxHelperListener {
        void runOnUiThread(Runnable runnable);

        void runOnGLThread(Runnable runnable);
    }

    /**
     * Ends the process, as the engine does when the game quits.
     */
    public static void terminateProcess() {
        Process.killProcess(Process.myPid());
    }
}
