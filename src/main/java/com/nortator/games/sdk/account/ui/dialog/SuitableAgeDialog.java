/*
 * Shows the age-suitability notice. The age comes from the SUITABLE_AGE config value, or "18" if
 * it is empty, and picks which message is used. A config override is tried first, then a built-in
 * string, and the age is substituted into the chosen text. In landscape on older Android versions
 * the content panel is given a fixed size.
 */
package com.nortator.games.sdk.account.ui.dialog;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * @ClassName: SuitableAgeDialog
 * @Description: 适龄提示弹框
 */

public class SuitableAgeDialog extends BaseDialog {


    /**
     * Set in initView, so initData must run after it.
     */
    private TextView tipText;

    public SuitableAgeDialog(Activity activity) {
        super(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        String ages = PlatformUtils.getValue(getContext(), "SUITABLE_AGE");
        if(TextUtils.isEmpty(ages)){
            // With no configured age, the 18+ message is used.
            ages = "18";
        }

        //适龄提示文案
        String tipMessage = "";
        // Ages 8, 12 and 16 share one message. Any other value, such as "14", leaves tipMessage
        // empty, and the text from the layout is kept.
        if (ages.equals("8") || ages.equals("12") || ages.equals("16")) {
            tipMessage = PlatformUtils.getValue(getContext(), "suitable_age_message");
            if(TextUtils.isEmpty(tipMessage)){
                tipMessage = getContext().getString(ResourcesUtil.getString("dl_sdk_acc_suitable_age_text_16"));
            }
        }
        if (ages.equals("18")) {
            tipMessage = PlatformUtils.getValue(getContext(), "suitable_age_message_18");
            if(TextUtils.isEmpty(tipMessage)) {
                tipMessage = getContext().getString(ResourcesUtil.getString("dl_sdk_acc_suitable_age_text_18"));
            }
        }
        if (!TextUtils.isEmpty(tipMessage) && tipText != null) {
            // Both placeholder styles are accepted. For example, ages "12" with "适合$(age)岁" gives
            // "适合12岁".
            if (tipMessage.contains("$(age)")) {
                tipMessage = tipMessage.replace("$(age)", ages);
            }
            if (tipMessage.contains("${age}")) {
                tipMessage = tipMessage.replace("${age}", ages);
            }
            tipText.setText(tipMessage);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the commit button closes the dialog here. The title bar's buttons are also wired to
        // customClick but have no branch in this method.
        if (id == ResourcesUtil.getId("dl_sdk_acc_suitable_age_commit")) {
            dismiss();
        }

    }

    private void initView() {

        setContentView(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_suitable_age_dialog"));

        TitleUtils.getInstance().init(getWindow().getDecorView(), false, true,
                "适龄提示", customClick);
        tipText = findViewById(ResourcesUtil.getId("dl_sdk_acc_suitable_age_tip"));

        findViewById(ResourcesUtil.getId("dl_sdk_acc_suitable_age_commit")).setOnClickListener(customClick);

        //横屏或者6.0以下使用
        if (!PlatformSdk.config().isVertical() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            RelativeLayout landLayout = findViewById(ResourcesUtil.getId("dl_sdk_acc_suitable_age_child_parent"));
            // The cast requires the panel's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) landLayout.getLayoutParams();

            // Fixes the panel at 415 by 280 dp, converted to pixels for this screen's density.
            layoutParams.width = PlatformUtils.dip2px(getContext(), 415);
            layoutParams.height = PlatformUtils.dip2px(getContext(), 280);
            landLayout.setLayoutParams(layoutParams);
        }

    }
}
