/*
 * Shows the account-safety page inside a dialog. After the view is created it reads the locally
 * stored safety record once and fills the user-name and phone rows from it. Each of four action
 * controls is routed to AccUtils.safetyPerCheck with its own integer code. onViewCreated fixes the
 * order initView, initData, initEvent, so view fields are bound before the record is shown and
 * listeners are attached last. If no record is stored, the hosting activity is finished instead of
 * showing an empty page, and the back key here also finishes the whole activity rather than only
 * closing the dialog.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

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
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * <p>
 * 账号安全
 */
public class AccountSafetyFragment extends BaseDialogFragment {

    /**
     * Shows the stored refId as the user name when AccUtils.hasCustomAccount accepts it, otherwise
     * just the label.
     */
    private TextView userName;
    /**
     * Visible only while no custom user name exists; initData hides it otherwise.
     */
    private Button setAccount;
    private TextView mobile;
    /**
     * Visible only when the stored record has no phone number.
     */
    private Button bindMobile;
    /**
     * Visible only when a number is stored and mobile_time is 0.
     */
    private Button changeBind;
    /**
     * Visible only when a number is stored and mobile_time is non-zero; it then shows the wait in
     * whole days.
     */
    private TextView changeBindTime;
    /**
     * A TextView rather than a Button, underlined in initView so it reads as a link.
     */
    private TextView changePassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_account_safety"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initEvent();
    }

    /**
     * Dispatches on view id, with each id looked up by resource name through ResourcesUtil at call
     * time; any unmatched id goes to AccUtils.setTitleClickFinish together with the hosting
     * activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_set_account")) {
            setAccount();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_bind_mobile")) {
            bindMobile();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_change_bind")) {
            changeBind();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_change_pwd")) {
            changePassword();
        } else {
            AccUtils.setTitleClickFinish(this, v, getActivity());
        }
    }

    /**
     * Each of the four actions hands safetyPerCheck its own code (5, 2, 1 and 6 in these methods),
     * plus this fragment's arguments, the fragment itself and fragmentHandleAble; what happens
     * after the check is decided there.
     */
    private void changePassword() {
        AccUtils.safetyPerCheck(5, getActivity(), getArguments(), this, fragmentHandleAble);
    }

    private void changeBind() {
        AccUtils.safetyPerCheck(2, getActivity(), getArguments(), this, fragmentHandleAble);
    }

    private void bindMobile() {
        AccUtils.safetyPerCheck(1, getActivity(), getArguments(), this, fragmentHandleAble);
    }

    private void setAccount() {
        AccUtils.safetyPerCheck(6, getActivity(), getArguments(), this, fragmentHandleAble);
    }

    private void initEvent() {

        // Reacts only to ACTION_DOWN, so one press of back finishes the activity once instead of
        // on both down and up; returning true consumes the event so the dialog does not handle it
        // as well.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("AccountSafetyFragment-" + "监听到返回键finishActivity()");
                    fragmentHandleAble.finishActivity();
                    return true;
                }
                return false;
            }
        });


        // Title-bar views received the same customClick in initView; these four are the page's own
        // controls.
        setAccount.setOnClickListener(customClick);
        bindMobile.setOnClickListener(customClick);
        changeBind.setOnClickListener(customClick);
        changePassword.setOnClickListener(customClick);
    }

    private void initData() {
        AccountSafetyInfo accountSafetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(getContext());
        // With no stored record there is nothing to show: the activity is finished and the rest of
        // the method is skipped, so no getter runs on null.
        if (accountSafetyInfo == null) {
            AccLog.e("账号安全页面->查询数据库信息为空");
            fragmentHandleAble.finishActivity();
            return;
        }
        AccLog.e("账号安全页面->查询数据库信息:" + accountSafetyInfo.toString());
        // hasCustomAccount decides from the refId whether a custom user name exists; if so the
        // name is shown and the set-account button hidden.
        boolean hasCustomAccount = AccUtils.hasCustomAccount(accountSafetyInfo.getRefId());
        if (hasCustomAccount) {
            userName.setText("用 户 名：" + accountSafetyInfo.getRefId());
            this.setAccount.setVisibility(View.GONE);
        } else {
            userName.setText("用 户 名：");
            this.setAccount.setVisibility(View.VISIBLE);
        }
        // Exactly one of bindMobile, changeBind and changeBindTime ends up visible: bindMobile
        // when no number is stored, otherwise changeBind when mobile_time is 0, else the
        // waiting-time label.
        String mobileNumber = accountSafetyInfo.getMobile_number();
        if (TextUtils.isEmpty(mobileNumber)) {
            mobile.setText("手 机 号：");
            bindMobile.setVisibility(View.VISIBLE);
            changeBind.setVisibility(View.GONE);
            changeBindTime.setVisibility(View.GONE);
        } else {
            mobile.setText("手 机 号：" + accountSafetyInfo.getMobile_number());
            bindMobile.setVisibility(View.GONE);
            double mobile_time = accountSafetyInfo.getMobile_time();
            if (mobile_time == 0) {
                changeBind.setVisibility(View.VISIBLE);
                changeBindTime.setVisibility(View.GONE);
            } else {
                changeBind.setVisibility(View.GONE);
                changeBindTime.setVisibility(View.VISIBLE);
                // mobile_time is divided by 86400, so it is treated as seconds, and then rounded
                // up to whole days: 90000 gives about 1.04 days, shown as 2, while exactly 86400
                // gives 1.
                double days = mobile_time / (24 * 60 * 60);
                AccLog.e("距离下次可换绑时间=" + days);
                Integer wholeDays = new Double(Math.ceil(days)).intValue();
                changeBindTime.setText("(" + wholeDays + "天后可换绑)");

            }
        }
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        userName = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_username"));
        setAccount = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_set_account"));
        mobile = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_mobile"));
        bindMobile = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_bind_mobile"));
        changeBind = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_change_bind"));
        changeBindTime = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_change_bind_time"));
        changePassword = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_change_pwd"));
        PlatformUtils.setTextViewUnderline(changePassword);
    }

    @Override
    protected String getTitle() {
        return "账号安全";
    }
}
