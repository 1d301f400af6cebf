/*
 * Hosts the account screens. It reads the "LOGIN_PARAMS" bundle from the launching intent, or from
 * a later intent in onNewIntent, and its "LOGIN_PAGE" string either starts a login flow (auto,
 * common, channel guest or channel) or names a page for switchDialog. switchDialog maps page tags
 * to fragments, reuses a fragment already registered under a tag, and hands unknown tags to
 * LoginCommon. Login helpers and fragments report back through the FragmentHandleAble methods on
 * this activity. The user-info and real-name results go to static callbacks, and showLoading and
 * dismissLoading share the loadingDialog instance and the isShowLoading flag.
 */
package com.nortator.games.sdk.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.account.OnRealNameCallback;
import com.nortator.games.sdk.account.interfaces.account.OnUserInfoCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.plugins.LoginGuest;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.accountsafety.AccountSafetyFragment;
import com.nortator.games.sdk.account.ui.accountsafety.BindMobileFragment;
import com.nortator.games.sdk.account.ui.accountsafety.ChangeBindMobileFragment;
import com.nortator.games.sdk.account.ui.accountsafety.ChangePasswordFragment;
import com.nortator.games.sdk.account.ui.accountsafety.SafetyVerifyFragment;
import com.nortator.games.sdk.account.ui.accountsafety.SetAccountFragment;
import com.nortator.games.sdk.account.ui.accountsafety.SetAccountTipFragment;
import com.nortator.games.sdk.account.ui.auth.AuthCloseTipFragment;
import com.nortator.games.sdk.account.ui.auth.AuthFragment;
import com.nortator.games.sdk.account.ui.auth.AuthResultFragment;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.ui.fragment.LoginFragment;
import com.nortator.games.sdk.account.ui.fragment.LoginSuccessFragment;
import com.nortator.games.sdk.account.ui.fragment.ModifyUserInfoFragment;
import com.nortator.games.sdk.account.ui.fragment.ModifyUserInfoTipFragment;
import com.nortator.games.sdk.account.ui.fragment.ReLoginFragment;
import com.nortator.games.sdk.account.ui.fragment.RegisterFragment;
import com.nortator.games.sdk.account.ui.tip.LoginFreezeFragment;
import com.nortator.games.sdk.account.ui.tip.PasswordErrorTip;
import com.nortator.games.sdk.account.ui.tip.TipFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.base.BaseActivity;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;

public class AccountActivity extends BaseActivity implements FragmentHandleAble {
    // 账号系统入口activity

    private LoadingDialogFragment loadingDialog;
    /**
     * Holds the last "LOGIN_PARAMS" bundle read from an intent. It is null when the intent carries
     * none, and then no flow or page is started.
     */
    private Bundle loginBundle;
    // 实名认证回调接口
    private static OnRealNameCallback onRealNameCallback;
    // 修改个人信息回调接口
    private static OnUserInfoCallback onUserInfoCallback;
    /**
     * Set only after showLoading has requested the dialog, and cleared by a dismissLoading that
     * found the dialog visible or by onDestroy. While it is true, showLoading does nothing.
     */
    private boolean isShowLoading = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 设置新的intent,之后本类中getIntent()获取的都是此intent
        setIntent(intent);
        // A fresh loading dialog replaces the old one, so showLoading and dismissLoading act only
        // on this instance from now on; one still showing is kept, so its request dismisses it.
        if (!isShowLoading) {
            loadingDialog = new LoadingDialogFragment();
        }
        if (intent != null) {
            AccLog.i("AccountActivity-onNewIntent()");
            // Unlike onCreate, every LOGIN_PAGE value here goes straight to switchDialog, even the
            // login-flow names. Those names have no branch there, so they reach
            // LoginCommon.switchDialog, as does the empty default.
            loginBundle = intent.getBundleExtra("LOGIN_PARAMS");
            if (loginBundle != null) {
                String loginPage = loginBundle.getString("LOGIN_PAGE", "");
                switchDialog(loginPage, loginBundle);
            }
        } else {
            AccLog.i("AccountActivity-onNewIntent(),intent为空");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any flow starts, because autoLogin and LoginCommon.login receive this
        // same instance.
        loadingDialog = new LoadingDialogFragment();
        loginBundle = getIntent().getBundleExtra("LOGIN_PARAMS");
        if (loginBundle != null) {
            String loginPage = loginBundle.getString("LOGIN_PAGE", "");
            AccLog.d("AccountActivity--->loginBundle=" + loginBundle.toString());
            if ("AUTO_LOGIN".equals(loginPage)) {
                // The success callback is left empty and only failure is handled here. The
                // activity itself is passed as the handler the request can report to.
                AccountNetwork.getInstance().autoLogin(this, loadingDialog, loginBundle, this, new OnRequestCallback<LoginBean>() {
                    @Override
                    public void onRequestSuccess(LoginBean data, Bundle bundle) {

                    }

                    @Override
                    public void onRequestFailed(int code, String msg) {
                        AccLog.e("自动登录失败:" + (TextUtils.isEmpty(msg) ? "" : msg));
                        // Falls back to the login page. The null bundle becomes an empty Bundle
                        // inside switchDialog.
                        switchDialog("LANDING", null);
                    }
                });
            } else if ("COMMON_AUTO_LOGIN".equals(loginPage) || "COMMON_RE_LOGIN".equals(loginPage)
                    || "COMMON_LOGIN".equals(loginPage)) {
                //传统登录
                LoginCommon.getInstance().login(this, loadingDialog, loginBundle, AccountActivity.this);
            } else if ("CHANNEL_GUEST_LOGIN".equals(loginPage)) {
                //非多乐账号体系：渠道游客登录
                LoginGuest.getInstance().guestLogin(this, null, loginBundle, this, new OnRequestCallback() {
                    @Override
                    public void onRequestSuccess(Object data, Bundle bundle) {

                    }

                    @Override
                    public void onRequestFailed(int code, String msg) {
                        AccLog.e("非多乐账号体系的游客登录失败:" + (TextUtils.isEmpty(msg) ? "" : msg));
                        finishActivity();
                    }
                });
            } else if ("CHANNEL_LOGIN".equals(loginPage)) {
                //非多乐账号体系：渠道登录
                if (!AccConfig.channelAutoLogin) {
                    AccConfig.channelAutoLogin = true;
                    switchDialog("LANDING", loginBundle);
                    ChannelSdk.getInstance().login(this, Account.loginCallback);
                }
            } else {
                switchDialog(loginPage, loginBundle);
            }
        }
    }

    @Override
    public void switchDialog(String tag, Bundle bundle) {
        // Looks the tag up in the support FragmentManager. A fragment found there is reused,
        // except for "TIP", which is rebuilt for the two game-time codes below.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (fragment == null) {
            AccLog.d("tag = " + tag);
            /* ---------------------------- 登录、封禁中心、账号页面、用户信息等 ---------------------------*/
            if ("LANDING".equals(tag)) {
                fragment = new LoginFragment();
            } else if ("LOGIN_SUCCESS".equals(tag)) {
                fragment = new LoginSuccessFragment();
            } else if ("TIP_LOGIN_FREEZE".equals(tag)) {
                fragment = new LoginFreezeFragment();
            } else if ("TIP".equals(tag)) {
                fragment = new TipFragment();
            } else if ("AUTH_REAL_NAME".equals(tag)) {
                fragment = new AuthFragment();
            } else if ("REAL_NAME_RESULT".equals(tag)) {
                fragment = new AuthResultFragment();
            } else if ("TIP_CLOSE_AUTH".equals(tag)) {
                fragment = new AuthCloseTipFragment();
            } else if ("LOADING".equals(tag)) {
                // Uses the shared loadingDialog so that showLoading's tip text and dismissLoading
                // act on the fragment shown here. A new instance is made only when onDestroy has
                // already cleared the field.
                fragment = loadingDialog;
                if (fragment == null) {
                    fragment = new LoadingDialogFragment();
                }
            } else if ("ACCOUNT_SAFETY".equals(tag)) {
                fragment = new AccountSafetyFragment();
            } else if ("CHANGE_PWD".equals(tag)) {
                fragment = new ChangePasswordFragment();
            } else if ("SAFETY_VERIFY".equals(tag)) {
                fragment = new SafetyVerifyFragment();
            } else if ("BIND_MOBILE".equals(tag)) {
                fragment = new BindMobileFragment();
            } else if ("CHANGE_BIND_MOBILE".equals(tag)) {
                fragment = new ChangeBindMobileFragment();
            } else if ("SET_ACCOUNT".equals(tag)) {
                fragment = new SetAccountFragment();
            } else if ("SET_ACCOUNT_TIP".equals(tag)) {
                fragment = new SetAccountTipFragment();
            } else if ("TIP_RE_LOGIN".equals(tag)) {
                fragment = new ReLoginFragment();
            } else if ("UPGRADE_GUEST".equals(tag) || "REGISTER_COMMON".equals(tag)) {
                // One fragment class serves both pages. The tag is put in its bundle so it can
                // tell guest upgrade from normal registration.
                bundle.putString("ACCOUNT_PAGE_TAG", tag);
                fragment = new RegisterFragment();
            } else if ("MODIFY_USER_INFO".equals(tag)) {
                fragment = new ModifyUserInfoFragment();
            } else if ("MODIFY_USER_INFO_TIP".equals(tag)) {
                fragment = new ModifyUserInfoTipFragment();
            } else if ("GUEST_LOGIN".equals(tag)) {
                // Starts guest login instead of building a page, so fragment stays null when it
                // reaches addBeginTransaction below.
                LoginGuest.getInstance().login(this, bundle);
            } else if ("PASSWORD_ERROR_TIP".equals(tag)) {
                fragment = new PasswordErrorTip();
            }
            else {
                // Any tag not listed above goes to LoginCommon, together with this activity and
                // the bundle, and fragment stays null here as well.
                LoginCommon.getInstance().switchDialog(this, tag, bundle);
            }
        } else {
            /**
             *  1、如果TIP已存在再次切换到TIP，表示重新获取到的防沉迷数据，这里重新构建一个TIP显示，否则不更新TIP页面
             *  2、重新构建一个TIP显示前，先移除之前show过的TIP
             */
            if ("TIP".equals(tag)) {
                // Only the remaining-game-time and no-game-time codes rebuild the TIP page. For
                // any other code the existing TIP fragment is passed on unchanged.
                int errorCode = bundle.getInt("ERROR_CODE");
                if (errorCode == ErrorResult.REMAIN_GAME_TIME.getCode() || errorCode == ErrorResult.NO_GAME_TIME.getCode()) {
                    // 移除之前show过的TIP
                    AccUtils.closeFragment(this, "TIP");
                    fragment = new TipFragment();
                }
            }
        }
        // New fragments, reused fragments and null from the delegating branches all go through
        // this call, along with the bundle.
        AccUtils.addBeginTransaction(this, fragment, tag, bundle);
    }

    /**
     * 登录成功,显示欢迎页面
     */
    @Override
    public void loginSuccess(Bundle bundle) {
        AccLog.e("SDK登录成功:" + bundle.toString());
        // Success and the bundle's "VERIFY_TOKEN" are reported before this method decides whether
        // to show any UI.
        AccUtils.loginCallback(0, bundle.getString("VERIFY_TOKEN"),
                ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage());
        // When the account feature is disabled, no welcome page is shown. The caller's bundle is
        // cleared and the activity finishes.
        if (!PlatformSdk.config().isAccountEnable()) {
            bundle.clear();
            AccountActivity.this.finish();
            return;
        }
        // 显示欢迎页
        switchDialog("LOGIN_SUCCESS", bundle);
    }

    @Override
    public void modifyUserInfoSuccess(UserInfo userInfo) {
        AccLog.e("修改个人信息成功");
        if (onUserInfoCallback != null) {
            onUserInfoCallback.onResult(true, userInfo);
        }
    }

    @Override
    public void modifyUserInfoFailed() {
        AccLog.e("修改个人信息失败");
        if (onUserInfoCallback != null) {
            // On failure, the callback still receives the user info stored in SqliteUtils, so the
            // caller gets the last saved values.
            UserInfo userInfo = SqliteUtils.getInstance().getUserInfo(this);
            onUserInfoCallback.onResult(false, userInfo);
        }
    }

    @Override
    public void realNameResult(boolean isOk, RealNameInfo realNameInfo) {
        if (onRealNameCallback != null) {
            onRealNameCallback.onResult(isOk, realNameInfo);
        }
    }

    @Override
    public void showLoading(String tipText) {
        // Returns early if the dialog is missing, already visible or added, already flagged, or
        // the activity is finishing. Repeated calls therefore add it at most once.
        if (loadingDialog == null || loadingDialog.isVisible() || loadingDialog.isAdded() || isShowLoading || isFinishing()) {
            return;
        }
        // The tip text is set before the transaction, so the dialog is added with it.
        loadingDialog.setTipText(tipText);
        switchDialog("LOADING", null);
        isShowLoading = true;
    }

    @Override
    public void dismissLoading() {
        if (!isShowLoading) {
            return;
        }
        // If the flag is set but the dialog is not yet visible, nothing changes and the flag stays
        // true. showLoading then stays blocked until a later dismissLoading finds the dialog
        // visible.
        if (loadingDialog != null && loadingDialog.isVisible()) {
            loadingDialog.dismissAllowingStateLoss();
            isShowLoading = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将结果传递给渠道SDK处理
        ChannelSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finishActivity() {
        // Guards against calling finish a second time while the activity is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        AccLog.d("LoginActivity onDestroy()");
        isShowLoading = false;
        // The dialog is dismissed and the field cleared only when the activity is destroyed
        // without finishing, for example on a configuration change. After finish() the reference
        // is kept.
        if (loadingDialog != null && !isFinishing()) {
            if (loadingDialog.isVisible()) {
                loadingDialog.dismissAllowingStateLoss();
            }
            loadingDialog = null;
        }

        // 移除PlatformSdk中的loading
        PlatformSdk.dismissLoading();
        super.onDestroy();
    }

    /**
     * The callback is static, so it outlives any one activity instance and stays until it is
     * replaced. Passing null stops real-name results from being delivered.
     */
    public static void setOnRealNameCallback(OnRealNameCallback callback) {
        onRealNameCallback = callback;
    }

    /**
     * Stored statically like the real-name callback. modifyUserInfoSuccess and
     * modifyUserInfoFailed report only while it is non-null.
     */
    public static void setOnUserInfoCallback(OnUserInfoCallback callback) {
        onUserInfoCallback = callback;
    }

}
