/*
 * Shows the ERROR_MSG argument rendered as HTML, and the confirm button and back key both close
 * through closePage. When ERROR_IS_LOGIN is true, closing first switches to the landing page, then
 * AccUtils.closeDialog gets this page and its arguments. Arguments are required: getArguments() is
 * used without a null check in onViewCreated and closePage.
 */
package com.nortator.games.sdk.account.ui.tip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 提示页: 显示服务器或防沉迷的提示, 登录中的提示关闭后回到着陆页
 */
public class TipFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_tip"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, true, getTitle(), customClick);
        // A missing message defaults to "", which keeps the layout's own text.
        String errorMsg = getArguments().getString("ERROR_MSG", "");
        if (!TextUtils.isEmpty(errorMsg)) {
            //防沉迷提示中带有 <font> 标签
            ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_tip_text"))).setText(Html.fromHtml(errorMsg));
        }
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_tip_confirm")).setOnClickListener(customClick);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN closes once per press; the up event returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    closePage();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the confirm id is handled; any other view routed here, such as from the title bar,
        // is ignored.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_tip_confirm")) {
            closePage();
        }
    }

    private void closePage() {
        Bundle bundle = getArguments();
        if (bundle.getBoolean("ERROR_IS_LOGIN", false)) {
            // The landing page is requested before this tip is closed, so the user returns to the
            // login choices.
            fragmentHandleAble.switchDialog("LANDING", null);
        }
        AccUtils.closeDialog(this, bundle);
    }

    @Override
    protected String getTitle() {
        return "提示";
    }
}
