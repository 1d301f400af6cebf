/*
 * Asks whether to quit the game. Confirming calls PlatformSdk.onExit, while cancel and the
 * title-bar close just dismiss the dialog. setCancelable(true) after initView lets the back key
 * close it as well.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class ExitGameDialog extends BaseDialog {
    public ExitGameDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        //按下返回键会不会消失
        setCancelable(true);
    }

    @Override
    protected String getTitle() {
        return "退出游戏弹框";
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // This branch does not dismiss the dialog itself.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_core_exit_game")) {//确定退出
            PlatformSdk.onExit();

        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_core_exit_game_cancel")) {//取消退出
            dismiss();
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {//关闭退出游戏弹框
            dismiss();
        }
    }

    private void initView() {
        View contentView = View.inflate(mActivity, ResourcesUtil.getLayout(mActivity, "dl_sdk_core_exit_game"), null);
        setContentView(contentView);

        // Uses a fixed prompt as the title instead of getTitle(), and hides the close icon.
        TitleUtils.getInstance().init(contentView, false, true, "提示", customClick);

        findViewById(ResourcesUtil.getId("dl_sdk_core_exit_game")).setOnClickListener(customClick);
        findViewById(ResourcesUtil.getId("dl_sdk_core_exit_game_cancel")).setOnClickListener(customClick);
    }
}
