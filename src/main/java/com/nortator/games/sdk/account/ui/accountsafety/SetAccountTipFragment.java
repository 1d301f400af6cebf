/*
 * Confirms the custom user name chosen in SetAccountFragment and asks for the account's old
 * password before submitting the change. initData reads the database record and the
 * "CUSTOM_ACCOUNT" argument to build an HTML message. setAccount checks and AES-encodes the
 * password, then calls AccountNetwork.setAccount with the arguments bundle. On success the
 * callback posts to the UI thread, stores the new name through SqliteUtils.changeRefId and
 * finishes the activity.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class SetAccountTipFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

    private TextView accountMessage;
    /**
     * Holds the old password entered to confirm the change; setAccount checks and encodes its
     * text.
     */
    private EditText oidPwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_set_account_tip"), container, false);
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
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_set_account_tip_commit")) {
            setAccount();
        } else {
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            setAccount();
        }
        return false;
    }

    private void setAccount() {
        PlatformUtils.closeInputMethod(getDialog());
        String pwd = oidPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            PlatformUtils.showToast(getActivity(), "请输入账号原密码");
            return;
        }
        // As on the other password screens, only a minimum of 6 is enforced: "12345" is rejected,
        // while "123456" is encoded and sent.
        if (pwd.length() < 6) {
            PlatformUtils.showToast(getActivity(), "密码长度为6-16位");
            return;
        }
        final String encodePWD = AESUtils.encode(pwd);
        AccountNetwork.getInstance().setAccount(getActivity(), encodePWD, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String response, Bundle bundle) {
                // When the fragment is no longer attached, the work is skipped entirely: no toast,
                // no database update and no finish. Otherwise runOnUiThread makes the toast, the
                // write and the finish run on the main thread, whatever thread the callback
                // arrived on.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlatformUtils.showToast(getActivity(), "设置用户名成功");
                            // The stored name comes from the callback's bundle under
                            // "CUSTOM_ACCOUNT", not read from this fragment's arguments directly.
                            SqliteUtils.getInstance().changeRefId(getContext(),bundle.getString("CUSTOM_ACCOUNT"));//修改数据库账号(refid字段)
                            getActivity().finish();
                        }
                    });
                }
            }

            @Override
            public void onRequestFailed(int code, String message) {

            }
        });
    }

    private void initEvent() {
        oidPwd.setOnEditorActionListener(this);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The ACTION_DOWN of the back key dismisses the dialog while allowing state loss
                // and consumes the event; all other keys return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("SetAccountTipFragment-监听到返回键dismiss()");
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        AccountSafetyInfo accSafetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(getContext());
        if (accSafetyInfo == null) {
            AccLog.e("设置自定义账号提醒页面->查询数据库信息为空");
            fragmentHandleAble.finishActivity();
            return;
        }
        AccLog.e("设置自定义账号提醒页面->查询数据库信息:" + accSafetyInfo.toString());

        StringBuffer mess = new StringBuffer();
        // The chosen name is wrapped in a font tag so it shows in colour; the trailing "\n"
        // becomes the line break before the mobile line.
        mess.append("您当前设置的用户名为：<font color='#D28119'>"+getArguments().getString("CUSTOM_ACCOUNT")+"</font>\n");

        if(!TextUtils.isEmpty(accSafetyInfo.getMobile_number())){
            mess.append("手机号："+accSafetyInfo.getMobile_number());
        }

        // For the name "abc123" with a bound number, the result is the coloured name, a <br />,
        // then the number line; with no number the message ends at that <br />.
        String html = mess.toString().replace("\n", "<br />");//转换成html格式,识别换行符
        accountMessage.setText(Html.fromHtml(html));
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);

        accountMessage = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_set_account_tip_username"));
        //设置文字可以滑动
        accountMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        oidPwd = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_set_account_tip_oid_pwd"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_set_account_tip_commit")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "提示";
    }
}
