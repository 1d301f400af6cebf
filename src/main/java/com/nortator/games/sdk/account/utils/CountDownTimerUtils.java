/*
 * Drives the send-verification-code button during a cooldown. The button cannot be clicked and
 * shows the remaining seconds on each tick; when the timer finishes, its label, background and
 * click state come back.
 */
package com.nortator.games.sdk.account.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 描述: 发送验证码倒计时类.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private Button mButton;

    /**
     * @param button           需要操作的按钮
     * @param millisInFuture    从开始调用start()到倒计时完成并onFinish()方法被调用的毫秒数
     * @param countDownInterval 倒计时的间隔
     */
    public CountDownTimerUtils(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setClickable(false);
        mButton.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_acc_enabled_button"));
        // Integer division drops the fraction; for example, 59,400 ms left shows as 59s.
        mButton.setText("重新获取(" + (millisUntilFinished / 1000) + "s)");
    }

    @Override
    public void onFinish() {
        mButton.setText("获取验证码");
        mButton.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_acc_button_get_verify_code"));
        mButton.setClickable(true);
    }
}
