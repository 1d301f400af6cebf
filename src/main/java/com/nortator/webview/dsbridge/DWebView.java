/*
 * Bridges page script and Java in both directions. The view registers itself as _dsbridge, so the
 * page's call finds an object by namespace and an annotated method by reflection, then gets a JSON
 * reply string. callHandler sends calls the other way, keeping each reply handler in handlerMap
 * under a rising id until the built-in _dsb.returnValue removes and runs it. Scripts are run on
 * the main thread through evaluate.
 */
package com.nortator.webview.dsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.nortator.webview.utils.WebLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * JS桥WebView。页面调用 window._dsbridge.call("命名空间.方法名", "{\"data\":参数,\"_dscbstub\":\"回调名\"}")，
 * 执行 addJavascriptObject 注册对象上同名的 @JavascriptInterface 方法，同步返回 {"code":0,"data":返回值}；
 * 方法带 CompletionHandler 时，结果以 window[回调名]({"code":0,"data":结果}) 送回页面。
 * callHandler 调用页面的 window._handleMessageFromNative，页面经 "_dsb.returnValue" 交回返回值。
 */
public class DWebView extends WebView {
    private static final String BRIDGE_NAME = "_dsbridge";
    private final HashMap<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    /**
     * Concurrent because callHandler adds entries on the caller's thread while returnValue removes
     * them on the bridge thread.
     */
    private final ConcurrentHashMap<Integer, OnReturnValue> handlerMap = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callID = 0;

    /**
     * 安卓4.1-4.4的文件选择回调
     */
    public interface FileChooser {
        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);
    }

    public DWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(this, BRIDGE_NAME);
        addJavascriptObject(new Object() {
            @JavascriptInterface
            public void returnValue(Object arg) {
                // The handler is removed before it runs, so a second reply with the same id is
                // ignored.
                JSONObject ret = (JSONObject) arg;
                OnReturnValue handler = handlerMap.remove(ret.optInt("id"));
                if (handler != null) {
                    handler.onValue(ret.opt("data"));
                }
            }
        }, "_dsb");
    }

    /**
     * 注册JS可调用的对象，namespace为null时为默认命名空间
     */
    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    /**
     * 页面调用原生方法的入口
     */
    @JavascriptInterface
    public String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            // Splits at the last dot, so "a.b.c" looks up namespace "a.b" and method "c"; with no
            // dot, dot is -1, the default namespace is used and the whole name is the method.
            int dot = methodName.lastIndexOf('.');
            Object jsb = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
            Method method = jsb == null ? null : findMethod(jsb.getClass(), methodName.substring(dot + 1));
            if (method == null) {
                WebLog.e("DWebView->未找到JS调用的方法: " + methodName);
                return ret.toString();
            }
            JSONObject args = new JSONObject(argStr);
            Object arg = args.opt("data");
            // Two-parameter methods are treated as asynchronous: the second argument is a handler
            // bound to the page's _dscbstub name, and the reply carries no data.
            if (method.getParameterTypes().length == 2) {
                method.invoke(jsb, arg, new JsCompletionHandler(args.optString("_dscbstub", null)));
            } else {
                ret.put("data", method.invoke(jsb, arg));
            }
            ret.put("code", 0);
        } catch (Exception e) {
            WebLog.e("DWebView->调用" + methodName + "异常: " + e.toString());
        }
        return ret.toString();
    }

    private static Method findMethod(Class<?> cls, String name) {
        for (Method method : cls.getMethods()) {
            // The first public match by name with the annotation is used, whatever its parameters.
            if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)) {
                return method;
            }
        }
        return null;
    }

    /**
     * 调用页面注册的方法，页面的返回值交给handler
     */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        // An id is taken even without a handler, so the page still gets a callbackId.
        int id = ++callID;
        if (handler != null) {
            handlerMap.put(id, handler);
        }
        try {
            JSONObject info = new JSONObject();
            info.put("method", method);
            info.put("callbackId", id);
            info.put("data", new JSONArray(Arrays.asList(args)));
            evaluate("window._handleMessageFromNative(" + info + ");");
        } catch (JSONException e) {
            WebLog.e("DWebView->callHandler异常: " + e.toString());
        }
    }

    private void evaluate(final String script) {
        // WebView scripts must run on the main thread, so calls from other threads are posted
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /**
     * 异步方法的结果送回页面的回调；complete后回调被删除
     */
    private class JsCompletionHandler implements CompletionHandler<Object> {
        private final String callback;

        JsCompletionHandler(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete() {
            complete(null);
        }

        @Override
        public void complete(Object retValue) {
            // Deleting the window callback after the final result makes later progress calls hit
            // the && guard and do nothing.
            answer(retValue, "delete window." + callback + ";");
        }

        @Override
        public void setProgressData(Object value) {
            answer(value, "");
        }

        private void answer(Object value, String after) {
            // Without a _dscbstub the page asked for no result, so nothing is sent.
            if (callback == null) {
                return;
            }
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", 0);
                ret.put("data", value);
            } catch (JSONException e) {
                WebLog.e("DWebView->结果转换异常: " + e.toString());
            }
            evaluate("window." + callback + "&&window." + callback + "(" + ret + ");" + after);
        }
    }
}
