/*
 * Receives results from the WeChat SDK. onCreate and onNewIntent pass the incoming intent to an
 * IWXAPI built with the configured app id, and that object calls back onResp. Auth results go to
 * the login or share plugin depending on ConfigImpl.loginPlatform, and share results go to the
 * share callback as 0, 1 or 2. Mini-program returns are wrapped in a media message and passed to
 * onShowMessageFromWXReq, which does nothing in this class.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nortator.games.sdk.core.Constants;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.plugins.account.WeChatLogin;
import com.nortator.games.sdk.share.core.share.WeChatShare;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;
import com.nortator.games.sdk.wechat.modelbiz.WXLaunchMiniProgram;
import com.nortator.games.sdk.wechat.modelmsg.SendAuth;
import com.nortator.games.sdk.wechat.modelmsg.WXAppExtendObject;
import com.nortator.games.sdk.wechat.modelmsg.WXMediaMessage;
import com.nortator.games.sdk.wechat.openapi.IWXAPI;
import com.nortator.games.sdk.wechat.openapi.IWXAPIEventHandler;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;

public class WeChatHandlerActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static, so every instance shares it; each onCreate replaces it and onNewIntent reuses it.
     */
    protected static IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api is built before handleIntent because handleIntent dispatches back to onReq or
        // onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, PlatformSdk.config().getParams(this).getWeChatAppId(), true);
        api.handleIntent(getIntent(), this);
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Type 1 responses are treated as SendAuth.Resp by the casts below. LOGIN_PLUGIN or
        // SYNC_DATA send the result to WeChatLogin, and SHARE_PLUGIN sends it to WeChatShare. Any
        // other loginPlatform value drops the result with no callback.
        if (resp.getType() == 1) {//授权登录
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK://用户成功授权
                    if (ConfigImpl.loginPlatform == Constants.LOGIN_PLUGIN
                            || ConfigImpl.loginPlatform == Constants.SYNC_DATA) {
                        WeChatLogin.getInstance().loginSuccess(((SendAuth.Resp) resp).code);
                    } else if (ConfigImpl.loginPlatform == Constants.SHARE_PLUGIN) {
                        WeChatShare.getInstance().loginSuccess(((SendAuth.Resp) resp).code);
                    }
                    //用户成功授权信息存在resp对象中。
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消授权
                    if (ConfigImpl.loginPlatform == Constants.LOGIN_PLUGIN
                            || ConfigImpl.loginPlatform == Constants.SYNC_DATA) {
                        WeChatLogin.getInstance().loginCancel();
                    } else if (ConfigImpl.loginPlatform == Constants.SHARE_PLUGIN) {
                        WeChatShare.getInstance().loginCancel();
                    }
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                    if (ConfigImpl.loginPlatform == Constants.LOGIN_PLUGIN
                            || ConfigImpl.loginPlatform == Constants.SYNC_DATA) {
                        WeChatLogin.getInstance().loginFailed();
                    } else if (ConfigImpl.loginPlatform == Constants.SHARE_PLUGIN) {
                        WeChatShare.getInstance().loginFailed();
                    }
                    break;
                // Auth error codes other than success, cancel and denied notify nobody.
                default:
                    break;
            }
        } else if (resp.getType() == 2) {//分享消息
            // If no share callback is registered, the result is only logged.
            OnShareCallback shareCallback = WeChatShare.getInstance().getShareCallback();
            if (null != shareCallback) {
                // Success maps to 0 and user cancel to 2; every other code, including auth denied,
                // maps to 1.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK://分享成功
                        shareCallback.onResult(0);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL://取消分享
                        shareCallback.onResult(2);
                        break;
                    default://其它 均视为失败
                        shareCallback.onResult(1);
                        break;
                }
            } else {
                PlatformLog.e("微信分享 OnShareCallback 对象为空,无法回调");
            }
        } else if (resp.getType() == 19) {
            // 从小程序返回 app
            String message = ((WXLaunchMiniProgram.Resp) resp).extMsg;

            // Type 19 responses are cast to WXLaunchMiniProgram.Resp, and their extMsg is carried
            // as extInfo of an app-extend object inside a media message.
            WXAppExtendObject appdata = new WXAppExtendObject();
            appdata.extInfo = message;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = appdata;

            onShowMessageFromWXReq(msg);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent instead of the one that
        // started the activity.
        setIntent(intent);
        if (api != null)
            api.handleIntent(intent, this);
    }

    /**
     * Receives the wrapped mini-program message; the body here is empty.
     */
    public void onShowMessageFromWXReq(WXMediaMessage mediaExt) {

    }
}
