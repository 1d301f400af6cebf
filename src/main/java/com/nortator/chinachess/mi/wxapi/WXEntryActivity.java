/*
 * Lets the WeChat handler base class process each response, request or new intent first. The
 * activity then finishes, so it closes after every delivery it receives.
 */
package com.nortator.chinachess.mi.wxapi;

import android.content.Intent;

import com.nortator.games.sdk.core.ui.WeChatHandlerActivity;
import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;

public class WXEntryActivity extends WeChatHandlerActivity {
    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        super.onReq(req);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
    }
}
