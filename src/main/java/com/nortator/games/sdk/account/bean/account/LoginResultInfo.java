/*
 * Bundles a login outcome: result code, login type, verification token, and a code with message.
 * code and msg have no getters, so outside code can read only the first three.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * @function: 登录结果类
 */
public class LoginResultInfo {

    private int resultCode;

    private int loginType;

    private String verifyToken;

    private int code;

    private String msg;

    public LoginResultInfo(int resultCode, int loginType, String verifyToken, int code, String msg) {
        this.resultCode = resultCode;
        this.loginType = loginType;
        this.verifyToken = verifyToken;
        this.code = code;
        this.msg = msg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getVerifyToken() {
        return verifyToken;
    }
}
