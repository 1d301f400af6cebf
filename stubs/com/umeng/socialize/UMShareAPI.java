// Stand-in for UMeng's share API (UMeng's SDK is not here): records the activity results handed to
// it in the log under the tag "UMeng"; no share goes through UMeng here.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs; UMeng passes results on to share platforms.
        Log.i(UMConfigure.TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }
}
