/*
 * Holds launcher settings as static fields with defaults and refreshes them in init: the game
 * activity name and video switch come through PlatformUtils, and the version-info switch comes
 * from the PlatformSdk config.
 */
package com.nortator.games.sdk.launcher.config;

import android.content.Context;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 启动模块的一些配置项初始化
 *
 */

public class LauncherConfig {
    /**
     * app启动activity
     */
    public final static String GAME_ACTIVITY = "app_activity_name";

    /**
     * 是否加载Logo视频, 默认true
     */
    private final static String LOAD_VIDEO = "load_video";

    /**
     * 是否显示版本信息开关，默认true显示
     */
    private final static String VERSION_INFO_IS_SHOW = "dl_sdk_version_info_is_show";

    /**
     * app启动activity
     */
    public static String gameActivityName = "";

    /**
     * 是否加载Logo视频, 默认true
     */
    public static boolean loadVideo = true;

    /**
     * 是否显示版本信息开关，默认true显示
     */
    public static boolean versionInfoIsShow = true;

    public static void init(Context context) {
        gameActivityName = PlatformUtils.getValue(context, GAME_ACTIVITY);
        // An absent key reads as "" and keeps the default of true.
        String video = PlatformUtils.getValue(context, LOAD_VIDEO);
        // parseBoolean ignores case, so "TRUE" gives true, while "false" or other text such as
        // "yes" gives false.
        loadVideo = video.isEmpty() || Boolean.parseBoolean(video);
        // Unlike loadVideo, this has no fallback here; it is whatever the PlatformSdk config
        // returns for the key.
        versionInfoIsShow = PlatformSdk.config().getConfigBoolValue(VERSION_INFO_IS_SHOW);
    }

}
