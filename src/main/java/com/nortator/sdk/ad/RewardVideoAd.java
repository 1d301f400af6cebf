/*
 * Plays rewarded full-screen ads from Lua requests through the mediation SDK. init stores the
 * activity and the Cocos2d-x helper listener, and it must come before show, which posts work
 * through that listener. show does its work on the UI thread, and every outcome reaches Lua on the
 * GL thread via callLua. State is static: one AdObject per ad ID in adObjectMap. AdUtil's shared
 * play flag decides whether a freshly loaded ad is shown or kept.
 */
package com.nortator.sdk.ad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 激励视频：与 FullVideoAd 一样，每个 ID 一个全屏视频广告位并缓存加载好的广告；只有 AdUtil 的播放标记
 * 为 true 时才播放，否则只是预加载。看完视频(onAdVideoComplete)后关闭才算得到奖励，Lua 收到
 * Java_call_ad_closed；没看完就关闭，Lua 收到 Jave_call_play_reward_ad_failed。
 */
public class RewardVideoAd {

    private static class AdObject {
        private MMAdFullScreenInterstitial mAdRewardVideo = null;
        // 加载好、还没播放的广告
        private MMFullScreenInterstitialAd mRewardVideoAd = null;
        /**
         * This holds the flow type from the latest show. Callbacks report it as a string, so
         * show(id, 3, "") later makes onAdShown send "3".
         */
        private int nAdFlowType = 6;
    }

    /**
     * Keyed by ad ID. Entries are created in show and never removed, so each ID keeps one loader
     * for the process lifetime.
     */
    private static Map<String, AdObject> adObjectMap = new HashMap<String, AdObject>();

    private static Activity _activity;

    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener = null;

    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener listener){
        _activity = activity;
        sCocos2dxHelperListener = listener;
    }

    public static void destroy(){
    }

    /**
     * userId 只有服务端验证奖励时才用，这里的广告 SDK 不收它。
     */
    public static void show(final String ID, final int adFlowType, final String userId){
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first call for an ID creates the loader and calls onCreate before any load.
                // loadAd relies on this entry already existing.
                AdObject adObject = adObjectMap.get(ID);
                if(adObject == null){
                    adObject = new AdObject();
                    adObject.mAdRewardVideo = new MMAdFullScreenInterstitial(_activity, ID);
                    adObject.mAdRewardVideo.onCreate();
                    adObjectMap.put(ID, adObject);
                }
                adObject.nAdFlowType = adFlowType;
                // Nothing cached starts a load, which plays on arrival if the flag is set. A
                // cached ad with the flag set plays now. A cached ad with the flag clear stays
                // preloaded.
                if(adObject.mRewardVideoAd == null){
                    loadAd(ID);
                }
                else if(AdUtil.getShouldPlayVideo()){
                    playAd(adObject);
                }
            }
        });
    }

    /**
     * 播放后丢掉这条广告，下次 show 会重新加载。
     */
    private static void playAd(AdObject adObject){
        // Clearing the flag first means a load finishing meanwhile keeps its ad instead of playing
        // it. Nulling the cached ad afterwards makes the next show reload.
        AdUtil.setShouldPlayVideo(false);
        adObject.mRewardVideoAd.showAd(_activity);
        adObject.mRewardVideoAd = null;
    }

    private static void callLua(final String name, final String value){
        // Lua globals must be called on the GL thread. An empty value is passed when there is
        // nothing to report.
        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(name, value);
            }
        });
    }

    private static void loadAd(final String ID){
        final AdObject adObject = adObjectMap.get(ID);
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.setInsertActivity(_activity);
        adObject.mAdRewardVideo.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                System.out.println("RewardVideoAd loaded");
                ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                    // 这条广告的视频是否已看完
                    private boolean bRewarded = false;

                    @Override
                    public void onAdShown(MMFullScreenInterstitialAd mmAd) {
                        callLua("Jave_call_show_ad_success", String.valueOf(adObject.nAdFlowType));
                    }

                    @Override
                    public void onAdClicked(MMFullScreenInterstitialAd mmAd) {
                        callLua("Jave_call_click_ad_success", String.valueOf(adObject.nAdFlowType));
                    }

                    @Override
                    public void onAdVideoComplete(MMFullScreenInterstitialAd mmAd) {
                        bRewarded = true;
                    }

                    @Override
                    public void onAdClosed(MMFullScreenInterstitialAd mmAd) {
                        System.out.println("RewardVideoAd closed, rewarded = " + bRewarded);
                        // Each close sends exactly one of the two results to Lua.
                        if(bRewarded) {
                            callLua("Java_call_ad_closed", String.valueOf(adObject.nAdFlowType));
                        }
                        else {
                            callLua("Jave_call_play_reward_ad_failed", "");
                        }
                        // 预加载下一条
                        AdUtil.setShouldPlayVideo(false);
                        // playAd already nulled the cached ad, so re-entering show triggers
                        // loadAd, and with the flag cleared the next ad is only preloaded.
                        show(ID, adObject.nAdFlowType, "");
                    }

                    @Override
                    public void onAdVideoSkipped(MMFullScreenInterstitialAd mmAd) {
                    }

                    @Override
                    public void onAdRenderFail(MMFullScreenInterstitialAd mmAd, int code, String msg) {
                        System.out.println("RewardVideoAd render fail " + code + " msg:" + msg);
                    }
                });
                // The ad is cached before the flag check, so if it is not played now, a later show
                // with the flag set plays it.
                adObject.mRewardVideoAd = ad;
                if(AdUtil.getShouldPlayVideo()) {
                    playAd(adObject);
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                // A failed load leaves the cached ad null, so the next show retries the load.
                System.out.println("RewardVideoAd load error " + mmAdError);
                // 预加载失败不通知 Lua，只有请求播放时才通知
                if(AdUtil.getShouldPlayVideo()) {
                    callLua("Jave_call_play_reward_ad_failed", "");
                    callLua("Jave_call_show_ad_error", String.valueOf(adObject.nAdFlowType));
                }
            }
        });
    }
}
