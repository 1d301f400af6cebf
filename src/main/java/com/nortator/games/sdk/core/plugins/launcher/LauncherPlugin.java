/*
 * Holder-idiom singleton: the instance is created on the first getInstance() call, and the private
 * constructor prevents any other instance; the class holds no state or behavior.
 */
package com.nortator.games.sdk.core.plugins.launcher;

/**
 * 闪屏组件
 */
public class LauncherPlugin {

    private static class SingleHolder {
        private static final LauncherPlugin INSTANCE = new LauncherPlugin();
    }

    public static LauncherPlugin getInstance() {
        return SingleHolder.INSTANCE;
    }

    private LauncherPlugin() {
    }
}
