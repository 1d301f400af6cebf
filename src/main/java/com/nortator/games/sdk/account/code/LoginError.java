package com.nortator.games.sdk.account.code;

/**
 * @function:登录错误码
 */
public class LoginError {

    /**
     * Token过期
     */
    public static final int TOKEN_PAST_DUE = -124;

    /**
     * 账号格式错误
     */
    public static final int ACCOUNT_FORMAT_ERROR = 130001;
    /**
     * 密码格式错误
     */
    public static final int PASSWORD_FORMAT_ERROR = 130002;

    /**
     * 账号不存在
     */
    public static final int ACCOUNT_NOT_EXIST = 130004;

    /**
     * 密码错误
     */
    public static final int PASSWORD_ERROR = 130005;

    /**
     * 游客账户已关闭，请正常登录
     */
    public static final int GUEST_CLOSE = 130104;
}
