/*
 * Shows a tip inviting a guest to upgrade the account, with an upgrade button, and handles the
 * title bar's close view. The upgrade button closes this dialog with a delay and opens
 * RegisterFragment in an upgrade-guest transaction. The close view hands the fragment arguments to
 * AccUtils.closeDialog. Back presses are swallowed, so these two views are the only ways out.
 */
package com.nortator.games.sdk.account.ui.tip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.ui.fragment.RegisterFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class UpdateGuestTipFragment extends BaseDialogFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_update_guest_tip"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();

    }

    @Override
    protected String getTitle() {
        return "提示";
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by resource id looked up at click time, because both the title bar
        // and the upgrade button route through customClick.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_tip_guest_update")) {
            AccUtils.delayedDismiss(this);

            Bundle bundle = new Bundle();
            // The same value is set under both keys and is also used as the transaction tag.
            bundle.putString("LOGIN_PAGE", "UPGRADE_GUEST");
            bundle.putString("ACCOUNT_PAGE_TAG", "UPGRADE_GUEST");
            AccUtils.addBeginTransaction(getActivity(), new RegisterFragment(), "UPGRADE_GUEST", bundle);
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            closePage();
        }
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key-down keeps the dialog open; other keys fall through to
                // normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //自己实现监听返回键后的操作
                    return true;
                }
                return false;
            }
        });
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        TextView textView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_update_guest_tip_text"));
        // Scrolling movement lets a tip longer than the view be scrolled inside the TextView
        // itself.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_tip_guest_update")).setOnClickListener(customClick);
    }

    private void closePage() {
        //关闭弹出框
        Bundle bundle = getArguments();
        AccLog.e("UpdateGuestTipFragment页面关闭数据:" + bundle.toString());
        AccUtils.closeDialog(this, bundle);
    }

}
