// Stand-in for WeChat's open SDK (renamed into com.nortator.games.sdk.wechat): receives what
// handleIntent reads from WeChat's intent.
package com.nortator.games.sdk.wechat.openapi;

import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
