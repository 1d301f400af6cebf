/*
 * Shows a template banner ad from the mediation SDK over the Cocos2d-x game activity and reports
 * its lifecycle back to Lua. The static facade forwards each call to one lazily created
 * NativeAdObject, which holds the inflated overlay view, the loading template and the loaded ad.
 * init must run before show, because show's UI work uses the stored activity and listener. View
 * changes are posted to the UI thread and Lua calls to the GL thread, both through the listener.
 * Three flags (can show, hidden, ready) carry state between the Lua-facing calls and the SDK
 * callbacks.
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

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class NativeBannerAd extends Activity {

    /**
     * Supplies runOnUiThread and runOnGLThread for every view change and Lua call below. It stays
     * null until init runs, so any NativeAdObject method that posts work would throw before then.
     */
    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener = null;

    /**
     * Activity the overlay is inflated from and attached to with addContentView.
     */
    private static Activity _activity = null;

    /**
     * Single shared ad holder, created on the first show and then kept. The facade methods other
     * than show do nothing while it is null.
     */
    private static NativeAdObject adObject = null;

    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener listener) {
        _activity = activity;
        sCocos2dxHelperListener = listener;
    }

    /**
     * Creates the holder on the first call only and reuses it after that. Its nAdFlowType
     * therefore keeps the flow type of the first call, while the adFlowType passed here drives
     * this show's layout and Lua callbacks.
     */
    public static void show(String ID, int adFlowType, int top, boolean bBigBanner) {
        if (adObject == null) {
            adObject = new NativeAdObject(adFlowType);
        }
        adObject.show(ID, adFlowType, top, bBigBanner);
    }

    /**
     * Destroys only the loaded ad, on the calling thread. Unlike clear, it leaves the overlay view
     * attached and does not stop a pending show.
     */
    public static void destroyFun() {
        if (adObject != null) {
            adObject.destroy();
        }
    }

    public static void clear() {
        if (adObject != null) {
            adObject.clear();
        }
    }

    public static void hideNativeBannerAD() {
        if (adObject != null) {
            adObject.hideNativeBannerAD();
        }
    }

    public static void resumeNativeBannerAD() {
        if (adObject != null) {
            adObject.resumeNativeBannerAD();
        }
    }

    /**
     * Returns false when no ad has ever been shown. Otherwise it reports whether the overlay
     * exists and is GONE, which is also true while a load is pending, because show starts the view
     * hidden.
     */
    public static boolean getNativeBannerHide() {
        if (adObject != null) {
            return adObject.getNativeBannerHide();
        }
        return false;
    }

    /**
     * Owns at most one overlay at a time; each show replaces the previous overlay, template and
     * ad.
     */
    public static class NativeAdObject {

        private View adverView = null;
        private RelativeLayout mExpressContainer = null;
        private MMAdTemplate mAdTemplate = null;
        private MMTemplateAd mTemplateAd = null;

        public int nAdFlowType;

        /**
         * Turned off by clear so that an ad which finishes showing afterwards is torn down instead
         * of revealed. Each show turns it on again.
         */
        private boolean bCanShowAd = true;
        /**
         * Records a hide request from Lua so that onAdShow does not reveal the view while the game
         * wants it hidden.
         */
        private boolean bInHide = false;
        /**
         * Set only once the SDK reports the ad shown. resumeNativeBannerAD reveals the view only
         * then, so resuming during a load keeps the empty overlay hidden.
         */
        private boolean bAdReady = false;

        public NativeAdObject(int adFlowType) {
            nAdFlowType = adFlowType;
        }

        /**
         * Releases the loaded SDK ad and nulls the field, so a repeated call does nothing. The
         * template and overlay view are left as they are.
         */
        public void destroy() {
            if (mTemplateAd != null) {
                mTemplateAd.destroy();
                mTemplateAd = null;
            }
        }

        /**
         * The flag is set at once on the calling thread, so a callback that arrives before the
         * posted removal runs already sees the ad as cleared. The close button, load errors,
         * dismissal and a show that arrives after clearing all end here.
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
         * Marks the ad hidden immediately and hides the view on the UI thread. If no view exists
         * yet, the flag alone keeps onAdShow from showing it later.
         */
        public void hideNativeBannerAD() {
            System.out.println("showNativeBannerAd hideNativeBannerAD");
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

        /**
         * Clears the hide flag first, so an ad that is still loading will appear when it shows. An
         * existing view is revealed now only if the ad is already ready.
         */
        public void resumeNativeBannerAD() {
            System.out.println("showNativeBannerAd resumeNativeBannerAD");
            bInHide = false;

            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adverView != null) {
                        if (bAdReady) {
                            adverView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        /**
         * Resets all three flags before posting. On the UI thread it then discards any previous
         * overlay and ad, inflates a new hidden overlay sized from top and the screen, and starts
         * an SDK load into its container. The view becomes visible only in onAdShow.
         */
        public void show(final String ID, final int adFlowType, final int top, final boolean bBigBanner) {
            System.out.println("showNativeBannerAd show ID = " + ID);

            bCanShowAd = true;
            bInHide = false;
            bAdReady = false;

            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adverView != null) {
                        ViewParent parent = adverView.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(adverView);
                            adverView = null;
                        }
                    }
                    // Releases the previous ad before a new template is created, so only the
                    // newest load can own mTemplateAd.
                    destroy();

                    RelativeLayout.LayoutParams adLayoutParam;
                    LayoutInflater layoutInflater = LayoutInflater.from(_activity);
                    
                    adverView = layoutInflater.inflate(R.layout.activity_native_express_ad, null);
                    adLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    _activity.addContentView(adverView, adLayoutParam);
                    
                    // Stays hidden until onAdShow, so an empty frame is never seen while the ad
                    // loads.
                    adverView.setVisibility(View.GONE);

                    mExpressContainer = adverView.findViewById(R.id.express_container);
                    RelativeLayout.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mExpressContainer.getLayoutParams();
                    marginLayoutParams.topMargin = top;
                    mExpressContainer.setLayoutParams(marginLayoutParams);
                    mExpressContainer.removeAllViews();

                    RelativeLayout adTag = adverView.findViewById(R.id.ad_tag);
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) adTag.getLayoutParams();
                    marginLayoutParams.topMargin = top + 2;
                    adTag.setLayoutParams(marginLayoutParams);
                    adTag.setVisibility(View.GONE);

                    RelativeLayout bgContainerView = adverView.findViewById(R.id.ad_bg_container);
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) bgContainerView.getLayoutParams();
                    // The background starts above the ad container: 20 px above it for flow type 2
                    // and 10 px otherwise. With top = 100 that gives 80 or 90.
                    marginLayoutParams.topMargin = adFlowType == 2 ? top -20 : top - 10;
                    bgContainerView.setLayoutParams(marginLayoutParams);

                    ImageView adImageView = bgContainerView.findViewById(R.id.ad_bg);

                    RelativeLayout imageCloseContainer = adverView.findViewById(R.id.bg_image_close);
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) imageCloseContainer.getLayoutParams();
                    marginLayoutParams.topMargin = (top - 20) + UIUtils.dp2px(_activity, 10.0F);
                    marginLayoutParams.rightMargin = UIUtils.dp2px(_activity, 10.0F);
                    imageCloseContainer.setLayoutParams(marginLayoutParams);
                    imageCloseContainer.setVisibility(View.GONE);

                    // The ad width is the screen width less 20 px, converted to dp. The height
                    // defaults to 60 dp, which a regular banner keeps.
                    int width = _activity.getResources().getDisplayMetrics().widthPixels - 20;
                    float expressViewWidth = UIUtils.px2dip(_activity, width);
                    float expressViewHeight = 60;

                    // A regular banner gets a close button that clears the ad. A big banner has no
                    // close button and instead fills the height from top down to 20 px above the
                    // real screen bottom. For example, realHeight 2000 and top 300 give 1680 px,
                    // converted to dp.
                    if (!bBigBanner) {
                        imageCloseContainer.setVisibility(View.VISIBLE);
                        ImageView closeBtn = imageCloseContainer.findViewById(R.id.image_close);
                        closeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clear();
                            }
                        });
                    } else {
                        int realHeight = UIUtils.getRealHeight(_activity);
                        expressViewHeight = UIUtils.px2dip(_activity, realHeight - top - 20);
                    }

                    // Background image behind the ad
                    adImageView.setImageResource(R.drawable.banner_bg);
                    ViewGroup.LayoutParams lpBGImage = adImageView.getLayoutParams();
                    // The background is 40 px wider and taller than the ad area, after the dp size
                    // is converted back to px.
                    lpBGImage.width = UIUtils.dp2px(_activity, expressViewWidth) + 40;
                    lpBGImage.height = UIUtils.dp2px(_activity, expressViewHeight) + 40;
                    adImageView.setLayoutParams(lpBGImage);

                    adTag.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams lps = mExpressContainer.getLayoutParams();
                    lps.width = UIUtils.dp2px(_activity, expressViewWidth);
                    lps.height = UIUtils.dp2px(_activity, expressViewHeight);
                    mExpressContainer.setLayoutParams(lps);
                    System.out.println("expressViewWidth = " + expressViewWidth + "expressViewHeight = " + expressViewHeight);

                    // Kept in a final local so the listener can compare it with mAdTemplate and
                    // spot a load that a later show has superseded.
                    final MMAdTemplate adTemplate = new MMAdTemplate(_activity, ID);
                    mAdTemplate = adTemplate;
                    mAdTemplate.onCreate();

                    MMAdConfig adConfig = new MMAdConfig();
                    // The SDK is given the same pixel size as the container it renders into.
                    adConfig.imageHeight = UIUtils.dp2px(_activity, expressViewHeight);
                    adConfig.imageWidth = UIUtils.dp2px(_activity, expressViewWidth);
                    adConfig.setTemplateContainer(mExpressContainer);

                    mAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {

                        @Override
                        public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                            System.out.println("showNativeBannerAd onNativeExpressAdLoad ");

                           // An empty result neither shows nor clears anything, so the hidden
                           // overlay stays attached.
                           if ((list == null) || (list.size() == 0)) {
                                return;
                            }
                            // The ad of a load that a later show replaced is destroyed instead.
                            if (adTemplate != mAdTemplate) {
                                list.get(0).destroy();
                                return;
                            }
                            // Only the first ad in the list is used.
                            mTemplateAd = list.get(0);
                            playAd(mTemplateAd, adFlowType);
                        }
                        
                        @Override
                        public void onTemplateAdLoadError(MMAdError mmAdError) {
                            System.out.println("showNativeBannerAd load error : " + mmAdError);

                            // On load failure the view is torn down before Lua is told the error
                            // for this flow type, unless a later show replaced this load.
                            if (adTemplate != mAdTemplate) {
                                return;
                            }
                            clear();

                            sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Lua receives the flow type of this show as a string.
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(adFlowType));
                                }
                            });
                        }
                    });
                }
            });
        }
        
        /**
         * Registers the interaction callbacks that turn SDK events into view changes and Lua calls
         * tagged with the flow type given to show.
         */
        private void playAd(MMTemplateAd ad, final int adFlowType) {
            ad.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
                @Override
                public void onError(MMAdError mmAdError) {
                    System.out.println("showNativeBannerAd onError:" + mmAdError);
                }

                @Override
                public void onAdShow() {
                    System.out.println("showNativeBannerAd \u5e7f\u544a\u5c55\u793a");
                    // The ad was cleared before it got shown
                    if(!bCanShowAd) {
                        System.out.println("showNativeBannerAd not bCanShowAd");
                        clear();
                        return ;
                    }

                    // Marked ready before the hide check, so a later resume can reveal the view
                    // even if it stays hidden now.
                    bAdReady = true;
                    if(!bInHide) {
                        adverView.setVisibility(View.VISIBLE);
                    }

                    // Three Lua globals are called in order on the GL thread: a generic success
                    // with "0", the per-flow success, and a call with an empty string.
                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_native_ad_success", "0");
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(adFlowType));

                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_close_attachgame_banner", "");
                        }
                    });
                }

                @Override
                public void onAdClicked() {
                    System.out.println("showNativeBannerAd \u5e7f\u544a\u88ab\u70b9\u51fb");
                    // Each click is forwarded to Lua with the flow type; the view is left
                    // unchanged.
                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(adFlowType));
                        }
                    });
                }

                @Override
                public void onAdDismissed() {
                    System.out.println("showNativeBannerAd onAdDismissed");
                    // The overlay is removed and the ad destroyed before Lua hears of the close.
                    clear();
                    // Notify Lua that the ad was closed
                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // The extra closed notification checks the flow type stored when the
                            // holder was created, not the flow type of this show.
                            if(nAdFlowType == 7)
                            {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_native_ad_closed", "");
                            }
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed", String.valueOf(adFlowType));
                        }
                    });
                }

                @Override
                public void onAdLoaded() {
                    System.out.println("showNativeBannerAd onAdLoaded");
                }

                @Override
                public void onAdRenderFailed() {
                    System.out.println("showNativeBannerAd onAdRenderFailed");
                }
            });
        }

        public boolean getNativeBannerHide() {
            // False when there is no overlay; a view that is only INVISIBLE also counts as not
            // hidden.
            return adverView != null && adverView.getVisibility() == View.GONE;
        }
    }
}
