/*
 * An age-rating notice dialog. onCreate inflates a layout by name, wires the positive button, then
 * initData fills the message from SuitableAgeConfig and sets the content width by orientation.
 * setLayoutAdaptation then measures the content against the display. If the content is taller than
 * the screen, it caps the scroll view's height and keeps the parent from intercepting scroll
 * touches. Only the positive button closes the dialog, since the base class disables the other
 * cancel paths.
 */
package com.nortator.launcher.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortator.launcher.R;
import com.nortator.launcher.config.SuitableAgeConfig;
import com.nortator.launcher.interfaces.SuitableAgeCallback;
import com.nortator.webview.utils.ResourcesUtil;

/**
 * 适龄弹窗
 */

public class SuitableAgeDialog extends BaseDialog {

    private Activity mActivity;

    private SuitableAgeCallback callback;

    private TextView mMessage;
    private ScrollView mPrivacyScrollView;
    private LinearLayout mLinearLayout;
    public SuitableAgeDialog(Activity activity, SuitableAgeCallback callback) {
        super(activity);
        mActivity = activity;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only the view with id "positive" is handled; the dialog is dismissed before the callback
        // is notified.
        if (v.getId() == ResourcesUtil.getId("positive")){
            dismiss();
            if (callback != null) {
                callback.onDismiss();
            }
        }
    }

    private void initData() {
        String age = SuitableAgeConfig.getAge();
        String message = SuitableAgeConfig.getMessage();
        if (!TextUtils.isEmpty(message)) {

            // Newlines become <br /> so they survive Html.fromHtml, and both placeholder spellings
            // are replaced with the age. For example, "For $(age)+\nPlay" with age "12" becomes
            // "For 12+<br />Play".
            message = message.replace("\n", "<br />");

            if (message.contains("$(age)")) {
                message = message.replace("$(age)", age);
            }
            if (message.contains("${age}")) {
                message = message.replace("${age}", age);
            }

            mMessage.setText(Html.fromHtml(message));
        }
        // The cast requires the layout's parent to supply FrameLayout.LayoutParams; any other type
        // throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLinearLayout.getLayoutParams();
        if (isLandscape(mActivity)) {
            layoutParams.width = (int) mActivity.getResources().getDimension(R.dimen.qb_px_400);
        } else {
            // Portrait resets the scroll view to wrap its content before the width is set.
            mPrivacyScrollView.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = (int) mActivity.getResources().getDimension(R.dimen.qb_px_333);
        }
        mLinearLayout.setLayoutParams(layoutParams);

        // Passes the same params object the layout now holds, so the width and height edits below
        // change it in place.
        setLayoutAdaptation(layoutParams);
    }

    public void setLayoutAdaptation(ViewGroup.LayoutParams dialogParams) {
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Measured at the width it will have on screen, so wrapped text counts towards the height.
        mLinearLayout.measure(View.MeasureSpec.makeMeasureSpec(Math.min(dialogParams.width, width), View.MeasureSpec.EXACTLY), 0);
        float dialogWidth = dialogParams.width;
        float layoutheight = mLinearLayout.getMeasuredHeight();
        // Clamps the width to the screen width when the dimension resource is wider.
        if (dialogWidth > width) {
            dialogParams.width = width;

        }
        // Example: with a screen height of 1080 px, the dialog height becomes 1080 and the scroll
        // view height becomes (int)(1080 / 1.5) - 70 = 650.
        if (layoutheight > height) {
            dialogParams.height = height;
            mPrivacyScrollView.measure(0, 0);
            ViewGroup.LayoutParams scrollParams = mPrivacyScrollView.getLayoutParams();
            scrollParams.height = (int) (dialogParams.height / 1.5) - 70;
            // Each touch stops ancestors from intercepting, and ACTION_UP lifts that block.
            // Returning false lets the ScrollView still handle the scroll itself.
            mPrivacyScrollView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
            });
        }
    }


    private void initView() {
        // The layout and all ids are looked up by name through ResourcesUtil.
        setContentView(ResourcesUtil.getLayout("privacy_dialog_suitable_age"));
        mLinearLayout = findViewById(ResourcesUtil.getId("privacy_linearlayout"));
        mMessage = findViewById(ResourcesUtil.getId("message"));

        mPrivacyScrollView = findViewById(ResourcesUtil.getId("privacy_scroll_view"));

        findViewById(ResourcesUtil.getId("positive")).setOnClickListener(customClick);
    }


    /**
     * 是否为横屏
     *
     * @param context
     * @return true时为横屏，否则false
     */
    private boolean isLandscape(Context context) {
        // Only ORIENTATION_LANDSCAPE counts; portrait and undefined orientations both give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
