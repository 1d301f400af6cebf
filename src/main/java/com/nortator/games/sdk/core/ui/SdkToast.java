/*
 * Shows toasts centered on screen with a custom layout, from any thread, by running the work
 * through the activity's runOnUiThread. show and showLong build a toast and display it at once.
 * makeText builds a toast into a static field and returns a new SdkToast whose show() displays
 * whatever toast that field holds. runOnUiThread runs at once on the UI thread but posts from
 * other threads, so show() right after makeText off the UI thread may find the previous toast or
 * null. A null activity or empty text builds nothing.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.games.sdk.core.autosize.internal.CancelAdapt;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class SdkToast implements CancelAdapt {

    /**
     * A single toast shared by every SdkToast instance; each makeText that passes its checks
     * replaces it.
     */
    private static Toast toast;
    private static SdkToast sdkToast;

    public static void show(final Activity activity, final String text) {
        if (activity == null || TextUtils.isEmpty(text)) return;
        createToast(activity, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(final Activity activity, final String text) {
        if (activity == null || TextUtils.isEmpty(text)) return;
        createToast(activity, text, Toast.LENGTH_LONG);
    }

    private static void createToast(final Activity activity, final String text, final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformUtils.setScreenSizeAndDesign(activity);
                View toastRoot = View.inflate(activity, ResourcesUtil.getLayout(activity, "dl_sdk_core_toast"), null);
                if (toastRoot == null) return;

                TextView tv_msg = toastRoot.findViewById(ResourcesUtil.getId("dl_sdk_core_toast_text"));
                //动态更改背景图片透明度
                tv_msg.getBackground().mutate().setAlpha(180);
                if (tv_msg != null) tv_msg.setText(text);
                // The text given to makeText is replaced by setView, so the text shown comes from
                // tv_msg.
                Toast toast = Toast.makeText(activity, text, duration);
                if (toast != null) {
                    //让toast显示在正中央
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setView(toastRoot);
                    toast.show();
                }
            }
        });
    }

    public static SdkToast makeText(final Activity activity, final String text, final int duration) {
        sdkToast = new SdkToast();
        // On null or empty input this returns an instance without building a toast, and its show()
        // then displays the toast left by an earlier makeText, if any.
        if (activity == null || TextUtils.isEmpty(text)) return sdkToast;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformUtils.setScreenSizeAndDesign(activity);
                View toastRoot = View.inflate(activity, ResourcesUtil.getLayout(activity, "dl_sdk_core_toast"), null);
                if (toastRoot == null) return;

                TextView tv_msg = toastRoot.findViewById(ResourcesUtil.getId("dl_sdk_core_toast_text"));
                //动态更改背景图片透明度
                tv_msg.getBackground().mutate().setAlpha(180);
                if (tv_msg != null) tv_msg.setText(text);
                toast = Toast.makeText(activity, text, duration);
                if (toast != null) {
                    //让toast显示在正中央
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setView(toastRoot);
                }
            }
        });
        return sdkToast;
    }

    public void show() {
        // Does nothing until some makeText has built a toast on the UI thread.
        if (toast != null) toast.show();
    }
}
