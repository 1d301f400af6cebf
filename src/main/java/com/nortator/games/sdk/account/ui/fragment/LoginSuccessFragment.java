/*
 * Shows a welcome banner after login and then closes itself on a timer. It fills an avatar, a
 * greeting and an account label from the fragment arguments and the stored login type.
 * onViewCreated binds the views, plays the entry animation, fills the data and swallows the back
 * key. onResume then starts a countdown whose finish clears the arguments and plays the exit
 * animation; 500 ms later it hands the activity to AccUtils.closeAllFragmentWithLanding. dismiss
 * clears Glide's memory cache and cancels a countdown that is still pending.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 登录成功动画显示页
 */
public class LoginSuccessFragment extends BaseDialogFragment {

    private ImageView userImg;
    private TextView userNick,userAccount;
    /**
     * Kept as a field so that onResume can replace it and onFinish or dismiss can cancel it. It is
     * null once it has finished or been cancelled.
     */
    private CountDownTimer countDownTimer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style has to be set in onCreate, before DialogFragment builds its dialog, or
        // it does not take effect.
        setStyle(STYLE_NO_TITLE, ResourcesUtil.getStyle(getContext(),"dl_sdk_acc_login_success_dialog_style"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(),"dl_sdk_acc_login_success"),container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        // Stops a touch outside the dialog from dismissing it, so only the countdown closes the
        // banner.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key-down by returning true, so the page cannot be left early.
                // Every other key returns false and keeps its default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                    //返回键禁用(不做任何事)
                    AccLog.e("LoginSuccessFragment-监听到返回键,禁用");
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // One 1300 ms countdown with a 1300 ms interval, so onTick does nothing; only onFinish
        // matters. It is created in onResume, so each resume starts a new countdown in place of
        // one still running.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(1300,1300) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Nulling the field here means a later dismiss finds no timer to cancel.
                if (countDownTimer != null){
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // Empties the AVATAR_URL and NICK values. initData reads them with "" defaults, so
                // any later read would show no avatar and no greeting.
                if (getArguments() != null){
                    getArguments().clear();
                }
                // The timer can finish after the view is detached or the fragment has left its
                // context, so both are checked before the exit animation starts.
                if (getView() != null && getContext() != null){
                    getView().startAnimation(AnimationUtils.loadAnimation(getContext(),ResourcesUtil.getAnim("dl_sdk_acc_login_success_out")));
                }
                // The 500 ms delay lets the exit animation play before the fragments are closed.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccUtils.closeAllFragmentWithLanding(getActivity());
                    }
                },500);
            }
        };
        countDownTimer.start();
    }

    /**
     * 填充数据的方法
     */
    private void initData() {
        Bundle argument = getArguments();
        // Both values default to "", so a missing key only skips filling that view.
        String userHead = argument.getString("AVATAR_URL","");
        String nick = argument.getString("NICK","");
        // The login type comes from shared preferences, not from the arguments.
        int loginType = AccSharedUtils.getLoginType(getContext());
        if (!TextUtils.isEmpty(userHead)){
            GlideUtils.loadCircleCropImage(getContext(),userHead,userImg);
        }
        if (!TextUtils.isEmpty(nick)){
            userNick.setText("欢迎您，"+nick);
        }
        // Only COMMON, GUEST and WECHAT set the account label; any other type leaves the layout's
        // own text.
        if (loginType == LoginType.COMMON){
            //账号登录
            String phone = AccSharedUtils.getCommonLoginAccount(getContext());
            // The stored account is decoded with AESUtils only when it is non-empty. Otherwise the
            // empty string goes to AccUtils.maskPhone unchanged.
            if (!TextUtils.isEmpty(phone)){
                phone = AESUtils.decode(phone);
            }
            userAccount.setText("账号："+ AccUtils.maskPhone(phone));
        }else if (loginType == LoginType.GUEST){
            //游客登录
            userAccount.setText("游客账号");
        }else if (loginType == LoginType.WECHAT){
            //微信登录
            userAccount.setText("微信账号");
        }
    }

    /**
     * 初始化控件的方法
     * @param view
     */
    private void initView(View view) {
        userImg = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_success_img"));
        userNick = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_success_nick"));
        userAccount = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_success_acc"));
        // Pins the dialog window to the top centre of the screen, so it shows as a banner.
        if (getDialog() != null && getDialog().getWindow() != null){
            getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        // initView runs inside onViewCreated, after the fragment's view is set, so getView()
        // already returns the inflated view here.
        if (getView() != null && getContext() != null){
            getView().startAnimation(AnimationUtils.loadAnimation(getContext(),ResourcesUtil.getAnim("dl_sdk_acc_login_success_in")));
        }
    }

    @Override
    public void dismiss() {
        // After dismissing, it frees Glide's memory cache and cancels the countdown, so onFinish
        // cannot start the close sequence again.
        super.dismiss();
        if (getContext() != null){
            GlideUtils.clearMemory(getContext());
        }
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected String getTitle() {
        return "欢迎页";
    }

}
