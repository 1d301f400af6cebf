/*
 * Keeps one NativeAdObject per ad flow type, created the first time that type is shown, and routes
 * clear, hide and resume calls to one slot or to every non-banner slot. Each object builds an
 * overlay layout on the UI thread, sizes it by flow type, loads a template ad through the
 * mediation SDK into it, and reports show, click, close and error events to Lua global functions
 * on the GL thread. init must run before any other call, because every object posts its work
 * through the stored listener and inflates views with the stored activity. Flags set on the
 * caller's thread are read later by UI-thread tasks and SDK callbacks to decide whether the
 * overlay is shown or torn down.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortator.chinachess.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Used only through its static members, so all slots share one activity, one listener and one map
 * for the life of the process.
 */
public class NativeAd extends Activity {

    /**
     * Host for every overlay: views are inflated with it, added to its content view, and sized
     * with its display metrics.
     */
    private static Activity _activity = null;

    /**
     * Keyed by flow type. Entries are never removed, so clear or destroyFun only tear down a
     * slot's views or ad, and the next show reuses the same object.
     */
    private static Map<Integer, NativeAdObject> adObjectMap = new HashMap<>();

    /**
     * Supplies the UI thread for view changes and the GL thread for calls into Lua.
     */
    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener = null;

    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener cocos2dxHelperListener) {
        _activity = activity;
        sCocos2dxHelperListener = cocos2dxHelperListener;
    }

    /**
     * Calling show twice with flow type 7 reuses the same object, and the second call removes the
     * first overlay and ad before loading a new one.
     */
    public static void show(final String ID, int adFlowType, int marginTop, int nWidth, int nHeight,
                            boolean bBigBanner) {
        if (adObjectMap.get(adFlowType) == null) {
            NativeAdObject adObject = new NativeAdObject(adFlowType);
            adObjectMap.put(adFlowType, adObject);
        }
        adObjectMap.get(adFlowType).show(ID, adFlowType, marginTop, nWidth, nHeight, bBigBanner);
    }

    /**
     * Releases the loaded template ad of every slot, including the banner, but leaves their
     * overlay views attached.
     */
    public static void destroyFun() {
        for (Map.Entry<Integer, NativeAdObject> entry : adObjectMap.entrySet()) {
            entry.getValue().destroy();
        }
    }

    /**
     * A flow type that was never shown has no entry, so the call does nothing.
     */
    public static void clear(int nAdFlowType) {
        if (adObjectMap.get(nAdFlowType) != null) {
            adObjectMap.get(nAdFlowType).clear();
        }
    }

    // Flow type 2 is the banner and is left untouched by the bulk operations
    public static void clear() {
        for (Map.Entry<Integer, NativeAdObject> entry : adObjectMap.entrySet()) {
            if (entry.getKey() != 2) {
                entry.getValue().clear();
            }
        }
    }

    public static void hideNativeAD(int nAdFlowType) {
        if (adObjectMap.get(nAdFlowType) != null) {
            adObjectMap.get(nAdFlowType).hideNativeAD();
        }
    }

    public static void hideNativeAD() {
        for (Map.Entry<Integer, NativeAdObject> entry : adObjectMap.entrySet()) {
            if (entry.getKey() != 2) {
                entry.getValue().hideNativeAD();
            }
        }
    }

    public static void resumeNativeAD(int nAdFlowType) {
        if (adObjectMap.get(nAdFlowType) != null) {
            adObjectMap.get(nAdFlowType).resumeNativeAD();
        }
    }

    public static void resumeNativeAD() {
        for (Map.Entry<Integer, NativeAdObject> entry : adObjectMap.entrySet()) {
            if (entry.getKey() != 2) {
                entry.getValue().resumeNativeAD();
            }
        }
    }

    /**
     * Matches on the object's own flow type field, which always equals its map key. Returns false
     * when the type was never shown.
     */
    public static boolean getNativeHide(int nAdFlowType) {
        for (Map.Entry<Integer, NativeAdObject> entry : adObjectMap.entrySet()) {
            if (entry.getValue().nAdFlowType == nAdFlowType) {
                return entry.getValue().getNativeHide();
            }
        }
        return false;
    }

    public static class NativeAdObject {

        /**
         * Set once by the constructor to the key this object is stored under.
         */
        public int nAdFlowType;
        /**
         * Root of the inflated overlay, added to the activity's content view; null before the
         * first show and after clear.
         */
        private View adverView = null;
        private RelativeLayout mExpressContainer = null;
        /**
         * Loader of the most recent show; load callbacks compare their own loader against it to
         * drop results of a replaced load.
         */
        private MMAdTemplate mAdTemplate = null;
        private MMTemplateAd mTemplateAd = null;
        /**
         * Set false by clear so that an ad which finishes loading afterwards is torn down in
         * onAdShow instead of shown.
         */
        private boolean bCanShowAd = true;
        /**
         * Records a requested hide, so onAdShow leaves the overlay gone if the hide came before
         * the ad appeared.
         */
        private boolean bInHide = false;
        /**
         * Becomes true only in onAdShow; resume uses it so a still-loading overlay stays gone.
         */
        private boolean bAdReady = false;

        public NativeAdObject(int nAdFlowType) {
            this.nAdFlowType = nAdFlowType;
        }

        /**
         * Releases only the SDK ad, not the view; because the field is nulled, a second call does
         * nothing.
         */
        public void destroy() {
            if (mTemplateAd != null) {
                mTemplateAd.destroy();
                mTemplateAd = null;
            }
        }

        /**
         * The flag changes at once on the caller's thread, while view removal and ad release wait
         * for the UI thread. mAdTemplate is kept, so a load still pending reaches playAd, and
         * onAdShow then sees the flag and clears again.
         */
        public void clear() {
            bCanShowAd = false;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adverView != null) {
                        ViewParent parent = adverView.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(adverView);
                        }
                        adverView = null;
                    }
                    destroy();
                }
            });
        }

        /**
         * The hidden flag is set right away; for flow type 7 with a loaded ad, Lua is also told
         * the native ad closed.
         */
        public void hideNativeAD() {
            System.out.println("showNativeAD hideNativeAD");
            bInHide = true;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adverView != null) {
                        adverView.setVisibility(View.GONE);
                    }
                }
            });
            if (nAdFlowType == 7 && mTemplateAd != null) {
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_native_ad_closed",
                                "");
                    }
                });
            }
        }

        /**
         * If the ad has not appeared yet, the view stays gone here, and onAdShow reveals it later
         * because bInHide is now false.
         */
        public void resumeNativeAD() {
            System.out.println("showNativeAD resumeNativeAD");
            bInHide = false;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adverView != null && bAdReady) {
                        adverView.setVisibility(View.VISIBLE);
                    }
                }
            });
            if (nAdFlowType == 7 && mTemplateAd != null) {
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_native_ad_success",
                                "");
                    }
                });
            }
        }

        /**
         * nWidth and nHeight are in dp, since they are converted with dp2px; for flow type 2 both
         * are replaced. The flags reset before any UI work is posted, so a clear issued after this
         * call still wins.
         */
        public void show(String ID, final int adFlowType, final int marginTop, int nWidth, int nHeight,
                         boolean bBigBanner) {
            System.out.println("showNativeAD show ID = " + ID);
            bCanShowAd = true;
            bInHide = false;
            bAdReady = false;

            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removes the overlay of a previous show before a new one replaces it.
                    if (adverView != null) {
                        ViewParent parent = adverView.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(adverView);
                            adverView = null;
                        }
                    }
                    // Releases the previous ad so only one template ad per slot is alive.
                    destroy();

                    final LayoutInflater inflater = LayoutInflater.from(_activity);
                    adverView = inflater.inflate(R.layout.activity_native_express_ad, null);

                    final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Added hidden; it becomes visible only once the SDK reports the ad on screen.
                    _activity.addContentView(adverView, layoutParams);
                    adverView.setVisibility(View.GONE);

                    mExpressContainer = adverView.findViewById(R.id.express_container);
                    ViewGroup.MarginLayoutParams mlp =
                            (ViewGroup.MarginLayoutParams) mExpressContainer.getLayoutParams();
                    // The ad container sits marginTop px from the top, the ad tag 2 px lower, and
                    // the background 20 px (banner) or 10 px (other types) higher.
                    mlp.topMargin = marginTop;
                    mExpressContainer.setLayoutParams(mlp);
                    mExpressContainer.removeAllViews();

                    RelativeLayout adTagLayout = adverView.findViewById(R.id.ad_tag);
                    mlp = (ViewGroup.MarginLayoutParams) adTagLayout.getLayoutParams();
                    mlp.topMargin = marginTop + 2;
                    adTagLayout.setLayoutParams(mlp);
                    adTagLayout.setVisibility(View.GONE);

                    RelativeLayout ad_bg_container =
                            adverView.findViewById(R.id.ad_bg_container);
                    mlp = (ViewGroup.MarginLayoutParams) ad_bg_container.getLayoutParams();
                    mlp.topMargin = adFlowType == 2 ? (marginTop - 20)
                            : (marginTop - 10);
                    ad_bg_container.setLayoutParams(mlp);

                    ImageView ad_bg = ad_bg_container.findViewById(R.id.ad_bg);
                    RelativeLayout ad_bg_close = adverView.findViewById(R.id.bg_image_close);

                    mlp = (ViewGroup.MarginLayoutParams) ad_bg_close.getLayoutParams();
                    // With marginTop 100 and a 10 dp offset of 30 px, the close button's top
                    // margin is 100 - 20 + 30 = 110 px, and its right margin is 30 px.
                    mlp.topMargin = marginTop - 20 + UIUtils.dp2px(_activity, 10.0F);
                    mlp.rightMargin = UIUtils.dp2px(_activity, 10.0F);
                    ad_bg_close.setLayoutParams(mlp);
                    ad_bg_close.setVisibility(View.GONE);

                    float expressViewWidth = nWidth;
                    float expressViewHeight = nHeight;
                    // The banner ignores nWidth and nHeight: its width is the screen width less 20
                    // px converted to dp, and its height is 60 dp, or for a big banner the space
                    // from marginTop - 20 px to the bottom.
                    if (adFlowType == 2) {
                        expressViewWidth = UIUtils.px2dip(_activity,
                                _activity.getResources().getDisplayMetrics().widthPixels - 20);
                        expressViewHeight = 60;
                        // Only the small banner gets a close button, and pressing it clears this
                        // slot.
                        if (!bBigBanner) {
                            ad_bg_close.setVisibility(View.VISIBLE);
                            ImageView image_close = ad_bg_close.findViewById(R.id.image_close);
                            image_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clear();
                                }
                            });
                        } else {
                            expressViewHeight = UIUtils.px2dip(_activity,
                                    (UIUtils.getRealHeight(_activity) - marginTop - 20));
                        }

                        ad_bg.setImageResource(R.drawable.banner_bg);
                        ViewGroup.LayoutParams params = ad_bg.getLayoutParams();
                        // For a 300 dp by 60 dp banner at density 3, the background is 900 + 40 by
                        // 180 + 40 px, while the container is exactly 900 by 180 px.
                        params.width = UIUtils.dp2px(_activity, expressViewWidth) + 40;
                        params.height = UIUtils.dp2px(_activity, expressViewHeight) + 40;
                        ad_bg.setLayoutParams(params);

                        adTagLayout.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams erParams = mExpressContainer.getLayoutParams();
                        erParams.width = UIUtils.dp2px(_activity, expressViewWidth);
                        erParams.height = UIUtils.dp2px(_activity, expressViewHeight);
                        mExpressContainer.setLayoutParams(erParams);
                    } else {
                        ad_bg.setImageResource(R.drawable.native_award_bg);
                        ViewGroup.LayoutParams params = ad_bg.getLayoutParams();
                        // Other flow types use a 20 px larger background instead of 40 px.
                        params.width = UIUtils.dp2px(_activity, expressViewWidth) + 20;
                        params.height = UIUtils.dp2px(_activity, expressViewHeight) + 20;
                        ad_bg.setLayoutParams(params);

                        ViewGroup.LayoutParams erParams = mExpressContainer.getLayoutParams();
                        erParams.width = UIUtils.dp2px(_activity, expressViewWidth);
                        erParams.height = UIUtils.dp2px(_activity, expressViewHeight);
                        mExpressContainer.setLayoutParams(erParams);
                    }

                    System.out.println("expressViewWidth = " + expressViewWidth + "expressViewHeight = " + expressViewHeight);

                    // Kept in a final local so the load callbacks can tell whether a later show
                    // has replaced mAdTemplate.
                    final MMAdTemplate adTemplate = new MMAdTemplate(_activity, ID);
                    mAdTemplate = adTemplate;
                    mAdTemplate.onCreate();
                    MMAdConfig config = new MMAdConfig();
                    // The SDK gets the same pixel size as the container it renders into.
                    config.imageHeight = UIUtils.dp2px(_activity, expressViewHeight);
                    config.imageWidth = UIUtils.dp2px(_activity, expressViewWidth);

                    config.setTemplateContainer(mExpressContainer);
                    mAdTemplate.load(config, new MMAdTemplate.TemplateAdListener() {
                        @Override
                        public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
                            System.out.println("showNativeAD onNativeExpressAdLoad ");
                            // Only the first ad is used. An empty or null list leaves the slot
                            // hidden, and no error is sent to Lua. The ad of a load that a later
                            // show replaced is destroyed instead.
                            if (adTemplate != mAdTemplate) {
                                if (ads != null && ads.size() != 0) {
                                    ads.get(0).destroy();
                                }
                            } else if (ads != null && ads.size() != 0) {
                                mTemplateAd = ads.get(0);
                                playAd(mTemplateAd, adFlowType);
                            }
                        }

                        @Override
                        public void onTemplateAdLoadError(MMAdError error) {
                            System.out.println("showNativeAD load error : " + error);
                            // A load failure tears the slot down and reports the flow type to Lua
                            // on the GL thread, unless a later show replaced this load.
                            if (adTemplate != mAdTemplate) {
                                return;
                            }
                            // Clears first, so the slot is torn down even if Lua then calls show
                            // again for this flow type.
                            clear();
                            sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error",
                                            String.valueOf(adFlowType));
                                }
                            });
                        }
                    });
                }
            });

        }

        /**
         * The overlay is revealed and success is reported only when the SDK says the ad is on
         * screen, not when it loads.
         */
        private void playAd(final MMTemplateAd ad, final int adFlowType) {
            ad.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
                @Override
                public void onError(MMAdError mmAdError) {
                    System.out.println("showNativeAD onError:" + mmAdError);
                }

                @Override
                public void onAdShow() {
                    System.out.println("showNativeAD 广告展示");
                    // A clear ran between the load and the display, so the ad is torn down instead
                    // of shown.
                    if (!bCanShowAd) {
                        System.out.println("not bCanShowAd");
                        clear();
                        return;
                    }
                    // Marking ready before checking bInHide lets a later resume reveal an ad that
                    // appeared while hidden.
                    bAdReady = true;
                    if (!bInHide) {
                        adverView.setVisibility(View.VISIBLE);
                    }
                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // Two notifications go out: the first with a fixed "0", the second
                            // with the flow type so Lua knows which slot succeeded.
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_native_ad_success", "0");
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success",
                                    String.valueOf(adFlowType));
                        }
                    });
                }

                @Override
                public void onAdClicked() {
                    System.out.println("showNativeAD 广告被点击");
                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // Lua gets the flow type of the clicked slot.
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success",
                                    String.valueOf(adFlowType));
                        }
                    });
                }

                @Override
                public void onAdDismissed() {
                    System.out.println("showNativeAD onAdDismissed");
                    // Dismissal removes the overlay and releases the ad before Lua is told; flow
                    // type 7 also gets the native-closed notification.
                    clear();
                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if (nAdFlowType == 7) {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_native_ad_closed",
                                        "");
                            }
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed",
                                    String.valueOf(adFlowType));
                        }
                    });
                }

                @Override
                public void onAdLoaded() {
                    System.out.println("showNativeAD onAdLoaded");
                }

                @Override
                public void onAdRenderFailed() {
                    System.out.println("showNativeAD onAdRenderFailed");
                }
            });
        }

        /**
         * The overlay is created gone, so this also returns true while an ad is still loading, not
         * only after hideNativeAD.
         */
        public boolean getNativeHide() {
            return adverView != null && adverView.getVisibility() == View.GONE;
        }
    }

}
