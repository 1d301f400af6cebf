/*
 * Shared base for account dialogs: it keeps the host activity as a FragmentHandleAble, applies the
 * SDK dialog style, makes the dialog non-cancelable and routes debounced clicks to onClick, which
 * subclasses override.
 */
package com.nortator.games.sdk.account.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 账号页面的基类: 页面由 AccountActivity 按 tag 切换, fragmentHandleAble 即宿主 Activity
 */
public class BaseDialogFragment extends DialogFragment {

    protected FragmentHandleAble fragmentHandleAble;
    private Handler mHandler;

    /**
     * 点击经防连点处理后交给 onClick(View)
     */
    protected View.OnClickListener customClick = new CustomClickListener() {
        @Override
        protected void onViewClick(View view) {
            BaseDialogFragment.this.onClick(view);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentHandleAble; otherwise the field stays null and subclass
        // calls to switchDialog or finishActivity throw.
        if (context instanceof FragmentHandleAble) {
            fragmentHandleAble = (FragmentHandleAble) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialized before the style lookup below, which resolves the style by name.
        ResourcesUtil.init(getContext());
        setStyle(STYLE_NO_TITLE, ResourcesUtil.getStyle(getContext(), "dl_sdk_core_dialog_style"));
        // Back key and outside touch no longer dismiss the dialog; subclasses that want back
        // handling install their own key listener.
        setCancelable(false);
    }

    public void onClick(View view) {

    }

    protected String getTitle() {
        return "";
    }

    /**
     * Created on first use and reused, posting to the main thread.
     */
    protected Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }
}
