// Stand-in for WeChat's open SDK (renamed into com.nortator.games.sdk.wechat): WeChat's answer,
// its type (1 authorisation, 2 message sent, 19 mini program) and error code.
package com.nortator.games.sdk.wechat.modelbase;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
