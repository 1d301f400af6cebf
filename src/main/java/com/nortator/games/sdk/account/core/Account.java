/*
 * Entry point for the account SDK, kept as one lazily built singleton whose activity, context,
 * init flag and login and avatar callbacks are static and shared by every call. Nothing else works
 * until init succeeds: it stores the activity and application context, then starts the database,
 * analytics, WeChat, channel and history-encryption components. Each public method first checks
 * its own debounce id, then checks the init state, and then either opens an AccountActivity page
 * named by a string key, calls a channel or WeChat plugin, or sends a network request. Login paths
 * choose the page from the stored login type, whether an SDK token exists, and which login
 * components are present.
 */
package com.nortator.games.sdk.account.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.account.Constants;
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.code.Code;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.account.OnModifyAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnRealNameCallback;
import com.nortator.games.sdk.account.interfaces.account.OnUserInfoCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.account.ui.dialog.CameraPhotoDialog;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.account.utils.CameraPhotoUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.List;

/**
 * 账号核心类
 */
public class Account {
    /**
     * The only instance field; it holds the camera/photo dialog built by modifyCustomAvatar and is
     * replaced on each call that gets past the checks.
     */
    private CameraPhotoDialog dialog;
    /**
     * 是否初始化成功,默认false
     */
    private static boolean initSuccess;
    /**
     * 应用上下文
     */
    private static Context mContext;
    /**
     * 当前的Activity
     */
    private static Activity mActivity;
    /**
     * 登录结果回调
     */
    public static OnLoginCallback loginCallback;
    /**
     * 修改头像回调
     */
    public static OnModifyAvatarCallback avatarCallback;

    /**
     * 初始化接口
     *
     * @param activity 游戏上下文
     */
    public void init(Activity activity) {
        // Any exception thrown by the component initialisers below is caught, so init never throws
        // to the caller; the failure shows up only as initSuccess being false.
        try {
            // Every public method passes its own Code id, so a call that isFastDoubleClick rejects
            // for that id returns with no log, no toast and no callback.
            if (ButtonUtils.isFastDoubleClick(Code.ID_1.getId())) {
                return;
            }
            // Setting the flag to false here also cancels an earlier successful init, so a second
            // init(null) turns off every other entry point.
            if (activity == null) {
                AccLog.ee("初始化传入上下文对象为空,初始化失败");
                initSuccess = false;
                return;
            }
            //未启用多乐账号体系时不应存在通行证或微信组件
            if (!PlatformSdk.config().isAccountEnable() && (AccConfig.commonExists()
                    || AccConfig.wechatExists())) {
                // Turning off the account system while the common or WeChat component is present
                // counts as a configuration error; mActivity and mContext keep any values from an
                // earlier call.
                AccLog.ee("通行证或微信组件存在,是否多乐账号体系配置错误,初始化失败");
                PlatformUtils.showToast(activity, "多乐账号体系配置错误，初始化失败");
                initSuccess = false;
                return;
            }
            //保存当前的Activity
            mActivity = activity;
            //保存当前上下文
            mContext = mActivity.getApplicationContext();
            //初始化数据库
            SqliteUtils.getInstance().initDB(mContext);
            //初始化埋点
            BiUtils.getInstance().init(mContext);
            //微信登录初始化 init传过去的是Activity对象
            LoginWeChat.init(mActivity);
            //渠道初始化
            ChannelSdk.getInstance().init(mActivity);
            //历史数据加密
            AccUtils.encryptHistoryData(mContext);
            //初始化成功
            initSuccess = true;
            AccLog.d("账号SDK初始化完成");
        } catch (Exception e) {
            // A throw partway through leaves the components started before it running, and
            // mActivity and mContext keep whatever was assigned before the throw.
            initSuccess = false;
            AccLog.e("账号SDK初始化异常:" + e.toString());
        }
    }

    /**
     * 同步游戏账号数据
     * <p>调用时机:在登陆成功,拿到平台返回的数据对账号组件进行数据同步的时间点</p>
     * <p>调用次数:每台设备,每个应用，此接口只能被调用一次。</p>
     *
     * @param userList  同步过来的账号列表
     * @param loginType 游戏之前的登录方式
     * @param identity  游戏的唯一标识
     */
    public void syncRecordInfo(List<AccountInfo> userList, int loginType, String identity) {
        // Only shared preferences and the database are touched, so mContext is checked below and
        // mActivity is not.
        if (ButtonUtils.isFastDoubleClick(Code.ID_2.getId())) {
            return;
        }
        // Unlike the login methods, this failure is only logged; the caller gets no callback or
        // return value.
        if (!initSuccess || mContext == null) {
            AccLog.e("SDK初始化失败或Activity对象为空，无法同步数据");
            return;
        }
        //当前应用只允许进行一次同步操作
        if (AccSharedUtils.getSyncData(mContext)) {
            // The flag is set at the end whatever the list held, so this rejects every call after
            // the first one that got past the init check.
            AccLog.e("游戏历史数据已同步过,本次同步无效.");
            return;
        }
        //将游戏的账号同步到sdk的数据库中
        if (null != userList && userList.size() > 0) {
            AccLog.d("同步过来的账号个数:" + userList.size());
            SqliteUtils.getInstance().syncCommonAccounts(userList);
        } else {
            // A null or empty list still falls through: the login type and identity are stored and
            // the sync flag is set, so a later call with real accounts is rejected at the
            // getSyncData check.
            AccLog.e("同步账号数据为空，账号信息同步失败");
        }
        //游戏同步过来的登录方式
        AccLog.i("游戏同步过来的登录方式 = " + loginType);
        //将游戏的登录方式同步到sdk
        AccSharedUtils.setLoginType(mContext, loginType);
        //游戏同步过来的唯一标识
        AccLog.i("游戏同步过来的唯一标识=" + (TextUtils.isEmpty(identity) ? "" : identity));
        //使用游戏同步过来的唯一标识作为设备标识
        if (!TextUtils.isEmpty(identity)) {
            // A null or empty identity leaves the existing device id untouched; otherwise the
            // identity is written to shared storage before the platform config is handed the
            // context.
            PlatformSharedUtils.setDeviceId(mContext, identity);
            PlatformSdk.config().setDeviceId(mContext);
        }
        //设置已同步
        AccSharedUtils.setSyncData(mContext);
    }

    /**
     * 自定义登录接口
     * <p>调用时机:需要自行定义登录方式的时候</p>
     *
     * @param loginType     登录类型(0游客,1通行证,2微信,4渠道(自己提供界面))
     * @param loginCallback 登录回调
     */
    public void login(int loginType, OnLoginCallback loginCallback) {
        // Of all the entry points, only this one takes the login type from the caller instead of
        // from storage.
        if (ButtonUtils.isFastDoubleClick(Code.ID_3.getId())) {
            return;
        }
        //更新现在的登录方式
        AccConfig.nowLoginType = loginType;
        //回调
        this.loginCallback = loginCallback;
        // nowLoginType and the static callback are overwritten before the init check, so even a
        // call that is rejected below replaces them for later flows.
        AccLog.i("自定义登录类型接口, loginType = " + loginType);
        //是否初始化成功&&是否获得到Activity对象
        if (!initSuccess || mActivity == null || mContext == null) {
            // Failure is reported through AccUtils.loginFail; the callback argument is not invoked
            // directly here.
            AccLog.e("SDK初始化失败或Activity对象为空，登录失败");
            AccUtils.loginFail();
            return;
        }
        //是否联网
        if (!HttpUtils.isNetworkConnected(mContext)) {
            // Offline, this method fails the login, while login(callback) and reLogin open the
            // landing page instead.
            PlatformUtils.showToast(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            AccUtils.loginFail();
            return;
        }
        //1 - 通行证登录
        if (loginType == LoginType.COMMON && AccConfig.commonExists()) {
            // Each branch needs both a matching type and its component present; for example,
            // COMMON with the common component missing skips every branch and reaches the final
            // else, which shows a toast and fails.
            AccUtils.startAccountActivity(mActivity, "COMMON_LOGIN", null);
        }
        //2 - 微信登录
        else if (loginType == LoginType.WECHAT && AccConfig.wechatExists()) {
            LoginWeChat.login(mActivity);
        }
        //0 - 不使用多乐渠道系统的本机账号(客户)登录
        else if (loginType == LoginType.GUEST && AccConfig.guestExists()) {
            AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
        }
        //4 - 渠道的账号登录
        else if (loginType == LoginType.CUSTOMIZED && AccConfig.channelExists()) {
            // The channel path gives the callback straight to ChannelSdk and opens no
            // AccountActivity page.
            ChannelSdk.getInstance().login(loginCallback);
        } else {
            // Login types that match no constant also end here.
            PlatformUtils.showToast(mActivity, "登录方式错误或对应登录组件不存在，登录失败");
            AccUtils.loginFail();
        }
    }

    /**
     * 登录接口,根据上次的登录方式进行登录
     *
     * @param loginCallback 登录回调
     */
    public void login(OnLoginCallback loginCallback) {
        // This overload reads the last login type from storage and picks an automatic or landing
        // flow based on whether a local SDK token exists.
        if (ButtonUtils.isFastDoubleClick(Code.ID_4.getId())) {
            return;
        }
        //回调
        this.loginCallback = loginCallback;
        //是否初始化成功&&是否获得到Activity对象
        if (!initSuccess || mActivity == null || mContext == null) {
            AccLog.e("SDK初始化失败或Activity对象为空，登录失败");
            AccUtils.loginFail();
            return;
        }
        //是否联网
        if (!HttpUtils.isNetworkConnected(mContext)) {
            // Offline, the landing page opens before nowLoginType is refreshed, so nowLoginType
            // keeps its previous value.
            PlatformUtils.showToast(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            this.startLandingPage();
            return;
        }
        //更新现在的登录方式
        AccConfig.nowLoginType = AccSharedUtils.getLoginType(mContext);
        //本地没有SDK_TOKEN时
        if (TextUtils.isEmpty(AccSharedUtils.getSdkToken(mContext))) {
            // Without a token, only the COMMON and channel paths can sign in without showing the
            // landing page.
            AccLog.e("本地没有SdkToken,上次登录方式 = " + AccConfig.nowLoginType);
            //1 - 通行证登录
            if (AccConfig.nowLoginType == LoginType.COMMON && AccConfig.commonExists()) {
                List<AccountInfo> accountInfoList = SqliteUtils.getInstance().getAccList();
                // The refId and password of the first entry returned by getAccList are passed to
                // COMMON_AUTO_LOGIN; an empty or null list sends the user to the landing page
                // instead.
                if (accountInfoList != null && accountInfoList.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("LOGIN_ACCOUNT", accountInfoList.get(0).getRefId());
                    bundle.putString("PASSWORD", accountInfoList.get(0).getPassword());
                    AccUtils.startAccountActivity(mActivity, "COMMON_AUTO_LOGIN", bundle);
                } else {
                    AccLog.e("通行证自动登录,查询本地数据库账号为空");
                    startLandingPage();
                }
            }
            //2 - 微信登录
            else if (AccConfig.nowLoginType == LoginType.WECHAT && AccConfig.wechatExists()) {
                // A WeChat user without a token is never logged in silently and always sees the
                // landing page.
                startLandingPage();
            }
            //0 - 不使用多乐渠道系统的本机账号(客户)登录
            else if (AccConfig.nowLoginType == LoginType.GUEST && AccConfig.guestExists()) {
                // A guest goes to the landing page when the account system is on, and to the
                // channel guest login when it is off.
                if (PlatformSdk.config().isAccountEnable()) {
                    startLandingPage();
                } else {
                    AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
                }
            }
            //上次登录方式为CHANNEL的时候(SdkToken不在本地)
            else if (AccConfig.nowLoginType == LoginType.CUSTOMIZED && AccConfig.channelExists()) {
                AccUtils.startAccountActivity(mActivity, "CHANNEL_LOGIN", null);
            } else if (AccConfig.channelExists()) {
                //上次登录方式丢失,为方式兼容,给一个CHANNEL的机会
                AccConfig.nowLoginType = LoginType.CUSTOMIZED;
                // This fallback catches any stored type that no branch above accepts; for example,
                // COMMON with the common component missing but the channel present is rewritten to
                // CUSTOMIZED and opens CHANNEL_LOGIN.
                AccUtils.startAccountActivity(mActivity, "CHANNEL_LOGIN", null);
            } else {
                //本地没有 AUTO_LOGIN 所需要的条件,都显示着陆页
                startLandingPage();
            }
        }
        //本地有SDK_TOKEN时
        else {
            // The token branch checks the guest and channel types first, because they open their
            // own pages whether or not a token is present.
            AccLog.i("本地有SdkToken,上次登录方式 = " + AccConfig.nowLoginType);
            //0 - 不使用多乐渠道系统的本机账号(客户)登录
            if (AccConfig.nowLoginType == LoginType.GUEST && AccConfig.guestExists()) {
                if (PlatformSdk.config().isAccountEnable()) {
                    startLandingPage();
                } else {
                    AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
                }
            }
            //上次登录方式为CHANNEL的时候
            else if (AccConfig.nowLoginType == LoginType.CUSTOMIZED && AccConfig.channelExists()) {
                AccUtils.startAccountActivity(mActivity, "CHANNEL_LOGIN", null);
            } else if ((AccConfig.nowLoginType == LoginType.GUEST && !AccConfig.guestExists())
                    || (AccConfig.nowLoginType == LoginType.COMMON && !AccConfig.commonExists())
                    || (AccConfig.nowLoginType == LoginType.WECHAT && !AccConfig.wechatExists())
                    || (AccConfig.nowLoginType == LoginType.CUSTOMIZED && !AccConfig.channelExists())) {
                // The stored type's component is missing, so the token cannot be used for that
                // login type.
                AccLog.e("本地有SdkToken,但对应登录方式不存在,显示着陆页,LOGIN_TYPE=" + AccConfig.nowLoginType);
                //本地有 SDK_TOKEN, 但是对应登录方式的登录组件不存在
                startLandingPage();
            } else {
                // Reached for COMMON or WeChat with their components present, and also for a
                // stored type that matches no constant, because none of the conditions above hold
                // for it.
                AccUtils.startAccountActivity(mActivity, "AUTO_LOGIN", null);
            }
        }
    }

    /**
     * 重新登录,使用上次的登录方式重新登录
     *
     * @param loginCallback 登录回调
     */
    public void reLogin(OnLoginCallback loginCallback) {
        // This path re-authenticates with the stored type and skips the token checks that
        // login(callback) makes.
        if (ButtonUtils.isFastDoubleClick(Code.ID_5.getId())) {
            return;
        }
        //回调
        this.loginCallback = loginCallback;
        //是否初始化成功&&是否获得到Activity对象
        if (!initSuccess || mActivity == null || mContext == null) {
            AccLog.e("重新登录-SDK初始化失败或Activity对象为空，登录失败");
            AccUtils.loginFail();
            return;
        }
        //更新现在的登录方式
        AccConfig.nowLoginType = AccSharedUtils.getLoginType(mContext);
        //是否联网
        if (!HttpUtils.isNetworkConnected(mContext)) {
            // Here nowLoginType has already been refreshed from storage, unlike login(callback),
            // where the offline exit comes first.
            PlatformUtils.showToast(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            this.startLandingPage();
            return;
        }
        //微信登录
        if (AccConfig.nowLoginType == LoginType.WECHAT) {
            if (AccConfig.wechatExists()) {
                // WeChat re-login calls the plugin directly instead of opening an AccountActivity
                // page.
                LoginWeChat.login(mActivity);
            } else {
                AccLog.e("重新登录-微信登录不支持,显示着陆页");
                this.startLandingPage();
            }
        }
        //通行证登录
        else if (AccConfig.nowLoginType == LoginType.COMMON) {
            if (AccConfig.commonExists()) {
                // The credentials come from getAccSafetyInfo, while login(callback) uses the first
                // entry of getAccList.
                AccountSafetyInfo accInfo = SqliteUtils.getInstance().getAccSafetyInfo(mContext);
                if (accInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("LOGIN_ACCOUNT", accInfo.getLoginAccount());
                    bundle.putString("PASSWORD", accInfo.getPassword());
                    AccUtils.startAccountActivity(mActivity, "COMMON_RE_LOGIN", bundle);
                } else {
                    AccLog.e("重新登录-本地数据查询失败,显示着陆页");
                    this.startLandingPage();
                }
            } else {
                AccLog.e("重新登录-通行证登录不支持,显示着陆页");
                this.startLandingPage();
            }
        } else {
            //0 - 不使用多乐渠道系统的本机账号(客户)登录
            if (AccConfig.nowLoginType == LoginType.GUEST && !PlatformSdk.config().isAccountEnable()) {
                // The guest path depends only on the account system being off; a guest with the
                // account system on reaches the final else and sees a toast and then the landing
                // page.
                AccLog.i("重新登录-Channel的本机账号(游客)登录");
                AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
            }
            //渠道的登录
            else if (AccConfig.nowLoginType == LoginType.CUSTOMIZED && AccConfig.channelExists()) {
                AccLog.e("重新登录-Channel账号登录");
                // The parameter passed here is the same object just stored in the static
                // loginCallback.
                ChannelSdk.getInstance().login(loginCallback);
            } else {
                AccLog.e("重新登录-上次使用的登录方式无法重新登录,登录失败");
                PlatformUtils.showToast(mActivity, "登录失败,请重试");
                this.startLandingPage();
            }
        }
    }

    /**
     * 显示登录面板
     *
     * @param isLogin       是否需要登录
     * @param loginCallback 登录回调
     */
    public void showLoginPanel(boolean isLogin, OnLoginCallback loginCallback) {
        // This opens the landing page with an IS_LOGIN flag; mContext is not needed, so it is not
        // checked.
        if (ButtonUtils.isFastDoubleClick(Code.ID_6.getId())) {
            return;
        }
        //回调
        this.loginCallback = loginCallback;
        //是否初始化成功&&是否获得到Activity对象
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity对象为空，无法切换账号");
            AccUtils.loginFail();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_LOGIN", isLogin);
        // The LANDING key is the same one startLandingPage uses, but only this call supplies a
        // bundle.
        AccUtils.startAccountActivity(mActivity, "LANDING", bundle);
    }

    /**
     * 实名认证
     *
     * @param onRealNameCallback 实名认证回调
     */
    public void authRealName(OnRealNameCallback onRealNameCallback) {
        // onRealNameCallback must not be null, because both failure paths below call it directly
        // with false and null.
        if (ButtonUtils.isFastDoubleClick(Code.ID_7.getId())) {
            return;
        }
        //是否初始化成功&&是否获得到Activity对象&&是否获得到Context对象
        if (!initSuccess || mActivity == null || mContext == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开实名相关页面");
            onRealNameCallback.onResult(false, null);
            return;
        }
        //查询本地数据库中的实名信息
        RealNameInfo realNameInfo = SqliteUtils.getInstance().getRealNameInfo(mContext);
        // With no local real-name record, no page opens; the user gets a toast and the callback
        // gets false.
        if (realNameInfo == null) {
            AccLog.e("实名接口->查询数据库信息为空");
            PlatformUtils.showToast(mActivity, "实名信息查询失败");
            onRealNameCallback.onResult(false, null);
            return;
        }
        //实名认证结果回调
        AccountActivity.setOnRealNameCallback(onRealNameCallback);
        // The callback is registered on AccountActivity before the page is started, and the bundle
        // carries the opening location and the stored SDK token.
        Bundle bundle = new Bundle();
        //打开实名页面的位置
        bundle.putInt("OPEN_AUTH_LOCATION", Constants.Params.OUT_OPEN);
        bundle.putString("SDK_TOKEN", AccSharedUtils.getSdkToken(mContext));
        //status为0时打开实名认证页面,否则打开实名认证结果页面
        String targetPage = realNameInfo.getStatus() == 0 ? "AUTH_REAL_NAME" : "REAL_NAME_RESULT";
        // For example, status 0 opens AUTH_REAL_NAME, and any other value, such as 1 or -1, opens
        // REAL_NAME_RESULT.
        AccUtils.startAccountActivity(mActivity, targetPage, bundle);
    }

    /**
     * 升级游客
     */
    public void upgradeGuest() {
        // There is no callback; every failure below is only logged or shown as a toast.
        if (ButtonUtils.isFastDoubleClick(Code.ID_8.getId())) {
            return;
        }
        //是否初始化成功&&是否获得到Activity对象
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法进行通行证升级");
            return;
        }
        if (!PlatformSdk.config().isAccountEnable()) {
            PlatformUtils.showToast(mActivity, ErrorResult.NO_SUPPORT.getMessage());
            return;
        }
        // Upgrading needs both the guest and the common components; if either one is missing, a
        // toast says the feature is unavailable.
        if (AccConfig.guestExists() && AccConfig.commonExists()) {
            AccUtils.startAccountActivity(mActivity, "UPGRADE_GUEST", null);
        } else {
            PlatformUtils.showToast(mActivity, "升级账号功能不可用");
        }
    }

    /**
     * 打开账号安全接口
     */
    public void openAccountSafety() {
        // The page choice uses the login type saved in shared storage, not AccConfig.nowLoginType.
        if (ButtonUtils.isFastDoubleClick(Code.ID_9.getId())) {
            return;
        }
        if (!initSuccess || mActivity == null || mContext == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开-账号安全-页面");
            return;
        }
        if (!PlatformSdk.config().isAccountEnable()) {
            PlatformUtils.showToast(mActivity, ErrorResult.NO_SUPPORT.getMessage());
            return;
        }
        int loginType = AccSharedUtils.getLoginType(mContext);
        if (LoginType.COMMON == loginType && AccConfig.commonExists()) {
            AccountSafetyInfo accountSafetyInfo = SqliteUtils.getInstance()
                    .getAccSafetyInfo(mContext);
            // The safety page opens only after a local safety record has been found, and that
            // record is not passed to the page.
            if (accountSafetyInfo == null) {
                AccLog.e("账号安全接口->查询数据库信息为空");
                PlatformUtils.showToast(mActivity, "用户信息查询失败");
                return;
            }
            AccUtils.startAccountActivity(mActivity, "ACCOUNT_SAFETY", null);
        } else if (loginType == LoginType.GUEST) {
            // Guests are asked to upgrade first; any other type, including COMMON without its
            // component, gets the generic unavailable toast below.
            PlatformUtils.showToast(mActivity, ErrorResult.UPGRADE_GUEST.getMessage());
        } else {
            PlatformUtils.showToast(mActivity, "账号安全功能不可用");
        }
    }

    /**
     * 设置系统头像
     *
     * @param avatarId       需要进行上传的头像id
     * @param avatarCallback 回调
     */
    public void modifySystemAvatar(String avatarId, OnModifyAvatarCallback avatarCallback) {
        // The static avatarCallback is replaced before any check, so even a call that fails init
        // replaces the callback earlier callers set.
        if (ButtonUtils.isFastDoubleClick(Code.ID_10.getId())) {
            return;
        }
        //更新回调对象
        Account.avatarCallback = avatarCallback;
        //未初始化||未获得到Activity对象||未获得到Context对象
        if (!initSuccess || mActivity == null || mContext == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法设置系统头像");
            // The avatar id is echoed back with an empty second value; a null callback throws here.
            avatarCallback.onResult(false, avatarId, "");
            return;
        }
        //网络请求回调
        OnRequestCallback<String> callback = new OnRequestCallback<String>() {
            // Both handlers read Account.avatarCallback when the response arrives rather than the
            // parameter, so if a later avatar call has replaced the field, its callback receives
            // this result.
            @Override
            public void onRequestSuccess(String requestData, Bundle resultData) {
                // On success, the toast is shown first, and then the callback gets the AVATAR and
                // AVATAR_URL values from the result bundle.
                PlatformUtils.showToast(mActivity, "修改成功");
                if (Account.avatarCallback != null) {
                    Account.avatarCallback.onResult(true, resultData.getString("AVATAR"),
                            resultData.getString("AVATAR_URL"));
                } else {
                    AccLog.e("系统头像上传成功,但回调接口为空");
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                //上传失败时回传本地数据库中的头像
                String[] userAvatar = SqliteUtils.getInstance().getAvatar(mContext);
                //用户上传头像结果回调
                if (Account.avatarCallback != null && userAvatar != null && userAvatar.length > 1) {
                    Account.avatarCallback.onResult(false, userAvatar[0], userAvatar[1]);
                } else {
                    AccLog.e("系统头像上传失败,,回调接口为空或数据库信息获取失败,不给游戏回调.");
                }
            }
        };
        //提交头像
        AccountNetwork.getInstance().modifySystemAvatar(mActivity, avatarId, callback);
    }

    /**
     * 设置自定义头像
     *
     * @param avatarCallback 回调
     */
    public void modifyCustomAvatar(OnModifyAvatarCallback avatarCallback) {
        // The callback is stored statically for the photo flow, and only the init failure below
        // answers it directly.
        if (ButtonUtils.isFastDoubleClick(Code.ID_11.getId())) {
            return;
        }
        //更新回调->调用游戏方回调对象
        Account.avatarCallback = avatarCallback;
        //未初始化||未获得到Activity对象
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法自定义头像");
            // With init missing, the callback gets false and two empty strings, and no dialog is
            // created.
            avatarCallback.onResult(false, "", "");
            return;
        }
        //检查Activity对象状态是否为finish或者是否已销毁
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            // The dialog is built only while the saved activity is neither finishing nor
            // destroyed; otherwise the method returns without a callback.
            dialog = new CameraPhotoDialog(mActivity);
            //防止窗口泄露
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 修改用户信息,用户信息页面
     *
     * @param canEdit            是否可以自定义昵称
     * @param onUserInfoCallback 修改用户信息回调
     */
    public void modifyUserInfo(boolean canEdit, OnUserInfoCallback onUserInfoCallback) {
        // onUserInfoCallback must not be null, because the init failure path calls it directly.
        if (ButtonUtils.isFastDoubleClick(Code.ID_12.getId())) {
            return;
        }
        //是否初始化成功&&是否获得到Activity对象&&是否获得到Context对象
        if (!initSuccess || mActivity == null || mContext == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法修改个人信息");
            onUserInfoCallback.onResult(false, null);
            return;
        }
        AccLog.d("修改个人信息,是否可以自定义昵称:" + canEdit);
        // A guest with the account system on gets an upgrade toast, and this path returns without
        // calling the callback.
        if (AccSharedUtils.getLoginType(mContext) == LoginType.GUEST && PlatformSdk.config().isAccountEnable()) {
            PlatformUtils.showToast(mActivity, ErrorResult.UPGRADE_GUEST.getMessage());
            return;
        }
        //保存用户信息修改回调
        AccountActivity.setOnUserInfoCallback(onUserInfoCallback);
        // CAN_EDIT passes the nickname-edit permission on to the MODIFY_USER_INFO page.
        Bundle bundle = new Bundle();
        bundle.putBoolean("CAN_EDIT", canEdit);
        AccUtils.startAccountActivity(mActivity, "MODIFY_USER_INFO", bundle);
    }

    /**
     * 打开账号注销页面
     */
    public void unregister() {
        // The page address comes from the network, so nothing opens until the request returns.
        if (ButtonUtils.isFastDoubleClick(Code.ID_13.getId())) {
            return;
        }
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开账号注销页面");
            return;
        }
        //获取账号注销网址
        AccountNetwork.getInstance().getUnregisterUrl(mActivity, new OnRequestCallback<String>() {
            // The success string is used as the page URL, and the config's orientation flag picks
            // the portrait or landscape web view.
            @Override
            public void onRequestSuccess(String requestData, Bundle resultData) {
                //是否竖屏使用不同的接口
                if (PlatformSdk.config().isVertical()) {
                    AccUtils.startPortWebView(mActivity, requestData);
                } else {
                    AccUtils.startLandWebView(mActivity, requestData);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 打开意见反馈页面
     */
    public void feedback() {
        // Same flow as unregister, but with the feedback URL request.
        if (ButtonUtils.isFastDoubleClick(Code.ID_14.getId())) {
            return;
        }
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开意见反馈页面");
            return;
        }
        //获取意见反馈网址
        AccountNetwork.getInstance().getFeedbackUrl(mActivity, new OnRequestCallback<String>() {
            // Orientation decides which web view opens the returned URL, as in unregister.
            @Override
            public void onRequestSuccess(String requestData, Bundle resultData) {
                if (PlatformSdk.config().isVertical()) {
                    AccUtils.startPortWebView(mActivity, requestData);
                } else {
                    AccUtils.startLandWebView(mActivity, requestData);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 将 onActivityResult 转交给拍照/相册处理
     *
     * @param requestCode 请求返回码
     * @param resultCode  结果返回码
     * @param data        回调数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This forwards using the activity saved by init, not the activity that received the
        // result.
        CameraPhotoUtils.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    /**
     * Opens LANDING with no bundle, so unlike showLoginPanel no IS_LOGIN flag is sent.
     */
    private void startLandingPage() {
        AccUtils.startAccountActivity(mActivity, "LANDING", null);
    }

    /**
     * Account账号类的单例模式对象获取入口
     *
     * @return Account's instance
     */
    public static Account getInstance() {
        // The first call triggers SingleHolder's class initialisation, which builds the instance
        // once; later calls return that same object.
        return Account.SingleHolder.INSTANCE;
    }

    /**
     * 单例模式内部类,线程安全
     */
    private static class SingleHolder {
        /**
         * This is created during the holder's class initialisation, while the constructor below is
         * running for the first time.
         */
        private static Account INSTANCE = new Account();
    }

    /**
     * 构造方法private
     */
    private Account() {
        // During the first construction the holder field is still null, because the same thread is
        // initialising the holder, so the check passes; any later construction, such as one made
        // through reflection, sees the instance and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 Account 对象!");
        }
    }
}
