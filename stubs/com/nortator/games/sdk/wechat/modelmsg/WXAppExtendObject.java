// Stand-in for WeChat's open SDK (renamed into com.nortator.games.sdk.wechat): app data carried in
// a message.
package com.nortator.games.sdk.wechat.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
