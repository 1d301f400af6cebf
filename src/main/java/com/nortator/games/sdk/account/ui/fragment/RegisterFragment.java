/*
 * Shows a phone-number registration dialog that also serves as the guest-to-account upgrade page,
 * chosen by the ACCOUNT_PAGE_TAG argument. onViewCreated runs initView and then initEvent, and
 * clicks and keyboard actions lead to sendVerifyCode or verificationCode. Both of those check the
 * input locally before calling AccountNetwork. A successful send starts a 60-second countdown on
 * the get-code button and moves focus to the code field. A successful registration switches to the
 * AUTH_REAL_NAME dialog, closes COMMON_LOGIN and dismisses this dialog, while onDismiss stops any
 * countdown still running.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.Constants;
import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.CountDownTimerUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * The fragment is its own editor-action listener, so one method handles the IME actions of all
 * three text fields and tells them apart by view id.
 */
public class RegisterFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

    /**
     * These views are assigned in initView and stay null until onViewCreated has run.
     */
    private EditText phoneNum, password, verifyCode;
    private CheckBox showOrHidePwd;
    private Button getVerifyCode;
    private CheckBox privacyCheckBox;
    /**
     * Null until the first successful code send, and set back to null again on dismiss.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by resource name at runtime through ResourcesUtil, not through
        // generated R constants.
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_register"),container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first because initEvent attaches listeners to the fields that
        // initView assigns.
        initView(view);
        initEvent();
    }
    
    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click; any view that is neither button, such as a
        // title-bar control, goes to AccUtils.setTitleClick.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_register_get_code")) {
            sendVerifyCode();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_register_commit")) {
            verificationCode();
        }else {
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // NEXT on the phone field moves focus to the password, while NEXT on the password sends
        // the code rather than moving on. GO registers only when the privacy box is ticked; the
        // hasFocus checks ignore actions from a field that no longer has focus.
        switch (actionId){
            case EditorInfo.IME_ACTION_NEXT: //5
                if (v.getId() == phoneNum.getId() && phoneNum.hasFocus()) {
                    password.requestFocus();
                    PlatformUtils.showSoftInput(getActivity(),password);
                } else if (v.getId() == password.getId() && password.hasFocus()) {
                    sendVerifyCode();
                }
                break;
            case EditorInfo.IME_ACTION_GO: //2
                if(privacyCheckBox.isChecked()){
                    verificationCode();
                }else{
                    PlatformUtils.showToast(getActivity(),"请先同意并勾选下方协议和指引，再进入游戏");
                }
                break;
            default:
                break;
        }
        // Returning false in every case leaves the editor's default handling of the action in
        // place.
        return false;
    }

    // 发送短信验证码
    private void sendVerifyCode() {
        // The keyboard closes before validation, so it is hidden even when a toast rejects the
        // input.
        PlatformUtils.closeInputMethod(getDialog()); //关闭软键盘
        String phone = phoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            PlatformUtils.showToast(getActivity(),"手机号不能为空");
            return;
        }
        // A phone number is valid only if it has exactly 11 characters and starts with '1':
        // "13800000000" passes, while a 10-digit number or one starting with '2' is rejected.
        if (phone.length() != 11 || phone.charAt(0) != '1') {
            PlatformUtils.showToast(getActivity(),"手机号格式不正确");
            return;
        }
        // Here the phone number goes out trimmed but not encoded, unlike the registration call,
        // which AES-encodes it.
        AccountNetwork.getInstance().sendVerifyCode(getActivity(),phone,getArguments(),RegisterFragment.this, fragmentHandleAble,new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String response, Bundle bundle) {
                // The timer is built only after the server accepts the request, so a failed send
                // leaves the button usable; 60000 ms at 1000 ms steps gives 60 one-second ticks.
                // One still running from an earlier send is cancelled first.
                if (mCountDownTimerUtils != null) {
                    mCountDownTimerUtils.cancel();
                }
                mCountDownTimerUtils = new CountDownTimerUtils(getVerifyCode, 60000L, 1000L);
                if (mCountDownTimerUtils != null) {
                    mCountDownTimerUtils.start();
                }
                // After 500 ms on the fragment's handler, focus moves to the code field and its
                // keyboard opens.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        verifyCode.requestFocus();
                        PlatformUtils.showSoftInput(getActivity(),verifyCode);
                    }
                },500);
            }

            @Override
            public void onRequestFailed(int code, String message) {
            }
        });
    }

    // 校验验证码并注册
    private void verificationCode() {
        PlatformUtils.closeInputMethod(getDialog()); //关闭软键盘
        String phone = phoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            PlatformUtils.showToast(getActivity(),"手机号不能为空");
            return;
        }
        if (phone.length() != 11 || phone.charAt(0) != '1') {
            PlatformUtils.showToast(getActivity(),"手机号格式不正确");
            return;
        }
        // The password is not trimmed, so spaces count toward the minimum; a 5-character entry is
        // rejected by the length check below.
        String pass = password.getText().toString();
        if (TextUtils.isEmpty(pass)) {
            PlatformUtils.showToast(getActivity(),"密码不能为空");
            return;
        }else if (pass.length() < 6) {
            PlatformUtils.showToast(getActivity(),"密码长度为6-16位");
            return;
        }
        String code = verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            PlatformUtils.showToast(getActivity(),"验证码不能为空");
            return;
        }
        // The privacy box is checked last, so errors in the fields are reported before the consent
        // reminder.
        if (!privacyCheckBox.isChecked()) {
            PlatformUtils.showToast(getActivity(),"请先同意并勾选下方协议和指引，再进入游戏");
            return;
        }

        // Only the phone and password are AES-encoded through AESUtils; the SMS code is sent as
        // typed.
        String encodePhone = AESUtils.encode(phone);
        String encodePass = AESUtils.encode(pass);

        AccountNetwork.getInstance().verificationCode(getActivity(),encodePhone,encodePass,code,getArguments(),RegisterFragment.this, fragmentHandleAble,
                new OnRequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String response, Bundle bundle) {
                        bundle.putInt("OPEN_AUTH_LOCATION", Constants.Params.REGISTER_OPEN); //设置当前实名页面位置
                        AccLog.e("注册成功,即将触发实名:"+bundle.toString());
                        // The real-name dialog opens before the login page closes and this dialog
                        // is dismissed.
                        fragmentHandleAble.switchDialog("AUTH_REAL_NAME", bundle);
                        //注册成功后关闭登录页
                        AccUtils.closeFragment(getActivity(), "COMMON_LOGIN");
                        AccUtils.delayedDismiss(RegisterFragment.this);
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
                // Only ACTION_DOWN is handled, so one back press acts once. The key is consumed
                // for any tag, which means a tag other than the two listed makes back do nothing.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    String accountPageTag = getArguments().getString("ACCOUNT_PAGE_TAG"); //判断是通行证注册or升级
                    if(accountPageTag.equals("UPGRADE_GUEST")){
                        AccLog.e("升级通行证-监听到返回键finishActivity()");
                        fragmentHandleAble.finishActivity();
                    }else if(accountPageTag.equals("REGISTER_COMMON")) {
                        AccLog.e("多乐通行证注册-监听到返回键dismiss()");
                        dismissAllowingStateLoss();
                    }
                    return true;
                }
                return false;
            }
        });
        phoneNum.setOnEditorActionListener(this);
        password.setOnEditorActionListener(this);
        verifyCode.setOnEditorActionListener(this);
        // The get-code button uses the base class's customClick listener, which leads to onClick.
        getVerifyCode.setOnClickListener(customClick);
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        AccUtils.showOrHidePassword(showOrHidePwd,password);
    }

    private void initView(View v) {
        // The back arrow is hidden during a guest upgrade; leaving is then done through the
        // back-key listener, which finishes the activity.
        String accountPageTag = getArguments().getString("ACCOUNT_PAGE_TAG"); //判断是通行证注册or升级
        boolean isShowBack=true;
        if(accountPageTag.equals("UPGRADE_GUEST")){ //游客升级通行证时不显示返回
            isShowBack=false;
        }
        TitleUtils.getInstance().init(v, isShowBack, false, getTitle(), customClick);
        getVerifyCode = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_get_code"));
        // The commit button is not kept in a field; it only needs its click listener.
        v.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_commit")).setOnClickListener(customClick);
        phoneNum = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_phone_num"));
        password = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_password"));
        showOrHidePwd = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_show_pwd"));
        AccUtils.setCheckBoxPadding(getContext(),showOrHidePwd);

        verifyCode = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_verify_code"));
        privacyCheckBox = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_privacy_checkbox"));
        PlatformUtils.expandTouchArea(privacyCheckBox, 30);

        String privacyText = getString(ResourcesUtil.getString("dl_sdk_acc_privacy_text"));
        TextView privacyTextView = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_privacy_text"));
        // Clickable spans from AccUtils, together with Linkify.ALL and LinkMovementMethod, make
        // the links in the privacy text respond to taps. The transparent highlight removes the
        // colored flash on tap.
        privacyTextView.setText(AccUtils.getClickableSpan(getActivity(), privacyText, false));
        privacyTextView.setAutoLinkMask(Linkify.ALL);
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTextView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Cancels the countdown so it cannot keep updating the button after the dialog is gone,
     * whichever way it was dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
            // Clearing the field means the next successful send builds a new timer without first
            // cancelling a stale one.
            mCountDownTimerUtils = null;
        }
    }

    @Override
    protected String getTitle() {
        // Any tag other than UPGRADE_GUEST gets the registration title.
        String accountPageTag = getArguments().getString("ACCOUNT_PAGE_TAG"); //判断是通行证注册or升级
        if(accountPageTag.equals("UPGRADE_GUEST")){
            return "通行证升级";
        }
        return "多乐通行证注册";
    }
}
