/*
 * Shows a full-screen splash ad over the game's current activity and removes it again when the ad
 * ends. show inflates an overlay layout, attaches it to the activity and loads the ad into its
 * container. The ad closes on dismiss, skip or error, or after a five-second timer. Show, click
 * and error events are sent to Lua on the GL thread. All state is static and shared: init must set
 * the activity and helper listener before show. A non-null _adView means an overlay is attached.
 * The activity lifecycle hooks use it to drop an ad that was on screen while the activity was
 * stopped.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nortator.chinachess.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 开屏广告。
 */
public class SplashAd extends Activity {
    /**
     * Flow type of the ad in progress. Show and error reports call 1 the launch splash and any
     * other value the hot splash. Only 1 triggers the after-launch Lua call, and removeAdView
     * resets it to -1 when that call fires.
     */
    private static int nAdFlowType = -1;

    /**
     * Set by init. show, addAdView and removeAdView use this and the listener below without null
     * checks, so init must run first.
     */
    private static Activity _activity = null;

    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;

    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener listen) {
        _activity = activity;
        sCocos2dxHelperListener = listen;
    }

    /**
     * Inflated overlay. It is non-null from addAdView until the UI-thread removal in removeAdView
     * runs.
     */
    private static View _adView;
    private static MMAdSplash mAdSplash;

    private static FrameLayout mSplashContainer;

    /**
     * ID goes to the ad SDK constructor. adFlowType is captured by every callback and passed to
     * Lua as a string, for example "1". The body runs on the UI thread because it inflates and
     * attaches views.
     */
    public static void show(String ID, final int adFlowType) {
        //开屏广告五秒后退出
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fallback close: removeAdView runs five seconds after the load starts unless a
                // dismiss, skip or error callback cancels this timer first; the task then ends
                // the timer's thread itself.
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        SplashAd.removeAdView();
                    }
                };
                timer.schedule(task, 5 * 1000);
                mAdSplash = new MMAdSplash(_activity, ID);
                mAdSplash.onCreate();
                nAdFlowType = adFlowType;
                // Must come before the findViewById below, since that call reads the _adView this
                // sets.
                addAdView();
                // 自定义布局
                mSplashContainer = _adView.findViewById(R.id.splash_container);
                // 广告config
                MMAdConfig adConfig = new MMAdConfig();
                adConfig.supportDeeplink = true;
                // Image and view sizes are fixed at 1080 by 1920, whatever the device screen is.
                adConfig.imageHeight = 1920;
                adConfig.imageWidth = 1080;
                adConfig.viewWidth = 1080;
                adConfig.viewHeight = 1920;
                // 开屏超时时间
                adConfig.splashAdTimeOut = 1000;
                adConfig.setSplashActivity(_activity);
                adConfig.setSplashContainer(mSplashContainer);

                // 加载广告
                mAdSplash.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        System.out.println("开屏广告 onAdShow");
                        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adFlowType == 1) {
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "启动开屏-加载成功展示");
                                } else {
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "热开屏-加载成功展示");
                                }
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(adFlowType));
                            }
                        });
                    }

                    @Override
                    public void onError(MMAdError error) {
                        System.out.println("开屏广告 onError" + error);
                        //直接关闭超时的timer
                        timer.cancel();
                        SplashAd.removeAdView();
                        // String concatenation turns the error into its toString text, or "null"
                        // if no error object is passed.
                        final String sError = "" + error;
                        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adFlowType == 1) {
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "启动开屏-加载错误：" + sError);
                                } else {
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "热开屏-加载错误：" + sError);
                                }
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(adFlowType));
                            }
                        });
                    }

                    @Override
                    public void onAdClicked() {
                        System.out.println("开屏广告 onAdClicked");
                        // A click only reports to Lua; it neither closes the overlay nor cancels
                        // the timer.
                        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(adFlowType));
                            }
                        });
                    }

                    @Override
                    public void onAdDismissed() {
                        System.out.println("开屏广告 onAdDismissed");
                        //直接关闭超时的timer
                        timer.cancel();
                        SplashAd.removeAdView();
                    }

                    @Override
                    public void onAdSkip() {
                        System.out.println("开屏广告 onAdSkip");
                        //直接关闭超时的timer
                        timer.cancel();
                        SplashAd.removeAdView();
                    }
                });
            }
        });
    }

    /**
     * Inflates with no parent, then adds the view with match-parent params on top of the
     * activity's existing content.
     */
    private static void addAdView() {
        _adView = LayoutInflater.from(_activity).inflate(R.layout.activity_splash, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        _activity.addContentView(_adView, params);
    }

    /**
     * May run more than once for one ad (timer plus callback); the null check keeps the view
     * removal to once, and clearing the flow type keeps the Lua after-launch callback to once.
     */
    public static synchronized void removeAdView() {
        System.out.println("开屏广告_removeAdView");
        // Posted to the UI thread because the Timer task calls this from the timer's own thread.
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_adView != null) {
                    ViewGroup vg = (ViewGroup)(_adView.getParent());
                    vg.removeView(_adView);
                    _adView = null;
                }
            }
        });

        // This check runs on the calling thread, not in the posted task. synchronized keeps a
        // timer-thread call and a UI-thread call from both seeing 1.
        if (nAdFlowType == 1) {
            nAdFlowType = -1;
            sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_lanuchSplashAd_after", "");
                }
            });
        }
    }

    /**
     * Set once the activity stops while an ad is on screen; cleared on the next resume.
     */
    private static boolean mForceGoMain;

    /**
     * If the activity stopped while the overlay was up and the overlay is still there on return,
     * the ad is dropped so the after-launch flow can continue. The flag is cleared either way.
     */
    public static void onAdResume() {
        System.out.println("开屏广告 onResume");
        if (_adView != null) {
            if (mForceGoMain) {
                removeAdView();
            }
        }
        mForceGoMain = false;
    }

    /**
     * Only records the stop; removal waits for the next onAdResume.
     */
    public static void onAdStop() {
        System.out.println("开屏广告 onStop");
        if (_adView != null) {
            mForceGoMain = true;
        }
    }

    public static void onAdPause() {
        System.out.println("开屏广告 onPause");
    }

    public static void destroyFun() {

    }

    /**
     * Can still return true just after removeAdView returns, because the view is cleared later in
     * the posted UI task.
     */
    public static boolean getInSplashAd() {
        return _adView != null;
    }
}
