// Stand-in for WeChat's open SDK (renamed into com.nortator.games.sdk.wechat): app data carried in
// a message.
package com.nortator.games.sdk.wechat.modelmsg;

import android.os.Bundle;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("wx_ext_info", extInfo);
    }
}
