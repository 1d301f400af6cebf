/*
 * Exposes login entry points as a singleton Handler over Account.getInstance(), using the same
 * dispatch as the account facade. Calls on thread id 1 run immediately; calls from other threads
 * are posted and run later on this handler's Looper thread. onAppCreate is the only method here
 * that skips that dispatch and runs on the caller's thread.
 */
package com.nortator.games.sdk.account;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.core.LoginLifecycleImpl;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.core.DLCore;

import java.util.List;

public class DLLogin extends Handler {

    /**
     * sharedInstance() reads null while the holder is still initializing, so only a construction
     * after that throws.
     */
    private DLLogin() {
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLLogin 对象!");
        }
    }

    public static DLLogin sharedInstance() {
        return DLLogin.SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final DLLogin INSTANCE = new DLLogin();
    }

    /**
     * 初始化渠道信息，调用渠道接口
     */
    public void onAppCreate(Application application) {
        // The lifecycle observer is registered before the channel SDK's onAppCreate runs. Each
        // call adds a new LoginLifecycleImpl observer.
        DLCore.lifecycle().addObserver(new LoginLifecycleImpl());
        ChannelSdk.getInstance().onAppCreate(application);
    }

    /**
     * 初始化登入 sdk
     *
     * @param activity
     */
    public void loginInit(final Activity activity) {
        // The Activity reference is captured for the posted path. Account.init receives that same
        // activity when the Runnable runs.
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().init(activity);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().init(activity);
                }
            });
        }
    }

    public void syncRecordInfo(final List<AccountInfo> accountInfoList, final int lastLoginType, final String deviceId) {
        // Only the list reference is captured, so on the posted path Account reads the list as it
        // is when the Runnable runs.
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().syncRecordInfo(accountInfoList, lastLoginType, deviceId);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().syncRecordInfo(accountInfoList, lastLoginType, deviceId);
                }
            });
        }
    }

    /**
     * 登入
     */
    public void login(final int loginType, final OnLoginCallback callback) {
        // loginType is one of the LoginType values, as Account.login(int, OnLoginCallback) reads it.
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().login(loginType, callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().login(loginType, callback);
                }
            });
        }
    }

    /**
     * 登入
     */
    public void login(final OnLoginCallback callback) {
        // This overload passes no loginType and leaves the choice of login to
        // Account.login(OnLoginCallback).
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().login(callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().login(callback);
                }
            });
        }
    }

    /**
     * 重复登录
     */
    public void reLogin(final OnLoginCallback callback) {
        // On the posted path, results reach the callback only after the queued Runnable has run on
        // the handler's thread.
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().reLogin(callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().reLogin(callback);
                }
            });
        }
    }

    /**
     * 切换账号， isLogin 是否登入
     */
    public void showLoginPanel(final boolean isLogin, final OnLoginCallback callback) {
        // isLogin is passed through unchanged. Account decides what the panel shows for each
        // value.
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().showLoginPanel(isLogin, callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().showLoginPanel(isLogin, callback);
                }
            });
        }
    }


}
