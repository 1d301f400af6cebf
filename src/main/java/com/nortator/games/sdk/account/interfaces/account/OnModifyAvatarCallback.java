package com.nortator.games.sdk.account.interfaces.account;

/**
 * Reports the outcome of an avatar change. The url is the avatar address and msg is a prompt text.
 */
public interface OnModifyAvatarCallback {
    /**
     * @method 头像修改完成
     * @param isOk，是否成功
     * @param url，头像地址
     * @param msg，提示
     */
    void onResult(boolean isOk, String url, String msg);
}
