// Stand-in for WeChat's open SDK (renamed into com.nortator.games.sdk.wechat): an image carried in
// a message, as a path or a content URI that WeChat may read.
package com.nortator.games.sdk.wechat.modelmsg;

import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("wx_image_path", imagePath);
    }
}
