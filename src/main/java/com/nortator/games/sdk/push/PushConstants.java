/*
 * Names used by DLPush.pushInit. The fully qualified provider class names are loaded through
 * PushPluginsUtils.getProviderByClassName, and the matching short platform names are saved with
 * DLPushSharedUtils.setPushPlatform.
 */
package com.nortator.games.sdk.push;

public class PushConstants {

    public static final String HUAWEI_PUSH_PROVIDER_NAME = "com.nortator.games.sdk.huaweiPush.HwPushProvider";
    public static final String OPPO_PUSH_PROVIDER_NAME = "com.nortator.games.sdk.oppoPush.OppoPushProvider";
    public static final String VIVO_PUSH_PROVIDER_NAME = "com.nortator.games.sdk.vivoPush.VivoPushProvider";
    public static final String MI_PUSH_PROVIDER_NAME = "com.nortator.games.sdk.xiaomiPush.MiPushProvider";


    public static final String PUSH_PLATFORM_HUAWEI = "huawei";
    public static final String PUSH_PLATFORM_OPPO = "oppo";
    public static final String PUSH_PLATFORM_VIVO = "vivo";
    public static final String PUSH_PLATFORM_XIAOMI = "xiaomi";


}
