// Stand-in for WeChat's open SDK (renamed into com.nortator.games.sdk.wechat): a message and the
// media object it carries.
package com.nortator.games.sdk.wechat.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
