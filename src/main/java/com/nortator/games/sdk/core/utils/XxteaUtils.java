package com.nortator.games.sdk.core.utils;

import android.content.Context;

/**
 * AppConfig 读取
 * 打包的加密配置不在本程序内, 这里读取的是通过 PlatformSharedUtils.setAppConfig 保存的配置
 */
public class XxteaUtils {

    /**
     * @return 配置 Json 字符串, 未保存时为 ""
     */
    public static String decryptAppConfig(Context context) {
        // Only reads what PlatformSharedUtils stored. Nothing is decrypted in this method.
        return PlatformSharedUtils.getAppConfig(context);
    }
}
