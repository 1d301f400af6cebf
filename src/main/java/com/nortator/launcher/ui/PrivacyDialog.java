/*
 * A privacy consent dialog. onCreate inflates a layout by name in initView, fills it in initData,
 * then wires clicks in initEvent. That order is required, because the later steps dereference
 * views found in initView. initData picks update mode or first-launch mode from a stored flag and
 * builds the text from PrivacyConfig. Clicks pass a one-second debounce, then either open one of
 * three documents or store the consent choice through LauncherSharedUtils and notify the callback.
 * Agree also clears the stored update flag and dismisses the dialog; disagree leaves the dialog
 * open and lets the callback decide what happens next.
 */
package com.nortator.launcher.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.launcher.LauncherUtils;
import com.nortator.launcher.config.PrivacyConfig;
import com.nortator.launcher.interfaces.PrivacyDialogCallback;
import com.nortator.launcher.utils.LauncherLog;
import com.nortator.launcher.utils.LauncherSharedUtils;
import com.nortator.launcher.utils.MyUtils;
import com.nortator.webview.utils.ResourcesUtil;

/**
 * 隐私协议弹窗
 */

public class PrivacyDialog extends BaseDialog {

    /**
     * Each dialog keeps its own activity and callback.
     */
    private Activity mActivity;
    private PrivacyDialogCallback callback;
    /**
     * Static, so the debounce time is shared by every instance; it starts at 0, so the first click
     * is accepted.
     */
    private static long lastClickTime;

    private TextView title, privacyMessage, privacyAgreement, privacyGuide, privacyGuideChild,
            disagree;
    private LinearLayout updateLayout;
    private TextView updateMessage;
    private Button agree;
    // 隐私协议更新，默认非更新
    private boolean isUpdate;

    public PrivacyDialog(Activity activity, PrivacyDialogCallback callback) {
        super(activity);

        this.mActivity = activity;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
        initEvent();

    }

    @Override
    public void onClick(View v) {
        // Any click within one second of the last accepted click is dropped, even on a different
        // view.
        if (isFastDoubleClick()) {
            LauncherLog.i("按钮不能连续点击");
            return;
        }
        if (mActivity == null) return;

        if (v == privacyAgreement) {
            // 显示隐私协议
            LauncherUtils.showPrivacyAgreement(mActivity);
        } else if (v == privacyGuide) {
            // 显示隐私政策指南
            LauncherUtils.showPrivacyGuide(mActivity);
        } else if (v == privacyGuideChild) {
            // 显示儿童隐私保护指南
            LauncherUtils.showPrivacyGuideChildren(mActivity);
        } else if (v == disagree) {
            // 不同意并且退出
            LauncherSharedUtils.setPrivacyIsAgree(mActivity, false);
            if (callback != null) callback.disagree();
        } else if (v == agree) {
            // 同意并继续
            LauncherSharedUtils.setPrivacyIsAgree(mActivity, true);
            // 如果点击了同意，则更新标识置为false
            if (isUpdate) {
                // Cleared only on agree, so after a disagree the stored flag still reads true and
                // initData chooses update mode again.
                LauncherSharedUtils.setPrivacyIsUpdate(mActivity, false);
            }

            // Dismissed before the callback runs, so the callback sees the dialog already closing.
            dismiss();
            if (callback != null) callback.agree();

        }
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // 获取是否需要更新隐私协议标识，如果为true则判断为更新弹框，如果为false则判断为首次弹框
        isUpdate = LauncherSharedUtils.getPrivacyIsUpdate(getContext());

        // 更新协议弹框
        if (isUpdate) {
            // Update mode hides the introductory message, shows the update layout and fills the
            // three document links.
            title.setText("重要提示");
            if (privacyMessage != null) privacyMessage.setVisibility(View.GONE);
            if (updateLayout != null) {
                // The update text is replaced only when configured; otherwise the layout's own
                // text remains.
                if (!TextUtils.isEmpty(PrivacyConfig.privacyUpdateMessage)) {
                    // 首行缩进两个全角空格
                    updateMessage.setText("　　" + PrivacyConfig.privacyUpdateMessage);
                }
                updateLayout.setVisibility(View.VISIBLE);
            }
            // ---隐私协议内容---
            if (!TextUtils.isEmpty(PrivacyConfig.privacyAgreementText)) {
                if (privacyAgreement != null) privacyAgreement.setText(PrivacyConfig.privacyAgreementText);
            }
            if (!TextUtils.isEmpty(PrivacyConfig.privacyGuideText)) {
                if (privacyGuide != null) privacyGuide.setText(PrivacyConfig.privacyGuideText);
            }
            if (!TextUtils.isEmpty(PrivacyConfig.privacyGuideChildText)) {
                if (privacyGuideChild != null) privacyGuideChild.setText(PrivacyConfig.privacyGuideChildText);
            }
            // Underlines are applied even when a link keeps the layout's default text.
            MyUtils.setTextViewUnderline(privacyAgreement);
            MyUtils.setTextViewUnderline(privacyGuide);
            MyUtils.setTextViewUnderline(privacyGuideChild);

            if (agree != null) agree.setText("同意并继续");
        }
        // 首次进入弹框
        else {
            // 获取APP名称
            String appName = MyUtils.getAppName(mActivity);
            // 当应用程序名称没有获取到时，就直接写死。
            if(TextUtils.isEmpty(appName)) {
                appName = "示例应用";
            }

            title.setText("欢迎来到" + appName);

            if (privacyMessage != null) {
                String tempPrivacyMessage = PrivacyConfig.privacyMessage;
                // ---隐私协议开头内容---
                if (!TextUtils.isEmpty(tempPrivacyMessage)) {
                    // Placeholders are filled before Html.fromHtml, and newlines become <br />
                    // because HTML collapses raw newlines. For example, "Hi ${name}\nSee
                    // ${agreement}" with app name "Demo" becomes "Hi Demo<br />See " plus the
                    // agreement text. The full-width indent is concatenated outside the HTML, so
                    // it isn't collapsed.
                    CharSequence message = TextUtils.concat("　　", Html.fromHtml(tempPrivacyMessage
                            .replace("${name}", appName)
                            .replace("${agreement}", PrivacyConfig.privacyAgreementText)
                            .replace("${privacy}", PrivacyConfig.privacyGuideText)
                            .replace("${children}", PrivacyConfig.privacyGuideChildText)
                            .replace("\n", "<br />")));

                    // 将文字中的链接处理成可点击状态
                    CharSequence formatText = MyUtils.getClickableSpan(mActivity, message, true);
                    privacyMessage.setText(formatText);
                }
                // Shown even when no message is configured, in which case the layout's own text
                // stays.
                privacyMessage.setVisibility(View.VISIBLE);
            }
            if (updateLayout != null) updateLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 视图初始化
     */
    private void initView() {
        setContentView(ResourcesUtil.getLayout("dl_sdk_privacy_dialog"));

        title = findViewById(ResourcesUtil.getId("dl_sdk_privacy_title"));
        privacyMessage = findViewById(ResourcesUtil.getId("dl_sdk_privacy_message"));
        // Auto-linking plus LinkMovementMethod makes both detected links and spans in the text
        // respond to taps.
        privacyMessage.setAutoLinkMask(Linkify.ALL);
        privacyMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // 去掉链接点击后的背景色
        privacyMessage.setHighlightColor(Color.TRANSPARENT);

        updateLayout = findViewById(ResourcesUtil.getId("dl_sdk_privacy_update_layout"));
        updateMessage = findViewById(ResourcesUtil.getId("dl_sdk_privacy_update_message"));
        privacyAgreement = findViewById(ResourcesUtil.getId("dl_sdk_privacy_agreement"));
        privacyGuide = findViewById(ResourcesUtil.getId("dl_sdk_privacy_guide"));
        privacyGuideChild = findViewById(ResourcesUtil.getId("dl_sdk_privacy_guide_child"));

        disagree = findViewById(ResourcesUtil.getId("dl_sdk_privacy_disagree"));
        MyUtils.setTextViewUnderline(disagree);
        agree = findViewById(ResourcesUtil.getId("dl_sdk_privacy_agree"));

    }

    /**
     * 点击事件初始化
     */
    private void initEvent() {
        privacyAgreement.setOnClickListener(customClick);
        privacyGuide.setOnClickListener(customClick);
        privacyGuideChild.setOnClickListener(customClick);


        disagree.setOnClickListener(customClick);
        agree.setOnClickListener(customClick);


        privacyMessage.setOnClickListener(customClick);

    }

    /**
     * A time difference of 1 to 999 ms counts as a double click and leaves lastClickTime
     * unchanged. For example, with the last accepted click at 5000 ms, a click at 5600 ms is
     * rejected and a click at 6100 ms is accepted. A difference of 0 or less (same millisecond, or
     * the clock moved back) is accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // 如果两次点击时间小于1000ms，则返回true即会导致事件被拦截消费
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
