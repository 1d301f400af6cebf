/*
 * Holds an account handed over by the game. refId, avatar URL and SDK token are fixed at
 * construction, while password, user id and nickname can be replaced later through setters.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * @function: 游戏同步过来的账号类
 */
public class AccountInfo {

    private String refId;

    private String password;

    private String userId;

    private String nickName;

    private String avatarUrl;

    private String sdkToken;

    public AccountInfo(String refId, String password, String userId, String nickName, String avatarUrl) {
        // Delegates with an empty sdkToken, so an account built this way reports "" from
        // getSdkToken() rather than null.
        this(refId, password, userId, nickName, avatarUrl, "");
    }

    /**
     * No null replacement happens here, unlike LoginBean; a null nickName passed in is returned as
     * null.
     */
    public AccountInfo(String refId, String password, String userId, String nickName, String avatarUrl, String sdkToken) {
        this.refId = refId;
        this.password = password;
        this.userId = userId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.sdkToken = sdkToken;
    }

    public String getRefId() {
        return refId;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Mutable, so code sharing this instance sees the new password immediately.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getSdkToken() {
        return sdkToken;
    }
}
