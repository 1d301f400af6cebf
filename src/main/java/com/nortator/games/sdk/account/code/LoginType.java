package com.nortator.games.sdk.account.code;

/**
 * @function:登录类型
 */
public class LoginType {

    /**
     * 自动登录
     */
    public static final int AUTO = -1;
    /**
     * 游客登录
     */
    public static final int GUEST = 0;
    /**
     * 普通登录
     */
    public static final int COMMON = 1;
    /**
     * 微信登录
     */
    public static final int WECHAT = 2;


    /**
     * 苹果登录
     */
    private static final int APPLE = 3;

    /**
     * 渠道登录
     */
    public static final int CUSTOMIZED = 4;

}
