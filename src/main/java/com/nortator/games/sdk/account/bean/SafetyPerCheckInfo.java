/*
 * Carries the result of an account safety pre-check: the verification need, two tokens and an
 * action code, all fixed at construction.
 */
package com.nortator.games.sdk.account.bean;

/**
 * @function: 账号安全预检查结果类
 */
public class SafetyPerCheckInfo {

    /**
     * 1 需先验证已绑定的手机号, 0 无需验证
     */
    private int safetyType;

    private String safetyToken;

    private String verifyToken;

    private int action;

    /**
     * Stored as given with no null replacement, so either token getter may return null.
     */
    public SafetyPerCheckInfo(int safetyType, String safetyToken, String verifyToken, int action) {
        this.safetyType = safetyType;
        this.safetyToken = safetyToken;
        this.verifyToken = verifyToken;
        this.action = action;
    }

    public int getSafetyType() {
        return safetyType;
    }

    public String getSafetyToken() {
        return safetyToken;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public int getAction() {
        return action;
    }
}
