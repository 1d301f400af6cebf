/*
 * Routes an account UI activity's requested page to a login flow or a dialog fragment, and reports
 * login, nickname and real-name results. A single process-wide instance is used: loadPage stores
 * the activity and launch bundle, and doLoadPage reads its LOGIN_PAGE value to either start an
 * automatic, channel, guest or common login or call switchDialog. switchDialog reuses a fragment
 * already added under the tag or builds one, then attaches itself as the fragment's handler and
 * adds it. onCreate must run before showLoading so the loading dialog exists, and onDestroy drops
 * it and the sync listener registered in onCreate.
 */
package com.nortator.games.sdk.account.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.code.LoginError;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.plugins.LoginGuest;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.plugins.LoginWebcast;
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
import com.nortator.games.sdk.account.ui.fragment.SuitableAgeFragment;
import com.nortator.games.sdk.account.ui.tip.PasswordErrorTip;
import com.nortator.games.sdk.account.ui.tip.TipFragment;
import com.nortator.games.sdk.account.ui.tip.UpdateGuestTipFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.Map;

/**
 * @Description: 登录页面事件处理功能器
 */
public class AccountPageHandler implements FragmentHandleAble, SyncObserver.OnSyncListener {
    /**
     * Created in onCreate and set to null in onDestroy, so showLoading does nothing between
     * destroy and the next onCreate.
     */
    private LoadingDialogFragment loadingDialog;
    /**
     * Replaced on every loadPage call; every fragment transaction and login call in this handler
     * uses whichever activity was stored last.
     */
    private FragmentActivity mActivity;
    /**
     * Kept after doLoadPage because the WEBCAST_AUTO_LOGIN and WEBCAST_RE_LOGIN branches of
     * switchDialog pass this launch bundle, not the bundle they receive.
     */
    private Bundle loginBundle;
    /**
     * Guards against adding the loading dialog twice; set in showLoading and cleared in
     * dismissLoading and onDestroy.
     */
    private boolean isShowLoading = false;

    /**
     * Because the handler is a singleton, this flag stays false for the rest of the process once
     * the first TIP_RE_LOGIN request has been handled by a direct re-login.
     */
    private boolean isFirstAccountAutoLogin = true;

    /**
     * Bound to the main looper, so the delayed TIP dialogs posted from the LANDING branches run on
     * the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 实名认证回调
     */
    private static OnRealNameCallback onRealNameCallback;
    /**
     * UserInfo 回调
     */
    private static OnNickCallback onNickCallback;

    /**
     * 加载页面
     *
     * @param activity
     */
    public void loadPage(FragmentActivity activity, Bundle bundle) {
        // loadPage is the entry point; the activity and bundle must be stored before doLoadPage
        // reads them.
        this.mActivity = activity;
        this.loginBundle = bundle;
        doLoadPage();
    }

    /**
     * activity oncreate 时启动
     */
    public void onCreate(){
        // Listener id 0 matches the id removed in onDestroy; sync messages are handled in
        // onSyncUpdate.
        SyncObserver.getInstance().registerSyncListener(this, 0);
        loadingDialog = new LoadingDialogFragment();
    }

    /**
     * 实现登录页面的加载逻辑分发，先判断一下登录类型，进行维护
     */
    public void doLoadPage() {
        // A null bundle does nothing, and a missing LOGIN_PAGE becomes "" and falls to the default
        // branch, which passes "" to switchDialog as a tag.
        if (loginBundle != null) {
            String loginPage = loginBundle.getString("LOGIN_PAGE", "");
            AccLog.d("AccountPageHandler--->loginBundle=" + loginBundle.toString());
            switch (loginPage) {
                case "AUTO_LOGIN":
                    // 账号自动登录
                    if (AccConfig.nowLoginType == 1 || AccConfig.nowLoginType == 5 || AccConfig.nowLoginType == 2)
                        updateLandingState(false, true);
                    // The success callback is empty here; on failure the landing page is shown
                    // again, with the privacy prompt for every error except TOKEN_PAST_DUE, e.g.
                    // an expired token gives updateLandingState(false).
                    AccountNetwork.getInstance().autoLogin(mActivity, loadingDialog, loginBundle, this, new OnRequestCallback<LoginBean>() {
                        @Override
                        public void onRequestSuccess(LoginBean data, Bundle bundle) {
                        }

                        @Override
                        public void onRequestFailed(int errorCode, String errorMessage) {
                            AccLog.e("自动登录失败:" + (TextUtils.isEmpty(errorMessage) ? "" : errorMessage) + ",errorCode:" + errorCode);
                            updateLandingState(errorCode != LoginError.TOKEN_PAST_DUE);
                        }
                    });
                    break;
                case "CHANNEL_LOGIN":
                    // 渠道登录
                    if (AccConfig.channelAutoLogin) return;
                    // Once the flag is set, the check above returns early, so the channel login is
                    // started at most once while it stays true; the landing page is shown with its
                    // auto-login state before the channel SDK login begins.
                    AccConfig.channelAutoLogin = true;
                    loginBundle.putBoolean("IS_SHOW_AUTO_LOGIN", true);
                    switchDialog("LANDING", loginBundle);
                    ChannelSdk.getInstance().login(mActivity, Account.loginCallback);
                    break;

                case "CHANNEL_GUEST_LOGIN":
                    // A failed guest login closes every page through finishActivity; the success
                    // callback does nothing here.
                    LoginGuest.getInstance().guestLogin(mActivity, null, loginBundle, this, new OnRequestCallback() {
                        @Override
                        public void onRequestSuccess(Object data, Bundle bundle) {
                        }

                        @Override
                        public void onRequestFailed(int errorCode, String errorMessage) {
                            AccLog.e("非星河账号体系的游客登录失败:" + (TextUtils.isEmpty(errorMessage) ?
                                    "" : errorMessage));
                            finishActivity();
                        }
                    });
                    break;

                case "COMMON_AUTO_LOGIN":
                    // 通用登录自动登录
                    updateLandingState(false, true);
                    LoginCommon.getInstance().login(mActivity, loadingDialog, loginBundle, this);
                    break;
                case "COMMON_LOGIN":
                case "COMMON_RE_LOGIN":
                    // 通用登录
                    LoginCommon.getInstance().login(mActivity, loadingDialog, loginBundle, this);
                    break;
                default:
                    switchDialog(loginPage, loginBundle);
                    break;

            }
        }
    }
    /**
     * 页面切换
     * @param tag
     * @param bundle
     */
    @Override
    public void switchDialog(String tag, Bundle bundle) {
        // An existing fragment under the tag is reused, except for the TIP and LANDING cases
        // rebuilt in the else branch below.
        Fragment fragmentByTag = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        if (bundle == null) bundle = new Bundle();
        // Holds the same object as bundle for the delayed Runnables, so the TIP dialog receives
        // the bundle the LoginFragment also got, with LOGIN_PANEL_MSG already cleared.
        final Bundle finalBundle = bundle;
        if (fragmentByTag == null) {
            AccLog.d("tag = " + tag);
            final String showMessage;
            switch (tag) {
                case "TIP":
                    fragmentByTag = new TipFragment();
                    break;
                case "AUTH_REAL_NAME":
                    fragmentByTag = new AuthFragment();
                    break;
                case "BIND_MOBILE":
                    fragmentByTag = new BindMobileFragment();
                    break;

                case "ACCOUNT_SAFETY":
                    fragmentByTag = new AccountSafetyFragment();
                    break;
                case "CHANGE_BIND_MOBILE":
                    fragmentByTag = new ChangeBindMobileFragment();
                    break;
                case "CHANGE_PWD":
                    fragmentByTag = new ChangePasswordFragment();
                    break;
                case "SAFETY_VERIFY":
                    fragmentByTag = new SafetyVerifyFragment();
                    break;
                case "SET_ACCOUNT":
                    fragmentByTag = new SetAccountFragment();
                    break;
                case "SET_ACCOUNT_TIP":
                    fragmentByTag = new SetAccountTipFragment();
                    break;

                case "TIP_CLOSE_AUTH":
                    fragmentByTag = new AuthCloseTipFragment();
                    break;
                case "REAL_NAME_RESULT":
                    fragmentByTag = new AuthResultFragment();
                    break;

                case "LOADING":
                    // Falls back to a fresh dialog when onDestroy has released the shared one.
                    fragmentByTag = loadingDialog;
                    if (fragmentByTag == null)
                        fragmentByTag = new LoadingDialogFragment();
                    break;

                case "TIP_RE_LOGIN":
                    // On the first request, and only if the stored IS_LOGIN flag is false, a
                    // re-login starts directly and no fragment is built; later requests show
                    // ReLoginFragment.
                    if (isFirstAccountAutoLogin && !(boolean) PlatformSharedUtils.get(mActivity, "IS_LOGIN", false)) {
                        isFirstAccountAutoLogin = false;
                        DLLogin.sharedInstance().reLogin(Account.loginCallback);
                    } else
                        fragmentByTag = new ReLoginFragment();
                    break;
                case "UPGRADE_GUEST_TIP":
                    fragmentByTag = new UpdateGuestTipFragment();
                    break;
                case "LOGIN_SUCCESS":
                    fragmentByTag = new LoginSuccessFragment();
                    break;
                case "MODIFY_USER_INFO":
                    fragmentByTag = new ModifyUserInfoFragment();
                    break;
                case "MODIFY_USER_INFO_TIP":
                    fragmentByTag = new ModifyUserInfoTipFragment();
                    break;

                case "REGISTER_COMMON":
                case "UPGRADE_GUEST":
                    // Both tags open the same RegisterFragment, which is told through
                    // ACCOUNT_PAGE_TAG which mode it was opened for.
                    bundle.putString("ACCOUNT_PAGE_TAG", tag);
                    fragmentByTag = new RegisterFragment();
                    break;
                case "PASSWORD_ERROR_TIP":
                    fragmentByTag = new PasswordErrorTip();
                    break;
                case "SUITABLE_AGE":
                    fragmentByTag = new SuitableAgeFragment();
                    break;

                case "LANDING":
                    showMessage = bundle.getString("LOGIN_PANEL_MSG", "");
                    // IS_TOAST defaults to true, so a toast is the usual path; only an explicit
                    // false with a non-empty message shows a TIP dialog instead, 100 ms later.
                    // Example: IS_TOAST=false, LOGIN_PANEL_MSG="x" gives no toast and a TIP with
                    // ERROR_MSG "x".
                    if (bundle.getBoolean("IS_TOAST", true) || TextUtils.isEmpty(showMessage))
                        PlatformUtils.showToast(mActivity, showMessage);
                    else {
                        // 延迟显示提示弹窗
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finalBundle.putString("ERROR_MSG", showMessage);
                                switchDialog("TIP", finalBundle);
                            }
                        }, 100);
                    }
                    fragmentByTag = new LoginFragment();
                    // Cleared after use so the message is not shown again when the same bundle is
                    // passed on.
                    bundle.putString("LOGIN_PANEL_MSG", "");
                    break;
                default:

                    // These tags start login flows in the plugins and build no fragment here; any
                    // tag not listed is handed to LoginCommon.
                    switch (tag) {
                        case "WECHAT_LOGIN":
                            LoginWeChat.login(mActivity, this);
                            break;
                        case "WECHAT_AUTO_LOGIN":
                            updateLandingState(false);
                            LoginWeChat.login(mActivity, this);
                            break;
                        case "SWITCH_WEBCAST_ACCOUNT":
                        case "WEBCAST_LOGIN":
                            LoginWebcast.getInstance().switchDialog(mActivity, tag, bundle, this);
                            break;
                        case "WEBCAST_AUTO_LOGIN":
                            updateLandingState(false);
                            LoginWebcast.getInstance().login(mActivity, loadingDialog, loginBundle, this);
                            break;
                        case "WEBCAST_RE_LOGIN":
                            LoginWebcast.getInstance().login(mActivity, loadingDialog, loginBundle, this);
                            break;
                        case "GUEST_LOGIN":
                            LoginGuest.getInstance().login(mActivity, bundle, this);
                            break;
                        default:
                            LoginCommon.getInstance().switchDialog(mActivity, tag, bundle, this);
                            break;
                    }
                    break;
            }
        } else {
            if ("TIP".equals(tag)) {
                // A TIP for REMAIN_GAME_TIME or NO_GAME_TIME replaces the open tip with a new one
                // carrying the new bundle; any other error code reuses the existing TipFragment.
                int errorCode = bundle.getInt("ERROR_CODE");
                if (errorCode == ErrorResult.REMAIN_GAME_TIME.getCode() ||
                        errorCode == ErrorResult.NO_GAME_TIME.getCode()
                ) {
                    AccUtils.closeFragment(mActivity, "TIP");
                    fragmentByTag = new TipFragment();
                }
            } else if ("LANDING".equals(tag)) {
                // Same message handling as the LANDING case above, but a new LoginFragment is
                // built even though one already exists under the tag.
                final String showMessage = bundle.getString("LOGIN_PANEL_MSG", "");
                if (bundle.getBoolean("IS_TOAST", true) || TextUtils.isEmpty(showMessage))
                    PlatformUtils.showToast(mActivity, showMessage);
                else {
                    // 延迟显示提示弹窗
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finalBundle.putString("ERROR_MSG", showMessage);
                            switchDialog("TIP", finalBundle);
                        }
                    }, 100);
                }
                fragmentByTag = new LoginFragment();
                bundle.putString("LOGIN_PANEL_MSG", "");
            }
        }
        // Every BaseDialogFragment gets this handler so its page events come back to switchDialog,
        // loginSuccess and the other methods here.
        if (fragmentByTag instanceof BaseDialogFragment)
            ((BaseDialogFragment) fragmentByTag).setFragmentHandleAble(this);
        AccUtils.addBeginTransaction(mActivity, fragmentByTag, tag, bundle);
        AccLog.i("switchDialog fragmentByTag:" + fragmentByTag + ",tag:" + tag + ",bundle:" + bundle);
    }

    public void updateLandingState(boolean isShowPrivacy) {
        // Shows the landing page without the logging-in state.
        updateLandingState(isShowPrivacy, false);
    }

    public void updateLandingState(boolean isShowPrivacy, boolean isShowLoginIng) {
        // A fresh bundle, so LOGIN_PANEL_MSG is empty and IS_TOAST defaults to true, and
        // switchDialog only shows a toast of an empty message.
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_SHOW_PRIVACY", isShowPrivacy);
        bundle.putBoolean("IS_SHOW_AUTO_LOGIN", isShowLoginIng);
        switchDialog("LANDING", bundle);
    }

    @Override
    public void loginSuccess(Bundle userInfo) {
        AccLog.e("SDK登录成功:" + userInfo.toString());
        // Reports code 0 with the VERIFY_TOKEN from the user bundle before deciding which page, if
        // any, to show next.
        AccUtils.loginCallback(0, userInfo.getString("VERIFY_TOKEN"), ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage());
        // With the account UI disabled, the user bundle is cleared and all pages close; otherwise
        // the same bundle feeds the LOGIN_SUCCESS page.
        if (!PlatformSdk.config().isAccountEnable()) {
            userInfo.clear();
            finishActivity();
        }
        else
            switchDialog("LOGIN_SUCCESS", userInfo);
    }

    @Override
    public void modifyUserNikeSuccess(Map<String, Object> params) {
        AccLog.e("修改昵称成功");
        // Values are read by key; a missing "nick" becomes the string "null" through
        // String.valueOf, and the other three values are cast to Long.
        if (onNickCallback != null)
            onNickCallback.onResult(String.valueOf(params.get("nick")), (Long) params.get("time"), (Long) params.get("cost"), (Long) params.get("coin"));
    }

    @Override
    public void realNameResult(RealNameInfo realNameInfo) {
        // Nothing is reported if no callback was registered through setOnRealNameCallback.
        if (onRealNameCallback != null)
            onRealNameCallback.onResult(realNameInfo);
    }

    @Override
    public void showLoading(String text) {
        // The dialog is added only when it exists, is not already shown or added, no earlier
        // showLoading is pending and the activity is not finishing; the text is set before the
        // dialog is added.
        if (loadingDialog != null && !loadingDialog.isVisible() && !loadingDialog.isAdded() && !isShowLoading && !mActivity.isFinishing()) {
            loadingDialog.setTipText(text);
            switchDialog("LOADING", null);
            isShowLoading = true;
        }
    }

    @Override
    public void dismissLoading() {
        // Only a dialog opened by showLoading is dismissed, which keeps the flag and the dialog
        // state in step.
        if (isShowLoading && loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            isShowLoading = false;
        }
    }

    @Override
    public void finishActivity() {
        // Closes every fragment including the landing page.
        AccUtils.closeAllFragmentWithLanding(mActivity);
    }


    /**
     * 销毁时释放加载框、提示框等资源
     */
    public void onDestroy() {
        AccLog.d("AccountPageHandler onDestroy()");
        // Removes the listener registered in onCreate under the same id 0.
        SyncObserver.getInstance().unRegisterSyncListener(0);
        isShowLoading = false;
        // The dialog is dismissed only when the activity is still alive; the reference is always
        // released, so this process-wide handler keeps no fragment of a destroyed activity.
        if (loadingDialog != null && mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            if (loadingDialog.isVisible())
                loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog = null;
        // Dismisses and releases any toast dialog still shown.
        if (SdkToast.isShowToastIng()) {
            SdkToast.toastDialog.dismiss();
            SdkToast.toastDialog = null;
        }
        PlatformSdk.dismissLoading();
    }

    //region 回调实现

    public static void setOnRealNameCallback(OnRealNameCallback realNameCallback) {
        onRealNameCallback = realNameCallback;
    }

    /**
     * Also static; read by modifyUserNikeSuccess.
     */
    public static void setOnUserInfoCallback(OnNickCallback nickCallback) {
        onNickCallback = nickCallback;
    }

    //endregion

    @Override
    public void onSyncUpdate(int type, Object message) {
        AccLog.d("AccountPageHandler onSyncUpdate type: " + type + " object: " + message);
        try {
            // Type 0 carries a Boolean used as the privacy flag for the landing page, e.g. true
            // shows it with the privacy prompt; type 1 closes all pages; other types are ignored.
            // A wrong message type is caught and logged.
            switch (type) {
                case 0:
                    try {
                        updateLandingState((Boolean) message);
                    } catch (Exception e) {
                        AccLog.e("AccountPageHandler onSyncUpdate Login error");
                    }
                    break;
                case 1:
                    // 关闭所有页面
                    AccUtils.closeAllFragment(mActivity);
                    break;
            }
        } catch (Exception e) {
            AccLog.e("AccountPageHandler onSyncUpdate Login error");
        }
    }

    //region 单例

    private static class SingleHolder {
        /**
         * The holder class is initialised on the first getInstance call, which creates the one
         * instance lazily; the JVM's class initialisation makes that creation happen once.
         */
        private static AccountPageHandler INSTANCE = new AccountPageHandler();
    }

    public static AccountPageHandler getInstance() {
        return SingleHolder.INSTANCE;
    }

    //endregion

}
