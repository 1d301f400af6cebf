package com.nortator.webview.dsbridge;

import android.webkit.JavascriptInterface;

import com.nortator.webview.utils.WebLog;
import com.nortator.webview.view.DLWebViewLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods exposed to JavaScript; each expects a JSONObject with "key" and "value" fields.
 */
public class JsApi {
    @JavascriptInterface
    public void callBridge(Object jsonObject, CompletionHandler<String> handler) throws JSONException {
        WebLog.d("JsApi->callBridge : " + jsonObject);
        // The cast throws ClassCastException if the page passes anything but an object; an action
        // sent without a value gets "{}", so actions that take no arguments still run.
        JSONObject jsonObj = (JSONObject) jsonObject;
        DLWebViewLayout.callBridge(jsonObj.optString("key"), jsonObj.optString("value", "{}"), handler);
    }

    @JavascriptInterface
    public void callNative(Object jsonObject, CompletionHandler<String> handler) throws JSONException {
        WebLog.d("JsApi->callNative : " + jsonObject);
        JSONObject jsonObj = (JSONObject) jsonObject;
        DLWebViewLayout.callNative(jsonObj.optString("key"), jsonObj.optString("value"), handler);
    }
}
