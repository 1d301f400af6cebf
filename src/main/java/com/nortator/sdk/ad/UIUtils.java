/*
 * Converts between pixels and density-independent pixels using the display density, and reads the
 * full physical screen height for ad layouts.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 广告布局用的尺寸换算：px 与 dp 互换，以及屏幕真实高度。
 */
public class UIUtils {

    /**
     * Adding 0.5 before the int cast rounds half up; e.g. 100 px at density 3.0 gives 33.83, which
     * becomes 33.
     */
    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕真实高度(px)，包括导航栏。
     */
    public static int getRealHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
