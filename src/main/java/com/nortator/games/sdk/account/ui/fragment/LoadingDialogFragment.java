/*
 * Shows an animated loading indicator with optional text while an account request runs, and
 * ignores the back key. setTipText must be called before the view is created: the text is read
 * only in onViewCreated, so later calls don't change what is shown.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 账号请求时的加载页
 */
public class LoadingDialogFragment extends BaseDialogFragment {

    /**
     * 可在页面显示前设置, 显示时填入
     */
    private String tipText;

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_core_anim"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView img = view.findViewById(ResourcesUtil.getId("dl_sdk_core_anim_img"));
        // The drawable must be an animation list; if it is not, the cast on the next line throws
        // ClassCastException.
        img.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_core_anim"));
        ((AnimationDrawable) img.getBackground()).start();
        // A null or empty tip keeps the layout's own text.
        if (!TextUtils.isEmpty(tipText)) {
            ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_core_anim_text"))).setText(tipText);
        }
        // Only the back key is consumed, for both its down and up events; other keys fall through
        // to the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //加载中返回键不做任何事
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    protected String getTitle() {
        return "加载中";
    }
}
