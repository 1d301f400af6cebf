package com.nortator.games.sdk.account.interfaces.login;

import com.nortator.games.sdk.account.bean.account.LoginResultInfo;

/**
 * @function: 登录回调
 */
public interface OnLoginCallback {
    /**
     * @method 登录结果, resultCode 为 0 时登录成功
     */
    void onResult(LoginResultInfo resultInfo);
}
