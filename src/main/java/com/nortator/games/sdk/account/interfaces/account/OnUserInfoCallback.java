package com.nortator.games.sdk.account.interfaces.account;

import com.nortator.games.sdk.account.bean.account.UserInfo;

/**
 * @function: 用户信息回调
 */
public interface OnUserInfoCallback {
    /**
     * @method 修改用户信息
     * @resutl 修改结果，是否成功，及用户信息
     */
    void onResult(boolean isOk, UserInfo userInfo);
}
