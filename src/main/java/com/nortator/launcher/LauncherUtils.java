/*
 * Opens one of three privacy pages in a web view. Each entry makes sure PrivacyConfig is
 * initialised from the activity, then reads the matching URL from it.
 */
package com.nortator.launcher;

import android.app.Activity;

import com.nortator.launcher.config.PrivacyConfig;
import com.nortator.launcher.utils.MyUtils;

/**
 * 打开隐私协议相关页面
 */
public class LauncherUtils {

    /**
     * 用户协议
     */
    public static void showPrivacyAgreement(Activity activity) {
        initConfig(activity);
        MyUtils.startWebView(activity, PrivacyConfig.privacyAgreementUrl);
    }

    /**
     * 隐私政策
     */
    public static void showPrivacyGuide(Activity activity) {
        initConfig(activity);
        MyUtils.startWebView(activity, PrivacyConfig.privacyGuideUrl);
    }

    /**
     * 儿童隐私保护指南
     */
    public static void showPrivacyGuideChildren(Activity activity) {
        initConfig(activity);
        MyUtils.startWebView(activity, PrivacyConfig.privacyGuideChildrenUrl);
    }

    private static void initConfig(Activity activity) {
        // Initialisation happens once, gated by PrivacyConfig.isInit. With a null activity it is
        // skipped, and the URL field is read as it stands.
        if (activity != null && !PrivacyConfig.isInit) {
            PrivacyConfig.init(activity);
        }
    }
}
