// Stand-in for Xiaomi's ad SDK entry (Xiaomi's ad SDK is not here; no network). Init answers later
// on the UI thread: success, or failure for an empty app id or once after a test calls
// failNextInit(). Calls are recorded in the log under the tag "MiMoNewSdk".
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {

    public static final String TAG = "MiMoNewSdk";
    public static final int ERROR_NO_APP_ID = 1;
    public static final int ERROR_NETWORK = 2;

    private static boolean failNext;

    /**
     * The next init fails, as it does on a device without network.
     */
    public static void failNextInit() {
        failNext = true;
    }

    public static void init(Context context, final String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        Log.i(TAG, "init appId=" + appId + " appName=" + appName + " debug=" + config.debug + " staging=" + config.staging);
        final boolean fail = failNext;
        failNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                listener.onFailed(ERROR_NETWORK);
            } else if (TextUtils.isEmpty(appId)) {
                listener.onFailed(ERROR_NO_APP_ID);
            } else {
                listener.onSuccess();
            }
        });
    }

    public static void setPersonalizedAdEnabled(boolean enabled) {
        Log.i(TAG, "setPersonalizedAdEnabled " + enabled);
    }
}
