/*
 * Shows a full-screen web page on top of a game Activity and relays calls between the page's
 * JavaScript bridge and a host-supplied DLPageCallback. openPage stores the activity, URL,
 * orientation flags and callback in static fields, switches the screen orientation, then builds
 * the layout; the constructor creates the DWebView and, if requested, the custom background, back
 * button and loading images. closePage tears these views down, releases the bitmaps and restores
 * the orientation the game had. Page requests arrive through callBridge, which keeps the bridge's
 * CompletionHandler so the later *Complete methods can answer the page with JSON whose code is 0
 * on success and 1 on failure. The host must forward onActivityResult so file-chooser results
 * reach the WebView and the page orientation is applied again.
 */
package com.nortator.games.sdk.page.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.nortator.games.sdk.page.dsbridge.CompletionHandler;
import com.nortator.games.sdk.page.dsbridge.DWebView;
import com.nortator.games.sdk.page.dsbridge.JsApi;
import com.nortator.games.sdk.page.dsbridge.JsEchoApi;
import com.nortator.games.sdk.page.network.LogNetwork;
import com.nortator.games.sdk.page.utils.PageLog;
import com.nortator.games.sdk.page.utils.PageUtils;
import com.nortator.games.sdk.page.utils.ResourcesUtil;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DLPageLayout extends RelativeLayout {
    /**
     * Sensor-based orientations. openPage uses one of them as the page orientation from its
     * isLandscape flag, and LAND is also the default game orientation until getOrientation reads
     * the real one.
     */
    public static final int LAND = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static final int PORT = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    /**
     * Every field below is static and shared across instances. openPage must set mActivity and
     * mContext before the constructor runs, because the constructor passes mContext to super and
     * uses both to build views.
     */
    private static Activity mActivity;
    private static Context mContext;
    private static DLPageLayout dlPageLayout;
    private static RelativeLayout parentLayout;
    private static LinearLayout loadingParent;
    private static DWebView webView;
    private static ImageView loadingBackground;
    private static ImageView loading;
    private static TextView errorView;
    private static ImageView closeButton;
    private static ImageView background;
    private static ImageView backButton;
    private static Bitmap backgroundBitmap;
    private static Bitmap backBitmap;
    /**
     * These three are set only when showCustom is true. scale sizes the back button and the
     * loading images, which are likewise created only in that case.
     */
    private float screenWidth;
    private float screenHeight;
    private float scale;
    /**
     * Read from the activity by getOrientation before the page rotates the screen. closePage
     * applies it again so the game comes back in its own orientation.
     */
    private static int gameOrientation = LAND;// 游戏界面方向
    private static int webOrientation = PORT;// 游客页面方向
    private static DLPageCallback callback;
    /**
     * closePage sets this to true and getOrientation clears it. Together with isFastTrigger it
     * decides whether a quick reopen keeps the stored gameOrientation.
     */
    private static boolean closeWebViewTag;
    private static boolean showCustom;
    private static final String VERSION = "1.0.7";
    /**
     * 兼容20以下版本选择文件
     */
    private static ValueCallback<Uri> callbackForLowApi;
    /**
     * 兼容20以上版本选择文件
     */
    private static ValueCallback<Uri[]> callbackForHighApi;
    /**
     * Used as the startActivityForResult code by both chooser paths and checked again in
     * onActivityResult. Results carrying any other code only trigger the delayed re-rotation.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 30001;
    /**
     * The isFastTrigger window. lastTriggerTime holds the time of the most recent isFastTrigger
     * call, whichever method made it.
     */
    private static final int MIN_DELAY_TIME = 1000; // 两次点击间隔不能少于1000ms
    private static long lastTriggerTime = 0;
    /**
     * openPage sets this to true as its last step and closePage sets it to false first.
     * onActivityResult re-rotates the screen only while it is true.
     */
    private static boolean webViewIsOpen;// 判断webView页面是否已打开,用于处理 屏幕方向旋转延迟问题(用曲线救国的方式)
    private static String mLoadUrl = "";// 加载网页地址
    /**
     * Holds the handler from the most recent callBridge call, and every *Complete method answers
     * through it. A newer bridge call replaces the handler that an earlier, still-pending request
     * would have used.
     */
    private static CompletionHandler<String> callBackHandler;

    /**
     * Builds the view tree from the static state that openPage set up: mContext, mActivity,
     * showCustom, mLoadUrl and webOrientation are all read here.
     */
    public DLPageLayout() {
        super(mContext);
        inflate(mContext, ResourcesUtil.getLayout("dl_sdk_page_plugin_layout"), this);
        dlPageLayout = this;
        parentLayout = findViewById(ResourcesUtil.getId("dl_sdk_page_plugin_parent_layout"));//面板底部布局
        errorView = findViewById(ResourcesUtil.getId("dl_sdk_page_plugin_loading_failed"));//加载错误提示文字
        closeButton = findViewById(ResourcesUtil.getId("dl_sdk_page_plugin_close_btn"));//右上角关闭按钮

        // When showCustom is false, the loading views, background and back button are neither
        // sized nor assigned here, and screenWidth, screenHeight and scale stay 0.
        if (showCustom) {
            screenWidth = PageUtils.getScreenWidthSize(mContext);
            screenHeight = PageUtils.getScreenHeightSize(mContext);
            PageLog.d("设备分辨率 screenWidth= " + screenWidth + "  , screenHeight = " + screenHeight);
            scale = PageUtils.getMinScale(webOrientation, screenWidth, screenHeight);
            PageLog.d("Loading图片计算出的最小宽高比是 = " + scale);

            loadingParent = findViewById(ResourcesUtil.getId("dl_sdk_page_plugin_loading_parent"));//加载动画布局
            RelativeLayout loadingLayout = findViewById(ResourcesUtil.getId("dl_sdk_page_plugin_loading_layout"));
            LinearLayout.LayoutParams loadingParams = (LinearLayout.LayoutParams) loadingLayout.getLayoutParams();
            // Adds 12 px to the bottom margin for every 720 px of screen height. For example, a
            // screen height of 1080 adds 18.
            loadingParams.bottomMargin += 12 * screenHeight / 720;

            // The back button must be created before the bringChildToFront call further down, and
            // scale must already be computed, because all these helpers multiply image sizes by
            // it.
            createBackground();
            createBackButton();
            createLoadingBg();
            createLoading();
        }
        //初始化webview
        webView = new DWebView(mActivity);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getSettings();
        String userAgentString = webSettings.getUserAgentString();
        // The page sees the default user agent followed by a page marker and the SDK version from
        // getSdkVersion, which can already read resources because mContext is set.
        webSettings.setUserAgentString(userAgentString + "/NortatorPage/" + getSdkVersion());
        // JsApi is registered in the default namespace and JsEchoApi under "echo".
        webView.addJavascriptObject(new JsApi(), null);
        webView.addJavascriptObject(new JsEchoApi(), "echo");
        // UserAgreementClient is an instance field initializer, which runs after super and before
        // this body, so it is already assigned at this point.
        webView.setWebViewClient(UserAgreementClient);
        webView.setWebChromeClient(new mWebChromeClient());
        if (PlatformSdk.config().isDebug()) {
            DWebView.setWebContentsDebuggingEnabled(true);
        }
        // The load starts before the WebView is attached. onPageFinished later hides the loading
        // views and onReceivedError swaps in the error text.
        webView.loadUrl(mLoadUrl);
        RelativeLayout.LayoutParams webViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webViewParam.addRule(CENTER_IN_PARENT);
        // addView puts the WebView on top of the inflated children. The next two calls lift the
        // close and back buttons above it again so they stay clickable.
        parentLayout.addView(webView, webViewParam);
        parentLayout.bringChildToFront(closeButton);
        parentLayout.bringChildToFront(backButton);
        PageUtils.hideBottomUIMenuForActivity(mActivity);
        // Listeners are attached only after every view reference above has been resolved, because
        // initEvent skips any view that is still null.
        initEvent();
    }

    /**
     * 打开游客页面
     *
     * @param activity       点击上下文对象
     * @param url            网页地址
     * @param isLandscape    是否为横屏
     * @param showCloseBtn   是否显示自定义背景、返回按钮及loading
     * @param pageCallback   网页点击回调
     */
    public static void openPage(Activity activity, String url, boolean isLandscape, boolean showCloseBtn,
            DLPageCallback pageCallback) {
        // Opens a new page. Any page that is already open is closed first, so at most one layout
        // is attached at a time.
        PageLog.e("dlWebViewLayout是否为空:" + (dlPageLayout == null));
        // mActivity is replaced before closePage runs. As a result, closePage restores the stored
        // game orientation on the new activity.
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        if (dlPageLayout != null) {
            closePage();
        }
        showCustom = showCloseBtn;
        callback = pageCallback;
        mLoadUrl = url;
        // getOrientation has to run before changeOrientation below, otherwise it could read the
        // page orientation instead of the game's. If closePage ran less than 1000 ms earlier, the
        // previously stored gameOrientation is kept.
        getOrientation(mActivity);
        webOrientation = isLandscape ? LAND : PORT;
        PageUtils.changeOrientation(mActivity, webOrientation);
        // The constructor reads showCustom, callback, mLoadUrl and webOrientation, so all of them
        // must be assigned before this call.
        dlPageLayout = new DLPageLayout();
        dlPageLayout.setFocusable(true);
        dlPageLayout.setFocusableInTouchMode(true);
        // addContentView layers the page over the activity's existing content, filling the whole
        // window.
        mActivity.addContentView(dlPageLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webViewIsOpen = true;
    }

    /**
     * 关闭游客页面
     */
    public static void closePage() {
        PageLog.d("客户端执行closeWebView操作");
        // Cleared first so that a delayed rotation already posted by onActivityResult finds the
        // page closed and does nothing.
        webViewIsOpen = false;
        if (dlPageLayout != null) {
            PageUtils.hideView(dlPageLayout);
            ((ViewGroup) dlPageLayout.getParent()).removeView(dlPageLayout);
            dlPageLayout = null;
        }
        // The WebView is detached from its parent before it is destroyed. Nulling the references
        // lets the next open build fresh ones.
        if (parentLayout != null && webView != null) {
            parentLayout.removeView(webView);
            webView.loadUrl("");
            webView.destroy();
            webView = null;
            parentLayout = null;
        }
        // Rotates back to the orientation captured by getOrientation when the page was opened.
        PageUtils.changeOrientation(mActivity, gameOrientation);
        if (background != null) {
            background.setImageBitmap(null);
            background = null;
        }
        if (backButton != null) {
            backButton.setImageBitmap(null);
            backButton = null;
        }
        // Recycling happens after the ImageViews above have dropped these bitmaps, so no view is
        // left drawing a recycled bitmap.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (backBitmap != null && !backBitmap.isRecycled()) {
            backBitmap.recycle();
            backBitmap = null;
        }
        // Marks the close and stamps lastTriggerTime. An openPage within 1000 ms then skips
        // re-reading the game orientation in getOrientation.
        closeWebViewTag = true;
        isFastTrigger();
        if (mContext != null) {
            // The loading images were loaded through GlideUtils, so its memory cache is cleared
            // here as well.
            GlideUtils.clearMemory(mContext);
        }
        System.gc();
    }

    /**
     * 隐藏关闭按钮
     */
    public static void hideCloseButton() {
        // Hides the buttons on the UI thread so that this can be called from any thread. With no
        // activity yet, nothing happens.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PageUtils.hideView(closeButton);
                    PageUtils.hideView(backButton);
                }
            });
        }
    }

    /**
     * jsbridge接口分发逻辑
     *
     * @param action
     * @param data
     * @param callId
     * @param handler
     */
    public static void callBridge(String action, String data, final String callId, final CompletionHandler<String> handler) {
        // The handler is stored before the callback check, so it is replaced even when the request
        // then fails with a toast and no answer is sent to the page.
        callBackHandler = handler;//同一接口内多个回调函数
        if (callback == null) {
            showToast("执行失败");
            return;
        }
        try {
            // data must be a JSON object string. A parse failure, or a missing platform or
            // imageType for the share actions (those use getInt), ends in the catch block below
            // with a toast. An action that matches no branch gets no answer.
            JSONObject jsonObject = new JSONObject(data);
            if (action.equals("canOpenApp")) {       //   检查指定应用是否可以打开
                callback.canOpenApp(jsonObject.optString("appname"));
            } else if (action.equals("closePage")) { //关闭当前游客页面
                callback.closePage();
            } else if (action.equals("getSDKVersion")) {     //获取 SDK 版本号
                // This is the only action answered directly here, with code 0 and the version
                // string, tagged with the caller's callId.
                if (callBackHandler != null) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("code", 0);
                    jsonObj.put("data", getSdkVersion());
                    callBackHandler.complete(jsonObj.toString(), callId);
                }
            } else if (action.equals("getCopyText")) {    //获取剪贴板上最新的文个内容
                // The key "slient" is read exactly as written, so the page must send that
                // spelling.
                callback.getCopyText(jsonObject.optBoolean("slient"));
            } else if (action.equals("copyText")) {       //拷贝文本到剪贴板
                callback.copyText(jsonObject.optString("text"), jsonObject.optBoolean("slient"));
            } else if (action.equals("getSharingPlatform")) {  //获取当前可用的分享平台
                callback.getSharingPlatform();
            } else if (action.equals("hideCloseButton")) {     // 隐藏关闭按钮
                // Completes right away without a callId, through the threaded doActionComplete.
                hideCloseButton();
                doActionComplete(true);
            } else if (action.equals("openApp")) {    //打开其它应用
                if (mContext != null) {
                    String appName = jsonObject.optString("appname");
                    // Asking to open this app's own package only shows a toast. Neither the
                    // callback nor the page hears about it.
                    if (appName.equals(mContext.getPackageName())) {
                        showToast("当前应用正在运行");
                    } else {
                        callback.openApp(appName, jsonObject.optString("scheme"));
                    }
                } else {
                    PageLog.e("openAPP执行时mContext对象为空,执行失败");
                }
            } else if (action.equals("shareImage")) {  //分享图片
                callback.shareImage(jsonObject.getInt("platform"), jsonObject.getInt("imageType"),
                        jsonObject.optString("image"), callId);
            } else if (action.equals("shareLink")) {   //	分享链接
                callback.shareLink(jsonObject.getInt("platform"), jsonObject.optString("link"),
                        jsonObject.optString("title"), jsonObject.optString("content"), jsonObject.optString("thumb"), callId);
            } else if (action.equals("getIsMusicOn")) {  //获取背景音乐状态
                callback.getIsMusicOn();
            } else if (action.equals("getIsEffectMusicOn")) { //获取音效的打开状态
                callback.getIsEffectMusicOn();
            } else if (action.equals("changeOrientation")) {
                // Without an isLandscape key nothing happens and the page gets no answer. When the
                // key is present, the new webOrientation is also what onActivityResult re-applies
                // later.
                if (jsonObject.has("isLandscape")) {
                    boolean isLandscape = jsonObject.optBoolean("isLandscape");
                    webOrientation = isLandscape ? LAND : PORT;
                    PageUtils.changeOrientation(mActivity, webOrientation);
                    doActionComplete(true);
                }
            } else if (action.equals("doInit")) { //sdk初始化
                // Actions that pass callId expect the host to answer later through the matching
                // *Complete method with the same callId.
                callback.doInit(jsonObject.optString("gameid"), callId);
            } else if (action.equals("doReportEvent")) {
                callback.reportEvent(jsonObject.optString("appname"), jsonObject.optString("channel"),
                        jsonObject.optString("version"), jsonObject.optString("eventname"), jsonObject.optInt("type"), callId);
            } else if (action.equals("doLogin")) {
                callback.login(callId);
            } else if (action.equals("doBuyCoin")) {
                callback.buyCoin(jsonObject.optInt("payment"), jsonObject.optString("goodsid"),
                        jsonObject.optInt("producttype"), callId);
            } else if (action.equals("getMainGameInfo")) {
                callback.getMainGameInfo(callId);
            } else if (action.equals("getDeviceInfo")) {
                callback.getDeviceInfo(callId);
            } else if (action.equals("getCoinInfo")) {
                callback.getCoinInfo(callId);
            } else if (action.equals("getPayInfo")) {
                callback.getPayInfo(callId);

            }
        } catch (JSONException e) {
            PageLog.e("callBridge()接口执行异常: " + e.toString());
            showToast("执行异常");
        }

    }

    /**
     * Reads the version string "page_sdk_version" through PageUtils once a context exists. Before
     * openPage sets mContext, it falls back to the built-in VERSION.
     */
    private static String getSdkVersion() {
        if (mContext != null) {
            return PageUtils.getValue(mContext, "page_sdk_version");
        } else {
            return VERSION;
        }
    }

    /**
     * 客户端执行回调,isSuccess=true代表执行成功,否则执行失败.
     *
     * @param isSuccess
     */
    public static void doActionComplete(final boolean isSuccess) {
        // Sends {"code":0} or {"code":1} on a newly started thread using the callId-less complete.
        // Without a stored handler it only logs.
        PageLog.d("doActionComplete -> isSuccess = " + isSuccess);
        if (callBackHandler != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("code", isSuccess ? 0 : 1);
                        callBackHandler.complete(jsonObj.toString());
                    } catch (JSONException e) {

                    }
                }
            }).start();
        } else {
            PageLog.e("doActionComplete 回调失败, callback为空");
        }
    }

    /**
     * 客户端执行回调,isSuccess=true代表执行成功,否则执行失败.
     *
     * @param isSuccess
     * @param callId
     */
    public static void doActionComplete(final boolean isSuccess, final String callId) {
        // Same as the overload above, but the answer carries callId, so it reaches the request
        // that passed that id through callBridge.
        PageLog.d("doActionComplete -> isSuccess = " + isSuccess + " , callId = " + callId);
        if (callBackHandler != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("code", isSuccess ? 0 : 1);
                        callBackHandler.complete(jsonObj.toString(), callId);
                    } catch (JSONException e) {

                    }
                }
            }).start();
        } else {
            PageLog.e("doActionComplete 回调失败, callback为空");
        }
    }

    /**
     * 获取剪贴板内容成功,回调函数, 数据格式 code(int): 操作结果 0成功 1失败 data(string):剪贴板文本。
     *
     * @param isSuccess
     * @param result
     */
    public static void getCopyTextComplete(final boolean isSuccess, final String result) {
        // Unlike doActionComplete, this answers on the caller's thread with code and data. Nothing
        // is sent if no bridge call has happened yet.
        PageLog.d("getCopyTextComplete -> isSuccess = " + isSuccess + " , data = " + result);
        if (callBackHandler != null) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("code", isSuccess ? 0 : 1);
                jsonObj.put("data", result);
                callBackHandler.complete(jsonObj.toString());
            } catch (JSONException e) {

            }
        }
    }

    /**
     * 客户端拷贝回调, 数据格式 code(int): 操作结果 0拷贝成功 1拷贝失败
     */
    public static void copyTextComplete(boolean isSuccess) {
        // Answers a copyText request with code only, on the caller's thread.
        PageLog.d("copyTextComplete -> isSuccess = " + isSuccess);
        if (callBackHandler != null) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("code", isSuccess ? 0 : 1);
                callBackHandler.complete(jsonObj.toString());
            } catch (JSONException e) {

            }
        }
    }

    /**
     * 获取当前可用平台,listPlatform为存储已经安装应用的平台数据
     */
    public static void getSharingPlatformComplete(boolean isSuccess, ArrayList listPlatform) {
        // Builds the answer from a map: code, plus the list under data. This path does not throw
        // JSONException.
        PageLog.d("getSharingPlatformComplete -> isSuccess = " + isSuccess + " , data = " + listPlatform);
        if (callBackHandler != null) {
            Map<String, Object> json = new HashMap<String, Object>(2);
            json.put("code", isSuccess ? 0 : 1);
            json.put("data", listPlatform);
            JSONObject jsonObj = new JSONObject(json);
            callBackHandler.complete(jsonObj.toString());
        }
    }

    /**
     * 客户端操作登录成功,回调数据
     */
    public static void loginComplete(boolean isSuccess, String errorMessage, String accessToken, String callId) {
        // err is added only on failure. accesstoken is added in both cases and the answer is tied
        // to callId.
        PageLog.d("loginComplete -> isSuccess = " + isSuccess + " , errorMessage = " + errorMessage
                + " , callId = " + callId);
        if (callBackHandler != null) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("code", isSuccess ? 0 : 1);
                if (!isSuccess) {
                    jsonObj.put("err", errorMessage);
                }
                jsonObj.put("accesstoken", accessToken);
                callBackHandler.complete(jsonObj.toString(), callId);
            } catch (JSONException e) {

            }
        }
    }

    /**
     * 客户端购买成功,回调数据
     */
    public static void buyCoinComplete(boolean isSuccess, String errorMessage, DLCallbackInfo completeInfo, String callId) {
        // completeInfo must not be null, because its toString is called in the log line before any
        // check.
        PageLog.d("buyCoinComplete -> isSuccess = " + isSuccess + " , errorMessage = " + errorMessage
                + " , callId = " + callId + " , DLCompleteInfo = " + completeInfo.toString());
        if (callBackHandler != null) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("code", isSuccess ? 0 : 1);
                if (!isSuccess) {
                    jsonObj.put("err", errorMessage);
                }
                // Only these four fields of completeInfo go to the page: goodsid, payment, coin
                // and coinchg.
                jsonObj.put("goodsid", completeInfo.getGoodsId());
                jsonObj.put("payment", completeInfo.getPayment());
                jsonObj.put("coin", completeInfo.getCoin());
                jsonObj.put("coinchg", completeInfo.getCoinChg());

                callBackHandler.complete(jsonObj.toString(), callId);
            } catch (JSONException e) {

            }
        }
    }

    /**
     * 获取主游戏名,及其它游戏信息
     */
    public static void getMainGameInfoComplete(boolean isSuccess, DLCallbackInfo completeInfo, String callId) {
        // completeInfo must not be null, since it is logged first. The game-id value goes out
        // under the key "duolegameid".
        PageLog.d("getMainGameInfoComplete -> isSuccess = " + isSuccess + " , callId = " + callId
                + " , DLCompleteInfo = " + completeInfo.toString());
        if (callBackHandler != null) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("code", isSuccess ? 0 : 1);
                jsonObj.put("channel", completeInfo.getChannel());
                jsonObj.put("logicversion", completeInfo.getLogicVersion());
                jsonObj.put("duolegameid", completeInfo.getNortatorGameId());
                jsonObj.put("appname", completeInfo.getAppName());
                jsonObj.put("reporteventversion", completeInfo.getReportEventVersion());
                jsonObj.put("clientversion", completeInfo.getClientVersion());
                callBackHandler.complete(jsonObj.toString(), callId);
            } catch (JSONException e) {

            }
        }
    }

    /**
     * 获取手机设备信息
     */
    public static void getDeviceInfoComplete(boolean isSuccess, DLCallbackInfo completeInfo, String callId) {
        // completeInfo must not be null, because it is logged first. Each getter maps to one flat
        // key in the answer.
        PageLog.d("getDeviceInfoComplete -> isSuccess = " + isSuccess + " , callId = " + callId
                + " , DLCompleteInfo = " + completeInfo.toString());
        if (callBackHandler != null) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("code", isSuccess ? 0 : 1);
                jsonObj.put("device", completeInfo.getDevice());
                jsonObj.put("model", completeInfo.getModel());
                jsonObj.put("devicename", completeInfo.getDeviceName());
                jsonObj.put("emulator", completeInfo.isEmulator());
                jsonObj.put("notch", completeInfo.isNotch());
                jsonObj.put("systemversion", completeInfo.getSystemVersion());
                jsonObj.put("devicewidth", completeInfo.getDeviceWidth());
                jsonObj.put("deviceheight", completeInfo.getDeviceHeight());
                jsonObj.put("nettype", completeInfo.getNetType());
                jsonObj.put("batterylevel", completeInfo.getBatteryLevel());
                jsonObj.put("package", completeInfo.getPackageName());
                jsonObj.put("shoppackage", completeInfo.getShopPackageName());

                callBackHandler.complete(jsonObj.toString(), callId);
            } catch (JSONException e) {

            }
        }
    }

    /**
     * 获取可用支付方式
     */
    public static void getPayInfoComplete(boolean isSuccess, List<DLCallbackInfo> list, String callId) {
        PageLog.d("getPayInfoComplete -> isSuccess = " + isSuccess + " , callId = " + callId
                + " , DLCompleteInfo->list = " + list);
        if (callBackHandler != null) {
            try {
                JSONArray jsonList = new JSONArray();
                // A null or empty list yields an empty array, and null entries are skipped. For
                // example, [a, null, b] produces two objects, each holding payment and name.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        DLCallbackInfo info = list.get(i);
                        if (info != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("payment", info.getPayment());
                            jsonObject.put("name", info.getName());
                            jsonList.put(jsonObject);
                        }
                    }
                }

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("code", isSuccess ? 0 : 1);
                jsonObj.put("list", jsonList);
                callBackHandler.complete(jsonObj.toString(), callId);
            } catch (JSONException e) {

            }
        }
    }

    /**
     * 获取相应的计费点信息
     */
    public static void getCoinInfoComplete(boolean isSuccess, List<DLCallbackInfo> list, String callId) {
        PageLog.d("getCoinInfoComplete -> isSuccess = " + isSuccess + " , callId = " + callId
                + " , DLCompleteInfo->list = " + list);
        if (callBackHandler != null) {
            try {
                JSONArray jsonList = new JSONArray();
                // Built the same way as getPayInfoComplete, except that each entry carries
                // goodsid, price, pricefen and goodsname.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        DLCallbackInfo info = list.get(i);
                        if (info != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("goodsid", info.getGoodsId());
                            jsonObject.put("price", info.getPrice());
                            jsonObject.put("pricefen", info.getPriceFen());
                            jsonObject.put("goodsname", info.getGoodsName());
                            jsonList.put(jsonObject);
                        }
                    }
                }

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("code", isSuccess ? 0 : 1);
                jsonObj.put("list", jsonList);
                callBackHandler.complete(jsonObj.toString(), callId);
            } catch (JSONException e) {

            }
        }
    }

    /**
     * 获取游戏界面当前的方向,页面关闭时进行恢复.
     */
    private static void getOrientation(Activity activity) {
        // isFastTrigger is evaluated only when the close flag is set. Example: closePage at 0 ms
        // and reopen at 400 ms gives true, so the flag is cleared and the old gameOrientation is
        // kept. A reopen at 1500 ms returns false, leaves the flag set and reads the activity's
        // requested orientation.
        if (closeWebViewTag && isFastTrigger()) {
            //如果设置为 关闭界面,并且快速执行了打开游客页面,进行特殊处理
            closeWebViewTag = false;
            return;
        } else {
            gameOrientation = activity.getRequestedOrientation();
        }

    }

    /**
     * 文件选择器 回调方法
     */
    public static void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // The host must call this from its Activity.onActivityResult. After 500 ms it re-applies
        // webOrientation if the page is still open. The Handler binds to the calling thread's
        // looper, so the call is expected on the main thread.
        if (mActivity != null) {
            //处理 屏幕方向旋转延迟问题(用曲线救国的方式),加入延迟确保旋转正常
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //判断webView页面是否已打开
                    if (webViewIsOpen) {
                        PageLog.i("onActivityResult() -> 开始旋转屏幕方向");
                        PageUtils.changeOrientation(mActivity, webOrientation);
                    }
                }
            }, 500L);//延迟500毫秒进行
        }

        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            // Canceled results are delivered too, so the WebView's pending chooser callback always
            // receives an answer.
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                // On API 21 and up, the uploads go through the array callback, and parseResult
                // turns the intent into URIs. Below that, a single URI is converted to a file
                // path.
                if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                    if (null != callbackForHighApi) {
                        callbackForHighApi.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                        callbackForHighApi = null;
                    }
                } else {
                    if (null != callbackForLowApi) {
                        Uri result = data == null ? null : data.getData();
                        if (result != null) {
                            // The content URI is resolved to a real path with PageUtils. If the
                            // path is empty, or the intent carried no data, the callback gets
                            // null.
                            String realPath = PageUtils.getPath_above19(mContext, result);
                            if (!TextUtils.isEmpty(realPath)) {
                                PageLog.i("选择文件位置:" + realPath);
                                Uri realPathUri = Uri.fromFile(new File(realPath));
                                callbackForLowApi.onReceiveValue(realPathUri);
                            } else {
                                callbackForLowApi.onReceiveValue(null);
                            }
                        } else {
                            callbackForLowApi.onReceiveValue(null);
                        }
                        // Clearing the callback ensures each chooser request is answered only
                        // once.
                        callbackForLowApi = null;
                    }
                }
            }
        }
    }

    //增加对 js 内部重定向 url 的处理,如果URL为空不加载页面
    private WebViewClient UserAgreementClient = new WebViewClient() {
        // Both overloads send the URL through shouldOverrideUrl, which decides in one place
        // whether the WebView loads it.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return shouldOverrideUrl(uri.toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverrideUrl(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            PageLog.d("======onPageFinished()=======");
            // Page load finished, so the custom loading views are hidden.
            PageUtils.hideView(loadingParent);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String message, String failingUrl) {
            String desc = TextUtils.isEmpty(message) ? "" : message;
            PageLog.e("onReceivedError 加载页面的服务器出现错误 : " + errorCode + " ,description = " + desc);
            super.onReceivedError(view, errorCode, message, failingUrl);

            // Clears the cache, including disk, and reports the original URL, error code and
            // message through LogNetwork. Then the WebView is replaced by the tappable error text.
            webView.clearCache(true);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("url", mLoadUrl);
            params.put("error_code", errorCode);
            params.put("error_message", desc);
            LogNetwork.requestReportLog(mActivity, params);

            PageUtils.hideView(webView);
            PageUtils.hideView(loadingParent);
            PageUtils.showView(errorView);
            // If a custom back image was loaded, the back button is the exit. Otherwise the close
            // button is shown, so the failed page always offers a way out.
            if (backBitmap != null) {
                PageUtils.showView(backButton);
                PageUtils.hideView(closeButton);
            } else {
                PageUtils.showView(closeButton);
            }
        }

    };

    /**
     * Returning true stops the WebView from loading the URL. An empty URL is blocked. A URL that
     * fails to parse is only logged and then loaded normally.
     */
    private boolean shouldOverrideUrl(String url) {
        if (!TextUtils.isEmpty(url)) {

            PageLog.d("shouldOverrideUrlLoading->url = " + url);
            URI uri = null;
            try {
                uri = new URI(url);
            } catch (URISyntaxException e) {
                PageLog.e("url->uri Exception = " + e);
            }
            if (uri != null) {
                String scheme = uri.getScheme();
                // The scheme must match the custom scheme exactly, case-sensitively. Such URLs are
                // never loaded; instead they are handed to callback.onInterceptURL on the UI
                // thread.
                if (scheme.compareTo("nortator") == 0) {
                    PageLog.d("DWebView->url >>> " + url);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onInterceptURL(url);
                            }
                        }
                    });
                    return true;

                } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    // intent跳转schem协议,例如: alipays://platformapi/startApp?
                    // 游客页面使用sdk提供的onInterceptURL接口获取url进行拦截操作
                    PageLog.e("不支持的协议：" + scheme);
                    // Any other scheme that is not http or https, such as tel:123, is blocked and
                    // only logged. http and https URLs fall through and load.
                    return true;
                }
            }
            return false;
        } else {
            PageLog.e("重定向url为空,不执行.");
            return true;
        }
    }

    private void initEvent() {
        if (closeButton != null) {
            // Both the close and back buttons let the host's closePage decide first. Only without
            // a callback does the page close itself.
            closeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.closePage();
                    } else {
                        closePage();
                    }
                }
            });
        }
        if (errorView != null) {
            // Tapping the error text reloads the saved URL in the same WebView. The loading views
            // are not shown again.
            errorView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 点击重试
                    if (webView != null) {
                        PageLog.e("页面点击重试:" + mLoadUrl);
                        PageUtils.hideView(errorView);
                        PageUtils.showView(webView);
                        webView.loadUrl(mLoadUrl);
                    }

                }
            });
        }

        if (backButton != null) {
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.closePage();
                    } else {
                        closePage();
                    }
                }
            });
        }

    }

    /**
     * 游客页面背景图
     */
    private void createBackground() {

        // The background ImageView is assigned and filled only when the "page_shade_image" bitmap
        // can be read. Otherwise it is left as inflated.
        backgroundBitmap = PageUtils.readBitMap(mContext, "page_shade_image");
        if (backgroundBitmap != null) {
            background = findViewById(ResourcesUtil.getId("dl_sdk_page_plugin_background"));
            background.setImageBitmap(backgroundBitmap);
        } else {
            PageLog.d("游戏未配置背景图");
        }
    }

    /**
     * 左上角返回按钮
     */
    private void createBackButton() {
        // The button view is always looked up, but it gets an image, size and position only if the
        // "page_back" bitmap exists.
        backButton = findViewById(ResourcesUtil.getId("dl_sdk_page_plugin_back"));
        backBitmap = PageUtils.readBitMap(mContext, "page_back");
        if (backBitmap != null) {
            // When a back image exists it replaces the close button, leaving a single exit.
            PageUtils.hideView(closeButton);
            //测量返回按钮图尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without loading any pixels.
            options.inJustDecodeBounds = true;
            int resId = ResourcesUtil.getMipmap("page_back");
            BitmapFactory.decodeResource(getResources(), resId, options);
            //设置等比例缩放后的宽高尺寸
            LayoutParams backParams = (LayoutParams) backButton.getLayoutParams();
            // Size is the image size times scale. For example, 100×60 at scale 0.5 gives 50×30.
            backParams.width = (int) (options.outWidth * scale);
            float backHeight = options.outHeight * scale;
            backParams.height = (int) backHeight;
            if (webOrientation == LAND) {
                //设置backButton距离上面和左面的数值,按钮中心距顶部为屏幕高度的46/720
                float marginTop = 46 * screenHeight / 720 - backHeight / 2;
                float marginLeft = 62 * screenWidth / 1280;
                backParams.topMargin = (int) marginTop;
                backParams.leftMargin = (int) marginLeft;
            } else {
                // In portrait the button sits 10 px from the left, just below the status bar.
                backParams.setMargins(10, PageUtils.getStatusBarHeightPX(mContext), 0, 0);//同属性layout_marginTop
            }
            backButton.setLayoutParams(backParams);
            backButton.setImageBitmap(backBitmap);
        } else {
            PageLog.d("游戏未配置左上角返回按钮");
        }
    }

    /**
     * loading 背景图
     */
    private void createLoadingBg() {
        loadingBackground = findViewById(ResourcesUtil.getId("dl_sdk_page_plugin_loading_bg"));
        // getMipmap returns 0 when the image is missing, and in that case the view is left
        // untouched.
        int resId = ResourcesUtil.getMipmap("page_anim_background");

        if (resId != 0) {
            //测量Loading图尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId, options);
            //设置等比例缩放后的宽高尺寸
            LayoutParams params = (LayoutParams) loadingBackground.getLayoutParams();
            // Same scaling as the back button: the bounds-only size times scale, then the image is
            // loaded through GlideUtils.
            params.width = (int) (options.outWidth * scale);
            params.height = (int) (options.outHeight * scale);
            loadingBackground.setLayoutParams(params);
            GlideUtils.loadImageView(mContext, resId, loadingBackground);
        } else {
            PageLog.d("游戏未配置loading背景图");
        }
    }

    /**
     * 自定义loading
     */
    private void createLoading() {
        loading = findViewById(ResourcesUtil.getId("dl_sdk_page_plugin_loading"));
        // Sized and loaded exactly like the loading background, from the "page_anim" image.
        int resourceId = ResourcesUtil.getMipmap("page_anim");
        if (resourceId != 0) {
            //测量loading图尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resourceId, options);
            //设置等比例缩放后的宽高尺寸
            LayoutParams params = (LayoutParams) loading.getLayoutParams();
            params.width = (int) (options.outWidth * scale);
            params.height = (int) (options.outHeight * scale);
            loading.setLayoutParams(params);
            GlideUtils.loadImageView(mContext, resourceId, loading);
        } else {
            PageLog.d("游戏未配置自定义loading");
        }
    }

    /**
     * 是否快速触发连续操作
     *
     * @return true快速触发; false不快速触发
     */
    private static boolean isFastTrigger() {
        // Every call stamps the time, so the result compares against the previous call, whether
        // that came from closePage or getOrientation. Calls at 0 and 999 ms return true; calls at
        // 0 and 1000 ms return false.
        long curTime = System.currentTimeMillis();
        boolean isFast = (curTime - lastTriggerTime) < MIN_DELAY_TIME;
        lastTriggerTime = curTime;
        return isFast;
    }

    private static void showToast(final String msg) {
        // Posted to the UI thread so bridge code can call it. It is skipped when there is no
        // activity or the message is empty.
        if (mActivity != null && !TextUtils.isEmpty(msg)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Handles file-upload requests from the page. The selected files come back through
     * onActivityResult and the static chooser callbacks.
     */
    private class mWebChromeClient extends WebChromeClient implements DWebView.FileChooser {

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            PageLog.i("-----选择文件--->安卓5.0以上版本");
            // A still-pending earlier request is answered with null before it is replaced, so it
            // is not left waiting.
            if (callbackForHighApi != null) {
                callbackForHighApi.onReceiveValue(null);
            }
            callbackForHighApi = filePathCallback;
            Intent intent = fileChooserParams.createIntent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                if (mActivity != null) {
                    mActivity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
                }
            } catch (ActivityNotFoundException e) {
                PageLog.e("-----选择文件---onShowFileChooser-->异常:" + e.toString());
                callbackForHighApi = null;
                return false;
            }
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            PageLog.i("----选择文件--->安卓4.1以上版本");
            if (callbackForLowApi != null) {
                callbackForLowApi.onReceiveValue(null);
            }
            callbackForLowApi = uploadMsg;
            if (mActivity != null) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                mActivity.startActivityForResult(Intent.createChooser(intent, "File Chooser"),
                        REQUEST_CODE_FILE_CHOOSER);

            }
        }

    }
}
