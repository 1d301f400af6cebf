/*
 * Landing page listing a login entry for each login module present in the package. A click records
 * the chosen type in AccConfig.nowLoginType, then either starts the channel or WeChat login on the
 * activity or asks the host to switch to the common or guest page, passing this page's arguments
 * on. The back key and the title close button both end in closePage.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 着陆页: 列出包内存在的登录方式, 登录成功前不关闭
 */
public class LoginFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_landing"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        // Each id must exist in the layout, or showEntry throws on the null view.
        showEntry(view, "dl_sdk_acc_landing_channel", AccConfig.channelExists());
        showEntry(view, "dl_sdk_acc_landing_common", AccConfig.commonExists());
        showEntry(view, "dl_sdk_acc_landing_wechat", AccConfig.wechatExists());
        showEntry(view, "dl_sdk_acc_landing_guest", AccConfig.guestExists());
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN runs closePage once per press; the matching ACTION_UP
                // returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AccLog.e("LoginFragment-监听到返回键,关闭着陆页");
                    closePage();
                    return true;
                }
                return false;
            }
        });
    }

    private void showEntry(View view, String id, boolean exists) {
        View entry = view.findViewById(ResourcesUtil.getId(id));
        entry.setVisibility(exists ? View.VISIBLE : View.GONE);
        // Hidden entries still get the listener, but GONE views receive no clicks.
        entry.setOnClickListener(customClick);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourcesUtil.getId("dl_sdk_acc_landing_channel")) {
            // Set before dispatch, so it always holds the most recently clicked entry, even if an
            // earlier login is still pending.
            AccConfig.nowLoginType = LoginType.CUSTOMIZED;
            // Account.loginCallback receives the channel's result; with no channel packaged,
            // ChannelSdk does nothing and this page stays open.
            ChannelSdk.getInstance().login(getActivity(), Account.loginCallback);
        } else if (id == ResourcesUtil.getId("dl_sdk_acc_landing_common")) {
            AccConfig.nowLoginType = LoginType.COMMON;
            // getArguments() may be null and is passed on as is.
            fragmentHandleAble.switchDialog("COMMON_LOGIN", getArguments());
        } else if (id == ResourcesUtil.getId("dl_sdk_acc_landing_wechat")) {
            AccConfig.nowLoginType = LoginType.WECHAT;
            LoginWeChat.login(getActivity());
        } else if (id == ResourcesUtil.getId("dl_sdk_acc_landing_guest")) {
            AccConfig.nowLoginType = LoginType.GUEST;
            fragmentHandleAble.switchDialog("GUEST_LOGIN", getArguments());
        } else if (id == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            closePage();
        }
    }

    /**
     * 未登录时关闭着陆页即登录失败
     */
    private void closePage() {
        // Missing arguments count as not logged in. Example: opened with IS_LOGIN true, closing
        // just finishes the activity; with no arguments it reports failure first.
        if (getArguments() == null || !getArguments().getBoolean("IS_LOGIN")) {
            AccUtils.loginFail();
        }
        // Runs in both cases, after any failure report.
        fragmentHandleAble.finishActivity();
    }

    @Override
    protected String getTitle() {
        return "登录";
    }
}
