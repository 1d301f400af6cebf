/*
 * Holds one snapshot of a user's nickname, gender, user info time, cost and punish status, and
 * coin count as six values fixed by the constructor. The class has only getters, and Serializable
 * lets the whole object go through Java serialization.
 */
package com.nortator.games.sdk.account.bean;

import java.io.Serializable;

public class ChangeDataBean implements Serializable {
    private String nick;
    private long gender;
    private long userInfoTime;
    private long userInfoCost;
    private long userInfoPunishStatus;
    private long coin;

    public ChangeDataBean(String nick, long gender, long userInfoTime, long userInfoCost, long userInfoPunishStatus, long coin) {
        this.nick = nick;
        this.gender = gender;
        this.userInfoTime = userInfoTime;
        this.userInfoCost = userInfoCost;
        this.userInfoPunishStatus = userInfoPunishStatus;
        this.coin = coin;
    }

    public String getNick() {
        return nick;
    }

    public long getGender() {
        return gender;
    }

    public long getUserInfoTime() {
        return userInfoTime;
    }

    public long getUserInfoCost() {
        return userInfoCost;
    }

    public long getUserInfoPunishStatus() {
        return userInfoPunishStatus;
    }

    public long getCoin() {
        return coin;
    }

    /**
     * Renders every field in declaration order, with the nickname wrapped in single quotes, so the
     * values can be read as text.
     */
    @Override
    public String toString() {
        return "ChangeDataBean{" +
                "nick='" + nick + '\'' +
                ", gender=" + gender +
                ", userInfoTime=" + userInfoTime +
                ", userInfoCost=" + userInfoCost +
                ", userInfoPunishStatus=" + userInfoPunishStatus +
                ", coin=" + coin +
                '}';
    }
}
