// Stand-in for WeChat's open SDK (renamed into com.nortator.games.sdk.wechat): a request to WeChat.
package com.nortator.games.sdk.wechat.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
