/*
 * Requests the web page makes of the host app: intercepted URLs, closing, actions, launching apps,
 * clipboard text, sharing and sound switches. Queries such as canOpenApp are answered through
 * DLWebView's matching ...Complete method.
 */
package com.nortator.webview.listener;

public interface DLWebViewListener {
    void onInterceptURL(String url);

    void closeWebView();

    void onDoAction(String key, String value, String callId);

    void canOpenApp(String packageName);

    void openApp(String packageName, String uri);

    void getCopyText();

    void getSharingPlatform();

    void shareImage(int platform, int scene, String imageBase64, String callId);

    void shareLink(int platform, String link, String title, String description, String imageUrl, String callId);

    void getMusicSwitch();

    void getSoundEffectSwitch();
}
