/*
 * Adds and removes a full-screen ad view on top of a given activity, using static state. init must
 * run before removeView or addAdView, since both use the stored activity. viewAdd links addAdView
 * to removeView: removeView drops the decor view's last child only while the flag is set, and
 * clears the flag first, so a second call does nothing. removeAdView posts its removal through the
 * handler that addAdView created, then clears the handler, so it acts at most once per add.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nortator.chinachess.R;

import org.cocos2dx.lib.Cocos2dxHelper;

public class HotSplashAd extends Activity {

    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
    private static Activity _activity;
    private static View mRoot;
    private static ViewGroup mContainer;
    private static boolean viewAdd = false;
    private static Handler _adViewHandler;
    private static View _adView;
    private static int sVideoType = -1;

    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener helperListener) {
        _activity = activity;
        sCocos2dxHelperListener = helperListener;
    }

    public static void show(String adID, int type, int videoType) {
    }

    public static void destroyFun() {
        removeView();
    }

    public static void removeView() {
        // Drops the last child of the decor view, which is the one added by addAdView
        View rootView = _activity.getWindow().getDecorView();
        // A decor view that is not a ViewGroup, or a cleared flag, makes this a no-op.
        if (rootView instanceof ViewGroup && HotSplashAd.viewAdd) {
            HotSplashAd.viewAdd = false;
            ViewGroup vg = ((ViewGroup)rootView);
            int childCount = vg.getChildCount();
            if (childCount > 0){
                vg.removeViewAt(childCount-1);
            }
        }
    }

    private static void addAdView() {
        // Bound to the calling thread's looper, which removeAdView later posts to, so addAdView
        // must run on a thread that has a looper, such as the UI thread.
        HotSplashAd._adViewHandler = new Handler();
        HotSplashAd.viewAdd = true;
        LayoutInflater inflater = LayoutInflater.from(_activity);
        mRoot = inflater.inflate(R.layout.activity_splash, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        _activity.addContentView(_adView, params);
    }

    public static void removeAdView() {
        if (_adViewHandler != null) {
            _adViewHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (_adView != null) {
                        ViewGroup vg = (ViewGroup)_adView.getParent();
                        // Runs on the handler's thread; _adView is nulled so that a repeated post
                        // finds nothing to remove.
                        vg.removeView(_adView);
                        _adView = null;
                    }
                }
            });
            _adViewHandler = null;
        }
    }
}
