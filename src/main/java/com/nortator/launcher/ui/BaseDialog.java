/*
 * A base for full-screen dialogs that can't be cancelled by the user. onCreate drops the title,
 * makes the window fullscreen with translucent status and navigation bars, sets a window animation
 * style looked up by name, and closes the input method on every touch-down on the decor view.
 * Subclasses attach the shared customClick listener to their views and override onClick to handle
 * every click in one place. Subclasses call super.onCreate before setting their own content, so
 * the window setup below runs first.
 */
package com.nortator.launcher.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.launcher.utils.CustomClickListener;
import com.nortator.launcher.utils.MyUtils;
import com.nortator.webview.utils.ResourcesUtil;

public class BaseDialog extends Dialog {

    /**
     * Forwards each click that CustomClickListener passes to onViewClick into this dialog's
     * onClick, so one listener instance serves all of a subclass's views.
     */
    protected CustomClickListener customClick = new CustomClickListener() {

        @Override
        protected void onViewClick(View view) {

            BaseDialog.this.onClick(view);
        }
    };


    public BaseDialog(Activity activity) {

        // The theme is resolved from its style name at runtime through ResourcesUtil, not from an
        // R constant.
        super(activity, ResourcesUtil.getStyle(activity, "dl_sdk_launcher_dialog_style"));
    }

    public BaseDialog(Activity context, int themeResId) {

        super(context, themeResId);
    }

    protected BaseDialog(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set; subclasses set content only
        // after this super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            /**** 设置全屏(隐藏Navigation_Bar) **/
            MyUtils.hideBottomUIMenu(getWindow());
            //半透明的导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Runs before subclass onCreate code, which calls the context-free ResourcesUtil.getLayout
        // and getId lookups.
        ResourcesUtil.init(getContext());
        // With both outside-touch and back-key cancelling off, the dialog closes only when code
        // calls dismiss, as subclass click handlers do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        if (getContext() != null && getWindow() != null) getWindow().setWindowAnimations(ResourcesUtil.getStyle(getContext(), "dl_sdk_launcher_dialog_alpha_anim"));
        if (getWindow() != null && getWindow().getDecorView() != null){
            // Only ACTION_DOWN closes the keyboard; returning false leaves the event to normal
            // dispatch, so child views still receive it.
            getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            MyUtils.closeInputMethod(BaseDialog.this);
                            break;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs when the window is attached rather than in onCreate.
        MyUtils.setAndroidP(getWindow());
    }

    /**
     * Does nothing by default; subclasses override it to receive clicks routed through
     * customClick.
     */
    public void onClick(View v) {
    }

}
