package com.nortator.games.sdk.account.interfaces.account;

/**
 * Reports the outcome of an avatar change: the avatar id and the avatar address.
 */
public interface OnModifyAvatarCallback {
    /**
     * @method 头像修改完成
     * @param isOk，是否成功
     * @param avatar，头像
     * @param avatarUrl，头像地址
     */
    void onResult(boolean isOk, String avatar, String avatarUrl);
}
