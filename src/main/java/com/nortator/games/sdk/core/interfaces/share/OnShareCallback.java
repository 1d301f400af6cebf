package com.nortator.games.sdk.core.interfaces.share;

/**
 * 分享结果回调
 */
public interface OnShareCallback {

    /**
     * @param code 0 成功, 1 失败, 2 取消
     */
    void onResult(int code);
}
