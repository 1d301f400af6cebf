/*
 * Maps each SDK result to a numeric code and a Chinese message shown to the user. 0 means success,
 * -3000 to -3012 cover login, token, network, account and plugin failures, and -4001 and -4002
 * cover play-time limits. Code and message are fixed when each constant is built and are read only
 * through the getters.
 */
package com.nortator.games.sdk.core.code;

public enum ErrorResult {
    LOGIN_SUCCESS(0, "成功"),
    LOGIN_CANCEL(-3000, "登录取消"),
    LOGIN_FAIL(-3001, "登录失败"),
    TOKEN_ERROR(-3002, "本地 token 为空"),
    NETWORK_EXCEPTION(-3003, "请检查您的网络，稍后再试"),
    REQUEST_EXCEPTION(-3004, "请求失败，稍后再试"),
    RESULT_ERROR(-3005, "请求错误"),
    WECHAT_AUTH_FAIL(-3006, "微信授权失败，请重试"),
    UPGRADE_GUEST(-3007, "您当前为游客账号，请先升级账号"),
    COMMON_ACC_ISNULL(-3008,"通行证历史账号数据为空"),
    NONAGE(-3009, "应相关政策要求，实名认证信息未满18周岁的玩家无法进行游戏，达到18周岁后可进行游戏。"),
    RE_LOGIN_FAILED(-3010, "重新登录失败"),
    PLUGINS_ISNULL(-3011, "组件不存在"),
    NO_SUPPORT(-3012, "当前版本不支持该功能"),
    NO_GAME_TIME(-4001,"您当前处于防沉迷保护中，今日在线时长已达上限，您暂时将无法登录游戏。"),
    /**
     * This message contains a ${count} placeholder and an HTML font tag; the enum returns it
     * unchanged, so filling the placeholder and rendering the markup happen outside it.
     */
    REMAIN_GAME_TIME(-4002,"您当前处于防沉迷保护中，今日可游戏时间不足<font color='#FF0000'>${count}分钟</font>，为避免给您造成损失，请合理安排时间。");

    private int code;
    private String message;


    ErrorResult(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

    public int getCode() {
        return code;
    }


    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorResult{" +
                "code=" + code +
                ", message=" + message +
                '}';
    }
}
