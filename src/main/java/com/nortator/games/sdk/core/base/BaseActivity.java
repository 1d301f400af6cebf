/*
 * Full-screen FragmentActivity base whose density is converted against a design size on each
 * resource access. The vertical flag in the platform config picks either the height constant or
 * the width constant, and the same flag drives the orientation requested in onCreate. Attaching to
 * a window records whether the screen has a notch, and finish() makes a follow-up call after the
 * activity finishes.
 */
package com.nortator.games.sdk.core.base;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.games.sdk.core.Constants;
import com.nortator.games.sdk.core.autosize.AutoSize;
import com.nortator.games.sdk.core.autosize.AutoSizeCompat;
import com.nortator.games.sdk.core.autosize.internal.CustomAdapt;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class BaseActivity extends FragmentActivity implements CustomAdapt {


    @Override
    public Resources getResources() {
        // Density is re-applied on every getResources() call, because other code can reset it;
        // skipped when isHarmonyOS() is true or AutoSize is not initialised.
        if (!PlatformUtils.isHarmonyOS() && AutoSize.checkInit()) {
            if (PlatformSdk.config().isVertical()) {
                adaptHeight();
            } else {
                adaptWidth();
            }
        }
        return super.getResources();
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        // Returns the same design constant that getResources() converts against, chosen by the
        // same vertical flag.
        return PlatformSdk.config().isVertical() ? Constants.DESIGN_HEIGHT : Constants.DESIGN_WIDTH;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Window features and full-screen flags are set before super.onCreate and before any
        // content a subclass sets, because requesting a feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (null != getWindow()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);
        ResourcesUtil.init(this);
        if (null != getWindow()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            NotchUtil.hideBottomUIMenu(getWindow());
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // No orientation is requested when running on API 26 exactly; on every other level, the
        // sensor variant of portrait or landscape follows the vertical flag.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if (PlatformSdk.config().isVertical()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }


    /**
     * 以横屏设计尺寸为基准按宽度适配 density
     */
    private void adaptWidth() {
        // super.getResources() is used so that the conversion does not re-enter the overridden
        // getResources() and recurse.
        AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), Constants.DESIGN_WIDTH);
    }

    /**
     * 以竖屏设计尺寸为基准按宽度适配 density
     */
    private void adaptHeight() {
        AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), Constants.DESIGN_HEIGHT);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotchUtil.setAndroidP(getWindow());
        if (getWindow() != null && getWindow().getDecorView() != null) {
            // getRootWindowInsets() exists only from API 23, so older devices never store a notch
            // result here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlatformSharedUtils.setNotchScreen(this, NotchUtil.isNotchScreen(this, getWindow().getDecorView().getRootWindowInsets()));
            }
        }
    }


    @Override
    public void finish() {
        super.finish();
        PlatformUtils.startAnim(this);
    }
}
