/*
 * Tests whether an optional component is packaged by loading its class by fully qualified name.
 * Class.forName also initializes the class, which runs its static initializers. Only
 * ClassNotFoundException becomes null, so other loading errors still propagate.
 */
package com.nortator.games.sdk.core.plugins;

/**
 * 可选组件查找: 组件不在包内时返回 null
 */
public class PluginUtils {

    private static final String WECHAT_LOGIN = "com.nortator.games.sdk.wechatlogin.WeChatPlugin";
    private static final String WECHAT_SHARE = "com.nortator.games.sdk.wechatshare.WeChatSharePlugin";

    /**
     * 微信登录组件
     */
    public static Class<?> getWeChatLogin() {
        return getPlugin(WECHAT_LOGIN);
    }

    /**
     * 微信分享组件
     */
    public static Class<?> getWeChatShare() {
        return getPlugin(WECHAT_SHARE);
    }

    private static Class<?> getPlugin(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
