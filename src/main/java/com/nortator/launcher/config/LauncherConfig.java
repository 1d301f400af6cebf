package com.nortator.launcher.config;

import android.app.Activity;

import com.nortator.launcher.utils.MyUtils;

public class LauncherConfig {
    public static final String GAME_ACTIVITY = "app_activity_name";
    private static final String VERSION_INFO_IS_SHOW = "VERSION_INFO_IS_SHOW";
    private static final String LOAD_VIDEO = "load_video";
    public static String gameActivityName = "";
    public static boolean loadVideo = true;
    public static boolean versionInfoIsShow = true;

    /**
     * Reads three values through MyUtils.getValue; call before reading the static fields, which
     * otherwise keep their defaults.
     */
    public static void init(Activity activity) {
        gameActivityName = MyUtils.getValue(activity, GAME_ACTIVITY);
        // A missing value reads as "" and keeps the default true; otherwise parseBoolean yields
        // true only for "true" ignoring case.
        String video = MyUtils.getValue(activity, LOAD_VIDEO);
        loadVideo = video.isEmpty() || Boolean.parseBoolean(video);
        // Unlike loadVideo, this comparison is case-sensitive; a missing value keeps true too.
        String versionInfo = MyUtils.getValue(activity, VERSION_INFO_IS_SHOW);
        versionInfoIsShow = versionInfo.isEmpty() || versionInfo.equals("true");
    }
}
