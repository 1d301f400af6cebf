/*
 * Static entry point a host activity uses to show an in-app web page and to answer it. openWebView
 * prepares shared resource lookup and logging, then opens DLWebViewLayout. The other methods pass
 * results the host obtained for listener requests, script calls and activity results on to that
 * layout.
 */
package com.nortator.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.nortator.webview.listener.DLWebViewListener;
import com.nortator.webview.utils.ResourcesUtil;
import com.nortator.webview.utils.WebLog;
import com.nortator.webview.utils.WebViewUtils;
import com.nortator.webview.view.DLWebViewLayout;

import java.util.ArrayList;

public class DLWebView {
    public static void openWebView(Activity context, String url, boolean hideCloseButton, DLWebViewListener listener) {
        // Fills ResourcesUtil's shared package name and Resources first, because most of its
        // lookup methods read those fields without initializing them.
        ResourcesUtil.init(context);
        // Debug logging is on only when DEBUG_MODE equals exactly "true". Each call overwrites the
        // flag, so any other value turns logging off again.
        WebLog.setDebugLog(WebViewUtils.getValue(context, "DEBUG_MODE").equals("true"));
        // 网页沿用游戏当前的横竖屏；第三个参数只决定是否隐藏关闭按钮
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DLWebViewLayout.openWebView(context, url, isLandscape, listener);
        // Hiding is requested only after the layout has been opened.
        if (hideCloseButton) {
            DLWebViewLayout.hideCloseButton();
        }
    }

    public static void closeWebView() {
        DLWebViewLayout.closeWebView();
    }

    public static void hideCloseButton() {
        DLWebViewLayout.hideCloseButton();
    }

    /**
     * Pass back the callId that came with onDoAction, shareImage or shareLink along with the
     * matching result.
     */
    public static void doActionComplete(String json, String callId) {
        DLWebViewLayout.doActionComplete(json, callId);
    }

    public static void canOpenAppComplete(boolean canOpenResult) {
        DLWebViewLayout.canOpenAppComplete(canOpenResult);
    }

    public static void getCopyTextComplete(boolean canCopy, String text) {
        DLWebViewLayout.getCopyTextComplete(canCopy, text);
    }

    public static void getSharingPlatformComplete(boolean isSuccess, ArrayList list) {
        DLWebViewLayout.getSharingPlatformComplete(isSuccess, list);
    }

    public static void shareImageComplete(boolean isSuccess, String callId) {
        DLWebViewLayout.shareImageComplete(isSuccess, callId);
    }

    public static void shareLinkComplete(boolean isSuccess, String callId) {
        DLWebViewLayout.shareLinkComplete(isSuccess, callId);
    }

    public static void getMusicSwitchComplete(boolean status) {
        DLWebViewLayout.getMusicSwitchComplete(status);
    }

    public static void getSoundEffectSwitchComplete(boolean status) {
        DLWebViewLayout.getSoundEffectSwitchComplete(status);
    }

    public static void callJS(String jsString) {
        DLWebViewLayout.callJS(jsString);
    }

    /**
     * Passes the host activity's onActivityResult arguments to the layout unchanged.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        DLWebViewLayout.onActivityResultFun(requestCode, resultCode, data);
    }
}
