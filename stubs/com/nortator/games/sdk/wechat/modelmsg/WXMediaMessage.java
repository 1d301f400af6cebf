// Stand-in for WeChat's open SDK (renamed into com.nortator.games.sdk.wechat): a message, its title,
// description and thumbnail, and the media object it carries.
package com.nortator.games.sdk.wechat.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {

    public interface IMediaObject {
        void serialize(Bundle bundle);
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public void toBundle(Bundle bundle) {
        bundle.putString("wx_msg_title", title);
        bundle.putString("wx_msg_description", description);
        bundle.putByteArray("wx_msg_thumb", thumbData);
        if (mediaObject != null) {
            mediaObject.serialize(bundle);
        }
    }
}
