/*
 * A confirm dialog with a title, a message and two buttons, set up through chained setters before
 * show(). onCreate calls initView to build and bind the views, then initData to copy any non-empty
 * texts into them. Pressing either button runs its callback, if one is set, and then dismisses the
 * dialog. The title bar is built with its close icon hidden.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * Confirm dialog whose texts live in static fields, so texts set for one instance carry over to
 * every later CustomDialog until overwritten. Its views and callbacks belong to each dialog, so a
 * finished activity is not kept reachable.
 */
public class CustomDialog extends BaseDialog {

    /**
     * Setters called before show() are read by initView and initData during onCreate.
     */
    private static String titleText;//标题文字
    private static String tipText;//提示文字
    private Button left, right;
    private static String leftText;//左边文字
    private static String rightText;//右边文字
    private TextView message;
    /**
     * Callbacks are held per instance; when one is null, its button only dismisses the dialog.
     */
    private onLeftClickListener leftClick;
    private onRightClickListener rightClick;

    public CustomDialog(Activity activity) {
        super(activity);
    }

    public interface onLeftClickListener {
        void onClick();
    }

    public interface onRightClickListener {
        void onClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected String getTitle() {
        // A null or empty title falls back to a default prompt. The title is read once, in
        // initView, so calling setTitle after onCreate does not change the title already shown.
        return TextUtils.isEmpty(titleText) ? "提示" : titleText;
    }

    /**
     * This overloads the platform setTitle instead of overriding it. A String argument picks this
     * version, which stores the static text; a plain CharSequence goes to the platform method.
     */
    public CustomDialog setTitle(String text) {
        titleText = text;
        return this;
    }

    public CustomDialog setMessage(String text) {
        tipText = text;
        return this;
    }

    /**
     * Leaves the static leftText untouched, so the button keeps any label set earlier, even one
     * set for another dialog.
     */
    public CustomDialog setLeftClickListener(onLeftClickListener listener) {
        leftClick = listener;
        return this;
    }

    public CustomDialog setLeftClickListener(String text, onLeftClickListener listener) {
        leftText = text;
        leftClick = listener;
        return this;
    }

    public CustomDialog setRightClickListener(onRightClickListener listener) {
        rightClick = listener;
        return this;
    }

    public CustomDialog setRightClickListener(String text, onRightClickListener listener) {
        rightText = text;
        rightClick = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The callback runs before dismiss(). dismiss() also runs for any other view routed here,
        // such as the title bar icons.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_core_custom_dialog_left")) {//左边回调
            if (leftClick != null) {
                leftClick.onClick();
            }

        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_core_custom_dialog_right")) {//右边回调
            if (rightClick != null) {
                rightClick.onClick();
            }
        }
        dismiss();
    }

    private void initData() {
        // Empty texts leave the labels that came from the layout; setting a null or empty message
        // therefore shows the layout's default message.
        if (!TextUtils.isEmpty(tipText)) {
            message.setText(tipText);
        }

        if (!TextUtils.isEmpty(leftText)) {
            left.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            right.setText(rightText);
        }
    }

    /**
     * Must run before initData, which writes into the views assigned here.
     */
    private void initView() {
        View contentView = View.inflate(mActivity, ResourcesUtil.getLayout(mActivity, "dl_sdk_core_custom_dialog"), null);
        setContentView(contentView);

        // The title bar has no back arrow and a hidden close icon, so the two buttons are the
        // visible ways out.
        TitleUtils.getInstance().init(contentView, false, true, getTitle(), customClick);

        message = findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_message"));

        left = findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_left"));
        right = findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_right"));
        left.setOnClickListener(customClick);
        right.setOnClickListener(customClick);
    }
}
