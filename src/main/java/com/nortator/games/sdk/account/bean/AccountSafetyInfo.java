/*
 * Holds an account's credentials together with its bound mobile number and that number's time, all
 * fixed at construction and read-only afterwards.
 */
package com.nortator.games.sdk.account.bean;

/**
 * @function: 账号安全信息类
 */
public class AccountSafetyInfo {

    private String loginAccount;

    private String password;

    private String refId;

    private String mobile_number;

    private long mobile_time;

    /**
     * Values are stored as given; unlike LoginBean, null strings are not replaced, so getters may
     * return null.
     */
    public AccountSafetyInfo(String loginAccount, String password, String refId, String mobileNumber, long mobileTime) {
        this.loginAccount = loginAccount;
        this.password = password;
        this.refId = refId;
        this.mobile_number = mobileNumber;
        this.mobile_time = mobileTime;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getPassword() {
        return password;
    }

    public String getRefId() {
        return refId;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public long getMobile_time() {
        return mobile_time;
    }
}
