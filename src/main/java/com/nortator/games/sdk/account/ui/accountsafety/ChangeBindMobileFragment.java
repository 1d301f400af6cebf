/*
 * Replaces the phone number bound to the account. It shows the number currently stored locally,
 * then lets the user request a code for a new number and submit the new number with that code. The
 * flow mirrors the bind page: the same AccountNetwork calls changeMobileSendVerifyCode and
 * changeMobileVerificationCode, the same local format check and the same 60-second countdown on
 * the get-code button. onViewCreated runs initView, initData, then initEvent, and initData
 * finishes the hosting activity when no safety record is stored. Only the countdown is kept
 * between calls, and onDismiss cancels it.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.CountDownTimerUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * <p>
 * 换绑手机
 */
public class ChangeBindMobileFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {
    /**
     * Read-only display of the number already bound, filled once in initData.
     */
    private TextView oidMobile;
    /**
     * Entry for the replacement number; it is the only number that is validated and sent.
     */
    private EditText newMobile;
    private Button getVerifyCode;
    private EditText verifyCode;
    /**
     * Null until a code send succeeds; each later success cancels it and replaces it.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_change_bind_mobile"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initEvent();
    }

    /**
     * Anything other than the two action buttons is treated as a title-bar click by
     * AccUtils.setTitleClick.
     */
    @Override
    public void onClick(View v) {
        // 获取验证码
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_get_code")) {
            sendVerifyCode();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_bind")) {
            verificationCode();
        } else {
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    /**
     * NEXT requests a code for the new number and GO submits; returning false leaves the editor's
     * default action handling in place.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {//下一项
            sendVerifyCode();
        } else if (actionId == EditorInfo.IME_ACTION_GO) {//软键盘上的确认键
            verificationCode();
        }
        return false;
    }

    private void sendVerifyCode() {
        PlatformUtils.closeInputMethod(getDialog());
        String newMobileStr = newMobile.getText().toString().trim();
        if (TextUtils.isEmpty(newMobileStr)) {
            PlatformUtils.showToast(getActivity(), "手机号不能为空");
            return;
        } else {
            // Exactly 11 characters starting with '1' pass. A 12-character entry, for example,
            // fails the length test and returns before the network call, and the remaining
            // characters are not checked here.
            if (newMobileStr.length() != 11 || newMobileStr.charAt(0) != '1') {
                PlatformUtils.showToast(getActivity(), "手机号格式不正确");
                return;
            }
        }

        // The stored old number is not sent; the request carries the new number, the arguments and
        // the fragment context.
        AccountNetwork.getInstance().changeMobileSendVerifyCode(getActivity(), newMobileStr
                , getArguments(), this, fragmentHandleAble
                , new OnRequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String response, Bundle bundle) {
                        // Starts the 60-second, one-second-step resend countdown only once the
                        // code request succeeds, in place of one still running from an earlier
                        // send.
                        if (countDownTimerUtils != null) {
                            countDownTimerUtils.cancel();
                        }
                        countDownTimerUtils = new CountDownTimerUtils(getVerifyCode, 60000, 1000);
                        if (countDownTimerUtils != null) {
                            countDownTimerUtils.start();
                        }
                        // 500 ms after a successful send, focus moves to the code field and the
                        // keyboard is shown again, since it was closed on entry.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                verifyCode.requestFocus();
                                //弹出键盘
                                PlatformUtils.showSoftInput(getActivity(), verifyCode);
                            }
                        }, 500);
                    }

                    @Override
                    public void onRequestFailed(int code, String msg) {
                    }
                });

    }


    /**
     * Checks the new number first and the code second, stopping with a toast at the first failure.
     */
    private void verificationCode() {
        PlatformUtils.closeInputMethod(getDialog());
        String newMobileStr = newMobile.getText().toString().trim();
        if (TextUtils.isEmpty(newMobileStr)) {
            PlatformUtils.showToast(getActivity(), "手机号不能为空");
            return;
        } else {
            if (newMobileStr.length() != 11 || newMobileStr.charAt(0) != '1') {
                PlatformUtils.showToast(getActivity(), "手机号格式不正确");
                return;
            }
        }
        String verifyCodeStr = verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCodeStr)) {
            PlatformUtils.showToast(getActivity(), "验证码不能为空");
            return;
        }

        // Submits the new number and the code through the same call the bind page uses; this
        // callback is raw-typed, so its response arrives as Object.
        AccountNetwork.getInstance().changeMobileVerificationCode(getActivity(), newMobileStr, verifyCodeStr
                , getArguments(), this, fragmentHandleAble
                , new OnRequestCallback() {
                    @Override
                    public void onRequestSuccess(Object response, Bundle bundle) {

                    }

                    @Override
                    public void onRequestFailed(int code, String msg) {

                    }
                });

    }

    private void initEvent() {

        // Back on ACTION_DOWN closes only this dialog, not the activity, and returning true keeps
        // the dialog from handling that event itself.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AccLog.e("ChangeBindMobileFragment-" + "监听到返回键dismiss()");
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });

        newMobile.setOnEditorActionListener(this);
        verifyCode.setOnEditorActionListener(this);
        // The submit button is wired in initView, where the title bar also receives customClick.
        getVerifyCode.setOnClickListener(customClick);
    }

    /**
     * A missing record finishes the activity before oidMobile is touched; if the stored number is
     * empty, only the label is shown.
     */
    private void initData() {
        AccountSafetyInfo accountSafetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(getContext());
        if (accountSafetyInfo == null) {
            AccLog.e("换绑手机页面->查询数据库信息为空");
            fragmentHandleAble.finishActivity();
            return;
        }
        AccLog.e("换绑手机页面->查询数据库信息:" + accountSafetyInfo.toString());
        String mobileNumber = accountSafetyInfo.getMobile_number();
        if (TextUtils.isEmpty(mobileNumber)) {
            oidMobile.setText("手机号：");
        } else {
            oidMobile.setText("手机号：" + accountSafetyInfo.getMobile_number());
        }
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);
        oidMobile = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_oid"));
        newMobile = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_new"));
        verifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_code"));
        getVerifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_get_code"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_bind")).setOnClickListener(customClick);
    }

    /**
     * Stops and drops the countdown whenever the dialog is dismissed, the back-key path's
     * dismissAllowingStateLoss included.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }

    }

    @Override
    protected String getTitle() {
        return "换绑手机";
    }
}
