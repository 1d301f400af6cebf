/*
 * Asks the user to confirm withdrawing privacy consent and, on confirmation, signs the user out
 * and ends the app process. Closing only dismisses the dialog. Confirming sets a disauthorized
 * flag, dismisses, notifies the callback, clears the stored SDK token, saves the withdrawal tag
 * and turns off automatic login. It then finishes the activity and kills the process. Screen size
 * settings are applied from the activity on construction and again whenever window focus changes.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.interfaces.DLDisauthorizeCallback;
import com.nortator.games.sdk.launcher.utils.LauncherLog;

/**
 * @desc: 撤回隐私政策授权提示
 */
public class PrivacyDisauthDialog extends BaseDialog {

    private ImageView closeView;
    private Button closeBtn;
    private Button confirmBtn;

    private final Activity mActivity;
    private final Context mContext;
    private DLDisauthorizeCallback disauthorizeCallback;

    public PrivacyDisauthDialog(Activity activity, DLDisauthorizeCallback disauthorizeCallback) {
        super(activity);
        this.mActivity = activity;
        this.mContext = mActivity.getApplicationContext();
        // Applied before any view exists, and reapplied in onWindowFocusChanged so that each focus
        // change refreshes the sizing.
        PlatformUtils.setScreenSizeAndDesign(mActivity);
        this.disauthorizeCallback = disauthorizeCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PlatformUtils.setScreenSizeAndDesign(mActivity);
    }

    private void initView() {
        setContentView(ResourcesUtil.getLayout(mContext, "dl_sdk_privacy_disauth"));
        TextView title = findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_text"));
        title.setText("提示");
        closeView = findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_close"));
        // The title bar's close icon is hidden, so the close button is the way out.
        closeView.setVisibility(View.GONE);
        closeBtn = findViewById(ResourcesUtil.getId("dl_sdk_privacy_disauth_close"));
        confirmBtn = findViewById(ResourcesUtil.getId("dl_sdk_privacy_disauth_confirm"));
    }

    @Override
    public void onClick(View view) {
        if (isFastDoubleClick()) {
            LauncherLog.i("按钮不能连续点击");
            return;
        }
        if (mActivity != null) {
            if (mContext != null) {
                if (view == closeBtn) {
                    dismiss();
                    PlatformLog.i("关闭隐私政策授权");
                } else if (view == confirmBtn) {
                    PlatformUtils.setDisauthorized(true);
                    dismiss();
                    if (disauthorizeCallback != null) {
                        // The callback runs before the token is cleared and the process is killed.
                        // It still sees the prior stored state, and any work it starts must finish
                        // before it returns.
                        disauthorizeCallback.onDisauthorized();
                    }
                    PlatformLog.i("确认撤回隐私政策授权");
                    // 清空登录缓存
                    PlatformSharedUtils.setSdkToken(mContext, "");
                    // 更新隐私政策不被授权
                    PlatformSharedUtils.setDisAuthPrivacyTag(mActivity, true);
                    // 取消自动登录
                    PlatformSharedUtils.setCommonAuto(mActivity, false);
                    // 关闭app
                    mActivity.finish();
                    // Finishing the activity alone would leave the process alive; killProcess ends
                    // it so nothing keeps running with the old session.
                    Process.killProcess(Process.myPid());
                }
            }
        }
    }

    private void initEvent() {
        closeView.setOnClickListener(customClick);
        closeBtn.setOnClickListener(customClick);
        confirmBtn.setOnClickListener(customClick);
    }

    /**
     * This static is separate from PrivacyDialog's, so the two dialogs throttle taps
     * independently. Within this class the 500 ms window spans all instances.
     */
    private static long lastClickTime;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
