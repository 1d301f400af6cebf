/*
 * Forwards login and dialog-switch calls to an optional webcast plugin class, calling its methods
 * by reflection by name and exact parameter types. Both entry points do nothing when the plugin
 * class is absent or the activity is null. Any lookup or invocation failure is caught and logged
 * rather than thrown. One lazily created instance is shared through getInstance.
 */
package com.nortator.games.sdk.account.plugins;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.utils.AccLog;

import java.lang.reflect.Method;

public class LoginWebcast {
    /**
     * Resolved once when this class is initialised; a null result turns every method here into a
     * no-op for the life of the process.
     */
    private static final Class<?> webcastPlugin = AccountPluginsUtils.getWebcast();

    public void login(final FragmentActivity fragmentActivity, final LoadingDialogFragment loadingDialogFragment, final Bundle bundle, final FragmentHandleAble fragmentAble) {
        if (webcastPlugin == null || fragmentActivity == null) return;
        try {
            // The plugin must declare a method with exactly these four parameter types in this
            // order; otherwise NoSuchMethodException is caught below and login only logs.
            Method loginMethod = webcastPlugin.getDeclaredMethod("login", FragmentActivity.class, LoadingDialogFragment.class, Bundle.class, FragmentHandleAble.class);
            loginMethod.setAccessible(true);
            loginMethod.invoke("login", fragmentActivity, loadingDialogFragment, bundle, fragmentAble);
        } catch (Exception e) {
            AccLog.e("授权码组件-login()->异常:" + e);
        }
    }

    public void switchDialog(FragmentActivity fragmentActivity, String pageTag, Bundle bundle) {
        if (webcastPlugin == null || fragmentActivity == null) return;
        try {
            Method switchDialogMethod = webcastPlugin.getDeclaredMethod("switchDialog", FragmentActivity.class, String.class, Bundle.class);
            switchDialogMethod.setAccessible(true);
            switchDialogMethod.invoke("switchDialog", fragmentActivity, pageTag, bundle);
        } catch (Exception e) {
            AccLog.e("授权码-switchDialog()->异常:" + e);
        }
    }

    public static LoginWebcast getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static LoginWebcast INSTANCE = new LoginWebcast();
    }
}
