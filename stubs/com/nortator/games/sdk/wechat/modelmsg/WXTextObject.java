// Stand-in for WeChat's open SDK (renamed into com.nortator.games.sdk.wechat): text carried in a
// message.
package com.nortator.games.sdk.wechat.modelmsg;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("wx_text", text);
    }
}
