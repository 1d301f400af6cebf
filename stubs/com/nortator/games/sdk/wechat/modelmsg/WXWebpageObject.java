// Stand-in for WeChat's open SDK (renamed into com.nortator.games.sdk.wechat): a web page link
// carried in a message.
package com.nortator.games.sdk.wechat.modelmsg;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("wx_webpage_url", webpageUrl);
    }
}
