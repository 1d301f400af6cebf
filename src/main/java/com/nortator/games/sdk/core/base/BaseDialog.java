/*
 * Dialog base that is built on a wrapped context holding a private Resources copy, whose density
 * is converted to a design size on each access; views inflated through the dialog's context
 * therefore use the adapted density. onCreate makes the window full screen with translucent bars,
 * blocks cancellation by back press or outside touch, and closes the soft keyboard whenever the
 * root view is touched. Clicks routed through customClick reach the overridable onClick.
 */
package com.nortator.games.sdk.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.games.sdk.core.Constants;
import com.nortator.games.sdk.core.autosize.AutoSizeCompat;
import com.nortator.games.sdk.core.autosize.internal.CustomAdapt;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class BaseDialog extends Dialog implements CustomAdapt {


    protected Activity mActivity;
    protected Context mContext;

    public BaseDialog(Activity context) {
        // Each constructor passes the wrapped context to Dialog but keeps the original activity in
        // mActivity and its application context in mContext.
        super(adjustAutoSize(context), ResourcesUtil.getStyle(context, "dl_sdk_core_dialog_style"));
        mActivity = context;
        mContext = context.getApplicationContext();
    }

    public BaseDialog(Activity context, int themeResId) {
        super(adjustAutoSize(context), themeResId);
        mActivity = context;
        mContext = context.getApplicationContext();
    }

    protected BaseDialog(Activity context,
                         boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(adjustAutoSize(context), cancelable, cancelListener);
        mActivity = context;
        mContext = context.getApplicationContext();
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return PlatformSdk.config().isVertical() ? Constants.DESIGN_HEIGHT:Constants.DESIGN_WIDTH;
    }

    /**
     * This method is static because it runs inside the super(...) argument, where no instance
     * method can be called yet.
     */
    private static Context adjustAutoSize(final Activity activity) {
        return new ContextWrapper(activity) {
            private Resources mResources;

            {
                Resources resources = super.getResources();
                // The copy is built once per wrapper from the activity's assets, metrics and
                // configuration, and the conversion below works on this copy.
                mResources = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
            }

            @Override
            public Resources getResources() {
                // Screen size is refreshed before each conversion, and the design constant is
                // picked by the vertical flag, as in getSizeInDp().
                PlatformUtils.setScreenSize(activity);
                if (PlatformSdk.config().isVertical()) {
                    AutoSizeCompat.autoConvertDensityBaseOnWidth(mResources, Constants.DESIGN_HEIGHT);
                } else {
                    AutoSizeCompat.autoConvertDensityBaseOnWidth(mResources, Constants.DESIGN_WIDTH);
                }
                return mResources;
            }
        };
    }

    protected String getTitle() {
        return "";
    }

    public void onClick(View view) {

    }

    /**
     * The listener is created as a field initializer, so it exists before onCreate and always
     * forwards to the current onClick override.
     */
    protected CustomClickListener customClick = new CustomClickListener() {
        @Override
        protected void onViewClick(View view) {
            BaseDialog.this.onClick(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (null != getWindow()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        if (null != getWindow()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            NotchUtil.hideBottomUIMenu(getWindow());
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        ResourcesUtil.init(mActivity);
        // With both set to false, neither back press nor outside touch dismisses the dialog, so
        // subclasses must call dismiss() themselves.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        if (null != getContext() && null != getWindow()) {
            getWindow().setWindowAnimations(ResourcesUtil.getStyle(this.getContext(), "dl_sdk_core_dialog_alpha_anim"));
        }
        if (null != getWindow() && null != getWindow().getDecorView()) {
            getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            PlatformUtils.closeInputMethod(BaseDialog.this);
                            break;
                    }
                    // Returning false leaves the touch unconsumed, so normal handling continues
                    // after the keyboard is closed.
                    return false;
                }
            });
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotchUtil.setAndroidP(getWindow());
    }
}
