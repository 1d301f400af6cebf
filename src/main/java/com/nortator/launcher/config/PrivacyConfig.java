/*
 * Copies privacy link addresses and prompt texts from the app's configured values into public
 * static fields during a single init call, then sets isInit. Until init runs, every field holds an
 * empty string, so readers should check isInit before relying on them.
 */
package com.nortator.launcher.config;

import android.app.Activity;

import com.nortator.launcher.utils.MyUtils;

public class PrivacyConfig {
    /**
     * These are lookup keys passed to MyUtils.getValue; each URL key fills one of the three link
     * fields below.
     */
    private static final String PRIVACY_AGREEMENT_URL = "privacy_agreement_url";
    private static final String PRIVACY_GUIDE_URL = "privacy_guide_url";
    private static final String PRIVACY_GUIDE_CHILD_URL = "privacy_guide_children_url";

    /**
     * These keys cover the first-run and update prompts and the labels shown for the three links.
     */
    private static final String PRIVACY_TEXT = "privacy_message";
    private static final String PRIVACY_UPDATE_TEXT = "privacy_update_message";
    private static final String PRIVACY_AGREEMENT_TEXT = "service_agreement_message";
    private static final String PRIVACY_GUIDE_TEXT = "user_guide_message";
    private static final String PRIVACY_GUIDE_CHILD_TEXT = "user_guide_children_message";

    public static String privacyAgreementUrl = "";
    public static String privacyGuideUrl = "";
    public static String privacyGuideChildrenUrl = "";

    public static String privacyMessage = "";
    public static String privacyUpdateMessage = "";
    public static String privacyAgreementText = "";
    public static String privacyGuideText = "";
    public static String privacyGuideChildText = "";

    /**
     * This is set true only at the end of init, after all eight fields are filled; nothing in this
     * class resets it.
     */
    public static boolean isInit = false;

    public static void init(Activity activity) {
        //获取链接
        //获取隐私协议链接
        privacyAgreementUrl = MyUtils.getValue(activity, PRIVACY_AGREEMENT_URL);
        //获取用户指南链接
        privacyGuideUrl = MyUtils.getValue(activity, PRIVACY_GUIDE_URL);
        //获取儿童用户指南链接
        privacyGuideChildrenUrl = MyUtils.getValue(activity, PRIVACY_GUIDE_CHILD_URL);
        //获取提示消息
        //获取隐私协议首次显示提示信息
        privacyMessage = MyUtils.getValue(activity, PRIVACY_TEXT);
        //获取隐私协议更新显示提示信息
        privacyUpdateMessage = MyUtils.getValue(activity, PRIVACY_UPDATE_TEXT);
        //获取隐私协议书签文字
        privacyAgreementText = MyUtils.getValue(activity, PRIVACY_AGREEMENT_TEXT);
        //获取用户指南书签文字
        privacyGuideText = MyUtils.getValue(activity, PRIVACY_GUIDE_TEXT);
        //获取儿童用户指南书签文字
        privacyGuideChildText = MyUtils.getValue(activity, PRIVACY_GUIDE_CHILD_TEXT);
        isInit = true;
    }
}
