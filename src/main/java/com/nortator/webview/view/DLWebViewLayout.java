/*
 * Shows a full-screen WebView overlay inside a host Activity and carries calls between the page's
 * JavaScript and native code. openWebView stores the activity, URL and orientation in static
 * fields, then builds the layout on the UI thread; closeWebView removes it and restores the game's
 * orientation. Page requests arrive through callBridge or callNative, which store a
 * CompletionHandler under a generated call id. Each request is then either answered at once or
 * handed to the DLWebViewListener. The matching *Complete methods later find the handler by id or
 * through a per-action FIFO queue and send back JSON with a code field. Completions and view
 * changes run through runOnUiThread.
 */
package com.nortator.webview.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.webview.dsbridge.CompletionHandler;
import com.nortator.webview.dsbridge.DWebView;
import com.nortator.webview.dsbridge.JsApi;
import com.nortator.webview.dsbridge.JsEchoApi;
import com.nortator.webview.dsbridge.OnReturnValue;
import com.nortator.webview.listener.DLWebViewListener;
import com.nortator.webview.utils.ResourcesUtil;
import com.nortator.webview.utils.WebLog;
import com.nortator.webview.utils.WebViewUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are static, so the instance built by the constructor shares its views and queues with
 * the static API, and building a new instance replaces them.
 */
public class DLWebViewLayout extends RelativeLayout {

    /**
     * Prefix of the text shown in errorView when loading fails; onReceivedError appends the error
     * description to it.
     */
    private final static String ERROR = "页面加载失败，请点击重试！";
    /**
     * Created in the constructor and destroyed in closeWebView; it is null when no overlay is
     * open, which callJS and the retry click check.
     */
    private static DWebView webView;
    private static RelativeLayout parentLayout;
    private static TextView loadingText;
    private static TextView errorView;
    private static ImageView closeButton;
    /**
     * Maps each id from getNewCallId to the page's CompletionHandler; every completion path
     * removes its entry, so a handler is completed at most once. Cleared whenever a new layout is
     * built.
     */
    private static HashMap<String,CompletionHandler<String>> callBackQueue = new HashMap<>();
    /**
     * Each list holds call ids in request order and takeHandler polls the oldest, so the
     * listener's answers are matched to requests in the order they were made.
     */
    private static HashMap<String,LinkedList<String>> pendingCallIds = new HashMap<>();//结果不带callId返回的请求，按action排队
    /**
     * Counter behind getNewCallId, reset to 0 for each new layout.
     */
    private static int nCallId = 0;
    private static Activity mActivity;
    /**
     * Set by the constructor and nulled by closeWebView; openWebView checks it to close a previous
     * overlay first.
     */
    private static DLWebViewLayout dlWebViewLayout;//悬浮窗
    private static String mLoadUrl = "";//加载网页地址
    private static DLWebViewListener callBackListener;
    /**
     * Whether the page should open in landscape; the constructor reads it to choose mWebSO.
     */
    private static boolean mIsLandscape = false;
    /**
     * Captured by getOrientation before the page orientation is applied, and restored by
     * closeWebView.
     */
    private static int mGameSO = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;//游戏的屏幕方向
    /**
     * Re-applied after activity results, and the page can change it through callNative.
     */
    private static int mWebSO = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;//网页的屏幕方向
    private static long lastTriggerTime = 0;//上次触发方法的时间
    private static final int MIN_DELAY_TIME= 1000;  // 判定是否快速点击的时间界限，看间隔是否快于delayTime
    /**
     * Reset to 0 in closeWebView; callJS shows how it limits retries.
     */
    private static int callJSRetries = 0;//计数器，调用callJS时webview不存在则重新尝试发送

    /**
     * Set when the overlay closes; getOrientation consumes it to decide whether a quick reopen
     * skips re-reading the orientation.
     */
    private static boolean closeWebViewTag = false;

    /**
     * Request code the host must pass, together with its result, to onActivityResultFun so that a
     * file choice reaches the page.
     */
    private final static int REQUEST_CODE_FILE_CHOOSER = 30001;
    /**
     * Pending multi-file callback from onShowFileChooser; at most one is kept, and it is cleared
     * once answered.
     */
    private static ValueCallback<Uri[]> callbackForHighApi;
    /**
     * Pending single-file callback from openFileChooser, answered the same way on the older path.
     */
    private static ValueCallback<Uri> callbackForLowApi;

    /**
     * Must run on the UI thread after openWebView has set mActivity, mLoadUrl and mIsLandscape,
     * because it reads all three.
     */
    public DLWebViewLayout(Activity context) {
        super(context);
        inflate(context, ResourcesUtil.getLayout("dl_sdk_webview_plugin_layout"), this);
        dlWebViewLayout = this;
        parentLayout = findViewById(ResourcesUtil.getId("dl_sdk_webview_plugin_parent_layout"));
        loadingText = findViewById(ResourcesUtil.getId("dl_sdk_webview_plugin_loading_text"));
        errorView = findViewById(ResourcesUtil.getId("dl_sdk_webview_plugin_loading_failed"));
        closeButton = findViewById(ResourcesUtil.getId("dl_sdk_webview_plugin_close_btn"));

        // Records the game's current orientation in mGameSO before the page orientation replaces
        // it, so that closeWebView can restore it.
        getOrientation(context);
        mWebSO = mIsLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        WebViewUtils.changeOrientation(mActivity,mWebSO);

        // Handlers still pending from an earlier page are dropped here, and ids restart at key0.
        nCallId = 0;
        callBackQueue.clear();
        pendingCallIds.clear();

        webView = new DWebView(context);
        //设置userAgentString
        String userAgentString = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgentString+"/NortatorWebView");

        // Registers JsApi without a namespace and JsEchoApi under the echo namespace for the
        // page's bridge calls.
        webView.addJavascriptObject(new JsApi(), null);
        webView.addJavascriptObject(new JsEchoApi(), "echo");
        webView.setWebViewClient(UserAgreementClient);

        webView.setWebChromeClient(new mWebChromeClient());
        // mLoadUrl is the URL given to openWebView; the error view's retry click reloads this same
        // value.
        webView.loadUrl(mLoadUrl);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        parentLayout.addView(webView, params);
        // The close button is raised after the full-size WebView is added, otherwise the WebView
        // would cover it.
        parentLayout.bringChildToFront(closeButton);
        WebViewUtils.hideBottomUIMenuForActivity(mActivity);
        // Wires the close and retry clicks, so closeButton and errorView must already be looked
        // up.
        initEvent();
    }

    /**
     * 打开游戏内嵌webview
     * @param activity 当前activity
     * @param url      加载的url
     * @param isLandscape   是否是横屏游戏
     */
    public static void openWebView(Activity activity,String url,boolean isLandscape,DLWebViewListener listener) {
        WebLog.e("dlWebViewLayout是否为空:" + (dlWebViewLayout == null));
        // mActivity is updated before closeWebView, so the teardown and the orientation restore
        // both run on this activity.
        mActivity = activity;
        if (dlWebViewLayout != null) {
            // closeWebView submits its teardown through runOnUiThread before the creation below is
            // submitted, so on either thread the old layout is removed before the new one is
            // built.
            closeWebView();
        }

        // These statics must be set before the Runnable below runs, because the constructor reads
        // them.
        callBackListener = listener;
        mLoadUrl = url;
        mIsLandscape = isLandscape;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dlWebViewLayout = new DLWebViewLayout(mActivity);
                dlWebViewLayout.setFocusable(true);//获得焦点
                dlWebViewLayout.setFocusableInTouchMode(true);
                mActivity.addContentView(dlWebViewLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Set only after the layout is attached; onActivityResultFun uses it to decide
                // whether to re-apply the page orientation.
                webViewIsOpen = true;
            }
        });
    }
    /**
     * True from attaching the layout until the start of closeWebView's UI-thread work.
     */
    private static boolean webViewIsOpen = false;

    /**
     * 关闭游戏内嵌webview
     */
    public static void closeWebView() {
        WebLog.d("客户端执行closeWebView操作");
        // Returns at once when openWebView has never recorded an activity.
        if(mActivity == null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first so that a delayed re-orientation from onActivityResultFun no
                // longer fires.
                webViewIsOpen = false;
                if (null != dlWebViewLayout) {
                    dlWebViewLayout.setVisibility(View.GONE);
                    ((ViewGroup) dlWebViewLayout.getParent()).removeView(dlWebViewLayout);
                    dlWebViewLayout = null;
                }
                // The WebView is detached, pointed at an empty URL and destroyed; the statics are
                // nulled so callJS and later calls see no open page.
                if (null != parentLayout && null != webView) {
                    parentLayout.removeView(webView);
                    webView.loadUrl("");
                    webView.destroy();
                    webView = null;
                    parentLayout = null;
                }
                // Restores the orientation that getOrientation captured when the layout was built.
                WebViewUtils.changeOrientation(mActivity, mGameSO);
                // Marks the close and stamps lastTriggerTime through isFastTrigger; a reopen
                // within MIN_DELAY_TIME then makes getOrientation keep mGameSO instead of
                // re-reading the configuration.
                closeWebViewTag = true;
                isFastTrigger();
                // Lets callJS retry again for the next page.
                callJSRetries = 0;
            }
        });
    }

    /**
     * SDK->H5
     * @param sJson 发送给网页的Json数据
     */
    public static void callJS(final String sJson) {
        WebLog.d("callJS >>> sJson = " + sJson);
        if(mActivity == null){
            return;
        }
        // With a page open, the JSON goes to the page's callJS handler on the UI thread, and the
        // page's return value is only logged.
        if(webView != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.callHandler("callJS", new Object[]{sJson}, new OnReturnValue<String>() {
                        @Override
                        public void onValue(String s) {
                            WebLog.d("onReturn >>> " + s);
                        }
                    });
                }
            });
        }else{
            // Trace with no WebView: the first call sees 0 and schedules a retry; that retry
            // raises the counter to 1 and schedules another; the next raises it to 2 and this
            // check returns. So there are at most two retries, 500 ms apart, and the counter stays
            // where it is until closeWebView resets it.
            if(callJSRetries > 1){
                return;
            }
            WebLog.e("dWebView=null；接口调用时当前Activity未完成加载");
            // Handler() binds to the calling thread's looper, so this path needs a thread that has
            // a Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callJSRetries++;
                    callJS(sJson);
                }
            },500);
        }
    }

    /**
     * 记下一个结果不带callId返回的请求，完成时按请求顺序取回它的handler
     */
    private static void waitComplete(String key, String callId) {
        // The list for an action is created on first use; later ids for the same action are
        // appended behind it.
        if (!pendingCallIds.containsKey(key)) {
            pendingCallIds.put(key, new LinkedList<String>());
        }
        // Example: two getCopyText requests with ids key3 and then key4 give the list [key3,
        // key4], and the first getCopyTextComplete answers key3.
        pendingCallIds.get(key).add(callId);
    }

    /**
     * Polls the oldest pending id for the action and removes its handler from callBackQueue;
     * returns null when nothing is pending, which every caller checks before completing.
     */
    private static CompletionHandler<String> takeHandler(String key) {
        LinkedList<String> callIds = pendingCallIds.get(key);
        return (callIds == null || callIds.isEmpty()) ? null : callBackQueue.remove(callIds.poll());
    }

    /**
     * The counter wraps before reaching 1000000: when nCallId is 1000000 it becomes 0, this call
     * returns key0 and the counter moves to 1, so ids run from key0 to key999999.
     */
    private static String getNewCallId() {
        nCallId %= 1000000;
        return "key" + nCallId++;
    }

    /**
     * 隐藏关闭按钮
     */
    public static void hideCloseButton(){
        if(mActivity == null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // closeButton is null until a layout has been built.
                if(null != closeButton){
                    closeButton.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Routes page requests by action key. Some are answered here with doActionComplete. Some are
     * queued with waitComplete and later answered by the listener through the matching *Complete
     * method. shareImage, shareLink and unknown keys pass the call id to the listener so the
     * answer can arrive by id.
     */
    public static void callBridge(String key,String json,CompletionHandler<String> callBackHandler) {
        final String sCallId = getNewCallId();
        callBackQueue.put(sCallId, callBackHandler);

        // Without a listener the request is not dispatched; a toast is shown when an activity
        // exists.
        if (null == callBackListener) {
            if (null != mActivity) {
                Toast.makeText(mActivity, "执行失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parsing runs on the UI thread; malformed JSON ends in the catch below, which
                    // logs and shows a toast.
                    JSONObject jsonObj = new JSONObject(json);
                    JSONObject retJsonObj = new JSONObject();
                    if (key.equals("canOpenApp")) {
                        String packageName = jsonObj.optString("packageName");
                        // Queued before asking the listener, so canOpenAppComplete finds this id
                        // even when the listener answers immediately on the UI thread.
                        waitComplete(key, sCallId);
                        callBackListener.canOpenApp(packageName);

                    } else if (key.equals("closeWebView")) {
                        callBackListener.closeWebView();

                    } else if(key.equals("getSDKVersion")){
                        retJsonObj.put("code",0);
                        // Answered directly, with code 0 and the value read by WebViewUtils as
                        // data.
                        retJsonObj.put("data",WebViewUtils.getValue(mActivity,"webview_sdk_version"));
                        doActionComplete(retJsonObj.toString(),sCallId);

                    } else if (key.equals("getCopyText")) {
                        waitComplete(key, sCallId);
                        callBackListener.getCopyText();

                    } else if (key.equals("getSharingPlatform")) {
                        waitComplete(key, sCallId);
                        callBackListener.getSharingPlatform();

                    } else if (key.equals("hideCloseButton")) {
                        hideCloseButton();

                        retJsonObj.put("code",0);
                        doActionComplete(retJsonObj.toString(),sCallId);

                    } else if (key.equals("openApp")) {
                        if(null != mActivity){
                            String packageName = jsonObj.optString("packageName");
                            // A request to open the host app itself only shows a toast and does
                            // not call the listener.
                            if(packageName.equals(mActivity.getPackageName())){
                                Toast.makeText(mActivity,"当前应用正在运行",Toast.LENGTH_SHORT).show();
                            }else{
                                String deepLink = jsonObj.optString("scheme");
                                callBackListener.openApp(packageName, deepLink);
                            }
                        }else{
                            WebLog.e("openAPP执行时mActivity对象为空,执行失败");
                        }

                    } else if (key.equals("shareImage")) {
                        // getInt throws JSONException when platform or imageType is missing or not
                        // numeric, which leads to the catch toast; optString gives an empty string
                        // for a missing image.
                        int platform = jsonObj.getInt("platform");
                        int imageType = jsonObj.getInt("imageType");
                        String image = jsonObj.optString("image");
                        // The call id is passed on so that the listener can answer through
                        // shareImageComplete with the same id.
                        callBackListener.shareImage(platform, imageType, image, sCallId);

                    } else if (key.equals("shareLink")) {
                        int platform = jsonObj.getInt("platform");
                        String link = jsonObj.optString("link");
                        String title = jsonObj.optString("title");
                        String content = jsonObj.optString("content");
                        String thumb = jsonObj.optString("thumb");
                        // Same as shareImage: the id comes back through shareLinkComplete.
                        callBackListener.shareLink(platform, link, title, content, thumb, sCallId);
                    } else if(key.equals("getMusicSwitch")){
                        waitComplete(key, sCallId);
                        callBackListener.getMusicSwitch();
                    } else if(key.equals("getSoundEffectSwitch")){
                        waitComplete(key, sCallId);
                        callBackListener.getSoundEffectSwitch();
                    } else {
                        // Unrecognized keys go to onDoAction with the raw JSON and the call id;
                        // their handler can only be reached by id, as doActionComplete does.
                        callBackListener.onDoAction(key,json,sCallId);
                    }

                } catch (JSONException e) {
                    WebLog.e("callBridge()接口执行异常: " + e.toString());
                    if (null != mActivity) {
                        Toast.makeText(mActivity, "执行异常", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Handles only getVersion and changeOrientation on the UI thread; any other key gets no answer
     * from this method.
     */
    public static void callNative(final String key, final String json, CompletionHandler<String> callBackHandler) {
        final String sCallId = getNewCallId();
        callBackQueue.put(sCallId, callBackHandler);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject retJsonObj = new JSONObject();
                    if(key.equals("getVersion")){

                        retJsonObj.put("code", 0);
                        retJsonObj.put("data", WebViewUtils.getValue(mActivity, "webview_sdk_version"));

                        DLWebViewLayout.doActionComplete(retJsonObj.toString(),sCallId);

                    }else if(key.equals("changeOrientation")){
                        JSONObject jsonObj = new JSONObject(json);
                        // When isLandscape is absent nothing changes and no result is sent.
                        if(jsonObj.has("isLandscape")){
                            boolean isLandscape = jsonObj.optBoolean("isLandscape");
                            // mWebSO is updated as well, so the delayed re-orientation in
                            // onActivityResultFun keeps the page's latest choice.
                            mWebSO = isLandscape
                                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                            WebViewUtils.changeOrientation(mActivity, mWebSO);

                            retJsonObj.put("code", 0);

                            doActionComplete(retJsonObj.toString(),sCallId);
                        }
                    }
                } catch (Exception e) {
                    WebLog.e("JS和WebView通信异常:" + e.toString());
                }
            }
        });
    }

    /**
     * Completes a request by its call id on the UI thread; because the entry is removed, a
     * repeated call with the same id, or an unknown id, does nothing.
     */
    public static void doActionComplete(final String json, final String callId) {
        if(mActivity == null){
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebLog.d("doActionComplete///sJson==="+json);
                CompletionHandler<String> handler = callBackQueue.remove(callId);
                if (null != handler) {
                    handler.complete(json);
                }
            }
        });
    }

    /**
     * Answers the oldest pending canOpenApp request with code 0 for success and 1 otherwise.
     */
    public static void canOpenAppComplete(final boolean isSuccess) {
        WebLog.d("canOpenAppComplete///isSuccess==="+isSuccess);
        if(mActivity == null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is dequeued before the JSON is built, so it leaves the queue even if
                // serialization throws.
                CompletionHandler<String> callBackHandler = takeHandler("canOpenApp");
                try {
                    JSONObject retJsonObj = new JSONObject();
                    retJsonObj.put("code", isSuccess ? 0 : 1);
                    if (null != callBackHandler) {
                        callBackHandler.complete(retJsonObj.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Answers the oldest getCopyText request with the given data; org.json's put drops the data
     * key when data is null.
     */
    public static void getCopyTextComplete(final boolean isSuccess, final String data) {
        WebLog.d("getCopyTextComplete///isSuccess==="+isSuccess+";data="+data);
        if(mActivity == null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CompletionHandler<String> callBackHandler = takeHandler("getCopyText");
                try {
                    JSONObject retJsonObj = new JSONObject();
                    retJsonObj.put("code", isSuccess ? 0 : 1);
                    retJsonObj.put("data", data);
                    if (null != callBackHandler) {
                        callBackHandler.complete(retJsonObj.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * JSONObject.wrap turns the String[] into a JSON array before it is placed under data.
     */
    public static void getSharingPlatformComplete(final boolean isSuccess, final String[] data) {
        WebLog.d("getSharingPlatformComplete///isSuccess==="+isSuccess+";data="+data);
        if(mActivity == null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CompletionHandler<String> callBackHandler = takeHandler("getSharingPlatform");
                try {
                    JSONObject retJsonObj = new JSONObject();
                    retJsonObj.put("code", isSuccess ? 0 : 1);
                    retJsonObj.put("data", JSONObject.wrap(data));
                    if (null != callBackHandler) {
                        callBackHandler.complete(retJsonObj.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Overload for list results: the values go into a map that the JSONObject constructor
     * converts, so this version has no JSONException to catch.
     */
    public static void getSharingPlatformComplete(final boolean isSuccess, final ArrayList data) {
        WebLog.d("getSharingPlatformComplete///isSuccess==="+isSuccess+";data="+data);
        if(mActivity == null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CompletionHandler<String> callBackHandler = takeHandler("getSharingPlatform");
                HashMap<String,Object> retJsonObj = new HashMap<>();
                retJsonObj.put("code",isSuccess ? 0 : 1);
                retJsonObj.put("data", data);
                JSONObject jsonObject = new JSONObject(retJsonObj);
                if (null != callBackHandler) {
                    callBackHandler.complete(jsonObject.toString());
                }
            }
        });
    }

    /**
     * Answers by the id that callBridge passed to shareImage, so several shares can be in flight
     * and finish in any order.
     */
    public static void shareImageComplete(final boolean isSuccess, final String callId) {
        WebLog.d("shareImageComplete///isSuccess==="+isSuccess);
        if(mActivity == null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    CompletionHandler<String> callBackHandler = callBackQueue.remove(callId);
                    JSONObject retJsonObj = new JSONObject();
                    retJsonObj.put("code",isSuccess ? 0 : 1);
                    if (null != callBackHandler) {
                        callBackHandler.complete(retJsonObj.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as shareImageComplete, for the id that was passed to shareLink.
     */
    public static void shareLinkComplete(final boolean isSuccess, final String callId) {
        WebLog.d("shareLinkComplete///isSuccess==="+isSuccess);
        if(mActivity == null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CompletionHandler<String> callBackHandler = callBackQueue.remove(callId);
                    JSONObject retJsonObj = new JSONObject();
                    retJsonObj.put("code",isSuccess ? 0 : 1);
                    if (null != callBackHandler) {
                        callBackHandler.complete(retJsonObj.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Here code carries the switch state: 0 when music is on and 1 when it is off, for the oldest
     * getMusicSwitch request.
     */
    public static void getMusicSwitchComplete(final boolean isOpen) {
        WebLog.d("getMusicSwitchComplete///isSuccess==="+isOpen);
        if(mActivity == null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CompletionHandler<String> callBackHandler = takeHandler("getMusicSwitch");
                try {
                    JSONObject retJsonObj = new JSONObject();
                    retJsonObj.put("code", isOpen ? 0 : 1);
                    if (null != callBackHandler) {
                        callBackHandler.complete(retJsonObj.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same mapping for the sound effect switch: 0 when on, 1 when off.
     */
    public static void getSoundEffectSwitchComplete(final boolean isOpen) {
        WebLog.d("getSoundEffectSwitchComplete///isSuccess==="+isOpen);
        if(mActivity == null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CompletionHandler<String> callBackHandler = takeHandler("getSoundEffectSwitch");
                try {
                    JSONObject retJsonObj = new JSONObject();
                    retJsonObj.put("code", isOpen ? 0 : 1);
                    if (null != callBackHandler) {
                        callBackHandler.complete(retJsonObj.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards a nortator-scheme URL from the WebViewClient to the listener on the UI thread;
     * mActivity must already be set.
     */
    public static void onInterceptURLFun(final String url){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(callBackListener != null){
                    callBackListener.onInterceptURL(url);
                }
            }
        });
    }

    /**
     * 获取Context中的屏幕方向
     * @param context 当前窗口活动宿主
     */
    public static void getOrientation(Context context){
        // Because of short-circuiting, isFastTrigger runs and stamps the time only after a close.
        // Example: closing at t=0 and reopening at t=600 ms gives 600 < 1000, so the tag is
        // cleared and mGameSO keeps its previous value; reopening at t=1500 reads the
        // configuration and leaves the tag set.
        if (closeWebViewTag && isFastTrigger()) {
            closeWebViewTag = false;
            return;
        }
        // Maps the configuration to sensor landscape or sensor portrait, so the restored
        // orientation still follows the device sensor within that axis.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGameSO = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            mGameSO = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
    }

    /**
     * 判断method被点击的时间间隔小于delayTime则返回 true
     * @return 是否是快速点击
     */
    public static boolean isFastTrigger(){
        long currentTime = System.currentTimeMillis();
        long delayTime = MIN_DELAY_TIME;
        long dTime = currentTime - lastTriggerTime;
        boolean isFastTrigger = dTime < delayTime;
        // The time is stored on every call, so each call measures from the previous one whatever
        // its result.
        lastTriggerTime = currentTime;
        return isFastTrigger;
    }


    /**
     * 初始化页面事件监听
     */
    private void initEvent() {
        if (null != closeButton) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button does not remove the layout itself; it only notifies the
                    // listener.
                    if (callBackListener != null) {
                        callBackListener.closeWebView();
                    }
                }
            });
        }

        if (null != errorView) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry undoes onReceivedError: it hides the error text, shows the WebView
                    // again and reloads mLoadUrl.
                    if (null != webView) {
                        WebLog.e("页面点击重试:" + mLoadUrl);
                        errorView.setVisibility(GONE);
                        webView.setVisibility(VISIBLE);
                        webView.loadUrl(mLoadUrl);
                    }
                }
            });
        }
    }


    /**
     * Activity Result
     * @param requestCode 请求码
     * @param resultCode  返回值
     * @param data    data
     */
    public static void onActivityResultFun(int requestCode, int resultCode, Intent data) {
        // Runs for every request code: 500 ms later, if the overlay is still open, mWebSO is
        // applied again.
        if(mActivity != null){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(webViewIsOpen){
                        WebLog.i("==========onActivityResult()===开始旋转屏幕方向");
                        WebViewUtils.changeOrientation(mActivity,mWebSO);
                    }
                }
            }, 500);
        }
        // Only file-chooser results with OK or CANCELED reach the pending callbacks; any other
        // result leaves them waiting.
        if (requestCode != REQUEST_CODE_FILE_CHOOSER
                || (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//安卓5.0以上版本的处理
            if (null != callbackForHighApi) {
                // parseResult gives the chosen URIs, or null on cancel; the callback is then
                // cleared so that it is answered only once.
                callbackForHighApi.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                callbackForHighApi = null;
            }
        } else {//安卓5.0以下版本的处理
            if (null != callbackForLowApi) {
                // On the older path a content URI is resolved to a file path and passed on as a
                // file URI; a cancel, a missing URI or an unresolved path yields null.
                Uri result = data == null ? null : data.getData();
                if (result != null) {
                    String path = WebViewUtils.getPath_above19(mActivity, result);
                    if (!TextUtils.isEmpty(path)) {
                        WebLog.i("选择文件位置:" + path);
                        Uri newUri = Uri.fromFile(new File(path));
                        callbackForLowApi.onReceiveValue(newUri);
                    } else {
                        callbackForLowApi.onReceiveValue(null);
                    }
                } else {
                    callbackForLowApi.onReceiveValue(null);
                }
                callbackForLowApi = null;
            }
        }
    }

    /**
     * 自定义WebChromeClient,重写openFileChooser方法，实现文件上传
     */
    public class mWebChromeClient extends WebChromeClient implements DWebView.FileChooser {
        /**
         * A previous unanswered callback is resolved with null before the new one replaces it, so
         * only one choice is pending at a time.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            WebLog.i("-----选择文件--->安卓5.0以上版本");
            if (callbackForHighApi != null) {
                callbackForHighApi.onReceiveValue(null);
            }
            callbackForHighApi = filePathCallback;

            // createIntent builds a picker from the page's parameters, and CATEGORY_OPENABLE
            // limits results to content that can be opened.
            Intent intent = fileChooserParams.createIntent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                if (null != mActivity) {
                    mActivity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
                }
                return true;
            } catch (ActivityNotFoundException e) {
                WebLog.e("-----选择文件---onShowFileChooser-->异常:" + e.toString());
                callbackForHighApi = null;
                return false;
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            WebLog.i("----选择文件--->安卓4.1以上版本");
            if (callbackForLowApi != null) {
                callbackForLowApi.onReceiveValue(null);
            }
            callbackForLowApi = uploadMsg;
            if (mActivity != null) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                mActivity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_CODE_FILE_CHOOSER);
            }
        }
    }

    /**
     * shouldOverrideUrlLoading拦截
     */
    public WebViewClient UserAgreementClient = new WebViewClient() {
        // Takes over every navigation and returns true. nortator-scheme URLs go to the listener
        // via onInterceptURLFun, and any other URL, including one that fails to parse, is loaded
        // into the same view.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,final String url) {
            URI uri = null;
            try {
                 uri = new URI(url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (uri != null && uri.getScheme().compareTo("nortator") == 0) {
                WebLog.d("DWebView->url >>> " + url);
                onInterceptURLFun(url);
            } else {
                //如果scheme不是nortator的话就不处理,会被拦截,loadUrl加载页面
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Nothing in this class shows the loading text again, so later loads, including
            // retries, run without it.
            WebLog.d( "======onPageFinished()=======");
            if(null != loadingText){
                loadingText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String message, String failingUrl) {
            // A null or empty message becomes an empty description in the text below.
            String description = TextUtils.isEmpty(message) ? "" : message;
            WebLog.e("onReceivedError 加载页面的服务器出现错误 : " + errorCode + " ,description = " + description);
            super.onReceivedError(view, errorCode, message, failingUrl);
            // The WebView is hidden and the error text is shown; the retry click in initEvent
            // reverses both.
            if(null != webView){
                webView.setVisibility(View.GONE);
            }

            if(null != errorView){
                errorView.setText(ERROR+"\n错误原因："+description+"\n请联系客服人员反馈问题。");
                errorView.setVisibility(VISIBLE);
            }

        }
    };

}
