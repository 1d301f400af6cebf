/*
 * Holds static state for a native result-screen ad view and changes that view on the UI thread
 * through the Cocos2d-x helper listener. init must run first, because clear, hideResultNativeAD
 * and resumeResultNativeAD all post through sCocos2dxHelperListener. show only sets bCanShowAd and
 * logs. Nothing here assigns resultAdNativeView a view, so the three view methods do nothing while
 * it stays null.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AwardNativeAd extends Activity {

    private static Activity _activity = null;
    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
    private static boolean bCanShowAd = true;
    private static long startTime = 0;
    private static RelativeLayout mExpressContainer;
    private static RelativeLayout mExpressContainer1;
    private static boolean mHasShowDownloadActive = false;
    private static View resultAdNativeView;

    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener helperListener) {
        _activity = activity;
        sCocos2dxHelperListener = helperListener;
    }

    public static void show(String adId, int posX, int posY) {
        bCanShowAd = true;
        System.out.println("native show");
    }

    public static void clear() {
        // Cleared at once on the calling thread, while the view removal below runs later on the UI
        // thread.
        bCanShowAd = false;
        AwardNativeAd.sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultAdNativeView != null) {
                    // The cast requires the ad view to be a ViewGroup; only its children are
                    // removed, and the view itself stays in its parent.
                    ViewGroup vg = ((ViewGroup)resultAdNativeView);
                    vg.removeAllViews();
                    resultAdNativeView = null;
                }
            }
        });
    }

    public static void hideResultNativeAD() {
        AwardNativeAd.sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultAdNativeView != null) {
                    // INVISIBLE keeps the view's place in the layout, so resumeResultNativeAD can
                    // show it again in the same spot.
                    resultAdNativeView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public static void resumeResultNativeAD() {
        AwardNativeAd.sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultAdNativeView != null) {
                    resultAdNativeView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static void destroyFun() {

    }
}
