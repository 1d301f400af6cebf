/*
 * Forwards guest-login calls to an optional guest plugin and its network class through reflection,
 * behind a lazily created singleton. Unlike the common-login wrapper, it looks up the plugin class
 * again on each login call. A failed guest-login request is reported to the callback as a login
 * failure.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.code.ErrorResult;

import java.lang.reflect.Method;

/**
 * 游客登录组件
 */

public class LoginGuest {

    private LoginGuest() {
        // Passes during holder initialization because INSTANCE is not yet set; any later
        // construction through reflection throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 " + LoginGuest.class.getSimpleName() + " 对象!");
        }
    }

    public void login(FragmentActivity activity, Bundle activityParams){
        // Looked up on every call, so a missing plugin is logged each time and login then does
        // nothing.
        Class<?> guestPlugin = AccountPluginsUtils.getGuest();
        if (guestPlugin != null && activity != null) {
            try {
                Method method = guestPlugin.getDeclaredMethod("login", FragmentActivity.class, Bundle.class);
                method.setAccessible(true);
                // Works only if the plugin's login is static, since invoke ignores the string
                // receiver just for static methods.
                method.invoke("login", activity, activityParams);
            } catch (Exception e) {
                AccLog.e("游客组件-login()->异常:" + e.toString());
            }
        }
    }

    /**
     * There is no null check on the activity here. An exception from the lookup or the reflected
     * call is logged and reported to the callback as a failed login.
     */
    public void guestLogin(Activity activity, DialogFragment dialog, Bundle activityParams, FragmentHandleAble handleAble, OnRequestCallback onRequestCallback) {
        try {
            Class guestNetworkClass = Class.forName("com.nortator.games.sdk.guestlogin.network.GuestNetwork");
            if (guestNetworkClass != null) {
                Method guestLoginMethod = guestNetworkClass.getDeclaredMethod("guestLogin", Activity.class, DialogFragment.class, Bundle.class, FragmentHandleAble.class, OnRequestCallback.class);
                // The method is not made accessible first, so the network class's guestLogin must
                // be static and callable from here; otherwise the catch reports a login failure.
                guestLoginMethod.invoke("guestLogin", activity, dialog, activityParams, handleAble, onRequestCallback);
            } else {
                AccLog.e("游客组件-游客登录请求,网络请求类获取为空");
            }
        } catch (Exception e) {
            AccLog.e("游客组件-发起游戏登录请求异常: " + e.toString());
            onRequestCallback.onRequestFailed(ErrorResult.LOGIN_FAIL.getCode(), ErrorResult.LOGIN_FAIL.getMessage());
        }
    }

    public static LoginGuest getInstance() {
        return LoginGuest.SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static LoginGuest INSTANCE = new LoginGuest();
    }
}
