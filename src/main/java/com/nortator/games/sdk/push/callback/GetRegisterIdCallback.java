package com.nortator.games.sdk.push.callback;

import com.nortator.games.sdk.push.DLPushPlatform;

/**
 * 获取TOKEN回调
 */
public abstract class GetRegisterIdCallback {

    // 回调
    public abstract void callback(DLPushPlatform platform);
}
