package com.nortator.games.sdk.account.interfaces.account;

import com.nortator.games.sdk.account.bean.account.RealNameInfo;

/**
 * @function: 实名回调
 */
public interface OnRealNameCallback {
    /**
     * @method 实名认证结果
     * @resutl 是否成功，及实名信息
     */
    void onResult(boolean isOk, RealNameInfo realNameInfo);
}
