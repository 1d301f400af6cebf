/*
 * Drives an optional WeChat login plugin through reflection: init, login, and a data-sync entry
 * that reuses the plugin's login. The chosen mode is written to the shared
 * ConfigImpl.loginPlatform field just before the call. A separate network class handles the
 * post-login step. All failures are logged and swallowed.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.Constants;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.plugins.PluginUtils;

import java.lang.reflect.Method;

/**
 * Desc:微信组件代理类
 */

public class LoginWeChat {

    /**
     * When this is null, init, login and syncData return without acting.
     */
    private static final Class<?> weChatPlugin = PluginUtils.getWeChatLogin();

    public static void init(Activity activity) {
        if (weChatPlugin != null && activity != null) {
            try {
                Method method = weChatPlugin.getDeclaredMethod("init", Activity.class);
                method.setAccessible(true);
                method.invoke("init", activity);
            } catch (Exception e) {
                AccLog.e("微信组件-init()->异常:" + e.toString());
            }
        }
    }

    public static void login(Activity activity) {
        if (weChatPlugin != null && activity != null) {
            try {
                // Set before the method lookup, so the mode stays changed even if the lookup or
                // the call then fails.
                ConfigImpl.loginPlatform = Constants.LOGIN_PLUGIN;
                Method method = weChatPlugin.getDeclaredMethod("login", Activity.class);
                method.setAccessible(true);
                method.invoke("login", activity);
            } catch (Exception e) {
                AccLog.e("微信组件-login()->异常:" + e.toString());
            }
        }
    }

    public static void syncData(Activity activity) {
        if (weChatPlugin != null && activity != null) {
            try {
                // Only this field differs from login; both invoke the plugin's login method.
                ConfigImpl.loginPlatform = Constants.SYNC_DATA;
                Method method = weChatPlugin.getDeclaredMethod("login", Activity.class);
                method.setAccessible(true);
                method.invoke("login", activity);
            } catch (Exception e) {
                AccLog.e("微信组件-syncData()->异常:" + e.toString());
            }
        }
    }

    public static void loginSuccessManager(Activity activity, Bundle bundle) {
        // Does not depend on weChatPlugin; the network class is loaded by name on each call, and a
        // missing class is only logged.
        if (activity != null) {
            try {
                Class clazz = Class.forName("com.nortator.games.sdk.wechatlogin.network.WeChatNetwork");
                Method method = clazz.getDeclaredMethod("loginSuccessManager", Activity.class, Bundle.class);
                method.setAccessible(true);
                method.invoke("loginSuccessManager", activity, bundle);
            } catch (Exception e) {
                AccLog.e("微信组件-loginSuccessManager()->异常:" + e.toString());
            }
        }
    }
}
