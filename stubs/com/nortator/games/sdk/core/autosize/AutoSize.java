// Stand-in for AndroidAutoSize's AutoSize (the library, renamed into this package): keeps the
// current screen width that AutoSizeCompat adapts the density to.
package com.nortator.games.sdk.core.autosize;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class AutoSize {

    private static int screenWidth = -1;

    private AutoSize() {
    }

    /**
     * Records the real screen width in pixels for the current orientation; called at start and
     * again after a rotation.
     */
    public static void init(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    public static boolean checkInit() {
        return screenWidth > 0;
    }

    static int getScreenWidth() {
        return screenWidth;
    }
}
