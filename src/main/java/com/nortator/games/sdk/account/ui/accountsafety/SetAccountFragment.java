/*
 * Collects a new custom user name, checks it locally and hands it to the next dialog without any
 * network call. The commit button and the keyboard GO action both run switchTip. switchTip applies
 * its checks in order and stops at the first failure with a toast. A name that passes is stored
 * under "CUSTOM_ACCOUNT" in this fragment's arguments bundle, which is passed to the
 * "SET_ACCOUNT_TIP" dialog, where SetAccountTipFragment reads it.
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
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetAccountFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

    private EditText userName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_set_account"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_set_account_commit")) {
            switchTip();
        } else {
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            switchTip();
        }
        return false;
    }

    private void switchTip() {
        PlatformUtils.closeInputMethod(getDialog());
        String name = userName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            PlatformUtils.showToast(getActivity(), "用户名不能为空");
            return;
        }

        // Only a length below 6 is checked here; e.g. "abc12" stops with a toast.
        if (name.length() < 6) {
            PlatformUtils.showToast(getActivity(), "用户名长度为6-16位");
            return;
        }

        // charAt(0) is reached only after the empty and length checks, so the name has at least 6
        // characters. The pattern is matched against a one-character string, so matches() succeeds
        // only for a single ASCII letter: "a12345" passes, while "1abcde" and "_abcde" stop here.
        Pattern pattern = Pattern.compile("[a-zA-Z]");//用户名以字母开头
        Matcher matcher = pattern.matcher(String.valueOf(name.charAt(0)));

        if (!matcher.matches()) {
            PlatformUtils.showToast(getActivity(), "用户名必须以字母开头");
            return;
        }

        if (!AccUtils.checkCustomAccount(name)) {
            PlatformUtils.showToast(getActivity(), "用户名必须包含字母和数字");
            return;
        }

        if (!AccUtils.isLettersAndDigits(name)) {
            PlatformUtils.showToast(getActivity(), "用户名只能包含字母和数字");
            return;
        }

        // The name is written into the same arguments bundle this dialog received, so any earlier
        // entries in it travel on to the tip dialog; getArguments() must be non-null at this
        // point.
        Bundle bundle = getArguments();
        bundle.putString("CUSTOM_ACCOUNT",name);

        fragmentHandleAble.switchDialog("SET_ACCOUNT_TIP", bundle);
    }

    private void initEvent() {
        userName.setOnEditorActionListener(this);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The ACTION_DOWN of the back key dismisses the dialog while allowing state loss
                // and consumes the event; all other keys return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("SetAccountFragment-监听到返回键dismiss()");
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);

        userName = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_set_account_username"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_set_account_commit")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "设置用户名";
    }
}
