/*
 * Carries the result of a real-name check together with anti-addiction data: identity number,
 * name, date, status code and description, a times count, an adult flag, and the anti-addiction
 * status, interval, remaining time and description. All eleven values are set once in the
 * constructor and then only read through getters, since the class has no setters.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * @function: 实名制信息类
 */
public class RealNameInfo {

    private String idNumber;

    private String name;

    private String date;

    private long status;

    private String desc;

    private long times;

    private boolean adult;

    private long antiAddictionStatus;

    private long antiAddictionInterval;

    private long antiAddictionLeftTime;

    private String antiAddictionDesc;


    /**
     * Arguments map to fields in the same order; the isAdult parameter fills the adult field.
     */
    public RealNameInfo(String idNumber, String name, String date, long status, String desc, long times, boolean isAdult, long antiAddictionStatus, long antiAddictionInterval, long antiAddictionLeftTime, String antiAddictionDesc) {
        this.idNumber = idNumber;
        this.name = name;
        this.date = date;
        this.status = status;
        this.desc = desc;
        this.times = times;
        this.adult = isAdult;
        this.antiAddictionStatus = antiAddictionStatus;
        this.antiAddictionInterval = antiAddictionInterval;
        this.antiAddictionLeftTime = antiAddictionLeftTime;
        this.antiAddictionDesc = antiAddictionDesc;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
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

    /**
     * Returns the same adult field as isAdult below, so both getters always agree.
     */
    public boolean getAdult() {
        return adult;
    }

    public boolean isAdult() {
        return adult;
    }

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

    /**
     * Prints all eleven fields, including the identity number and name, with string values wrapped
     * in single quotes.
     */
    @Override
    public String toString() {
        return "RealNameInfo{" +
                "idNumber='" + idNumber + '\'' +
                ", name='" + name + '\'' +
                ", date='" + date + '\'' +
                ", status=" + status +
                ", desc='" + desc + '\'' +
                ", times=" + times +
                ", adult=" + adult +
                ", antiAddictionStatus=" + antiAddictionStatus +
                ", antiAddictionInterval=" + antiAddictionInterval +
                ", antiAddictionLeftTime=" + antiAddictionLeftTime +
                ", antiAddictionDesc='" + antiAddictionDesc + '\'' +
                '}';
    }
}
