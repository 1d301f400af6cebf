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
        // parseBoolean yields false for null or anything but "true" ignoring case, so a missing
        // value turns video loading off.
        loadVideo = Boolean.parseBoolean(MyUtils.getValue(activity, LOAD_VIDEO));
        // Unlike loadVideo, this comparison is case-sensitive and calls equals on the returned
        // value.
        versionInfoIsShow = MyUtils.getValue(activity, VERSION_INFO_IS_SHOW).equals("true");
    }
}
