/*
 * Opens the landscape web page activity on a help URL and drives its WebViewClient by hand through
 * the Robolectric shadow. The tests check which of the loading, web and error layouts show after a
 * finished load, a failed load and a retry, and that the close view finishes the activity. The
 * second test removes the active network before opening, so the error view shows with nothing
 * loaded. It then restores a connected Wi-Fi network so that retry loads the URL.
 */
package com.nortator.games.sdk.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nortator.games.sdk.core.Constants;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL = "https://help.example/faq.html";

    private final Application app = RuntimeEnvironment.getApplication();

    private WebViewActivityLand open() {
        // The URL travels as the Constants.WEBVIEW_URL extra and is loaded while setup() creates
        // the activity.
        Intent intent = new Intent(app, WebViewActivityLand.class).putExtra(Constants.WEBVIEW_URL, URL);
        return Robolectric.buildActivity(WebViewActivityLand.class, intent).setup().get();
    }

    private static View view(WebViewActivityLand page, String id) {
        return page.findViewById(ResourcesUtil.getId(id));
    }

    @Test
    public void loadsUrlAndShowsErrorViewWhenPageFails() {
        WebViewActivityLand page = open();
        WebView web = (WebView) view(page, "dl_sdk_core_webview");
        // ShadowWebView records the last loadUrl call; until onPageFinished the loading layout
        // stays visible.
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view(page, "dl_sdk_core_webview_loading_layout").getVisibility());

        // The shadow only records the client, so page events are fired by calling its methods
        // directly.
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        assertEquals(View.GONE, view(page, "dl_sdk_core_webview_loading_layout").getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP, sent through the older (int, String, String)
        // error callback.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, view(page, "dl_sdk_core_webview_error_layout").getVisibility());
        assertNotNull(((ImageView) view(page, "dl_sdk_core_webview_error_img")).getDrawable());
        // The page-finished callback that follows a failed load keeps the error view up.
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, view(page, "dl_sdk_core_webview_error_layout").getVisibility());

        view(page, "dl_sdk_core_webveiw_close").performClick();
        assertEquals(true, page.isFinishing());
    }

    @Test
    public void offlineShowsErrorAtOnceAndRetryLoadsWhenBackOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A null active network is read as offline: the activity shows the error layout and never
        // calls loadUrl.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WebViewActivityLand page = open();
        WebView web = (WebView) view(page, "dl_sdk_core_webview");
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view(page, "dl_sdk_core_webview_error_layout").getVisibility());

        // A connected Wi-Fi NetworkInfo lets the retry click pass the network check and load the
        // same URL again.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        view(page, "dl_sdk_core_webview_error_retry").performClick();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        assertEquals(View.GONE, view(page, "dl_sdk_core_webview_error_layout").getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
