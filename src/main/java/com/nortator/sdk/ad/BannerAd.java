/*
 * Shows one banner at a time above the activity's content. show removes any earlier banner,
 * inflates a container positioned by the given top offset, and loads through MMAdBanner; playAd
 * shows the first ad returned and reveals the container unless a hide is pending. View work goes
 * through the listener's runOnUiThread, and show, click, dismiss and error events go to Lua global
 * functions on the GL thread, each with the flow type passed to show. Static flags shared across
 * calls decide visibility: bInHide records a hide request, bAdReady whether an ad has played, and
 * bCanShowAd lets clear turn away an ad that appears afterwards. init must run first, because
 * every method uses the listener.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nortator.chinachess.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class BannerAd extends Activity{

    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
    /**
     * Set false by clear and true by show; onAdShow tears the banner down instead of reporting it
     * while this is false.
     */
    private static boolean bCanShowAd = true;
    /**
     * Set by hideBanner and cleared by resumeBanner and show; while it is set, playAd leaves the
     * container GONE.
     */
    private static boolean bInHide = false;
    /**
     * False from each show until playAd runs, so resumeBanner does not reveal an empty container
     * during a load.
     */
    private static boolean bAdReady = false;
    private static Activity _activity;
    /**
     * The child of adverView found by id that the SDK renders the banner into.
     */
    private static FrameLayout mExpressContainer;
    private static View adverView ;
    /**
     * Built on the first show with that call's ID and reused by every later load.
     */
    private static MMAdBanner mAdBanner;
    /**
     * The ad loaded by the last show, destroyed before each new load and by destroyFun.
     */
    private static MMBannerAd mBannerAd;

    public static void init(Activity activity,Cocos2dxHelper.Cocos2dxHelperListener listener) {

        _activity = activity;

        sCocos2dxHelperListener = listener;
    }

    /**
     * Runs later on the UI thread and does nothing when no ad is held.
     */
    public static void destroyFun() {
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerAd != null) {
                    mBannerAd.destroy();
                    mBannerAd = null;
                }
            }
        });
    }

    public static void clear(){
        // Set before the post, so a show callback that arrives before the view is removed already
        // sees it.
        bCanShowAd = false;
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adverView != null) {
                    ViewParent parent = adverView.getParent();
                    if (parent instanceof ViewGroup) {
                        ViewGroup parentGroup = (ViewGroup) parent;
                        parentGroup.removeView(adverView);
                    }
                    adverView = null;
                }
                // Already on the UI thread here, so destroyFun posts a second runnable rather than
                // running at once.
                destroyFun();
            }
        });
    }

    public static void hideBanner(){

        System.out.println("showBanner hideBanner");

        // Set at once, so a playAd arriving after this call keeps the container hidden even if the
        // view does not exist yet.
        bInHide = true;

        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adverView != null) {
                    adverView.setVisibility(View.GONE);
                }
            }
        });
    }

    public static void resumeBanner(){
        System.out.println("showBanner resumeBanner");
        bInHide = false;
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An ad that has not played yet stays hidden; playAd reveals it later because
                // bInHide is now false.
                if(adverView!=null&&bAdReady){
                    adverView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static void show(final String ID, final int nFlowType, final int adTop, final int type) {

        System.out.println("showBanner show ID = "+ID);
        // The flags are reset on the calling thread before the view work is posted, so a hide
        // called right after show still wins when playAd runs.
        bInHide = false;
        bCanShowAd = true;
        bAdReady = false;
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Removing the old layout keeps at most one banner container attached to the
                // activity.
                if (adverView != null) {
                    ViewParent parent = adverView.getParent();
                    if (parent instanceof ViewGroup) {
                        ViewGroup parentGroup = (ViewGroup) parent;
                        parentGroup.removeView(adverView);
                        adverView = null;
                    }
                }
                if(mBannerAd!=null){
                    mBannerAd.destroy();
                    mBannerAd = null;
                }

                if(mAdBanner == null){
                    mAdBanner = new MMAdBanner(_activity, ID);
                    mAdBanner.onCreate();
                }
                // Inflated with no parent, then attached with full width and wrapped height; it
                // stays GONE until playAd makes it visible.
                adverView = LayoutInflater.from(_activity).inflate(R.layout.activity_express_banner, null);

                RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                _activity.addContentView(adverView, viewParams);
                adverView.setVisibility(View.GONE);
                mExpressContainer = adverView.findViewById(R.id.express_container);

                // The top margin places the banner at adTop pixels; this cast relies on the
                // container's layout parameters being margin parameters.
                FrameLayout.MarginLayoutParams layoutParams = (FrameLayout.MarginLayoutParams) mExpressContainer.getLayoutParams();
                layoutParams.topMargin = adTop;
                mExpressContainer.setLayoutParams(layoutParams);
                mExpressContainer.removeAllViews();

                int screenWidth  = _activity.getResources().getDisplayMetrics().widthPixels;
                // The view width passed to the SDK is the full screen width, converted through
                // UIUtils.px2dip.
                int width = UIUtils.px2dip(_activity,screenWidth);
                int height;
                // A top offset past half the screen height is treated as a bottom banner, so its
                // height fills the remaining space minus 20 px. Example: real height 1920 px,
                // adTop 1700 gives 200 px, converted to dp.
                if(adTop>_activity.getResources().getDisplayMetrics().heightPixels/2){
                    int screenHeight = UIUtils.getRealHeight(_activity);
                    int bottomPadding = screenHeight-adTop;
                    height = UIUtils.px2dip(_activity,bottomPadding-20);
                }
                else{
                    // A banner in the upper half of the screen gets a fixed view height of 90.
                    height = 90;
                }

                MMAdConfig config = new MMAdConfig();
                config.supportDeeplink = true;
                config.imageWidth = 640;
                config.imageHeight = 320;
                config.viewWidth = width;  //容器宽度
                config.viewHeight = height; //容器高度
                config.setBannerContainer(mExpressContainer);  //设置用于展示轮播广告的容器
                config.setBannerActivity(_activity); // 设置Activity

                mAdBanner.load(config, new MMAdBanner.BannerAdListener() {
                    @Override
                    public void onBannerAdLoaded(List<MMBannerAd> ads) {
                        System.out.println("showBanner loaded");

                        // An empty result returns without clearing, so the container stays
                        // attached but GONE and bAdReady stays false.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        mBannerAd = ads.get(0);
                        playAd(mBannerAd,nFlowType);
                    }
                    @Override
                    public void onBannerAdLoadError(MMAdError error) {
                        System.out.println("showBanner load error : " + error);
                        // The view is removed before Lua hears of the error, so a new show from
                        // Lua starts from a clean state.
                        clear();
                        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(nFlowType));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Registers the display callbacks, then marks the ad ready and reveals the container. Example:
     * after show then hideBanner, bInHide is true, so the container stays GONE until resumeBanner.
     */
    public static void playAd(MMBannerAd ad,int nFlowType){

        System.out.println("showBanner playAd");

        final int adFlowType = nFlowType;

        //展示广告，设置相关监听
        ad.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdShow() {
                 System.out.println("showBanner 广告展示");

                // The ad appeared after a clear, so it is torn down and Lua gets no success
                // report.
                if(!bCanShowAd){
                    System.out.println("not bCanShowAd");

                    clear();
                    return;
                }

                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "banner广告-加载成功展示");
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(adFlowType));
                    }
                });

            }

            @Override
            public void onAdClicked() {
                 System.out.println("showBanner 广告被点击");

                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(adFlowType));
                    }
                });
            }

            @Override
            public void onAdDismissed() {
                System.out.println("showBanner onAdDismissed");

                // The view is torn down first, then Lua is told which flow type closed.
                clear();

                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed", String.valueOf(adFlowType));
                    }
                });

            }

            @Override
            public void onAdRenderFail(int errcode, String msg) {
                // A render failure is only logged: the container stays as it is and Lua is not
                // told.
                System.out.println("showBanner Render fail msg "+msg+" code:"+errcode);
            }
        });

        // Set after ad.show has registered its listener; both the flag and the visibility change
        // run on the thread that called playAd.
        bAdReady = true;

        if(!bInHide){
            if(adverView!=null){
                adverView.setVisibility(View.VISIBLE);
            }
        }
    }

    public static boolean getBannerHide(){
        // False when there is no view, for example after clear, so a banner that was never shown
        // does not count as hidden.
        if(adverView!=null&&adverView.getVisibility() == View.GONE){
            return true;
        }
        else {
            return false;
        }
    }
}
