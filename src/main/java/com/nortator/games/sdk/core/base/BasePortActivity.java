/*
 * Portrait counterpart of the landscape base: once AutoSize is initialised, each resource access
 * converts density against the design height, which getSizeInDp() also reports. onCreate sets
 * no-title, full-screen and translucent bars without requesting an orientation. Attaching to the
 * window records the notch state, and a follow-up call runs after finish().
 */
package com.nortator.games.sdk.core.base;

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
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class BasePortActivity extends FragmentActivity implements CustomAdapt {


    @Override
    public Resources getResources() {
        // When AutoSize is not yet initialised, the system density is returned unchanged.
        if (AutoSize.checkInit()) {
            adaptHeight();
        }
        return super.getResources();
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return Constants.DESIGN_HEIGHT;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // This is done before super.onCreate, because a window feature requested after content is
        // set throws.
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
    }


    private void adaptHeight() {
        // super.getResources() avoids recursing into this class's override, and the height
        // constant is passed to the width-based converter.
        AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), Constants.DESIGN_HEIGHT);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotchUtil.setAndroidP(getWindow());
        if (getWindow() != null && getWindow().getDecorView() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The M check guards getRootWindowInsets(), which is available from API 23; older
                // devices skip the notch lookup.
                PlatformSharedUtils.setNotchScreen(this, NotchUtil.isNotchScreen(this, getWindow().getDecorView().getRootWindowInsets()));
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() has returned.
        PlatformUtils.startAnim(this);
    }
}
