/*
 * Full-screen activity that shows a privacy page from the URL passed in the intent, with a back
 * button that finishes it. The header text is replaced by the page's title each time a page
 * finishes loading.
 */
package com.nortator.launcher.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nortator.launcher.utils.MyUtils;
import com.nortator.webview.utils.ResourcesUtil;

/**
 * 隐私协议页面: loads the url from the extra dl_sdk_privacy_url
 */
public class PrivacyWebView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.initActivityUI(this);
        // ResourcesUtil must be initialised before the layout and view ids are looked up by name
        // below.
        ResourcesUtil.init(this);
        setContentView(ResourcesUtil.getLayout("privacy_webview_layout"));

        final TextView title = findViewById(ResourcesUtil.getId("welcomeTextView"));
        findViewById(ResourcesUtil.getId("backButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(ResourcesUtil.getId("webView"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The title updates after every finished load, including links followed inside the
                // page.
                title.setText(view.getTitle());
            }
        });
        webView.loadUrl(getIntent().getStringExtra("dl_sdk_privacy_url"));
    }
}
