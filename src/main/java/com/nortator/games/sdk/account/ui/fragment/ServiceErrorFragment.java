/*
 * Shows a service-stop notice whose message and countdown length come from the fragment arguments,
 * and dismisses itself when its button is pressed. onViewCreated must run initView before initData
 * and initEvent, since both read the button and text view that initView looks up. initData starts
 * the countdown on the button, and dismiss cancels it.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.ServiceStopTimerUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * Service-stop dialog whose back key is blocked and whose title close is hidden, so the button is
 * the only way out once its countdown ends.
 */
public class ServiceErrorFragment extends BaseDialogFragment {
    private TextView mTipText;
    private Button mButton;
    private ServiceStopTimerUtils mCountDownTimerUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_service_error"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initEvent();
    }

    @Override
    protected String getTitle() {
        return "提示";
    }

    @Override
    public void onClick(View view) {
        // The button is compared by reference, so clicks on other views routed through
        // customClick, such as those wired in the title bar by initView, are ignored.
        if (view == mButton) {

            dismissAllowingStateLoss();

        }
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-down of back is consumed; every other key returns false and keeps
                // the dialog's normal handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    //自己实现监听返回键后的操作
                    AccLog.e("ServiceErrorFragment-监听到返回键,禁用返回键");
                    return true;
                }

                return false;
            }
        });

        mButton.setOnClickListener(customClick);
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments no timer starts and the layout's default text stays.
        if (bundle != null) {
            AccLog.e("ServiceErrorFragment->initData()->" + bundle);
            // A missing ERROR_SERVICE_STOP_TIME means 10; the value is in seconds and is converted
            // to milliseconds with a one-second tick, so 5 gives a 5000 ms timer ticking every
            // 1000 ms.
            long error_service_stop_time = bundle.getLong("ERROR_SERVICE_STOP_TIME", 10);
            mCountDownTimerUtils = new ServiceStopTimerUtils(mButton, error_service_stop_time * 1000, 1000);
            if (mCountDownTimerUtils != null) {
                mCountDownTimerUtils.start();
            }

            String msg = bundle.getString("ERROR_MSG");
            if (!TextUtils.isEmpty(msg)) {
                mTipText.setText(msg);
            }
        }
    }

    public void initView(View view) {
        TitleUtils.getInstance().init(view, false, true, getTitle(), customClick);
        mTipText = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_content_text"));
        mButton = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_confirm"));
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling and clearing the timer stops later ticks from touching the button after the
        // dialog is gone; the null check makes a repeated dismiss harmless.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
            mCountDownTimerUtils = null;
        }
    }
}
