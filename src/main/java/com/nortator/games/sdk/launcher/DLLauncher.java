/*
 * Exposes static entry points for the launcher: privacy pages, the permission and disauthorize
 * dialogs, clipboard access, the privacy agreement state and a shade overlay. Most of them forward
 * to MyUtils, PermissionUtils and the shared-preference helpers. The page methods initialise
 * PrivacyConfig on first use before reading any URL from it. Clipboard reads and writes are both
 * gated on the platform clipboard switch from PlatformSharedUtils. When that switch is off, they
 * can show a tip dialog that leads on to the permission dialog. The shade overlay helper is kept
 * in one static field between the show and remove calls.
 */
package com.nortator.games.sdk.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.config.DLAuthorizeType;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.interfaces.DLDisauthorizeCallback;
import com.nortator.games.sdk.launcher.ui.CommonDialog;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;
import com.nortator.games.sdk.launcher.utils.MyUtils;
import com.nortator.games.sdk.launcher.utils.PermissionUtils;
import com.nortator.games.sdk.launcher.utils.ShadeViewUtils;

/**
 * 启动模块功能类
 */
public class DLLauncher {
    /**
     * Set by showShadeImageView and cleared by removeShadeImageView; being static, it is shared by
     * every caller.
     */
    private static ShadeViewUtils shadeViewUtils;

    /**
     * 显示隐私协议
     *
     * @param activity Activity对象
     */
    private static void showPrivacyAgreement(Activity activity) {
        // Initialises PrivacyConfig on first use, before its URL fields are read; the same check
        // opens each page method.
        if (!PrivacyConfig.isInit) {
            PrivacyConfig.init(activity.getApplicationContext());
        }
        String url;
        // A null or empty configured URL falls back to the default URL of the matching page type.
        if (TextUtils.isEmpty(PrivacyConfig.policyUrl)) {
            url = DLLauncherPageType.POLICY.getUrl();
        } else {
            url = PrivacyConfig.policyUrl;
        }
        MyUtils.startWebView(activity, url);
    }

    /**
     * 显示隐私保护指引
     *
     * @param activity Activity对象
     */
    private static void showPrivacyGuide(Activity activity) {
        if (!PrivacyConfig.isInit) {
            PrivacyConfig.init(activity.getApplicationContext());
        }
        String url;
        if (TextUtils.isEmpty(PrivacyConfig.privacyGuideUrl)) {
            url = DLLauncherPageType.PRIVACY_GUIDE.getUrl();
        } else {
            url = PrivacyConfig.privacyGuideUrl;
        }
        MyUtils.startWebView(activity, url);
    }

    /**
     * 显示儿童隐私保护指引
     *
     * @param activity Activity对象
     */
    private static void showPrivacyGuideChildren(Activity activity) {
        if (!PrivacyConfig.isInit) {
            PrivacyConfig.init(activity.getApplicationContext());
        }
        String url;
        if (TextUtils.isEmpty(PrivacyConfig.privacyGuideChildrenUrl)) {
            url = DLLauncherPageType.PRIVACY_CHILDREN.getUrl();
        } else {
            url = PrivacyConfig.privacyGuideChildrenUrl;
        }
        MyUtils.startWebView(activity, url);
    }

    /**
     * 显示后台配置的隐私相关页面
     *
     * @param activity Activity对象
     * @param pageType 页面类型{@link DLLauncherPageType}
     */
    public static void showPage(Activity activity, DLLauncherPageType pageType) {
        if (!PrivacyConfig.isInit) {
            PrivacyConfig.init(activity.getApplicationContext());
        }
        // The page type whose id is 6 opens through the longer startWebView overload, with two
        // true flags and the dl_sdk_launcher_icp_color resource; every other type uses the plain
        // overload.
        if (pageType.getId() == 6) {
            MyUtils.startWebView(activity, pageType.getUrl(), true, true, R.color.dl_sdk_launcher_icp_color);
            return;
        }
        MyUtils.startWebView(activity, pageType.getUrl());
    }

    /**
     * 弹出权限管理弹窗
     *
     * @param activity Activity对象
     */
    public static void showPermissionView(Activity activity) {
        MyUtils.showPermissionDialog(activity);
    }

    /**
     * 撤销授权，显示撤销授权弹窗
     *
     * @param activity               Activity对象
     * @param disauthorizeCallback   撤销授权回调监听{@link DLDisauthorizeCallback}
     */
    public static void disauthorize(Activity activity, final DLDisauthorizeCallback disauthorizeCallback) {
        MyUtils.showDisauthorizeTip(activity, disauthorizeCallback);
    }

    /**
     * 获取复制的內容
     *
     * @param activity Activity对象
     * @param isCheck  为true时剪切板权限关闭不弹出提示弹窗
     * @return 剪切板的内容
     */
    public static String getCopyText(Activity activity, boolean isCheck) {
        // When the clipboard switch is off, this returns the sentinel string
        // PERMISSION_NOT_ALLOWED instead of clipboard content, so callers must compare against it;
        // isCheck true suppresses the tip dialog.
        if (!PlatformSharedUtils.getClipBoardPermission(activity)) {
            if (!isCheck) {
                showClipBoardCloseTipDialog(activity);
            }
            return "PERMISSION_NOT_ALLOWED";
        }
        return MyUtils.getClipBoardContent(activity);
    }

    /**
     * 复制内容到剪切板
     *
     * @param activity         Activity对象
     * @param ciphertext       复制的内容
     * @param isCheck          为true时不显示剪切板关闭的弹窗
     * @return 复制结果，若开关有权限，返回复制结果剪切版权限关闭状态下，返回false
     */
    public static boolean copyText(Activity activity, String ciphertext, boolean isCheck) {
        // Same gate as getCopyText, but a closed switch is reported as false, the same value a
        // failed copy returns.
        if (!PlatformSharedUtils.getClipBoardPermission(activity)) {
            if (!isCheck) {
                showClipBoardCloseTipDialog(activity);
            }
            return false;
        }
        return MyUtils.copyContentToClipBoard(activity, ciphertext);
    }

    /**
     * 设置隐私协议按钮的状态
     *
     * @param activity Activity对象
     * @param status   非0为同意
     */
    public static void setPrivacyCheckBox(Activity activity, int status) {
        // Any non-zero status counts as agreed: for example, 2 stores true and 0 stores false.
        LauncherSharedUtils.setPrivacyIsAgree(activity, status != 0);
    }

    /**
     * 获取SDK启动Activity
     *
     * @return Activity的Intent对象
     */
    public static Intent getLauncherIntent() {
        return MyUtils.getLauncherIntent();
    }

    /**
     * ResourcesUtil is initialised with this Activity before the overlay is built, and the new
     * helper is kept in the static field so removeShadeImageView can reach it.
     */
    public static void showShadeImageView(Activity context) {
        ResourcesUtil.init(context);
        shadeViewUtils = new ShadeViewUtils();
        shadeViewUtils.showShadeImageView(context);
    }

    public static void removeShadeImageView() {
        // The null check and the reset make repeated or unmatched remove calls do nothing.
        if (shadeViewUtils != null) {
            shadeViewUtils.removeShadeImageView();
            shadeViewUtils = null;
        }
    }

    /**
     * 显示剪切板开关未打开提示Dialog
     *
     * @param activity Activity对象
     */
    private static void showClipBoardCloseTipDialog(final Activity activity) {
        // The dialog is built inside runOnUiThread, so getCopyText and copyText may be called from
        // any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String tips = "当前剪切板权限处于关闭状态，无法获取剪切板内容，请先打开相应权限。";
                new CommonDialog.Builder(activity)
                        .setContent(tips)
                        .setNegativeText("")
                        .setIsShowClose(true)
                        .setPositiveText("前往打开")
                        .setOnClickListener(new CommonDialog.OnCommonClickListener() {
                            @Override
                            public void onClickPositionBtn() {
                                // The positive button opens the same permission dialog as
                                // showPermissionView; the negative handler does nothing.
                                MyUtils.showPermissionDialog(activity);
                            }

                            @Override
                            public void onClickNegativeBtn() {
                            }
                        })
                        .build().show();
            }
        });
    }

    /**
     * 判断SDK中，指定的权限是否开启
     *
     * @param context        上下文
     * @param authorizeTypes 权限类型{@link DLAuthorizeType}
     * @return 授权结果，true已授权
     */
    public static boolean isPermissionAuthorized(Context context, DLAuthorizeType authorizeTypes) {
        // Ids 1 and 5 require both permissions of a pair (storage write and read, fine and coarse
        // location). Id 3 reads the platform clipboard switch rather than an Android permission,
        // and id 4 uses the notification check. Any other id checks the permission name carried by
        // the type.
        switch (authorizeTypes.getId()) {
            case 1:
                return PermissionUtils.isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionUtils.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            case 3:
                return PlatformSharedUtils.getClipBoardPermission(context);
            case 4:
                return PermissionUtils.hasNotificationPermission(context);
            case 5:
                return PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) && PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            default:
                return PermissionUtils.isPermissionGranted(context, authorizeTypes.getPermissionName());
        }
    }
}
