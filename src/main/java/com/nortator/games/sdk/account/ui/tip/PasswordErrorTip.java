/*
 * Offers to reset the password or retry after repeated wrong passwords. Every click dismisses this
 * tip; the find button first asks the host to switch to the REST_PASSWORD page with this tip's
 * arguments.
 */
package com.nortator.games.sdk.account.ui.tip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 连续输错密码的提示页: 找回密码或重新输入
 */
public class PasswordErrorTip extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_password_error_tip"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title close button shares customClick, so clicking it lands in onClick and only
        // dismisses, like retry.
        TitleUtils.getInstance().init(view, false, true, getTitle(), customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_password_error_retry")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_password_error_find")).setOnClickListener(customClick);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_password_error_find")) {
            //找回密码页面由通行证组件提供
            fragmentHandleAble.switchDialog("REST_PASSWORD", getArguments());
        }
        // Runs after any page switch and for every id, so no click leaves this tip open.
        dismissAllowingStateLoss();
    }

    @Override
    protected String getTitle() {
        return "提示";
    }
}
