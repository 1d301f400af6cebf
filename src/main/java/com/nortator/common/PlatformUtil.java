/*
 * Returns the channel string that PlatformSdk's configuration reports, unchanged.
 */
package com.nortator.common;

import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * 渠道信息：取自SDK的应用配置
 */
public class PlatformUtil {

    public static String getChannelId() {
        return PlatformSdk.config().channel();
    }
}
