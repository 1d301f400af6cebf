/*
 * Looks up optional login plugin classes by name and opens a customer-service screen through
 * reflection, so the account module runs whether or not those components are packaged. A missing
 * class gives null or a fallback instead of an exception.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.content.Context;

import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.lang.reflect.Method;

/**
 * 账号系统-插件工具类
 */

public class AccountPluginsUtils {


    /**
     * Returns null and logs when the guest plugin class cannot be loaded, so callers must
     * null-check the result.
     */
    public static Class<?> getGuest() {
        Class<?> clz = null;
        try {
            clz = Class.forName("com.nortator.games.sdk.guestlogin.GuestPlugin");
        } catch (Exception e) {
            AccLog.e("Guest 组件不存在");
        }
        return clz;
    }

    public static Class<?> getCommon() {
        Class<?> clz = null;
        try {
            clz = Class.forName("com.nortator.games.sdk.commonlogin.CommonPlugin");
        } catch (Exception e) {
            AccLog.e("Common 组件不存在");
        }
        return clz;
    }

    /**
     * 打开客服中心
     */
    public static void openCustomerService(Activity activity) {
        // Any failure here shows the configured customer-service tip as a long toast instead,
        // whether the class is missing or the opened screen throws.
        try {
            Class<?> udeskClass = Class.forName("cn.udesk.UdeskSDKManager");
            Method getInstance = udeskClass.getDeclaredMethod("getInstance");
            Object manager = getInstance.invoke(null);
            Method openCustomerService = udeskClass.getDeclaredMethod("openCustomerService", Context.class);
            openCustomerService.invoke(udeskClass.cast(manager), activity);
        } catch (Exception e) {
            AccLog.e("客服组件不存在");
            PlatformUtils.showToastLong(activity, PlatformSdk.config().getCustomerServiceTip());
        }
    }
}
