/*
 * CountDownTimer that keeps the given button disabled and shows the whole seconds left while
 * ticking, then restores the plain label and enables the button; the caller must call start().
 * Seconds are truncated, so 2500 ms left shows 2s.
 */
package com.nortator.games.sdk.account.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 描述: 服务停止提示的确定按钮倒计时类, 倒计时结束前按钮不可点击.
 */
public class ServiceStopTimerUtils extends CountDownTimer {

    private Button mButton;

    public ServiceStopTimerUtils(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        mButton.setText("确定(" + (millisUntilFinished / 1000) + "s)");
    }

    @Override
    public void onFinish() {
        mButton.setText("确定");
        mButton.setEnabled(true);
    }
}
