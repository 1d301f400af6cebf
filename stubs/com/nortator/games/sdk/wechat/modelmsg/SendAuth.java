// Stand-in for WeChat's open SDK (renamed into com.nortator.games.sdk.wechat): the authorisation
// answer with its code.
package com.nortator.games.sdk.wechat.modelmsg;

import com.nortator.games.sdk.wechat.modelbase.BaseResp;

public final class SendAuth {

    public static final int TYPE = 1;

    public static class Resp extends BaseResp {
        public String code;

        public Resp() {
            super(TYPE);
        }
    }
}
