/*
 * Shows a dialog where the user enters a new password for the account held in the local SQLite
 * record and submits it to the server. onViewCreated binds the views, fills the account label from
 * SqliteUtils, then wires the back key and the keyboard action. The commit button and the keyboard
 * GO action both lead into changePassword. That method checks the input, AES-encodes it and sends
 * it through AccountNetwork; on success the same encoded string is written back to the database
 * and the activity is finished through fragmentHandleAble.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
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

public class ChangePasswordFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

    private TextView mobile;
    private EditText newPwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_change_pwd"), container, false);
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
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_change_pwd_commit")) {
            changePassword();
        } else {
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            changePassword();
        }
        return false;
    }

    private void changePassword() {
        PlatformUtils.closeInputMethod(getDialog());
        String pwd = newPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            PlatformUtils.showToast(getActivity(), "密码不能为空");
            return;
        }
        // Only a minimum length is enforced here: "abc12" (5 characters) shows the toast and
        // returns without any request, while "abc123" goes on to encoding.
        if (pwd.length() < 6) {
            PlatformUtils.showToast(getActivity(), "密码长度为6-16位");
            return;
        }
        // Kept final so the success callback can store the very value that was sent, keeping the
        // database copy in the same encoded form.
        final String encodePWD = AESUtils.encode(pwd);
        AccountNetwork.getInstance().safetyChangePassword(getActivity(), encodePWD, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String response, Bundle bundle) {
                PlatformUtils.showToast(getActivity(), "重置密码成功");
                SqliteUtils.getInstance().changePassword(getContext(), encodePWD);//修改数据库密码(password字段  encode)
                fragmentHandleAble.finishActivity();
            }

            @Override
            public void onRequestFailed(int code, String message) {
            }
        });
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Reacts only to the ACTION_DOWN of the back key and returns true to consume it,
                // so the dialog's own back handling does not also run; the matching ACTION_UP and
                // all other keys return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("ChangePasswordFragment-监听到返回键dismiss()");
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
        newPwd.setOnEditorActionListener(this);
    }

    private void initData() {
        // With no stored record the activity is finished at once and the label is left unset.
        AccountSafetyInfo accSafetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(getContext());
        if (accSafetyInfo == null) {
            AccLog.e("修改密码页面->查询数据库信息为空");
            fragmentHandleAble.finishActivity();
            return;
        }
        AccLog.e("修改密码页面->查询数据库信息:" + accSafetyInfo.toString());
        if (TextUtils.isEmpty(accSafetyInfo.getMobile_number())) {//没绑定手机，显示用户名
            // Without a bound mobile number the label shows the login account, or the refId when
            // the login account is empty too; e.g. empty mobile, empty login account and refId
            // "u100" give the name "u100".
            String name = TextUtils.isEmpty(accSafetyInfo.getLoginAccount()) ? accSafetyInfo.getRefId() : accSafetyInfo.getLoginAccount();
            mobile.setText("用户名：" + name);
        }else{//绑定了手机，显示手机号
            mobile.setText("手机号：" + accSafetyInfo.getMobile_number());
        }
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);

        mobile = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_pwd_mobile"));
        newPwd = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_pwd_new_pwd"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_pwd_commit")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "重置密码";
    }
}
