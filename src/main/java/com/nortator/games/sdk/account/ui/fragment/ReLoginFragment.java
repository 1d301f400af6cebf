/*
 * Tells the user they must log in again, showing an ERROR_MSG argument when one is given. It
 * offers two actions. Switch account and the back key both open the "LANDING" dialog through
 * fragmentHandleAble.switchDialog. Log in again is handed to AccUtils.reLogin together with this
 * fragment and its handler.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 重新登录显示页
 */
public class ReLoginFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(),"dl_sdk_acc_re_login"),container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
    }

    @Override
    public void onClick(View view) {
        // Switching account opens the landing dialog with no arguments.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_re_login_switch_account")){
            //切换账号
            fragmentHandleAble.switchDialog("LANDING",null);
        }else if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_re_login_login")){
            //重新登录
            AccUtils.reLogin(getActivity(),this,fragmentHandleAble);
        }
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed and replaced by the landing dialog, so this prompt cannot
                // simply be closed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("ReLoginFragment-监听到返回键,显示着陆页");
                    fragmentHandleAble.switchDialog("LANDING",null);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化控件的方法
     * @param view
     */
    private void initView(View view) {
        TitleUtils.getInstance().init(view,false,true,getTitle(),customClick);
        TextView tv = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_re_login_text"));
        // ERROR_MSG defaults to "", and an empty message keeps the text set in the layout.
        String errorMsg = getArguments().getString("ERROR_MSG", "");
        if (!TextUtils.isEmpty(errorMsg)){
            tv.setText(errorMsg);
        }
        // Both action buttons share customClick with the title bar, and onClick tells them apart
        // by id.
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_re_login_switch_account")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_re_login_login")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "提示";
    }

}
