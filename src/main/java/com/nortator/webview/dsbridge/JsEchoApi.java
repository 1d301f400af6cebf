/*
 * JavaScript-callable methods that hand the argument straight back: syn returns it directly, and
 * asyn returns it through the handler.
 */
package com.nortator.webview.dsbridge;

import android.webkit.JavascriptInterface;

import org.json.JSONException;

public class JsEchoApi {
    @JavascriptInterface
    public Object syn(Object arg) throws JSONException {
        return arg;
    }

    @JavascriptInterface
    public void asyn(Object arg, CompletionHandler<Object> handler) {
        handler.complete(arg);
    }
}
