/*
 * Connects the Xiaomi game center SDK to the platform's channel contract. initSdk reports user
 * consent to Xiaomi once and saves the activity for later payments. startLogin runs Xiaomi's
 * login, then checks the returned uid and session with the platform server through XiaoMiNetwork.
 * It reports a LoginResultInfo to the game's callback: result 0 with a token on success, 1 on
 * failure. The shared AccConfig.channelAutoLogin flag is cleared on every outcome and also by a
 * 3-second timer.
 */
package com.nortator.games.sdk.channel;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.channel.network.XiaoMiNetwork;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class ChannelImpl extends AbstractChannel {

    /**
     * Preference file name and key that record whether consent has already been passed to the
     * Xiaomi SDK.
     */
    private final String SHARED_NAME = "DL_MI_CHANNEL_SHARED_NAME";
    private final String PRIVACY = "DL_MI_CHANNEL_PRIVACY";

    @Override
    public void initSdk(Activity activity) {
        // The default false means the first run sees no stored flag, sends consent and stores
        // true, so later runs skip onUserAgreed.
        Boolean agreed = (Boolean) PlatformSharedUtils.get(activity, SHARED_NAME, PRIVACY, false);
        if (!agreed) {
            // Consent must reach the Xiaomi SDK before DLXiaoMiSdk.init, so this step stays ahead
            // of that call.
            MiCommplatform.getInstance().onUserAgreed(activity);
            PlatformSharedUtils.putAndApply(activity, SHARED_NAME, PRIVACY, true);
        }
        DLXiaoMiSdk.init(activity);
    }

    @Override
    public void startLogin(Activity activity, OnLoginCallback loginCallback) {
        MILog.i("调用startLogin()接口,activity = " + activity.getClass() + " ,channelAutoLogin= "
                + AccConfig.channelAutoLogin);

        // The callback is stored statically before miLogin, so a second startLogin replaces it and
        // any pending result of the first login reaches the newer callback.
        ChannelImpl.loginCallback = loginCallback;
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                switch (code) {
                    case 0:
                        // Code 0 is the only success path; the Xiaomi uid and session go on to
                        // server verification rather than straight to the game.
                        requestLogin(activity, miAccountInfo.getUid(), miAccountInfo.getSessionId());
                        break;
                    // Cancel (-12) and other failures clear the auto-login flag; the game is told
                    // only where no login page of the SDK stays open to try again.
                    case -12:
                        AccConfig.channelAutoLogin = false;
                        MILog.e("登录取消");
                        loginFailed(activity, ErrorResult.LOGIN_CANCEL);
                        break;
                    default:
                        AccConfig.channelAutoLogin = false;
                        MILog.e("登录失败,code = " + code);
                        loginFailed(activity, ErrorResult.LOGIN_FAIL);
                        break;
                }
            }
        });
    }

    /**
     * Shared by all instances and read by both the success path and loginFailed; it stays null
     * until the first startLogin.
     */
    private static OnLoginCallback loginCallback;

    /**
     * Both bundle flags are set to true and passed through to
     * AccountNetwork.channelCreateLoginResult, whose outBundle later supplies VERIFY_TOKEN.
     */
    private void requestLogin(Activity activity, String uid, String session) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_REAL_NAME", true);
        bundle.putBoolean("IS_ADULT", true);

        XiaoMiNetwork.requestLogin(activity, uid, session, bundle, new OnRequestCallback() {
            @Override
            public void onRequestSuccess(Object object, Bundle outBundle) {
                // The game callback and the activity finish run through AbstractChannel's handler
                // instead of directly inside the request callback.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        MILog.i("回调给游戏登录成功 ,channelAutoLogin= " + AccConfig.channelAutoLogin + " ,Bundle= "
                                + outBundle.toString());
                        AccConfig.channelAutoLogin = false;
                        if (ChannelImpl.loginCallback != null) {
                            // The token comes from outBundle.getString, so it is null if the
                            // server result put no VERIFY_TOKEN into the bundle.
                            ChannelImpl.loginCallback.onResult(new LoginResultInfo(0, LoginType.CUSTOMIZED,
                                    outBundle.getString("VERIFY_TOKEN"),
                                    ErrorResult.LOGIN_SUCCESS.getCode(),
                                    ErrorResult.LOGIN_SUCCESS.getMessage()));
                        }
                        // After success the SDK's own login page is closed; a game activity is
                        // left open.
                        if (activity instanceof AccountActivity) {
                            activity.finish();
                        }
                    }
                });
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                // The server message is shown to the player as a long toast before the failure is
                // reported.
                MILog.e("登录请求回调失败:" + msg);
                AccConfig.channelAutoLogin = false;
                PlatformUtils.showToastLong(activity, msg);
                loginFailed(activity, ErrorResult.LOGIN_FAIL);
            }
        });

        // This timer is scheduled whatever the request does, so after 3000 ms the auto-login flag
        // is cleared even while the request is still pending.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MILog.i("倒计时结束,关闭自动登录限制,channelAutoLogin = " + AccConfig.channelAutoLogin);
                AccConfig.channelAutoLogin = false;
            }
        }, 3000);
    }

    /**
     * A login started on the SDK's AccountActivity leaves its landing page open, whose close
     * reports the failure; a login started on the game's activity tells the game here.
     */
    private void loginFailed(Activity activity, ErrorResult result) {
        // A failure is reported with result 1, an empty token and the code and message of the
        // given ErrorResult.
        if (!(activity instanceof AccountActivity) && ChannelImpl.loginCallback != null) {
            ChannelImpl.loginCallback.onResult(new LoginResultInfo(1, LoginType.CUSTOMIZED, "", result.getCode(),
                    result.getMessage()));
        }
    }

    @Override
    public void exit(Activity activity) {
        DLXiaoMiSdk.exit(activity);
    }

}
