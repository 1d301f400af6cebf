/*
 * Tests DLWebView through Robolectric's WebView shadow. open() shows it over a bare activity and
 * finds the DWebView child. js() calls the object registered as "_dsbridge" the way page script
 * does. answered() and bridgeAnswer() parse the last script the WebView evaluated to read what a
 * page callback was sent. The listener records what it receives in calls, so each test can check
 * both what reached the listener and what went back to the page. Every test calls open() first,
 * because web, activity and the bridge all come from it.
 */
package com.nortator.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.webview.dsbridge.DWebView;
import com.nortator.webview.listener.DLWebViewListener;
import com.nortator.webview.utils.ResourcesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DLWebViewTest {

    /**
     * The page opened by open(); the error-retry test expects a reload to go back to this address.
     */
    private static final String URL = "https://page.webview.example/index.html";

    private Activity activity;
    private DWebView web;
    /**
     * JUnit makes a fresh instance for each test, so calls starts empty and tests can read the
     * first listener call at index 0.
     */
    private final List<String> calls = new ArrayList<>();

    /** Answers the page the way the game's listener does; getMusicSwitch is left for the test. */
    private final DLWebViewListener listener = new DLWebViewListener() {
        @Override public void onInterceptURL(String url) { calls.add("intercept " + url); }
        // Hands the request back to DLWebView.closeWebView, so a close from the page runs through
        // the listener before the view is destroyed.
        @Override public void closeWebView() { calls.add("close"); DLWebView.closeWebView(); }
        // Key, value and call id are joined with spaces, and the test later splits on spaces, so a
        // value holding a space would shift the parts.
        @Override public void onDoAction(String key, String value, String callId) { calls.add(key + " " + value + " " + callId); }
        @Override public void canOpenApp(String packageName) { }
        @Override public void openApp(String packageName, String uri) { }
        // Answers synchronously inside the listener call, so the page's callback has its text by
        // the time js() returns.
        @Override public void getCopyText() { DLWebView.getCopyTextComplete(true, "剪贴板文字"); }
        @Override public void getSharingPlatform() { }
        @Override public void shareImage(int platform, int scene, String image, String callId) { }
        @Override public void shareLink(int platform, String t, String d, String i, String w, String callId) { }
        @Override public void getMusicSwitch() { calls.add("music"); }
        @Override public void getSoundEffectSwitch() { }
    };

    /**
     * Builds a plain Activity, opens the web view over it and idles so the layout is added. It
     * then scans the parent layout's children for the DWebView; if there is more than one, the
     * last one found is kept.
     */
    private void open(boolean hideCloseButton) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DLWebView.openWebView(activity, URL, hideCloseButton, listener);
        ShadowLooper.idleMainLooper();
        RelativeLayout parent = view("dl_sdk_webview_plugin_parent_layout");
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof DWebView) {
                web = (DWebView) parent.getChildAt(i);
            }
        }
    }

    /**
     * The unchecked cast lets callers assign straight to TextView or RelativeLayout; a wrong
     * target type fails at the assignment.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(String id) {
        return (T) activity.findViewById(ResourcesUtil.getId(id));
    }

    /** Calls the bridge's JavaScript entry as the page's script does, with callback name cb. */
    private JSONObject js(String method, String data, String cb) throws Exception {
        // getJavascriptInterface returns the object that was added under that name, which here is
        // the DWebView itself.
        DWebView bridge = (DWebView) shadowOf(web).getJavascriptInterface("_dsbridge");
        // Wraps the data with the callback name the way the page does; for example, js("echo.syn",
        // "{\"n\":7}", "cb") sends {"data":{"n":7},"_dscbstub":"cb"}, and the return value is the
        // synchronous result JSON.
        String ret = bridge.call(method, "{\"data\":" + data + ",\"_dscbstub\":\"" + cb + "\"}");
        // Idling runs answers that were posted, so their scripts have been evaluated before the
        // caller reads them.
        ShadowLooper.idleMainLooper();
        return new JSONObject(ret);
    }

    /** The result the page's callback cb was last sent. */
    private JSONObject answered(String cb) throws Exception {
        // The answer script takes the form window.cb&&window.cb(<json>);delete window.cb; and the
        // JSON is cut from the end of that head up to the first ");delete".
        String script = shadowOf(web).getLastEvaluatedJavascript();
        String head = "window." + cb + "&&window." + cb + "(";
        assertTrue(script, script.startsWith(head) && script.endsWith("delete window." + cb + ";"));
        JSONObject ret = new JSONObject(script.substring(head.length(), script.indexOf(");delete")));
        // Only the outer envelope's code is asserted here; callers check what it carries.
        assertEquals(0, ret.getInt("code"));
        return ret;
    }

    private JSONObject bridgeAnswer(String cb) throws Exception {
        // For bridge calls, data is a string that holds a second JSON object, so it is parsed
        // again to get its own code and data.
        return new JSONObject(answered(cb).getString("data"));
    }

    @Test
    public void opensOverActivityWithBridge() throws Exception {
        open(false);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith("/NortatorWebView"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(View.VISIBLE, view("dl_sdk_webview_plugin_close_btn").getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());

        // A code of 0 in the synchronous return only means the call was accepted; the version
        // itself arrives later through the "cb" callback.
        assertEquals(0, js("callBridge", "{\"key\":\"getSDKVersion\",\"value\":\"{}\"}", "cb").getInt("code"));
        JSONObject version = bridgeAnswer("cb");
        assertEquals(0, version.getInt("code"));
        assertEquals("1.0.0", version.getString("data"));
    }

    @Test
    public void openFlagHidesCloseButtonAndKeepsGameOrientation() {
        open(true);
        assertEquals(View.GONE, view("dl_sdk_webview_plugin_close_btn").getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void completionsWithoutCallIdAnswerTheirOwnRequest() throws Exception {
        open(false);
        // The listener records getMusicSwitch but does not answer it, so the "music" request stays
        // open until getMusicSwitchComplete is called.
        js("callBridge", "{\"key\":\"getMusicSwitch\"}", "music");
        assertEquals("music", calls.get(0));
        // getCopyText is sent without a value; the listener answers at once.
        js("callBridge", "{\"key\":\"getCopyText\"}", "copy");
        assertEquals("剪贴板文字", bridgeAnswer("copy").getString("data"));

        // The completion carries no call id, and the answer must reach "music" even though "copy"
        // was the last callback answered.
        DLWebView.getMusicSwitchComplete(true);
        ShadowLooper.idleMainLooper();
        assertEquals(0, bridgeAnswer("music").getInt("code"));
    }

    @Test
    public void closeWebViewFromPageClosesThroughListener() throws Exception {
        open(false);
        // The reference is kept because closing removes the view from its parent.
        DWebView closed = web;
        js("callBridge", "{\"key\":\"closeWebView\"}", "cb");
        assertEquals("close", calls.get(0));
        assertTrue(shadowOf(closed).wasDestroyCalled());
        assertNull(closed.getParent());
    }

    @Test
    public void hideCloseButtonFromPage() throws Exception {
        open(false);
        js("callBridge", "{\"key\":\"hideCloseButton\",\"value\":\"{}\"}", "cb");
        assertEquals(View.GONE, view("dl_sdk_webview_plugin_close_btn").getVisibility());
        assertEquals(0, bridgeAnswer("cb").getInt("code"));
    }

    @Test
    public void changeOrientationFromPage() throws Exception {
        open(false);
        // The value is a JSON string nested inside the JSON data, which is why its quotes are
        // escaped twice.
        js("callNative", "{\"key\":\"changeOrientation\",\"value\":\"{\\\"isLandscape\\\":true}\"}", "cb");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(0, bridgeAnswer("cb").getInt("code"));
    }

    @Test
    public void unknownActionGoesToOnDoActionAndItsCompletionAnswersThePage() throws Exception {
        open(false);
        // The call id that the listener receives is what doActionComplete later uses to route the
        // answer to the "rank" callback.
        js("callBridge", "{\"key\":\"getRank\",\"value\":\"{\\\"top\\\":3}\"}", "rank");
        String[] call = calls.get(0).split(" ");
        assertEquals("getRank", call[0]);
        assertEquals(3, new JSONObject(call[1]).getInt("top"));

        DLWebView.doActionComplete("{\"code\":0,\"data\":[\"红方\"]}", call[2]);
        ShadowLooper.idleMainLooper();
        assertEquals("红方", bridgeAnswer("rank").getJSONArray("data").getString(0));
    }

    @Test
    public void echoNamespaceAnswersSyncAndAsync() throws Exception {
        open(false);
        // echo.syn returns its data in the synchronous result, echo.asyn answers through the
        // callback, and an unknown method in the namespace returns code -1.
        assertEquals(7, js("echo.syn", "{\"n\":7}", "cb").getJSONObject("data").getInt("n"));
        js("echo.asyn", "{\"n\":8}", "cb");
        assertEquals(8, answered("cb").getJSONObject("data").getInt("n"));
        assertEquals(-1, js("echo.none", "{}", "cb").getInt("code"));
    }

    @Test
    public void callJSSendsThePageTheHandlerCall() throws Exception {
        open(false);
        DLWebView.callJS("{\"turn\":\"red\"}");
        ShadowLooper.idleMainLooper();
        String script = shadowOf(web).getLastEvaluatedJavascript();
        String head = "window._handleMessageFromNative(";
        assertTrue(script, script.startsWith(head));
        // After the head, the two closing characters that follow the JSON are dropped; data is an
        // array holding the argument string.
        JSONObject info = new JSONObject(script.substring(head.length(), script.length() - 2));
        assertEquals("callJS", info.getString("method"));
        assertEquals("{\"turn\":\"red\"}", info.getJSONArray("data").getString(0));
    }

    @Test
    public void closeButtonAsksListenerToClose() {
        open(false);
        // The close button also goes through the listener, and after closing the requested
        // orientation is still sensor portrait.
        view("dl_sdk_webview_plugin_close_btn").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("close", calls.get(0));
        assertNull(web.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void nortatorLinkIsHandedToListenerOthersLoadInPlace() {
        open(false);
        // Returning true means the WebView does not load the link itself; the listener receives it
        // once the looper is idled.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nortator://openShop?id=2"));
        ShadowLooper.idleMainLooper();
        assertEquals("intercept nortator://openShop?id=2", calls.get(0));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://page.webview.example/next.html");
        assertEquals("https://page.webview.example/next.html", shadowOf(web).getLastLoadedUrl());
        // A bar in the query is a link that java.net.URI does not parse; it loads in place too.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://page.webview.example/find?q=a|b");
        assertEquals("https://page.webview.example/find?q=a|b", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void loadErrorShowsErrorViewAndTapRetriesTheUrl() {
        open(false);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://page.webview.example/next.html");
        // The error view shows the description text while the WebView is hidden.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        TextView error = view("dl_sdk_webview_plugin_loading_failed");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertTrue(error.getText().toString().contains("net::ERR_NAME_NOT_RESOLVED"));

        // The tap reloads the failing address given to onReceivedError, not next.html, which was
        // the last address loaded.
        error.performClick();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void fileChooserStartsPickerWithHostRequestCode() {
        open(false);
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // Returning true tells the WebView that the chooser request is handled; the picker is
        // started from the activity for a result.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override public void onReceiveValue(Uri[] value) { }
        }, params));
        assertEquals(30001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The picked Uri comes back through FileChooserParams.parseResult, which needs the
        // WebView provider that Robolectric lacks.
    }
}
