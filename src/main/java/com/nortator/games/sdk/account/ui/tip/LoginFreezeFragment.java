/*
 * Shows a login-refused or frozen-account notice built entirely from the argument bundle.
 * onViewCreated finds the views, fills them from the bundle's error message and extra account
 * fields, and then wires the buttons and the back key. The confirm button and the back key both go
 * through closePage, which first opens the LANDING dialog when ERROR_IS_LOGIN is set and then
 * closes this page. A details button appears only when the bundle carries a contact URL and opens
 * that URL in a web view.
 */
package com.nortator.games.sdk.account.ui.tip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 登录异常提示页
 */
public class LoginFreezeFragment extends BaseDialogFragment {
    
    private TextView tipText,accData;
    private Button affirmButton,detailsButton;
    /**
     * A spacer view that is shown or hidden together with the details button.
     */
    private View nullView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_login_freeze"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because initData writes into the views it finds.
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourcesUtil.getId("dl_sdk_acc_login_freeze_affirm")){
            closePage();
        }else if(v.getId()==  ResourcesUtil.getId("dl_sdk_acc_login_freeze_details")){
            Bundle bundle = getArguments();
            // An empty URL does nothing here; initData already hides the button in that case.
            String contactUrl = bundle.getString("EXTRA_INFO_CONTACTURL",""); //sdk后台获取到的跳转地址
            if(!TextUtils.isEmpty(contactUrl)) AccUtils.startPortWebView(getActivity(),contactUrl); //打开后台提供的跳转页
        }else{
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed and behaves exactly like the confirm button.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("LoginFreezeFragment-监听到返回键-关闭当前页面并跳转到着陆页");
                    closePage();
                    return true;
                }
                return false;
            }
        });
        affirmButton.setOnClickListener(customClick);
        detailsButton.setOnClickListener(customClick);
    }

    //关闭当前页面-如果是登录链进入的则打开着陆页
    private void closePage(){
        Bundle bundle = getArguments();
        boolean isLoginError = bundle.getBoolean("ERROR_IS_LOGIN",false); //判断是否是异常登录返回的异常信息
        if(isLoginError){ fragmentHandleAble.switchDialog("LANDING",null); } //打开着陆页
        // The same argument bundle is passed on to AccUtils.closeDialog.
        AccUtils.closeDialog(this,bundle);//关闭当前页
    }
    
    private void initData() {
        Bundle bundle = getArguments();
        String errorMsg = bundle.getString("ERROR_MSG","");
        //针对异常返回数据处理
        String userId = bundle.getString("EXTRA_INFO_USERID","");
        String violation = bundle.getString("EXTRA_INFO_VIOLATION","");
        String description = bundle.getString("EXTRA_INFO_DESCRIPTION","");
        String contactUrl = bundle.getString("EXTRA_INFO_CONTACTURL","");
        // When ERROR_MSG is empty, the tip keeps the text from the layout.
        if(!TextUtils.isEmpty(errorMsg)){ tipText.setText(errorMsg); }
        // Each non-empty field adds one line ending in a newline; for example, only a user id and
        // a description give two lines, and if all are empty the account-data view is hidden.
        StringBuffer strBuf = new StringBuffer();
        if(!TextUtils.isEmpty(userId)){
            strBuf.append("多乐号："+userId+"\n");
        }
        if(!TextUtils.isEmpty(violation)){
            strBuf.append("冻结原因："+violation+"\n");
        }
        if(!TextUtils.isEmpty(description)){
            strBuf.append("处理结果："+description+"\n");
        }
        if(!TextUtils.isEmpty(strBuf)){
            accData.setText(strBuf);
        }else{
            accData.setVisibility(View.GONE); //隐藏数据
        }
        //是否显示详情按钮
        if(!TextUtils.isEmpty(contactUrl)){
            nullView.setVisibility(View.VISIBLE);
            detailsButton.setVisibility(View.VISIBLE);
        }else{
            nullView.setVisibility(View.GONE);
            detailsButton.setVisibility(View.GONE);
        }
    }

    private void initView(View v) {
        // The title bar has no back arrow, so the back-key listener in initEvent is the only way
        // back.
        TitleUtils.getInstance().init(v, false, true, getTitle(), customClick); //初始化标题栏
        tipText = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_freeze_tip"));
        accData = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_freeze_acc_data"));
        affirmButton = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_freeze_affirm"));
        detailsButton = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_freeze_details"));
        nullView = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_freeze_view"));
    }

    @Override
    protected String getTitle() {
        return "登录异常";
    }
}
