/*
 * Sends text, image or web-page shares through the WeChat open SDK wrapper. Static init creates
 * the shared IWXAPI from the configured app id, and setShareScene chooses chat or timeline.
 * Platform.share then calls send on the UI thread with the prepared image. The pending share's
 * callback sits in a static field exposed by onShareCallback for the response handler, while
 * immediate failures are reported straight from send.
 */
package com.nortator.games.sdk.wechatshare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.share.core.framework.Platform;
import com.nortator.games.sdk.share.core.framework.SharePlatform;
import com.nortator.games.sdk.share.core.utils.ShareUtils;
import com.nortator.games.sdk.wechat.modelmsg.SendMessageToWX;
import com.nortator.games.sdk.wechat.modelmsg.WXImageObject;
import com.nortator.games.sdk.wechat.modelmsg.WXMediaMessage;
import com.nortator.games.sdk.wechat.modelmsg.WXTextObject;
import com.nortator.games.sdk.wechat.modelmsg.WXWebpageObject;
import com.nortator.games.sdk.wechat.openapi.IWXAPI;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;

import java.io.File;

/**
 * 微信分享组件: 经微信 SDK 把文本、图片或网页发到会话/朋友圈. 微信的结果由 WXEntryActivity 收到,
 * 经 WeChatShare.getShareCallback 取得本次分享的回调.
 * WeChatShare 以反射调用这里的静态方法.
 */
public class WeChatSharePlugin extends Platform {

    private static final String WECHAT = "com.tencent.mm";
    private static final int THUMB_SIZE = 150;

    /**
     * This is created only by init, which must run with Platform.mActivity already set before any
     * send.
     */
    private static IWXAPI api;
    /**
     * Chat is the default scene. The value persists across shares until setShareScene changes it.
     */
    private static int scene = SendMessageToWX.Req.WXSceneSession;
    private static OnShareCallback shareCallback;

    public static void init() {
        api = WXAPIFactory.createWXAPI(mActivity, PlatformSdk.config().getParams(mActivity).getWeChatAppId(), true);
    }

    public static void setShareScene(int platform) {
        // Only WECHAT_TIMELINE selects the timeline; any other platform value falls back to chat.
        scene = platform == SharePlatform.WECHAT_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    public static OnShareCallback onShareCallback() {
        return shareCallback;
    }

    @Override
    protected void send(ShareInfo shareInfo, File image, OnShareCallback callback) {
        // The callback is stored before the message is built, so the response handler can find it
        // once WeChat replies.
        shareCallback = callback;
        WXMediaMessage message = new WXMediaMessage();
        message.title = shareInfo.getTitle();
        message.description = shareInfo.getText();
        switch (shareInfo.getShareContentType()) {
            case 1: // 纯文本
                WXTextObject text = new WXTextObject();
                text.text = shareInfo.getText();
                message.mediaObject = text;
                break;
            case 2: // 图片, 授权微信读取
                WXImageObject imageObject = new WXImageObject();
                // The SDK receives a Uri string readable by the WeChat package. A null result ends
                // the share as failed (1) before anything is sent.
                imageObject.imagePath = ShareUtils.getFileUri(mActivity, image, WECHAT);
                if (imageObject.imagePath == null) {
                    callback.onResult(1);
                    return;
                }
                message.mediaObject = imageObject;
                break;
            // Type 3 and any value other than 1 or 2 become a web page. The image, if present,
            // only supplies the thumbnail.
            default: // 网页, 图片作缩略图
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareInfo.getUrl();
                message.mediaObject = webpage;
                message.thumbData = getThumb(image);
                break;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtils.buildTransaction("share");
        req.message = message;
        req.scene = scene;
        // 未安装微信或无法拉起微信时直接失败
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            callback.onResult(1);
        }
    }

    private static byte[] getThumb(File image) {
        // No file, or a file BitmapFactory cannot decode, leaves thumbData null.
        Bitmap bitmap = image == null ? null : BitmapFactory.decodeFile(image.getPath());
        if (bitmap == null) {
            return null;
        }
        // The image is scaled to exactly 150x150 with filtering, ignoring its aspect ratio, so a
        // 600x300 image is squashed to a square.
        return ShareUtils.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true), true);
    }
}
