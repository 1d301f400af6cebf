/*
 * Holds one saved account as an immutable value: credentials and token, profile fields, mobile
 * binding, real-name data, status and anti-addiction values. Every field is set once in the
 * constructor and exposed only through getters, so a change means building a new instance. Text
 * fields are normalized so no getter returns null, while numeric fields are primitive longs that
 * take whatever the caller passes.
 */
package com.nortator.games.sdk.account.bean;

/**
 * @function: 登录账号信息类, 与数据库 dl_sdk_acc 表的一行对应
 */
public class LoginBean {

    /**
     * Of the columns Sqlite creates for dl_sdk_acc, the row id and the login type, login state and
     * login time columns have no field here, so a LoginBean alone cannot describe a full row.
     */
    private String loginAccount;
    private String password;
    private String sdkToken;
    private String userId;
    /**
     * Numeric fields such as idType, gender and coin get no default or range check here, so 0 and
     * negative values pass through unchanged.
     */
    private long idType;
    private String refId;
    private long gender;
    private String nick;
    private String avatar;
    private String avatarUrl;
    private long coin;
    private String createTime;
    private long userInfoTime;
    private long userInfoCost;
    private String mobilenum;
    private long mobiletime;
    private long realNameLevel;
    private String idNumber;
    private String name;
    private String freshTime;
    private long status;
    private String desc;
    private long times;
    /**
     * adult is kept as text, not a number or flag, matching its TEXT column; compare it as a
     * string.
     */
    private String adult;
    private long userInfoPunishStatus;
    private long antiAddictionStatus;
    private long antiAddictionInterval;
    private long antiAddictionLeftTime;
    private String antiAddictionDesc;

    /**
     * 参数顺序与 AccSdkDao 读写的列顺序一致; 文字为 null 时存为 "", 数据库绑定不接受 null
     */
    public LoginBean(String loginAccount, String password, String sdkToken, String userId, long idType,
                     String refId, long gender, String nick, String avatar, String avatarUrl, long coin,
                     String createTime, long userInfoTime, long userInfoCost, String mobilenum,
                     long mobiletime, long realNameLevel, String idNumber, String name, String freshTime,
                     long status, String desc, long times, String adult, long userInfoPunishStatus,
                     long antiAddictionStatus, long antiAddictionInterval, long antiAddictionLeftTime,
                     String antiAddictionDesc) {
        // Same-typed neighbours such as antiAddictionInterval and antiAddictionLeftTime, or nick
        // and avatar, can be swapped at a call site without a compile error, so each argument must
        // follow the declared order exactly. Normalization runs only here, and with no setters the
        // non-null guarantee holds for the object's whole life.
        this.loginAccount = loginAccount == null ? "" : loginAccount;
        this.password = password == null ? "" : password;
        this.sdkToken = sdkToken == null ? "" : sdkToken;
        this.userId = userId == null ? "" : userId;
        this.idType = idType;
        this.refId = refId == null ? "" : refId;
        this.gender = gender;
        this.nick = nick == null ? "" : nick;
        this.avatar = avatar == null ? "" : avatar;
        this.avatarUrl = avatarUrl == null ? "" : avatarUrl;
        this.coin = coin;
        this.createTime = createTime == null ? "" : createTime;
        this.userInfoTime = userInfoTime;
        this.userInfoCost = userInfoCost;
        this.mobilenum = mobilenum == null ? "" : mobilenum;
        this.mobiletime = mobiletime;
        this.realNameLevel = realNameLevel;
        this.idNumber = idNumber == null ? "" : idNumber;
        this.name = name == null ? "" : name;
        this.freshTime = freshTime == null ? "" : freshTime;
        this.status = status;
        this.desc = desc == null ? "" : desc;
        this.times = times;
        this.adult = adult == null ? "" : adult;
        this.userInfoPunishStatus = userInfoPunishStatus;
        this.antiAddictionStatus = antiAddictionStatus;
        this.antiAddictionInterval = antiAddictionInterval;
        this.antiAddictionLeftTime = antiAddictionLeftTime;
        this.antiAddictionDesc = antiAddictionDesc == null ? "" : antiAddictionDesc;
    }

    /**
     * Like every String getter here, it never returns null; an absent value reads as "", so
     * callers check isEmpty() rather than null.
     */
    public String getLoginAccount() {
        return loginAccount;
    }

    public String getPassword() {
        return password;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getUserId() {
        return userId;
    }

    public long getIdType() {
        return idType;
    }

    public String getRefId() {
        return refId;
    }

    public long getGender() {
        return gender;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getCoin() {
        return coin;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getUserInfoTime() {
        return userInfoTime;
    }

    public long getUserInfoCost() {
        return userInfoCost;
    }

    public String getMobilenum() {
        return mobilenum;
    }

    public long getMobiletime() {
        return mobiletime;
    }

    public long getRealNameLevel() {
        return realNameLevel;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }

    public String getFreshTime() {
        return freshTime;
    }

    public long getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public long getTimes() {
        return times;
    }

    public String getAdult() {
        return adult;
    }

    public long getUserInfoPunishStatus() {
        return userInfoPunishStatus;
    }

    /**
     * The four anti-addiction values are stored exactly as passed; this class does not count down
     * antiAddictionLeftTime or relate it to antiAddictionInterval.
     */
    public long getAntiAddictionStatus() {
        return antiAddictionStatus;
    }

    public long getAntiAddictionInterval() {
        return antiAddictionInterval;
    }

    public long getAntiAddictionLeftTime() {
        return antiAddictionLeftTime;
    }

    public String getAntiAddictionDesc() {
        return antiAddictionDesc;
    }
}
