// Stand-in for WeChat's open SDK (renamed into com.nortator.games.sdk.wechat): the answer of a
// mini program that returns to the app, with its message.
package com.nortator.games.sdk.wechat.modelbiz;

import com.nortator.games.sdk.wechat.modelbase.BaseResp;

public final class WXLaunchMiniProgram {

    public static final int TYPE = 19;

    public static class Resp extends BaseResp {
        public String extMsg;

        public Resp() {
            super(TYPE);
        }
    }
}
