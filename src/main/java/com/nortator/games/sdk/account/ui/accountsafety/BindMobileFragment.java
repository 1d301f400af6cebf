/*
 * Binds a phone number to the account in two steps inside a dialog: first request a verification
 * code for the entered number, then submit the number and code together. Both steps check the
 * trimmed number locally before any network call, and each step can be started by its button or by
 * the soft keyboard's NEXT and GO actions. A successful send starts a 60-second countdown on the
 * get-code button and moves focus to the code field. A successful bind stores the server response
 * through SqliteUtils and finishes the hosting activity. The countdown is the only state kept
 * between calls, and it is cancelled on dismiss.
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
 * 绑定手机
 */
public class BindMobileFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {
    /**
     * The button that the countdown drives after a successful send.
     */
    private Button getVerifyCode;
    private EditText mobile;
    private EditText verifyCode;
    /**
     * Null until the first successful send and again after dismiss; each new send cancels it and
     * creates a fresh one rather than reusing it.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_bind_mobile"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
    }

    /**
     * Any other id is handed to AccUtils.setTitleClick, not to the setTitleClickFinish used on the
     * safety page.
     */
    @Override
    public void onClick(View v) {
        // 获取验证码
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_bind_mobile_get_code")) {
            sendVerifyCode();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_bind_mobile_bind")) {
            verificationCode();
        } else {
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    /**
     * NEXT from either field requests a code and GO submits; returning false leaves the editor's
     * default handling of the action in place.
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
        String mobile_number = mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile_number)) {
            PlatformUtils.showToast(getActivity(), "手机号不能为空");
            return;
        } else {
            // Only length and first character are checked: the entry must be exactly 11 characters
            // starting with '1', so a 10-character entry, or one starting with '2', stops here
            // with a toast and no request.
            if (mobile_number.length() != 11 || mobile_number.charAt(0) != '1') {
                PlatformUtils.showToast(getActivity(), "手机号格式不正确");
                return;
            }
        }

        // The fragment, its arguments and fragmentHandleAble are passed along with the number;
        // only onRequestSuccess acts on the result.
        AccountNetwork.getInstance().changeMobileSendVerifyCode(getActivity(), mobile_number
                , getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String response, Bundle bundle) {
                        // 60-second countdown ticking each second, driving the get-code button;
                        // started only after the server accepts the send, in place of one still
                        // running from an earlier send.
                        if (countDownTimerUtils != null) {
                            countDownTimerUtils.cancel();
                        }
                        countDownTimerUtils = new CountDownTimerUtils(getVerifyCode, 60000, 1000);
                        if (countDownTimerUtils != null) {
                            countDownTimerUtils.start();
                        }
                        // Focus and the keyboard come back 500 ms later through the fragment's
                        // handler, because the keyboard was closed at the top of this method.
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
     * Checks run on the number first and then the code, so an empty number is reported before an
     * empty code.
     */
    private void verificationCode() {
        PlatformUtils.closeInputMethod(getDialog());
        String mobile_number = mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile_number)) {
            PlatformUtils.showToast(getActivity(), "手机号不能为空");
            return;
        } else {
            if (mobile_number.length() != 11 || mobile_number.charAt(0) != '1') {
                PlatformUtils.showToast(getActivity(), "手机号格式不正确");
                return;
            }
        }
        String verifyCodeStr = verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCodeStr)) {
            PlatformUtils.showToast(getActivity(), "验证码不能为空");
            return;
        }

        // Uses the same network helper that the change-bind page uses for its submit.
        AccountNetwork.getInstance().changeMobileVerificationCode(getActivity(), mobile_number, verifyCodeStr, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String response, Bundle bundle) {
                PlatformUtils.showToast(getActivity(), "绑定手机号成功");
                // The response string goes to SqliteUtils.bindMobile before the activity is
                // finished, so the stored record is already updated when the page closes.
                SqliteUtils.getInstance().bindMobile(getContext(), response);
                fragmentHandleAble.finishActivity();
            }

            @Override
            public void onRequestFailed(int code, String msg) {

            }
        });

    }

    private void initEvent() {

        // Back on ACTION_DOWN dismisses only this dialog and leaves the activity open, unlike the
        // safety page, which finishes it; returning true keeps the dialog's default handling off
        // that event.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AccLog.e("BindMobileFragment-" + "监听到返回键dismiss()");
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });

        mobile.setOnEditorActionListener(this);
        verifyCode.setOnEditorActionListener(this);
        // The bind button's listener is attached in initView instead.
        getVerifyCode.setOnClickListener(customClick);
    }


    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);
        mobile = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_bind_mobile_number"));
        verifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_bind_mobile_code"));
        getVerifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_bind_mobile_get_code"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_bind_mobile_bind")).setOnClickListener(customClick);
    }

    /**
     * Cancels and clears the countdown so it stops touching the button after close, whichever
     * way the dialog is dismissed (back key, title back, dismissAllowingStateLoss).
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
        return "绑定手机";
    }
}
