// Stand-in for AndroidAutoSize's AutoSizeCompat (renamed into this package): rewrites a Resources'
// density so that the screen width is the given number of dp.
package com.nortator.games.sdk.core.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    /**
     * density = screen width in pixels / design width in dp; the font scale and densityDpi follow.
     * Uses the width recorded by AutoSize, or the Resources' own width before AutoSize.init.
     */
    public static void autoConvertDensityBaseOnWidth(Resources resources, float designWidthInDp) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        int width = AutoSize.checkInit() ? AutoSize.getScreenWidth() : metrics.widthPixels;
        float density = width / designWidthInDp;
        metrics.density = density;
        metrics.scaledDensity = density * (system.scaledDensity / system.density);
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
