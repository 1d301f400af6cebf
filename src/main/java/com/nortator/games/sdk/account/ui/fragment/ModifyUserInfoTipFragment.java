/*
 * Confirms a nickname change that costs currency. It shows the old nickname, the new one and the
 * price from the NICK, NEW_NICK and USER_INFO_COST arguments, the keys ModifyUserInfoFragment puts
 * in the bundle it hands to switchDialog. On confirm it sends the same argument bundle, including
 * GENDER and LOCAL_DATA, to AccountNetwork.modifyUserInfo. Success toasts and finishes the
 * activity. The back key closes only this dialog, while the title close button reports failure and
 * finishes the activity.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 提醒用户花费金额的页面
 */
public class ModifyUserInfoTipFragment extends BaseDialogFragment {

    private TextView oidNickName,newNickName,amount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(),"dl_sdk_acc_modify_user_info_tip"),container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
        initData();
    }

    @Override
    public void onClick(View view) {
        // The arguments are sent unchanged, so the request carries exactly what the edit page
        // prepared. A failed request is ignored here.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_change_data_tip_commit")){
            //确认修改昵称
            AccountNetwork.getInstance().modifyUserInfo(getActivity(), getArguments(), this, fragmentHandleAble, new OnRequestCallback<UserInfo>() {
                @Override
                public void onRequestSuccess(UserInfo userInfo, Bundle argument) {
                    PlatformUtils.showToast(getActivity(),"修改成功");
                    getActivity().finish();
                }

                @Override
                public void onRequestFailed(int failedCode, String failedMessage) {
                }
            });
        }else if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")){
            //关闭按钮
            fragmentHandleAble.modifyUserInfoFailed();
            PlatformUtils.closeInputMethod(getDialog());
            fragmentHandleAble.finishActivity();
        }else {
            // Any other clicked id is handed to AccUtils.setTitleClickFinish.
            AccUtils.setTitleClickFinish(this,view,getActivity());
        }
    }

    private void initData() {
        Bundle argument = getArguments();
        //取出之前页面存储的信息,填充页面
        oidNickName.setText("原昵称："+argument.getString("NICK",""));
        newNickName.setText("新昵称："+argument.getString("NEW_NICK",""));
        // The cost defaults to 0 when the key is missing. For example, 100 renders as
        // "是否花费100多乐币修改昵称？" with the amount coloured through Html.fromHtml.
        int userInfoCost = argument.getInt("USER_INFO_COST", 0);
        String html = "是否花费<font color='#D28119'>"+userInfoCost+"多乐币</font>修改昵称？";
        amount.setText(Html.fromHtml(html));
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("确认修改-监听到返回键dismiss()");
                    // Unlike the close button, back removes only this dialog and does not finish
                    // the activity. Allowing state loss keeps the dismiss from throwing if the
                    // state was already saved.
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view,true,false,getTitle(),customClick);
        oidNickName = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_tip_oid_nick"));
        newNickName = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_tip_new_nick"));
        amount = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_tip_amount"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_tip_commit")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "确认修改";
    }

}
