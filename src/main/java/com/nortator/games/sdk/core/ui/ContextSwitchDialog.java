/*
 * Lets the user see and replace the server base URL kept in shared preferences. initView runs from
 * onCreate and fills the text field with the current base URL from HttpRequest, cutting off a
 * trailing "/__enc". onClick then does one of three things: it resets the stored URL, saves a
 * cleaned-up URL taken from the field, or just closes the dialog. Before saving, a scheme is added
 * when the URL has none and one trailing slash is removed.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class ContextSwitchDialog extends BaseDialog {
    private EditText contextUrl;

    public ContextSwitchDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected String getTitle() {
        return "切换服务器地址";
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The reset button calls the single-argument setServerUrl and closes the dialog without
        // reading the field.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_core_reset_context")) {//重置域名
            PlatformSharedUtils.setServerUrl(mContext);
            dismiss();
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_core_set_context_url")) {//设置域名
            String url = null;
            if (contextUrl != null) {
                url = PlatformUtils.getText(contextUrl);
            }
            // If the field is missing or empty, this takes the same single-argument setServerUrl
            // path as the reset button.
            if (!TextUtils.isEmpty(url)) {
                //没有协议头时补全
                if ((null != url && !url.startsWith("https://") && !url.startsWith("http://"))) {
                    //先判断是否为IP地址(可带端口)
                    boolean hasNonIpChar = false;
                    for (int i = 0; i < url.length(); i++) {
                        char c = url.charAt(i);
                        if (!(c == '.' || c == ':' || (c >= '0' && c <= '9'))) {
                            hasNonIpChar = true;
                            break;
                        }
                    }
                    if (hasNonIpChar) {
                        url = "https://" + url;
                    } else {
                        url = "http://" + url;
                    }
                }
                if (url.endsWith("/")) {
                    url = url.substring(0, url.length() - 1);
                }
                PlatformLog.e("设置的服务器链接:" + url);
                PlatformSharedUtils.setServerUrl(mContext, url);
            } else {
                PlatformSharedUtils.setServerUrl(mContext);
            }
            dismiss();
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {//关闭弹框
            dismiss();
        }
    }

    private void initView() {
        View contextView = View.inflate(mContext, ResourcesUtil.getLayout(mContext, "dl_sdk_core_context_switch"), null);
        setContentView(contextView);

        TitleUtils.getInstance().init(contextView, false, false, getTitle(), customClick);

        contextUrl = findViewById(ResourcesUtil.getId("dl_sdk_core_context_url"));

        findViewById(ResourcesUtil.getId("dl_sdk_core_reset_context")).setOnClickListener(customClick);
        findViewById(ResourcesUtil.getId("dl_sdk_core_set_context_url")).setOnClickListener(customClick);
        // Prefills the field from the base URL that HttpRequest currently uses, so the user edits
        // the live value.
        String contexts = HttpRequest.getInstance().getBaseUrl(mContext);

        //判断域名是否有/__enc,如果有裁剪
        if (!TextUtils.isEmpty(contexts) && contexts.endsWith("/__enc")) {
            String[] tmp = contexts.split("/__enc");
            if (null != tmp && tmp.length > 0) contexts = tmp[0];
        }
        contextUrl.setText(contexts);

        //取消输入框的空格
        PlatformUtils.addTextChangedDeleteBlank(contextUrl);
    }
}
