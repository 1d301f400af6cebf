// Stand-in for UMeng's analytics setup (UMeng's SDK is not here). Each call is recorded in the log
// under the tag "UMeng"; init makes this install's UMID once and keeps it.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class UMConfigure {

    public static final String TAG = "UMeng";
    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String SHARED_NAME = "umeng_stub";
    private static final String KEY_UMID = "umid";

    public static void preInit(Context context, String appkey, String channel) {
        Log.i(TAG, "preInit appkey=" + appkey + " channel=" + channel);
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        Log.i(TAG, "submitPolicyGrantResult " + granted);
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        // Unlike UMeng's SDK, init only logs and stores a random id.
        Log.i(TAG, "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
        SharedPreferences sp = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_UMID)) {
            sp.edit().putString(KEY_UMID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /**
     * Null until init has made the id.
     */
    public static String getUMIDString(Context context) {
        return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE).getString(KEY_UMID, null);
    }
}
