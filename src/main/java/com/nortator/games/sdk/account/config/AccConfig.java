/*
 * Keeps login state in static fields and reports which login routes are present. Each exists check
 * returns true only when its plugin or channel lookup returns non-null.
 */
package com.nortator.games.sdk.account.config;

import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.plugins.AccountPluginsUtils;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.core.plugins.PluginUtils;

/**
 * @function:登录工具类
 */
public class AccConfig {

    /**
     * Starts false; as a static field, every caller in the process sees the same value.
     */
    public static boolean channelAutoLogin = false;
    /**
     * 先初始化为自动登陆
     */
    public static int nowLoginType = LoginType.AUTO;

    /**
     * @method 游客登录是否存在
     */
    public static boolean guestExists() {
        return AccountPluginsUtils.getGuest() != null;
    }

    public static boolean commonExists() {
        return AccountPluginsUtils.getCommon() != null;
    }

    public static boolean wechatExists() {
        return PluginUtils.getWeChatLogin() != null;
    }

    public static boolean channelExists() {
        return ChannelSdk.getInstance().getChannel() != null;
    }
}
