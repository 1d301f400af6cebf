/*
 * Requests the page makes of the host app; most have a matching method on DLPage through which the
 * host returns the result.
 */
package com.nortator.games.sdk.page.callback;

public interface DLPageCallback {

    void canOpenApp(String bundleName);

    void openApp(String bundleName, String path);

    void getSharingPlatform();

    void getCopyText(boolean showToast);

    void copyText(String label, boolean showToast);

    void closePage();


    void getIsMusicOn();

    void getIsEffectMusicOn();

    void shareImage(int shareTo, int shareType, String localUrl, String callId);

    void shareLink(int shareTo, String link, String title, String desc, String thumbnail, String callId);

    void doInit(String gameId, String callId);

    void reportEvent(String eventType, String eventSubType, String eventCode, String eventAction, int value, String callId);

    void login(String callId);

    void buyCoin(int coinAmount, String packageName, int price, String callId);

    void getMainGameInfo(String callId);

    void getDeviceInfo(String callId);

    void getPayInfo(String callId);

    void getCoinInfo(String callId);

    /**
     * Like openApp, this has no DLPage completion method; its input arrives as one JSON string.
     */
    void onInterceptURL(String jsonParams);

}
