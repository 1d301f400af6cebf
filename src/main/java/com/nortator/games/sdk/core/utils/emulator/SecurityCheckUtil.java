/*
 * Lazily created singleton that reports root by reading the ro.secure property through CommandUtil
 * and then checking a fixed list of su paths. The first match returns true.
 */
package com.nortator.games.sdk.core.utils.emulator;

import java.io.File;

/**
 * 设备安全检测
 */
public class SecurityCheckUtil {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};

    public static final SecurityCheckUtil getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * ro.secure 为 0 或存在 su 文件时视为已 root
     */
    public boolean isRoot() {
        if ("0".equals(CommandUtil.getSingleInstance().getProperty("ro.secure"))) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private SecurityCheckUtil() {}

    /**
     * The holder defers construction until getSingleInstance is first called, and JVM class
     * initialisation runs it exactly once.
     */
    private static class SingletonHolder {
        private final static SecurityCheckUtil INSTANCE = new SecurityCheckUtil();
    }
}
