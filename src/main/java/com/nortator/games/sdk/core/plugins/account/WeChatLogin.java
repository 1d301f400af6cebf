/*
 * Singleton that forwards WeChat authorization outcomes to the separate login component by
 * reflection. Each call looks up the component class, finds the declared method by name and
 * parameter types, and invokes it. When the component is absent nothing happens, and any
 * reflective failure, including an exception thrown by the target, is logged and swallowed.
 */
package com.nortator.games.sdk.core.plugins.account;

import com.nortator.games.sdk.core.plugins.PluginUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

/**
 * 微信登录组件的授权结果转发, 组件不存在时不做处理
 */
public class WeChatLogin {

    public void loginSuccess(String code) {
        invoke("loginSuccess", new Class[]{String.class}, code);
    }

    public void loginCancel() {
        invoke("loginCancel", new Class[0]);
    }

    public void loginFailed() {
        invoke("loginFailed", new Class[0]);
    }

    private void invoke(String name, Class<?>[] types, Object... args) {
        Class<?> clazz = PluginUtils.getWeChatLogin();
        if (clazz != null) {
            try {
                Method method = clazz.getDeclaredMethod(name, types);
                method.setAccessible(true);
                // The method name is passed as the receiver; Method.invoke ignores the receiver
                // when the target method is static.
                method.invoke(name, args);
            } catch (Exception e) {
                PlatformLog.e("WX登录组件-" + name + "()->异常:" + e.toString());
            }
        }
    }

    public static WeChatLogin getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final WeChatLogin INSTANCE = new WeChatLogin();
    }

    private WeChatLogin() {
    }
}
