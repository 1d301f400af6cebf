/*
 * Immutable pairing of a push platform name and its registration id. Only the id has a getter; the
 * name appears only through toString.
 */
package com.nortator.games.sdk.push;

/**
 * 推送平台及设备在该平台的注册id(推送token)
 */
public class DLPushPlatform {

    private final String platformName;
    private final String regId;

    public DLPushPlatform(String platformName, String regId) {
        this.platformName = platformName;
        this.regId = regId;
    }

    public String getRegId() {
        return regId;
    }

    @Override
    public String toString() {
        return "DLPushPlatform{platformName='" + platformName + "', regId='" + regId + "'}";
    }
}
