/*
 * Loads a full-screen interstitial for a placement ID each time Lua asks and shows it as soon as
 * it arrives, forwarding shown, clicked, closed and load-error events to Lua with the caller's
 * flow type. init supplies the activity and the Cocos2d-x listener and must come before show. show
 * runs on the UI thread, creates the loader for an ID once and calls loadAd, whose success
 * callback hands the ad to playAd. No ad is kept for later, and no play flag is checked.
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

public class InterstialAd extends Activity {

    /**
     * Per-placement state: the loader, the ad from the latest successful load, and the flow type
     * that show overwrites on every call.
     */
    private static class AdObject {
        private MMAdFullScreenInterstitial mVerAdFullScreenInterstitial = null;
        private  MMFullScreenInterstitialAd  mVerFullScreenInterstitialAd = null;
        /**
         * show replaces this default before each load, so Lua always receives the value last
         * passed to show.
         */
        private int  nAdFlowType = 3;
    };

    /**
     * Entries are added only by show and never removed, so the loadAd callbacks assume an entry
     * for their ID is present.
     */
    private static Map<String, AdObject>  adObjectMap = new HashMap<String, AdObject>();

    private static Activity _activity;

    /**
     * Must run before show, because show and every callback use the stored listener and activity.
     */
    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener listener){
        _activity = activity;
        sCocos2dxHelperListener = listener;
    }

    public static void destroyFun(){
    }

    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener = null;//进入游戏的时候，赋值变量

    /**
     * The loader for an ID is reused, but each call starts a new load, and playAd shows each
     * successful load at once.
     */
    public static void show(final String ID, final int adFlowType){
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(adObjectMap.get(ID) == null)
                {
                    AdObject adObject = new AdObject();
                    adObject.mVerAdFullScreenInterstitial = new MMAdFullScreenInterstitial(_activity, ID);
                    adObject.mVerAdFullScreenInterstitial.onCreate();
                    adObjectMap.put(ID, adObject);
                }
                // Set before loading so the error call and playAd report this call's flow type.
                adObjectMap.get(ID).nAdFlowType = adFlowType;
                loadAd(ID);
            }
        });

    }

    private static void loadAd(final String ID){

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.setInsertActivity(_activity);

        // On success the ad is stored and passed straight to playAd with the flow type read at
        // that moment; on failure Lua gets the error call.
        adObjectMap.get(ID).mVerAdFullScreenInterstitial.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
                System.out.println("InterstitialAd::onFullScreenInterstitialAdLoaded");
                adObjectMap.get(ID).mVerFullScreenInterstitialAd = fullScreenInterstitialAd;
                playAd(adObjectMap.get(ID).mVerFullScreenInterstitialAd, adObjectMap.get(ID).nAdFlowType);
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                System.out.println("InterstitialAd::onFullScreenInterstitialAdLoadError" + mmAdError);
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flow type is read from the map when this runs on the GL thread.
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(adObjectMap.get(ID).nAdFlowType));
                    }
                });
            }
        });
    }

    /**
     * Attaches the callbacks and then shows the ad on the activity from init. The flow type is
     * captured as a final parameter, so this ad's events report the value it was shown with even
     * if a later show changes the map entry.
     */
    public  static void playAd(MMFullScreenInterstitialAd fullScreenInterstitialAd, final int nAdFlowType)
    {
        fullScreenInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMFullScreenInterstitialAd mmAd) {
                System.out.println("InterstitialAd onAdShown");
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(nAdFlowType));
                    }
                });
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd mmAd) {
                System.out.println("InterstitialAd onAdClicked");
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(nAdFlowType));
                    }
                });
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd mmAd) {
                System.out.println("InterstitialAd onAdVideoComplete");
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd mmAd) {
                System.out.println("InterstitialAd onAdClosed");
                // Closing only notifies Lua and starts no reload, so the next ad waits for another
                // show call.
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed", String.valueOf(nAdFlowType));
                    }
                });
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd mmAd) {
                System.out.println("InterstitialAd onAdVideoSkipped");
            }

            // Render failures are only logged; Lua gets no closed or error call for them.
            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd mmAd, int code, String msg) {
                System.out.println("InterstitialAd fail " + code + " msg:" + msg);
            }
        });
        // Called after setInteractionListener so the shown and clicked events of this display are
        // routed to Lua.
        fullScreenInterstitialAd.showAd(_activity);
    }
}
