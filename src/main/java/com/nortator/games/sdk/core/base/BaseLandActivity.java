/*
 * Landscape-only variant of the full-screen activity base. Once AutoSize is initialised, density
 * is converted against the design width on each resource access, with no HarmonyOS check and no
 * orientation request in onCreate. Window flags are set around super.onCreate, the notch state is
 * recorded when the window attaches, and a follow-up call runs after finish().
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

public class BaseLandActivity extends FragmentActivity implements CustomAdapt {


    @Override
    public Resources getResources() {
        // The check runs on every call, so resources fetched before AutoSize is initialised keep
        // the system density.
        if (AutoSize.checkInit()) {
            adaptWidth();
        }
        return super.getResources();
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return Constants.DESIGN_WIDTH;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The feature request comes before super.onCreate and before any subclass content, which
        // Android requires.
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


    private void adaptWidth() {
        // super.getResources() is called directly so the conversion does not re-enter the
        // overridden getResources().
        AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), Constants.DESIGN_WIDTH);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotchUtil.setAndroidP(getWindow());
        if (getWindow() != null && getWindow().getDecorView() != null) {
            // getRootWindowInsets() needs API 23, so below that level no notch value is stored.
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
