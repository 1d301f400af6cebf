// Stand-in for WeChat's open SDK (renamed into com.nortator.games.sdk.wechat). WeChat is an app
// that is not here; this stand-in asks the package manager whether it is installed, hands a request
// to it by intent, and reads its answer from the intent it sends back, in this stand-in's own form:
// extras "wx_resp_type" (int), "wx_resp_err_code" (int), "wx_resp_code" (authorisation code) and
// "wx_resp_ext_msg" (mini program message); a request carries "wx_req_type" and
// "wx_req_transaction", a message request also "wx_req_scene" and its message ("wx_msg_title",
// "wx_msg_description", "wx_msg_thumb", and "wx_text", "wx_image_path" or "wx_webpage_url").
package com.nortator.games.sdk.wechat.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;
import com.nortator.games.sdk.wechat.modelbiz.WXLaunchMiniProgram;
import com.nortator.games.sdk.wechat.modelmsg.SendAuth;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // appId and checkSignature are ignored here; the WeChat SDK uses the app id and can verify
        // WeChat's signature.
        return new WXApi(context.getApplicationContext());
    }

    private static class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            req.toBundle(extras);
            intent.putExtras(extras);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("wx_resp_type")) {
                return false;
            }
            int type = intent.getIntExtra("wx_resp_type", 0);
            BaseResp resp;
            if (type == SendAuth.TYPE) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra("wx_resp_code");
                resp = auth;
            } else if (type == WXLaunchMiniProgram.TYPE) {
                WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
                mini.extMsg = intent.getStringExtra("wx_resp_ext_msg");
                resp = mini;
            } else {
                resp = new BaseResp(type);
            }
            resp.errCode = intent.getIntExtra("wx_resp_err_code", BaseResp.ErrCode.ERR_OK);
            handler.onResp(resp);
            return true;
        }
    }
}
