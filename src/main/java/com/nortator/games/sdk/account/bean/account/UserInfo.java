/*
 * Holds a user's gender, nickname, time, cost and coin values, set once by the constructor and
 * exposed only through getters.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * @function: 个人信息类
 */
public class UserInfo {

    private long gender;

    private String nick;

    private long time;

    private long cost;

    private long coin;

    public UserInfo(long gender, String nick, long time, long cost, long coin) {
        this.gender = gender;
        this.nick = nick;
        this.time = time;
        this.cost = cost;
        this.coin = coin;
    }

    public long getGender() {
        return gender;
    }

    public String getNick() {
        return nick;
    }

    public long getTime() {
        return time;
    }

    public long getCost() {
        return cost;
    }

    public long getCoin() {
        return coin;
    }

    /**
     * The text starts with the label ChangeDateInfo rather than UserInfo, so printed output
     * carries that name; the nickname is quoted.
     */
    @Override
    public String toString() {
        return "ChangeDateInfo{" +
                "gender=" + gender +
                ", nick='" + nick + '\'' +
                ", time=" + time +
                ", cost=" + cost +
                ", coin=" + coin +
                '}';
    }
}
