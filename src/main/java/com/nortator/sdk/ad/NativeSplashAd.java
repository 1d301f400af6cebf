/*
 * Forwards init, show and the splash-state query to SplashAd, so both classes share one splash
 * state. The lifecycle hooks here do nothing.
 */
package com.nortator.sdk.ad;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 原生开屏广告：与 SplashAd 共用同一个开屏视图(splash_container)和回调。
 * AdUtil 的生命周期调用已经转给 SplashAd，这里不再重复处理。
 */
public class NativeSplashAd {

    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener listener) {
        SplashAd.init(activity, listener);
    }

    public static void show(String ID, int adFlowType) {
        SplashAd.show(ID, adFlowType);
    }

    public static boolean getInSplashAd() {
        return SplashAd.getInSplashAd();
    }

    public static void onAdResume() {
    }

    public static void onAdStop() {
    }

    public static void onAdPause() {
    }

    public static void destroy() {
    }
}
