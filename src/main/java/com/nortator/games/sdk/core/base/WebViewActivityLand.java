/*
 * Shows a web page full screen in landscape. The URL comes in as an intent extra and loads into a
 * WebView, and the screen switches between a loading layout, the page, and an error layout with
 * retry and close buttons. The WebViewClient and WebChromeClient fields drive those switches and
 * share the loadFailed flag, so a failed load stays on the error layout after the page finishes;
 * page titles are also checked for error text. A file input on the page opens a system picker, and
 * its WebView callback is held in a static field until onActivityResult answers it.
 */
package com.nortator.games.sdk.core.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortator.games.sdk.core.Constants;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.io.File;
import java.net.HttpURLConnection;

public class WebViewActivityLand extends BaseLandActivity {
    /**
     * 文件选择的回调（适用于 Android5.0 以下版本）
     */
    private static ValueCallback<Uri> callbackForLowApi;
    /**
     * 文件选择的回调（适用于 Android5.0 及以上版本）
     */
    private static ValueCallback<Uri[]> callbackForHighApi;
    /**
     * 打开文件选择器的请求码
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 60001;

    /**
     * webview
     */
    private WebView webView;
    /**
     * loading
     */
    private LinearLayout loadingLayout;
    private ImageView loadingImg;
    /**
     * error
     */
    private LinearLayout errorLayout;
    private ImageView errorImg;
    private Button retry;
    private ImageView close;

    /**
     * Read once from the intent in initData and reused unchanged by the retry button; when it is
     * null or empty nothing is ever loaded.
     */
    private String webViewUrl;
    /**
     * Set when the page being loaded failed, so its page-finished callback keeps the error view.
     */
    private boolean loadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout(this,"dl_sdk_core_webview"));
        // initView has to run first, because initData and initEvent dereference the views it looks
        // up.
        initView();
        initData();
        initEvent();
     }

    private void initData() {
        webView.getSettings().setJavaScriptEnabled(true);// 设置支持js
        webView.setHorizontalScrollBarEnabled(false);// 滚动条水平不显示
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 默认缓存模式
        webView.getSettings().setDomStorageEnabled(true);// 允许通过 JavaScript 访问 HTML5 的本地储存
        // 固定字体缩放为100%，不跟随系统字体大小
        webView.getSettings().setTextZoom(100);
        // Both clients are attached before the first loadUrl, so that load's start, error and
        // finish callbacks already reach them.
        webView.setWebViewClient(UserAgreementClient);
        webView.setWebChromeClient(UserAgreementChromeClient);
        webViewUrl = getIntent().getStringExtra(Constants.WEBVIEW_URL);
        // Loads only with a network connection and a non-empty URL; otherwise the loading layout
        // is swapped for the error layout at once and only retry or close remain.
        if (webView != null && HttpUtils.isNetworkConnected(this) && !TextUtils.isEmpty(webViewUrl)) {
            webView.loadUrl(webViewUrl);
        } else {
            showErrorView();
        }
    }

    private void initEvent() {
        close.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                // This button is the only way out, because onKeyDown consumes every back press.
                finish();
            }
        });
        retry.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Retry reloads the same URL without showing the loading layout, so the error
                // layout stays until onPageFinished swaps in the page; offline, or with no URL, a
                // click does nothing.
                if (webView != null && HttpUtils.isNetworkConnected(getApplicationContext())
                        && !TextUtils.isEmpty(webViewUrl)) {
                    webView.loadUrl(webViewUrl);
                }
            }
        });
    }

    // 直接支持H5页面的文件上传
    public WebChromeClient UserAgreementChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles can arrive while the page is still loading, so an error-looking title can
            // bring up the error layout before onPageFinished checks the title again.
            checkError(title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            PlatformLog.i("-----\u9009\u62e9\u6587\u4ef6--->\u5b89\u53535.0\u4ee5\u4e0a\u7248\u672c");
            // A chooser request still pending from before is answered with null before the new
            // callback replaces it, so the page is not left waiting on it.
            if (callbackForHighApi != null) {
                callbackForHighApi.onReceiveValue(null);
            }
            callbackForHighApi = filePathCallback;
            // The intent is built from the page's file input settings; CATEGORY_OPENABLE limits
            // the picker to content that can be opened as a stream.
            Intent intent = fileChooserParams.createIntent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Returning true tells WebView this activity will answer the callback in
            // onActivityResult; if no activity can handle the intent, the callback is dropped and
            // false is returned, so it is never invoked here.
            try {
                startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
                return true;
            } catch (ActivityNotFoundException e) {
                PlatformLog.e("-----\u9009\u62e9\u6587\u4ef6---onShowFileChooser-->\u5f02\u5e38:" + e.toString());
                callbackForHighApi = null;
                return false;
            }
        }

        // It has no @Override, so it runs only when something calls this exact signature; it
        // serves the single-Uri callback and always asks for images, whatever acceptType and
        // capture say.
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            PlatformLog.i("DWebView", "openFileChooser(3)->\u5b89\u53534.1\u4ee5\u4e0a\u7248\u672c");
            PlatformLog.i("----\u9009\u62e9\u6587\u4ef6--->\u5b89\u53534.1\u4ee5\u4e0a\u7248\u672c");
            if (callbackForLowApi != null) {
                callbackForLowApi.onReceiveValue(null);
            }
            callbackForLowApi = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // Both chooser paths share one request code, and onActivityResult picks which callback
            // to answer by platform version.
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_CODE_FILE_CHOOSER);
        }
    };

    public WebViewClient UserAgreementClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation, links included, loads in this same WebView, and returning true
            // skips the default handling.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new load starts with no failure recorded, so an error from an earlier page
            // cannot keep this one hidden.
            loadFailed = false;
        }

        /**
         * 在webview加载完成后搜索Title出现的关键字:
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // A page that loaded is shown first and the title checked after, so a matching error
            // title replaces the page with the error view.
            if (!loadFailed) {
                showWebView();
            }
            checkError(view.getTitle());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The load is marked failed before the views switch, so the onPageFinished that
            // follows leaves the error layout up.
            PlatformLog.e("setWebViewClient \u52a0\u8f7d\u9875\u9762\u7684\u670d\u52a1\u5668\u51fa\u73b0\u9519\u8bef:" + errorCode);
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFailed = true;
            showErrorView();
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            // Stays 0 below Lollipop, and 0 never equals 500.
            int code = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                code = webResourceResponse.getStatusCode();
            }
            PlatformLog.e("setWebViewClient onReceivedHttpError code:" + code);
            // Only status 500 counts as a failure; a 404 response, for example, is just logged and
            // the page is still shown.
            if(HttpURLConnection.HTTP_INTERNAL_ERROR == code){
                loadFailed = true;
                showErrorView();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling rejects the certificate error, so a page with an invalid certificate does
            // not load.
            handler.cancel(); // 拒绝证书无效的页面
            super.onReceivedSslError(view, handler, error);
        }
    };

    /**
     * 选择文件回调
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Result codes other than OK and CANCELED are ignored and leave any pending callback held;
        // a cancel still answers the page, with an empty result.
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (callbackForHighApi != null) {
                    // parseResult turns the result code and intent into the picked Uri array, or
                    // null on cancel; clearing the field afterwards lets the next chooser start
                    // fresh.
                    callbackForHighApi.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                    callbackForHighApi = null;
                }
            } else {
                if (callbackForLowApi != null) {
                    // On older versions the returned content Uri is resolved to a file path and
                    // passed back as a file Uri; with no data, or no path found, the page receives
                    // null.
                    Uri result = intent == null ? null : intent.getData();
                    if (result != null) {
                        String path = FileProviderUtils.getPath(this, result);
                        if (!TextUtils.isEmpty(path)) {
                            PlatformLog.i("\u9009\u62e9\u6587\u4ef6\u4f4d\u7f6e:" + path);
                            result = Uri.fromFile(new File(path));
                            callbackForLowApi.onReceiveValue(result);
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
    }

    /**
     * A plain case-sensitive substring test: the title "Error 404" matches through "Error",
     * "Server error" does not, and any title containing "500", such as "500 list", matches too.
     */
    private void checkError(String title) {
        if (title.contains("\u7f51\u9875\u65e0\u6cd5\u6253\u5f00") || title.contains("\u627e\u4e0d\u5230\u7f51\u9875")
                || title.contains("500") || title.contains("Error")) {
            //显示错误界面
            showErrorView();
        }
    }

    /**
     * Hides both the loading layout and the page, and loads the failure image again on every call.
     */
    private void showErrorView() {
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        //加载错误图片
        GlideUtils.loadImageView(this,ResourcesUtil.getDrawable("dl_sdk_core_webview_loading_failed"),errorImg);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called only from onPageFinished when no failure was recorded for the current load.
     */
    private void showWebView() {
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history when there is one. The press is consumed either
        // way, so back never closes this screen; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading is stopped and JavaScript turned off before the child views are removed and
            // the WebView destroyed, all before the superclass runs its own teardown.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    private void initView() {
        // Views are found by resource name through ResourcesUtil rather than through generated R
        // ids.
        webView = findViewById(ResourcesUtil.getId("dl_sdk_core_webview"));
        //loading
        loadingLayout = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_loading_layout"));
        // The loading image is loaded right after lookup, so it is showing during the first page
        // load.
        loadingImg = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_loading_img"));
        //加载 loading_img图片
        GlideUtils.loadImageView(this,ResourcesUtil.getDrawable("dl_sdk_core_webview_loading"),loadingImg);
        //error
        errorLayout = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_layout"));
        errorImg = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_img"));
        retry = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_retry"));
        close = findViewById(ResourcesUtil.getId("dl_sdk_core_webveiw_close"));
        NotchUtil.setNotchScreenParentLayout(WebViewActivityLand.this,findViewById(ResourcesUtil.getId("dl_sdk_core_webview_parent")));
    }
}
