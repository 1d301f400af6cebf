/*
 * Exposes account actions as a singleton Handler that forwards each one to Account.getInstance().
 * Every public method checks whether it is on the thread with id 1, Android's main thread. If so,
 * it calls Account at once; otherwise it posts a Runnable to this handler. The handler is bound to
 * the Looper of the thread that first calls sharedInstance, so that thread needs a Looper. Posted
 * calls run later, and the caller returns before Account does anything.
 */
package com.nortator.games.sdk.account;

import android.os.Handler;

import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.account.OnModifyAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnRealNameCallback;
import com.nortator.games.sdk.account.interfaces.account.OnUserInfoCallback;

public class DLAccount extends Handler{

    /**
     * During the holder's own class initialization, sharedInstance() still reads null, so the
     * first construction passes. Any later construction, such as through reflection, sees the
     * instance and throws.
     */
    private DLAccount() {
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLAccount 对象!");
        }
    }

    /**
     * Holder-class initialization creates the instance lazily and once, on the first call. The
     * JVM's class-init lock covers concurrent first calls.
     */
    public static DLAccount sharedInstance() {
        return DLAccount.SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final DLAccount INSTANCE = new DLAccount();
    }

    /**
     * 实名
     */
    public void authRealName( final OnRealNameCallback callback) {
        // On the main thread the Account call runs synchronously within this call. The posted
        // branch defers it to the handler's thread.
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().authRealName(callback);
        } else {
            // The Runnable captures the final callback reference. Account receives the same
            // callback object whenever the Runnable runs.
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().authRealName(callback);
                }
            });
        }
    }

    /**
     * 游客账号升级
     */
    public void upgradeGuest() {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().upgradeGuest();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().upgradeGuest();
                }
            });
        }
    }

    /**
     * 开启账号安全
     */
    public void openAccountSafety() {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().openAccountSafety();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().openAccountSafety();
                }
            });
        }
    }

    /**
     * 修改系统头像
     */
    public void modifySystemAvatar(final String avatarId, final OnModifyAvatarCallback callback) {
        // avatarId is passed to Account unchanged on both paths.
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().modifySystemAvatar(avatarId, callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().modifySystemAvatar(avatarId, callback);
                }
            });
        }
    }

    /**
     * 修改自定义头像
     */
    public void modifyCustomAvatar( final OnModifyAvatarCallback callback) {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().modifyCustomAvatar(callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().modifyCustomAvatar(callback);
                }
            });
        }
    }

    /**
     * 修改用户信息
     */
    public void modifyUserInfo(final boolean canEdit, final OnUserInfoCallback callback) {
        // canEdit is captured as a final boolean, so the posted call sees the value it had at the
        // time of this call.
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().modifyUserInfo(canEdit, callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().modifyUserInfo(canEdit, callback);
                }
            });
        }
    }
    /**
     * 注销账号
     */
    public void unregister() {
        // Like the other actions, unregister and feedback take no arguments and give no result to
        // the caller.
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().unregister();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().unregister();
                }
            });
        }
    }

    /**
     * 意见反馈
     */
    public void feedback() {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().feedback();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().feedback();
                }
            });
        }
    }
}
