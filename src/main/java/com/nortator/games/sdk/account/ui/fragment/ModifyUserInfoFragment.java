/*
 * Edits the player's nickname and gender, starting from the values SqliteUtils has stored. On
 * commit, onClick validates the nickname and drops unchanged input. It sends a change through
 * AccountNetwork.modifyUserInfo, unless a nickname change costs currency; then it passes the
 * bundle to the "MODIFY_USER_INFO_TIP" dialog for confirmation. onViewCreated runs initView,
 * initData and initEvent in that order, because initData fills views that initView looks up. data
 * and sexSelectionId are shared between initData, the gender listener and the commit branch.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.nio.charset.Charset;

/**
 * 修改个人信息页
 */

public class ModifyUserInfoFragment extends BaseDialogFragment {

    private EditText nickName;
    private Button randomNick;
    private RadioGroup sexSelection;
    private TextView punishTime;
    /**
     * Holds the child index of the checked radio button and is sent as the gender value. It starts
     * at 2 until initData or the checked-change listener sets it.
     */
    private int sexSelectionId = 2;
    /**
     * Holds the record loaded from SqliteUtils, or null when the query failed. The commit branch
     * compares against it and sends it as LOCAL_DATA.
     */
    private ChangeDataBean data;
    /**
     * Set when the submitted nickname differs from the stored one. It chooses between the two
     * success toasts.
     */
    private boolean nickIsChange = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(),"dl_sdk_acc_modify_user_info"),container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View view) {
        // While a punishment is active, initData gives this button its own listener that shows a
        // toast, so this branch runs only outside punishment. A failed request is ignored here.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_change_data_random_nick_name")){
            //换个昵称
            AccountNetwork.getInstance().getRandomNick(getActivity(), getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
                @Override
                public void onRequestSuccess(String nick, Bundle argument) {
                    if (nickName != null && !TextUtils.isEmpty(nick)){
                        nickName.setText(nick);
                    }
                }

                @Override
                public void onRequestFailed(int failedCode, String failedMessage) {

                }
            });
        }else if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_change_data_commit")){
            //修改按钮
            if (data != null){
                //获取输入框的昵称
                String commitNick = PlatformUtils.getText(nickName);
                // An empty nickname is rejected before any other check.
                if (TextUtils.isEmpty(commitNick)){
                    PlatformUtils.showToast(getActivity(),"昵称不能为空");
                    return;
                }
                //不满足字母或汉字开头,字母数字汉字组合
                boolean match = commitNick.matches("^[a-zA-Z\\u4E00-\\u9FA5][a-zA-Z0-9\\u4E00-\\u9FA5]*$");
                if (!match){
                    PlatformUtils.showToast(getActivity(),"昵称不能包含特殊字符");
                    return;
                }
                // In GB2312 each such CJK character takes 2 bytes and each ASCII character 1 byte.
                // So 6 Chinese characters (12 bytes) or 12 letters pass, and 7 Chinese characters
                // (14 bytes) fail.
                int length = commitNick.getBytes(Charset.forName("GB2312")).length;
                if (length > 12){
                    PlatformUtils.showToast(getActivity(),"昵称不能超过6个汉字或12个字符");
                    return;
                }

                // When both the gender and the nickname match the stored record, no request is
                // sent.
                if (sexSelectionId == data.getGender() && commitNick.equals(data.getNick())){
                    PlatformUtils.showToast(getActivity(),"信息未修改");
                    return;
                }
                long userInfoCost = data.getUserInfoCost();
                Bundle bundle = new Bundle();
                bundle.putSerializable("LOCAL_DATA",data);
                bundle.putInt("GENDER",sexSelectionId);
                // NEW_NICK first holds the stored nickname, so a change of gender alone resends
                // the current nickname. It is overwritten below only when the nickname changed.
                bundle.putString("NEW_NICK",data.getNick());
                // The cost is stored as a long and narrowed to int for the bundle.
                bundle.putInt("USER_INFO_COST", (int) userInfoCost);
                if (!commitNick.equals(data.getNick())){
                    nickIsChange = true;
                    bundle.putString("NEW_NICK", commitNick);
                    //昵称做了修改,并且需要花费
                    if (userInfoCost > 0){
                        //弹出修改提示弹窗
                        bundle.putString("NICK",data.getNick());
                        // The tip dialog reads NICK, NEW_NICK and USER_INFO_COST from this bundle,
                        // and submits it when the user confirms.
                        fragmentHandleAble.switchDialog("MODIFY_USER_INFO_TIP",bundle);
                        return;
                    }
                }
                //性别修改或免费改昵称
                AccountNetwork.getInstance().modifyUserInfo(getActivity(), bundle, this, fragmentHandleAble, new OnRequestCallback<UserInfo>() {
                    @Override
                    public void onRequestSuccess(UserInfo userInfo, Bundle argument) {
                        if (nickIsChange){
                            PlatformUtils.showToast(getActivity(),"修改成功");
                        }else{
                            PlatformUtils.showToast(getActivity(),"性别修改成功");
                        }
                        getActivity().finish();
                    }

                    @Override
                    public void onRequestFailed(int failedCode, String failedMessage) {

                    }
                });
            }else{
                // With no stored record nothing can be compared or sent, so the activity closes.
                PlatformUtils.showToast(getActivity(),"修改失败,请稍后重试");
                AccLog.e("点击修改按钮时数据库信息为空,修改失败");
                getActivity().finish();
            }
        }else if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")){
            //关闭按钮
            fragmentHandleAble.modifyUserInfoFailed();
            PlatformUtils.closeInputMethod(getDialog());
            fragmentHandleAble.finishActivity();
        }
    }

    private void initData() {
        data = SqliteUtils.getInstance().getChangeData(getContext());
        if (data != null){
            AccLog.d("修改个人信息查询数据库:"+data.toString());
            nickName.setText(data.getNick());
            // The stored gender is used directly as the radio button's child index. So it has to
            // lie between 0 and the child count minus 1, or getChildAt returns null.
            sexSelectionId = (int) data.getGender();
            RadioButton child = (RadioButton) sexSelection.getChildAt(sexSelectionId);
            child.setChecked(true);
            double userInfoTime = data.getUserInfoTime();
            Integer wholeDays = 0;
            if (userInfoTime > 0){
                // userInfoTime is divided by 86400, so it is in seconds, and the result is rounded
                // up to whole days. For example 90000 s gives 1.04, which becomes 2 days.
                double days = userInfoTime/(60*60*24);
                AccLog.e("昵称修改剩余天数="+days);
                wholeDays = new Double(Math.ceil(days)).intValue();
            }
            if (data.getUserInfoPunishStatus() == 1L){
                //处罚期间禁用换个昵称按钮
                randomNick.setClickable(false);
                randomNick.getBackground().mutate().setAlpha(125);
                randomNick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlatformUtils.showToast(getActivity(),"无法自定义昵称");
                    }
                });
                // The remaining-days note is shown only while at least one whole day remains.
                if (data.getUserInfoPunishStatus() == 1L && wholeDays>0){
                    punishTime.setText("昵称处罚期间不可修改("+wholeDays+"天后可修改)");
                }
            }else{
                randomNick.setOnClickListener(customClick);
                long userInfoCost = data.getUserInfoCost();
                // The paid-change note appears only when both the days and the cost are positive.
                // For example, a cost of 100 with 2 days left shows 100 in orange with "(2天后免费)".
                if (wholeDays > 0 && userInfoCost > 0){
                    String html = "修改昵称需要:<font color='#D28119'>"+userInfoCost+"多乐币</font> ("+wholeDays+"天后免费)";
                    punishTime.setText(Html.fromHtml(html));
                }
            }
        }else{
            AccLog.e("数据库信息查询失败,不设置默认昵称");
            //没有数据库信息
            PlatformUtils.showToast(getActivity(),"数据读取失败,请稍后重试");
            getActivity().finish();
        }
        // CAN_EDIT defaults to true. The nickname field is locked when CAN_EDIT is false or a
        // punishment is active: it cannot take focus, loses its drawables, turns grey and shows a
        // toast on tap.
        boolean canEdit = getArguments().getBoolean("CAN_EDIT",true);
        if (!canEdit || (data != null && data.getUserInfoPunishStatus() == 1L)) {
            //无法编辑昵称
            nickName.setFocusable(false);
            nickName.setCompoundDrawables(null,null,null,null);
            nickName.setTextColor(Color.parseColor("#808080"));
            nickName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlatformUtils.showToast(getActivity(),"无法自定义昵称");
                }
            });
        }
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back finishes the whole activity, not just this dialog.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("个人信息修改-监听到返回键finishActivity()");
                    fragmentHandleAble.finishActivity();
                    return true;
                }
                return false;
            }
        });
        sexSelection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The loop stores the checked child's index rather than checkedId, so the value
                // matches the getChildAt index that initData uses.
                for (int i = 0; i < sexSelection.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) sexSelection.getChildAt(i);
                    if (radioButton.isChecked()){
                        sexSelectionId = i;
                        break;
                    }
                }
            }
        });
        PlatformUtils.addTextChangedDeleteBlank(nickName);
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view,false,false,getTitle(),customClick);
        nickName = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_nick_name"));
        randomNick = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_random_nick_name"));
        sexSelection = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_sex_selection"));
        punishTime = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_time"));
        // The commit button shares the customClick listener with the title bar.
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_commit")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "个人信息修改";
    }

}
