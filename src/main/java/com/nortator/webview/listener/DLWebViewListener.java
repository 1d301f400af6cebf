package com.nortator.webview.listener;

/**
 * Implemented by the host app; web page requests arrive here and are answered through the matching
 * DLWebView *Complete method.
 */
public interface DLWebViewListener {
    void onInterceptURL(String url);

    void closeWebView();

    void onDoAction(String key, String value, String callbackHandlerName);

    void canOpenApp(String packageName);

    void openApp(String packageName, String uri);

    void getCopyText();

    void getSharingPlatform();

    void shareImage(int platform, int scene, String imageBase64, String callbackHandlerName);

    void shareLink(int platform, String title, String description, String imageUrl, String webPage, String callbackHandlerName);

    void getMusicSwitch();

    void getSoundEffectSwitch();
}
