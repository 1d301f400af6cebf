/*
 * Lazy holder singleton with a main-thread Handler built on first use.
 */
package com.nortator.games.sdk.xiaomiPush.network;

import android.os.Handler;
import android.os.Looper;

public class CommonNetwork {

    private static Handler mHandler;
    private static Handler getHandler(){
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    public static CommonNetwork getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        private static final CommonNetwork instance = new CommonNetwork();
    }

    private CommonNetwork() {
        // While the holder class is initializing, instance is still null, so the first
        // construction passes; any later construction, such as through reflection, sees the stored
        // instance and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 CommonNetwork 对象!");
        }
    }
}
