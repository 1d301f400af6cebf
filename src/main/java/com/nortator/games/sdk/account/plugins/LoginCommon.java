/*
 * Forwards common-login calls to an optional plugin class through reflection, behind a lazily
 * created singleton. The plugin class is resolved once when this class initializes. If it is
 * missing, every method returns without doing anything. Any reflection failure is only logged, so
 * callers get no error signal.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.utils.AccLog;

import java.lang.reflect.Method;

/**
 * 普通登录组件
 */

public class LoginCommon {
    /**
     * Resolved once at class initialization; null means the plugin is not packaged, and it stays
     * null for the life of the process.
     */
    private static final Class<?> commonPlugin = AccountPluginsUtils.getCommon();

    private LoginCommon() {
        // While the holder creates the instance, INSTANCE is still null, so this check passes
        // once; a later reflective constructor call sees the instance and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 " + LoginCommon.class.getSimpleName() + " 对象!");
        }
    }

    public void login(FragmentActivity activity, LoadingDialogFragment loadingDialog, Bundle activityParams, FragmentHandleAble fragmentHandleAble) {
        if (commonPlugin != null && activity != null) {
            try {
                // getDeclaredMethod finds only methods declared on the plugin class itself with
                // exactly this parameter list, and setAccessible lets a private one be called.
                Method method = commonPlugin.getDeclaredMethod("login", FragmentActivity.class, LoadingDialogFragment.class, Bundle.class, FragmentHandleAble.class);
                method.setAccessible(true);
                // The string receiver is ignored only when the plugin method is static; for a
                // non-static method invoke throws, and the catch below logs it.
                method.invoke("login", activity, loadingDialog, activityParams, fragmentHandleAble);
            } catch (Exception e) {
                AccLog.e("通行证组件-login()->异常:" + e.toString());
            }
        }
    }

    public void switchDialog(FragmentActivity activity, String pageTag, Bundle data) {
        if (commonPlugin != null && activity != null) {
            try {
                Method method = commonPlugin.getDeclaredMethod("switchDialog", FragmentActivity.class, String.class, Bundle.class);
                method.setAccessible(true);
                method.invoke("switchDialog", activity, pageTag, data);
            } catch (Exception e) {
                AccLog.e("通行证组件-switchDialog()->异常:" + e.toString());
            }
        }
    }

    public void reLogin(FragmentActivity activity, DialogFragment dialogFragment, FragmentHandleAble fragmentHandleAble, String account, String password) {
        if (commonPlugin != null && activity != null) {
            try {
                Method method = commonPlugin.getDeclaredMethod("reLogin", FragmentActivity.class, DialogFragment.class, FragmentHandleAble.class, String.class, String.class);
                method.setAccessible(true);
                method.invoke("reLogin", activity, dialogFragment, fragmentHandleAble, account, password);
            } catch (Exception e) {
                AccLog.e("通行证组件-reLogin()->异常:" + e.toString());
            }
        }
    }

    /**
     * The lookup requests Activity, not FragmentActivity, as the first parameter type; a plugin
     * method declared with another type is not found, and the call only logs.
     */
    public void commonLogin(Activity activity, Bundle bundle, DialogFragment dialogFragment, FragmentHandleAble handleAble, OnRequestCallback<LoginBean> onRequestCallback) {
        if (commonPlugin != null && activity != null) {
            try {
                Method method = commonPlugin.getDeclaredMethod("commonLogin", Activity.class, Bundle.class, DialogFragment.class, FragmentHandleAble.class, OnRequestCallback.class);
                method.setAccessible(true);
                method.invoke("commonLogin", activity, bundle, dialogFragment, handleAble, onRequestCallback);
            } catch (Exception e) {
                AccLog.e("通行证组件-commonLogin()->异常:" + e.toString());
            }
        }
    }

    public static LoginCommon getInstance() {
        return LoginCommon.SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        /**
         * Created on the first call to getInstance, when the JVM initializes this holder class.
         */
        private static LoginCommon INSTANCE = new LoginCommon();
    }
}
