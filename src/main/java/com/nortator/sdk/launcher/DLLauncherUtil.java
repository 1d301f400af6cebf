/*
 * Forwards privacy-consent, privacy-page and launch-intent calls from the game to the launcher
 * library, passing the game activity from PlatformSdk so each page opens over the game screen.
 */
package com.nortator.sdk.launcher;

import android.content.Intent;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.launcher.LauncherUtils;
import com.nortator.launcher.utils.LauncherSharedUtils;
import com.nortator.launcher.utils.MyUtils;

/**
 * 游戏侧的启动器入口：交给已运行的启动器 com.nortator.launcher，页面开在游戏界面之上
 */
public class DLLauncherUtil {

    /**
     * 设置隐私协议是否同意，非0为同意
     */
    public static void setPrivacyCheckBox(int status) {
        // Any non-zero status, including a negative one, is stored as agreed.
        LauncherSharedUtils.setPrivacyIsAgree(PlatformSdk.getGameActivity(), status != 0);
    }

    public static void showPrivacyAgreement() {
        LauncherUtils.showPrivacyAgreement(PlatformSdk.getGameActivity());
    }

    public static void showPrivacyGuide() {
        LauncherUtils.showPrivacyGuide(PlatformSdk.getGameActivity());
    }

    public static void showPrivacyGuideChildren() {
        LauncherUtils.showPrivacyGuideChildren(PlatformSdk.getGameActivity());
    }

    /**
     * 启动器保存的启动Intent
     */
    public static Intent getLauncherIntent() {
        return MyUtils.getLauncherIntent();
    }
}
