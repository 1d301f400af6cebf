/*
 * Shows a privacy-consent dialog in one of two modes and records the user's answer. onCreate finds
 * the layout views, then fills them from PrivacyConfig and the saved update flag, then wires
 * clicks. The order matters because the later steps use the views found first. A first-time prompt
 * shows a welcome title and a message built from a template. An update prompt hides that message
 * and shows the update layout with underlined policy links. Taps on the three policy links open
 * launcher pages, and the agree and disagree buttons save the choice through LauncherSharedUtils
 * before notifying the callback.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.content.Context;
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

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.interfaces.PrivacyDialogCallback;
import com.nortator.games.sdk.launcher.utils.LauncherLog;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;
import com.nortator.games.sdk.launcher.utils.MyUtils;

/**
 * @desc: 隐私政策提示
 */
public class PrivacyDialog extends BaseDialog {

    private TextView title;
    private TextView privacyMessage;
    private LinearLayout updateLayout;
    private TextView updateMessage;
    private TextView privacyAgreement;
    private TextView privacyGuide;
    private TextView privacyGuideChild;
    private TextView disagree;
    private Button agree;

    /**
     * Launcher pages are opened from this activity; mContext is its application context, used for
     * layout lookup and stored preferences.
     */
    private Activity mActivity;
    private Context mContext;
    /**
     * Read in initData; it decides which layout mode is shown and whether agreeing clears the
     * saved update flag.
     */
    private boolean isUpdate;
    private PrivacyDialogCallback callback;

    /**
     * Keeps the activity, app context and callback for this dialog alone.
     */
    public PrivacyDialog(Activity activity, PrivacyDialogCallback callback) {
        super(activity);
        this.mActivity = activity;
        this.mContext = mActivity.getApplicationContext();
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
    public void onClick(View view) {
        // A second tap within 500 ms of the last accepted one is dropped, so a double tap cannot
        // open a page twice or save and notify twice.
        if (isFastDoubleClick()) {
            LauncherLog.i("按钮不能连续点击");
            return;
        }
        if (mActivity != null) {
            if (mContext != null) {
                if (view == privacyAgreement) {
                    DLLauncher.showPage(mActivity, DLLauncherPageType.POLICY);
                } else if (view == privacyGuide) {
                    DLLauncher.showPage(mActivity, DLLauncherPageType.PRIVACY_GUIDE);
                } else if (view == privacyGuideChild) {
                    DLLauncher.showPage(mActivity, DLLauncherPageType.PRIVACY_CHILDREN);
                } else if (view == disagree) {
                    // Disagree saves the refusal and tells the callback but leaves the dialog
                    // showing; dismissing it is left to the callback.
                    LauncherSharedUtils.setPrivacyIsAgree(mContext, false);
                    if (callback != null) {
                        callback.disagree();
                    }
                } else if (view == agree) {
                    LauncherSharedUtils.setPrivacyIsAgree(mContext, true);
                    // Clearing the stored flag means the next dialog, which reads it in initData,
                    // opens in first-time mode.
                    if (isUpdate) {
                        LauncherSharedUtils.setPrivacyIsUpdate(mContext, false);
                    }
                    // The dialog is dismissed before the callback runs.
                    dismiss();
                    if (callback != null) {
                        callback.agree();
                    }
                }
            }
        }
    }

    private void initData() {
        // Reads through getContext(), the dialog's own context, rather than mContext.
        isUpdate = LauncherSharedUtils.getPrivacyIsUpdate(getContext());
        // 更新的政策
        if (isUpdate) {
            title.setText("重要提示");
            if (privacyMessage != null) {
                privacyMessage.setVisibility(View.GONE);
            }
            if (updateLayout != null) {
                if (!TextUtils.isEmpty(PrivacyConfig.privacyUpdateMessage)) {
                    // The leading ideographic spaces indent the first line, as the first-time
                    // message does.
                    updateMessage.setText("　　" + PrivacyConfig.privacyUpdateMessage);
                }
                updateLayout.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(PrivacyConfig.privacyAgreementText) && privacyAgreement != null) {
                privacyAgreement.setText(PrivacyConfig.privacyAgreementText);
            }

            if (!TextUtils.isEmpty(PrivacyConfig.privacyGuideText) && privacyGuide != null) {
                privacyGuide.setText(PrivacyConfig.privacyGuideText);
            }

            if (!TextUtils.isEmpty(PrivacyConfig.privacyGuideChildText) && privacyGuideChild != null) {
                privacyGuideChild.setText(PrivacyConfig.privacyGuideChildText);
            }

            // Underlining is applied whether or not the config supplied link text, so the layout's
            // default link text is underlined as well.
            PlatformUtils.setTextViewUnderline(privacyAgreement);
            PlatformUtils.setTextViewUnderline(privacyGuide);
            PlatformUtils.setTextViewUnderline(privacyGuideChild);

            if (agree != null) {
                agree.setText("同意并继续");
            }
        } else { // 第一次询问的政策
            // Falls back to a built-in name when the "app_name" config entry is empty.
            String appName = PlatformSdk.config().getConfigStringValue("app_name");
            if (TextUtils.isEmpty(appName)) {
                appName = "多乐游戏";
            }
            title.setText("欢迎来到" + appName);
            if (privacyMessage != null) {
                String msg = PrivacyConfig.privacyMessage;
                if (!TextUtils.isEmpty(msg)) {
                    // The ${name}, ${agreement}, ${privacy} and ${children} placeholders are
                    // filled in before parsing. Newlines become <br /> because Html.fromHtml
                    // treats raw newlines as plain whitespace. For example, "Hi ${name}\nRead
                    // ${agreement}" with app name "X" becomes two lines: "Hi X" and "Read "
                    // followed by the agreement text.
                    CharSequence text = TextUtils.concat("　　", Html.fromHtml(
                            msg.replace("${name}", appName)
                                    .replace("${agreement}", PrivacyConfig.privacyAgreementText)
                                    .replace("${privacy}", PrivacyConfig.privacyGuideText)
                                    .replace("${children}", PrivacyConfig.privacyGuideChildText)
                                    .replace("\n", "<br />")));
                    // MyUtils.getClickableSpan turns the parsed text into spans, and the
                    // LinkMovementMethod set in initView makes them tappable.
                    privacyMessage.setText(MyUtils.getClickableSpan(mActivity, text, true));
                }
                // Made visible even when the template is empty, which leaves the layout's own text
                // in place.
                privacyMessage.setVisibility(View.VISIBLE);
            }
            if (updateLayout != null) {
                updateLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        setContentView(ResourcesUtil.getLayout(mContext, "dl_sdk_privacy_dialog"));
        title = findViewById(ResourcesUtil.getId("dl_sdk_privacy_title"));
        privacyMessage = findViewById(ResourcesUtil.getId("dl_sdk_privacy_message"));

        // Auto-linking every pattern type and using LinkMovementMethod let links inside the
        // message take taps; the transparent highlight hides the colored flash on a tap.
        privacyMessage.setAutoLinkMask(Linkify.ALL);
        privacyMessage.setMovementMethod(LinkMovementMethod.getInstance());
        privacyMessage.setHighlightColor(Color.TRANSPARENT);

        updateLayout = findViewById(ResourcesUtil.getId("dl_sdk_privacy_update_layout"));
        updateMessage = findViewById(ResourcesUtil.getId("dl_sdk_privacy_update_message"));

        privacyAgreement = findViewById(ResourcesUtil.getId("dl_sdk_privacy_agreement"));
        privacyGuide = findViewById(ResourcesUtil.getId("dl_sdk_privacy_guide"));
        privacyGuideChild = findViewById(ResourcesUtil.getId("dl_sdk_privacy_guide_child"));
        disagree = findViewById(ResourcesUtil.getId("dl_sdk_privacy_disagree"));
        PlatformUtils.setTextViewUnderline(disagree);
        agree = findViewById(ResourcesUtil.getId("dl_sdk_privacy_agree"));
    }

    private void initEvent() {
        // Every clickable view shares the inherited customClick listener; onClick tells the views
        // apart by identity.
        privacyAgreement.setOnClickListener(customClick);
        privacyGuide.setOnClickListener(customClick);
        privacyGuideChild.setOnClickListener(customClick);
        disagree.setOnClickListener(customClick);
        agree.setOnClickListener(customClick);
        privacyMessage.setOnClickListener(customClick);
    }

    /**
     * Static, so the 500 ms window is shared by every PrivacyDialog instance in the process rather
     * than reset for each dialog.
     */
    private static long lastClickTime;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: after an accepted tap at 1000 ms, a tap at 1300 ms gives a gap of 300, so it
        // returns true and lastClickTime stays 1000. A tap at 1600 ms gives 600, so it returns
        // false and becomes the new reference. A zero or negative gap is accepted.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
