package com.nortator.games.sdk.account.network;

/**
 * @function: URL
 */
public class AccUrl {

    /***********************************************************获取用户信息Bean***********************************************************/

    /**
     * 修改自定义头像
     */
    public final static String MODIFY_CUSTOM_IMG = "/sdk/modify/avatar/custom";

    /**
     * 修改系统头像
     */
    public final static String MODIFY_SYSTEM_IMG = "/sdk/modify/avatar/internal";

    /**
     * 获取随机昵称
     */
    public final static String RANDOM_NICK = "/sdk/random/nick";

    /**
     * 修改个人信息
     */
    public final static String MODIFY_USER_INFO = "/sdk/modify/info";

    /**
     * 发送实名认证
     */
    public final static String AUTH = "/sdk/realname/auth";

    /**************************************************************登录********************************************************************/

    /**
     * 游客登录
     */
    public final static String GUEST_LOGIN = "/sdk/guestlogin";

    /**
     * 普通登录
     */
    public final static String COMMON_LOGIN = "/sdk/nortator/login";

    /**
     * 微信登录
     */
    public final static String WECHAT_LOGIN = "/sdk/wechat/login/app/refreshtoken";

    /**
     * 渠道登录
     */
    public final static String CHANNEL_LOGIN = "/sdk/verify/login";

    /**
     * 自动登录
     */
    public final static String AUTO_LOGIN = "/sdk/autologin";

    /************************************************************绑定注册*********************************************************************/
    /**
     * 注册
     */
    public final static String REGISTER="/sdk/register/user/commit";

    /**
     * 注册发送验证码
     */
    public final static String REGISTER_SEND_VERIFY_CODE="/sdk/register/user/verifycode";

    /**
     * 游客升级
     */
    public final static String UPGRADE="/sdk/guestupgrade/commit";

    /**
     * 游客升级发送验证码
     */
    public final static String UPGRADE_SEND_VERIFY_CODE="/sdk/guestupgrade/verifycode";

    /**
     * 注册-账号输入
     */
    public final static String REGISTER_VERIFICATION_CODE="/sdk/register/user/verify";

    /**
     * 升级-账号输入
     */
    public final static String UPGRADE_VERIFICATION_CODE="/sdk/guestupgrade/verify";

    /**
     * 账号安全-预检查
     */
    public final static String SAFETY_PRECHECK="/sdk/account/safety/precheck";

    /**
     * 账号安全-发送验证码
     */
    public final static String SAFETY_GET_VERIFY="/sdk/account/safety/verifycode";

    /**
     * 账号安全-验证码校验
     */
    public final static String SAFETY_VERIFY_CODE="/sdk/account/safety/verify";

    /**
     * 账号安全-修改密码
     */
    public final static String SAFETY_CHANGE_PWD="/sdk/account/password/modify";

    /**
     * 账号安全-设置账号
     */
    public final static String SAFETY_SET_ACCOUNT="/sdk/account/refid/setup";

    /***********************************************************找回密码****************************************************************************/
    /**
     * 找回密码-发送验证码
     */
    public final static String FIND_PWD_SEND_VERIFY_CODE="/sdk/mobile/findpwd/verifycode";

    /**
     * 账号输入-验证码校验
     */
    public final static String FIND_PWD_VERIFICATION_CODE="/sdk/mobile/findpwd/forgetpwd";

    /**
     * 密码输入-修改密码
     */
    public final static String RESET_PWD="/sdk/mobile/findpwd/resetpwd";

    /**************************************************************更换手机号**********************************************************************/

    /**
     * 绑定手机-获取验证码
     */
    public final static String CHANGE_MOBILE_GET_VERIFY ="/sdk/account/mobile/bind/verifycode";

    /**
     * 绑定手机-验证码校验
     */
    public final static String CHANGE_MOBILE_VERIFY_CODE ="/sdk/account/mobile/bind";

    /**************************************************************获取账号注销链接************************************************************************/

    public final static String GET_UNREGISTER_URL="/sdk/account/cancel";

    /**************************************************************获取问答链接**************************************************************************/

    public final static String GET_FEEDBACK_URL="/sdk/feedback/info";

    /**************************************************************获取防沉迷信息*********************************************/

    public  final static String ANTI_ADDICTION_INFO="/sdk/antiindulgence/info";

}
