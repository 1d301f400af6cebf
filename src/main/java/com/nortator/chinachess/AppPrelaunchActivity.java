/*
 * Shows a launch screen of two stacked images, then opens the main game activity and finishes
 * itself. onCreate adds the images once, and checkLaunchApp chooses between the splash-ad branch
 * and launching directly; both branches reach launchApp, because fetchSplashAD itself calls
 * launchApp. The images and handler are static, so removeLaunchView needs no instance and clears
 * whatever the last onCreate added. The static firstEnter flag is cleared on the first pass, so
 * only the first creation in a process can take the splash-ad branch.
 */
package com.nortator.chinachess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nortator.sdk.ad.AdUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2dx.lua.AppActivity;

public class AppPrelaunchActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "AppPrelaunchActivity";

    private static final int AD_TIME_OUT = 3000;
    private static FrameLayout mSplashContainer;
    private static ImageView mWelcome;
    private static ImageView mWelcome2;
    private static boolean mIsExpress = false;
    /**
     * Also marks whether the images are added: it is non-null between addLaunchView and
     * removeLaunchView, which stops a later onCreate from stacking the images again.
     */
    private static Handler mUIHandler;
    /**
     * Public and static, so it survives activity recreation within the process; checkLaunchApp
     * sets it to false on every path.
     */
    public static boolean firstEnter = true;

    private HashMap<String, String> requiredPermissionCfg = new HashMap<>();
    private ArrayList<String> requestPermissionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before addLaunchView so that addContentView layers the images on
        // top of it.
        setContentView(R.layout.activity_splash);
        addLaunchView();
        checkLaunchApp();
    }

    private void addLaunchView() {
        if (AppPrelaunchActivity.mUIHandler != null) {
            return;
        }
        AppPrelaunchActivity.mUIHandler = new Handler();
        // Both images get a fixed 1024 by 1024 pixels; the background goes first so the logo added
        // next draws over it.
        this.addContentView(createLaunchImage(), new WindowManager.LayoutParams(1024, 1024));
        this.addContentView(createLaunchImage2(), new WindowManager.LayoutParams(1024, 1024));
    }

    protected ImageView createLaunchImage() {
        AppPrelaunchActivity.mWelcome = new ImageView(this);
        AppPrelaunchActivity.mWelcome.setImageResource(R.drawable.logo_bg);
        AppPrelaunchActivity.mWelcome.setScaleType(ImageView.ScaleType.FIT_XY);
        return AppPrelaunchActivity.mWelcome;
    }

    protected ImageView createLaunchImage2() {
        AppPrelaunchActivity.mWelcome2 = new ImageView(this);
        AppPrelaunchActivity.mWelcome2.setImageResource(R.drawable.logo);
        // CENTER_INSIDE keeps the logo's aspect ratio, unlike FIT_XY on the background.
        AppPrelaunchActivity.mWelcome2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return AppPrelaunchActivity.mWelcome2;
    }

    public static void removeLaunchView() {
        if (AppPrelaunchActivity.mUIHandler == null) {
            return;
        }
        // Removal is posted to the handler, so it runs later on the thread that created it in
        // onCreate, not inside this call.
        AppPrelaunchActivity.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent;
                if (AppPrelaunchActivity.mWelcome != null) {
                    parent = (ViewGroup)AppPrelaunchActivity.mWelcome.getParent();
                    // A view that was never attached has no parent and keeps its reference; only
                    // detached views are nulled.
                    if (parent != null) {
                        parent.removeView(AppPrelaunchActivity.mWelcome);
                        AppPrelaunchActivity.mWelcome = null;
                    }
                }
                if (AppPrelaunchActivity.mWelcome2 != null) {
                    parent = (ViewGroup)AppPrelaunchActivity.mWelcome2.getParent();
                    if (parent != null) {
                        parent.removeView(AppPrelaunchActivity.mWelcome2);
                        AppPrelaunchActivity.mWelcome2 = null;
                    }
                }
            }
        });
        // Cleared right after posting, so a second call returns early and a later onCreate can add
        // the images again.
        AppPrelaunchActivity.mUIHandler = null;
    }

    private void checkLaunchApp(){
        // The ad branch needs both the SDK check and a first entry; for example, on a second
        // creation firstEnter is false, so the else branch launches directly.
        if (AdUtil.checkLaunchApp() && firstEnter){
            this.firstEnter = false;
            String splashId = AdUtil.getSplashID();
            // An empty splash ID leads straight to launchApp without a fetch.
            if (!splashId.isEmpty()) {
                this.fetchSplashAD(splashId);
            }
            else {
                this.launchApp();
            }
        }
        else {
            this.firstEnter = false;
            this.launchApp();
        }
    }

    private void launchApp(){
        // Runs before finish so the image removal is queued while the handler is still set.
        this.removeLaunchView();
        Intent intent = new Intent(this, AppActivity.class);
        this.startActivity(intent);
        // finish takes this activity off the back stack, so pressing Back in the game does not
        // return to the launch screen.
        this.finish();
    }

    private void fetchSplashAD(String posId) {
        // Ignores posId and goes straight to launchApp, so this path fetches no ad.
        launchApp();
    }
}
