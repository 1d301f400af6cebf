/*
 * Shows a dialog that requests a verification code and then submits the code the user types. The
 * get-code button leads to sendVerifyCode, which on success starts a countdown on that button and
 * moves focus to the code field. The verify button or the keyboard GO action leads to
 * verificationCode, whose integer response chooses the next dialog through
 * fragmentHandleAble.switchDialog, passing on the callback's bundle. The countDownTimerUtils field
 * is shared between sendVerifyCode and onDismiss, which cancels it when the dialog closes.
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

public class SafetyVerifyFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

    private TextView mobile;
    private EditText verifyCode;
    /**
     * Holds the countdown most recently started by sendVerifyCode; it is null until the first
     * successful send, and null again after onDismiss cancels it.
     */
    private CountDownTimerUtils countDownTimerUtils;
    private Button getVerifyCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_safety_verify"), container, false);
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
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_verify_get_code")) {
            sendVerifyCode();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_verify")) {
            verificationCode();
        } else {
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            verificationCode();
        }
        return false;
    }

    private void sendVerifyCode() {
        // The countdown is started only from the success callback, so a failed send leaves the
        // button untouched.
        AccountNetwork.getInstance().safetySendVerifyCode(getActivity(), getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String response, Bundle bundle) {
                // A new 60 000 ms timer with a 1000 ms tick is driven on the get-code button,
                // which gives 60 ticks. Each successful send replaces the field, so a
                // still-running earlier timer is no longer referenced by onDismiss().
                countDownTimerUtils = new CountDownTimerUtils(getVerifyCode, 60000, 1000);
                if (countDownTimerUtils != null) {
                    countDownTimerUtils.start();
                }
                // Focus moves to the code field and the soft keyboard is shown 500 ms after the
                // success callback, posted through the handler from getHandler rather than run
                // directly.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        verifyCode.requestFocus();
                        PlatformUtils.showSoftInput(getActivity(), verifyCode);
                    }
                }, 500);
            }

            @Override
            public void onRequestFailed(int code, String message) {
            }
        });
    }

    private void verificationCode() {
        PlatformUtils.closeInputMethod(getDialog());
        // The code is trimmed, so input of only spaces counts as empty and is rejected before any
        // request is made.
        String code = verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            PlatformUtils.showToast(getActivity(), "验证码不能为空");
            return;
        }
        AccountNetwork.getInstance().safetyVerificationCode(getActivity(), code, getArguments(), this, fragmentHandleAble, new OnRequestCallback<Integer>() {
            @Override
            public void onRequestSuccess(Integer response, Bundle bundle) {
                // The integer response picks the next dialog: 2 opens CHANGE_BIND_MOBILE, 5 opens
                // CHANGE_PWD and 6 opens SET_ACCOUNT, each given the bundle from the callback; any
                // other value leaves this dialog as it is.
                if (response == 2) {
                    fragmentHandleAble.switchDialog("CHANGE_BIND_MOBILE", bundle);
                } else if (response == 5) {
                    fragmentHandleAble.switchDialog("CHANGE_PWD", bundle);
                }else if (response == 6) {
                    fragmentHandleAble.switchDialog("SET_ACCOUNT", bundle);
                }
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
                // Back on ACTION_DOWN goes through dismissAllowingStateLoss; the onDismiss
                // override below still cancels the countdown on this path.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AccLog.e("SafetyVerifyFragment-监听到返回键dismiss()");
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
        verifyCode.setOnEditorActionListener(this);
        getVerifyCode.setOnClickListener(customClick);
    }

    private void initData() {
        AccountSafetyInfo accSafetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(getContext());
        if (accSafetyInfo == null) {
            AccLog.e("验证手机页面->查询数据库信息为空");
            fragmentHandleAble.finishActivity();
            return;
        }
        AccLog.e("验证手机页面->查询数据库信息:" + accSafetyInfo.toString());
        // With no mobile number the label shows only the prefix with nothing after it; a null
        // record finishes the activity instead, as handled just above.
        if (TextUtils.isEmpty(accSafetyInfo.getMobile_number())) {
            mobile.setText("手机号：");
        }else{
            mobile.setText("手机号：" + accSafetyInfo.getMobile_number());
        }
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);

        mobile = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_verify_mobile"));
        verifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_verify_code"));
        getVerifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_verify_get_code"));
        // The verify button is registered here, while the get-code button is registered in
        // initEvent; both go through customClick.
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_verify")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "验证手机";
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
    }
}
