/*
 * Asks whether to continue real-name authentication or give up registering. Continue only
 * dismisses this dialog, leaving the page beneath it; leave closes the keyboard, reports login
 * failure unless a LANDING page still exists, and then closes all account pages.
 */
package com.nortator.games.sdk.account.ui.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 注册时关闭实名认证的确认页: 继续认证, 或放弃注册
 */
public class AuthCloseTipFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_auth_close_tip"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title close button also goes to customClick, but onClick handles only the two
        // buttons, so other ids are ignored.
        TitleUtils.getInstance().init(view, false, true, getTitle(), customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_close_continue")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_close_leave")).setOnClickListener(customClick);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_close_continue")) {
            dismissAllowingStateLoss();
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_close_leave")) {
            // The keyboard is closed before the pages go, using this dialog's window.
            PlatformUtils.closeInputMethod(getDialog());
            // The LANDING check runs before closeAllFragment, since afterwards that page would
            // already be gone.
            if (!AccUtils.checkFragmentExist(getActivity(), "LANDING")) {
                AccUtils.loginFail();
            }
            AccUtils.closeAllFragment(getActivity());
        }
    }

    @Override
    protected String getTitle() {
        return "提示";
    }
}
