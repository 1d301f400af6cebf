package com.nortator.games.sdk.core.interfaces.share;

/**
 * 分享组件中的微信授权登录回调
 */
public interface OnWeChatLoginCallback {
}
