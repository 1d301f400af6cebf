// Stand-in for UMeng's MobclickAgent (UMeng's SDK is not here): records each call in the log under
// the tag "UMeng".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i(UMConfigure.TAG, "setPageCollectionMode " + mode);
    }

    /**
     * Called before the process is killed, so that recorded events would be saved.
     */
    public static void onKillProcess(Context context) {
        // Only logs; UMeng's SDK saves pending events here.
        Log.i(UMConfigure.TAG, "onKillProcess");
    }
}
