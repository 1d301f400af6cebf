/*
 * Shows the outcome of real-name verification and lets the user either close the SDK screens or go
 * back to re-enter details. The status and the displayed name and ID come either from the fragment
 * arguments, when opened from login, or from the record saved in SQLite, when opened from outside.
 * initView must run before initData and initEvent because both use the views it finds. The status
 * set in initData later decides what the button does in onClick.
 */
package com.nortator.games.sdk.account.ui.auth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.account.Constants;
import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class AuthResultFragment extends BaseDialogFragment{
	private ImageView imageView;
	private TextView tipText,realName,idNumber;
	private Button button;
	/**
	 * Holds 0 until initData reads a status. A status of 0 is shown as failed but still closes the
	 * activity on click, because only 3 reopens verification.
	 */
	private long status = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(ResourcesUtil.getLayout(getContext(),"dl_sdk_acc_auth_result"),container, false);
	}
	
	@Override
	protected String getTitle() {
		return "实名信息";
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
		initEvent();
	}
	@Override
	public void onClick(View v) {
		//实名信息页面的确认按钮
		if (v == button ) {
			// Status 3 reopens AuthFragment under AUTH_REAL_NAME with the same arguments and
			// dismisses this dialog after a delay. Every other status, such as 1 or 2, finishes
			// the SDK activity.
			if(status == 3){//未通过
				fragmentHandleAble.switchDialog("AUTH_REAL_NAME",getArguments());
				//延迟关闭当前弹窗
				AccUtils.delayedDismiss(AuthResultFragment.this);
			}else{//通过，或审核中
				//关闭SDK主页面Activity
				fragmentHandleAble.finishActivity();
			}
		}
	}
	
	private void initEvent() {
		//监听用户点击Android返回键
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {//用户点击了Android返回键
                    // The back key is consumed and nothing else happens, so the only way out of
                    // this dialog is the button.
                    AccLog.e("AuthResultFragment-监听到返回键,禁用返回键");
					return true;
				}
				return false;
			}
		});
		//实名信息页面 按钮事件
		button.setOnClickListener(customClick);
	}

	private void initData() {
		Bundle bundle = getArguments();
		// With no arguments the views keep their layout defaults and status stays 0.
		if (bundle != null) {
			AccLog.e("AuthResultFragment->initData()->"+bundle.toString());
			int openLocation = bundle.getInt("OPEN_AUTH_LOCATION");
			if(openLocation == Constants.Params.LOGIN_OPEN){
				status = bundle.getLong("STATUS");
				if(realName != null){
					realName.setText("真实姓名：" + bundle.getString("NAME"));
				}
				if(idNumber != null){
					idNumber.setText("身份证号：" + bundle.getString("ID_NUMBER"));
				}
			}else if(openLocation == Constants.Params.OUT_OPEN){
				//实名认证结果页面->从Sqlite查询实名数据
				RealNameInfo data = SqliteUtils.getInstance().getRealNameInfo(getContext());
				if(data != null){
					AccLog.e("实名认证结果页面->查询数据库信息:" + data.toString());
					status = data.getStatus();
					if(realName != null){
						realName.setText("真实姓名：" + data.getName());
					}
					if(idNumber != null){
						idNumber.setText("身份证号：" + data.getIdNumber());
					}
				}else{
					// With no stored record there is nothing to show, so the activity is finished
					// and the status display below is skipped.
					AccLog.e("实名认证结果页面->查询数据库信息为空");
					//关闭SDK页面
					fragmentHandleAble.finishActivity();
					return;
				}
			}
			//认证状态 1通过,2审核中
			if (status == 1 || status == 2) {
				//背景图片设置
				GlideUtils.loadImageView(getContext(), ResourcesUtil.getMipmap("dl_sdk_acc_auth_success"), imageView);
				//文本信息设置
				tipText.setText("已实名认证");
				//设置按钮
				button.setText("确 认");
			} else {//其它审核失败
				//背景图片设置
				GlideUtils.loadImageView(getContext(), ResourcesUtil.getMipmap("dl_sdk_acc_auth_failed"), imageView);
				tipText.setText("实名认证失败");
				button.setText("重新认证");
			}
		}
	}

	public void initView(View view) {
		TitleUtils.getInstance().init(view, false, true, getTitle(), customClick);
		//图片结果提示
		imageView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_result_img"));
		//文本提示
		tipText = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_result_text"));
		//真实姓名文本框
		realName = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_result_name"));
		//身份证号文本框
		idNumber = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_result_code"));
		//实名结果页面的操作按钮
		button = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_result_button"));
	}
}
