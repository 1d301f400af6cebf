/*
 * Shows full-screen interstitial ads for placement IDs on behalf of Lua game code, keeps one
 * loaded ad per ID, and reports shown, clicked, closed and load-error events back to Lua. init
 * must run first to store the activity and the Cocos2d-x listener. show then moves to the UI
 * thread, creates the loader for an ID on first use, and either starts loadAd or, when a cached ad
 * exists and AdUtil's play flag is set, displays it. A static map holds per-ID state used by show,
 * loadAd and the callbacks, and a black full-screen overlay covers the game while an ad is up.
 * Closing an ad calls show again, which starts a silent preload of the next one.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nortator.chinachess.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class FullVideoAd extends Activity {

    /**
     * Per-placement state: the loader, the latest loaded ad, whether that ad is ready, and the
     * flow type passed to Lua in every callback for this ID.
     */
    private static class AdObject {
        private MMAdFullScreenInterstitial mAdFullVideo = null;
        private MMFullScreenInterstitialAd  mFullVideoAd = null;
        private boolean  mCached = false;
        /**
         * show overwrites this default before any load starts, so Lua always receives the value
         * last passed to show.
         */
        private int  nAdFlowType = 5;
    };

    /**
     * Entries are created only in show and never removed, so loadAd and the callbacks assume an
     * entry for their ID exists.
     */
    private static Map<String, AdObject>  adObjectMap = new HashMap<String, AdObject>();

    private static Activity _activity;

    public  static View  blackBg;

    /**
     * Removes any earlier overlay first so at most one black view is attached, then inflates it
     * with no parent and adds it over the activity content at full size.
     */
    private static  void addBlackBg()
    {
        removeBlackBg();

        blackBg = LayoutInflater.from(_activity).inflate(R.layout.activity_black_bg, null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

        _activity.addContentView(blackBg,params);
    }

    /**
     * Detaches the overlay from the parent it was given by addContentView and clears the
     * reference, so a second call does nothing.
     */
    private static  void removeBlackBg()
    {
        if(blackBg != null){
            ((ViewGroup)(blackBg.getParent())).removeView(blackBg);
            blackBg = null;
        }
    }

    /**
     * Must be called before show, because show and every callback use the stored activity and
     * listener.
     */
    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener listener){
        _activity = activity;
        sCocos2dxHelperListener = listener;
    }

    public static void destroyFun(){
    }

    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener = null;//进入游戏的时候，赋值变量

    /**
     * Example: a first call with ID "a" and type 2 creates the loader, stores 2 and, with nothing
     * cached, calls loadAd; a later call after the load finished, with the play flag set, shows
     * the cached ad at once.
     */
    public static void show(final String ID, final int adFlowType){
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(adObjectMap.get(ID) == null)
                {
                    AdObject adObject = new AdObject();
                    adObject.mAdFullVideo = new MMAdFullScreenInterstitial(_activity, ID);
                    adObject.mAdFullVideo.onCreate();
                    adObjectMap.put(ID, adObject);
                }
                // Stored before any load or display so that the callbacks report this call's flow
                // type.
                adObjectMap.get(ID).nAdFlowType = adFlowType;
                // Either condition leads to a load, and loadAd then decides whether to show the
                // result based on AdUtil's play flag.
                if(!adObjectMap.get(ID).mCached || (adObjectMap.get(ID).mFullVideoAd == null)){
                    loadAd(ID);
                }
                else{

                    // With a cached ad but the flag unset, nothing happens and the ad stays cached
                    // for a later call.
                    if(AdUtil.getShouldPlayVideo()) {
                        System.out.println("showFullVideoAd mCached == true && mFullVideoAd != null && AdUtil.getShouldPlayVideo() == true");
                        // Clearing the flag first means a load that completes afterwards only
                        // caches its ad instead of showing it.
                        AdUtil.setShouldPlayVideo(false);
                        addBlackBg();
                        adObjectMap.get(ID).mFullVideoAd.showAd(_activity);

                        // Each loaded ad is shown once; clearing it makes the next show call load
                        // a fresh one.
                        adObjectMap.get(ID).mFullVideoAd = null;
                        adObjectMap.get(ID).mCached = false;
                    }
                }
            }
        });

    }

    /**
     * Returns true for an ID never passed to show, and otherwise whether a loaded ad is waiting.
     */
    public static boolean getCached(String ID)
    {
        if(adObjectMap.get(ID) != null)
        {
            return  adObjectMap.get(ID).mCached;
        }
        return true;
    }

    /**
     * Requests a 1080x1920 ad with deeplinks allowed. On success it attaches the interaction
     * callbacks and either keeps the ad as a preload or shows it at once when the play flag is
     * set. On failure it reports to Lua only if a play was requested.
     */
    private static void loadAd(final String ID){

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.setInsertActivity(_activity);

        // Cleared when the load starts so getCached reports false until the ad arrives.
        adObjectMap.get(ID).mCached = false;
        adObjectMap.get(ID).mAdFullVideo.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
                System.out.println("FullVideoAd::onFullScreenInterstitialAdLoaded");
                adObjectMap.get(ID).mFullVideoAd = fullScreenInterstitialAd;

                // The listener is attached before caching, so events of this ad reach Lua
                // whichever path later shows it.
                adObjectMap.get(ID).mFullVideoAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                    @Override
                    public void onAdShown(MMFullScreenInterstitialAd mmAd) {
                        AdUtil.setShouldPlayVideo(false);
                        System.out.println("showFullVideoAd onAdShown");
                        // Lua calls run on the GL thread through the listener, and the flow type
                        // is read from the map when the runnable executes.
                        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(adObjectMap.get(ID).nAdFlowType));
                            }
                        });
                    }

                    @Override
                    public void onAdClicked(MMFullScreenInterstitialAd mmAd) {
                        System.out.println("showFullVideoAd onAdClicked");
                        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(adObjectMap.get(ID).nAdFlowType));
                            }
                        });
                    }

                    @Override
                    public void onAdVideoComplete(MMFullScreenInterstitialAd mmAd) {
                        System.out.println("showFullVideoAd onAdVideoComplete");
                    }

                    @Override
                    public void onAdClosed(MMFullScreenInterstitialAd mmAd) {
                        System.out.println("showFullVideoAd onAdClosed");
                        // The overlay is removed before Lua is notified, so the game scene is
                        // visible again.
                        removeBlackBg();
                        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed", String.valueOf(adObjectMap.get(ID).nAdFlowType));
                            }
                        });
                        // Clearing the flag before the reload below makes the load it starts end
                        // as a silent preload.
                        AdUtil.setShouldPlayVideo(false);
                        // preload the next ad
                        show(ID, adObjectMap.get(ID).nAdFlowType);
                    }

                    @Override
                    public void onAdVideoSkipped(MMFullScreenInterstitialAd mmAd) {
                        System.out.println("showFullVideoAd onAdVideoSkipped");
                    }

                    @Override
                    public void onAdRenderFail(MMFullScreenInterstitialAd mmAd, int code, String msg) {
                        // A render failure only removes the overlay; Lua gets no closed or error
                        // call here.
                        removeBlackBg();
                        System.out.println("showFullVideoAd onAdRenderFail");
                    }
                });

                // Set on both paths; on the show path below it is reset right after showAd.
                adObjectMap.get(ID).mCached = true;
                //load succ

                if(!AdUtil.getShouldPlayVideo()) {
                    System.out.println("showFullVideoAd onFullScreenVideoCached 预加载");
                    return;
                }

                if(adObjectMap.get(ID).mFullVideoAd != null) {
                    AdUtil.setShouldPlayVideo(false);
                    addBlackBg();
                    adObjectMap.get(ID).mFullVideoAd.showAd(_activity);

                    adObjectMap.get(ID).mFullVideoAd = null;
                    adObjectMap.get(ID).mCached = false;
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                System.out.println("FullVideoAd::onFullScreenInterstitialAdLoadError" + mmAdError);
                // Errors during a preload are silent; only a requested play reports failure, with
                // both a reward-failure call and the generic error call carrying the flow type.
                if(!AdUtil.getShouldPlayVideo()) {
                    return;
                }

                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_play_reward_ad_failed", "");
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(adObjectMap.get(ID).nAdFlowType));
                    }
                });
            }
        });
    }
}
