// Stand-in for WeChat's open SDK (renamed into com.nortator.games.sdk.wechat): the request that
// sends a message to a chat or to Moments; WeChat answers it with a response of type 2.
package com.nortator.games.sdk.wechat.modelmsg;

import android.os.Bundle;

import com.nortator.games.sdk.wechat.modelbase.BaseReq;

public final class SendMessageToWX {

    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("wx_req_scene", scene);
            message.toBundle(bundle);
        }
    }
}
