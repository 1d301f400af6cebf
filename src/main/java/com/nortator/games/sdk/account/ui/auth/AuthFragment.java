/*
 * Collects a real name and an 18-character ID number, checks them locally, encodes both with
 * AESUtils and sends them through AccountNetwork. What follows depends on the OPEN_AUTH_LOCATION
 * int in the fragment arguments. onViewCreated runs initView, then initData, then initEvent,
 * because the later two use views that initView looks up. The commit button and the keyboard Go
 * action both lead to requestAuth. The title close button and the hardware back key both lead to
 * closeAuth. Both methods read the same arguments bundle and report through fragmentHandleAble,
 * LoginWeChat or AccountNetwork.
 */
package com.nortator.games.sdk.account.ui.auth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.Constants;
import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class AuthFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {
    /**
     * These views belong to this fragment instance and are set by its initView.
     */
    private EditText userName;
    private EditText userIdNumber;
    private TextView tipTextView;
    /**
     * Address of the real-name policy page, opened when the notification text is tapped.
     */
    private static final String url = "https://sdk.example/realnamepolicy";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_auth"), container, false);
    }

    @Override
    protected String getTitle() {
        return "实名认证";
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
        // Views are matched by ids looked up by resource name through ResourcesUtil. Each id is
        // fetched again on every click.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_commit")) {
            requestAuth();
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            closeAuth();
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_notification")) {
            //跳转用户协议页面
            AccUtils.startPortWebView(getActivity(), url);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The name field's Next action moves focus to the ID field, and the ID field's Go action
        // submits. Returning false leaves the event unconsumed, so the default editor handling
        // still runs.
        switch (actionId) {
            //输入姓名后，点击软键盘下一项，输入身份证
            case EditorInfo.IME_ACTION_NEXT:
                userIdNumber.requestFocus();
                break;
            case EditorInfo.IME_ACTION_GO:
                requestAuth();
                break;
        }
        return false;
    }

    /**
     * 实名认证请求
     */
    private void requestAuth() {
        //关闭软键盘
        PlatformUtils.closeInputMethod(getDialog());
        //判断名字
        String name = userName.getText().toString();
        //是否为空
        if (TextUtils.isEmpty(name)) {
            PlatformUtils.showToast(getActivity(), "姓名不能为空");
            return;
        }
        //判断身份证号
        String idNumber = userIdNumber.getText().toString().trim();
        //身份证号不为空
        if (TextUtils.isEmpty(idNumber)) {
            PlatformUtils.showToast(getActivity(), "身份证号不能为空");
            return;
        }
        //身份证号长度
        if (idNumber.length() != 18) {
            // The checks run in order from cheapest to strictest: empty, then exact length, then
            // AccUtils.checkIdNumber. Each failure shows one toast and stops, so no request is
            // sent.
            PlatformUtils.showToast(getActivity(), "身份证号长度不正确");
            return;
        }
        //身份证号编码规则
        if (!AccUtils.checkIdNumber(idNumber)) {
            PlatformUtils.showToast(getActivity(), "请输入正确的身份证号");
            return;
        }
        //加密(姓名、身份证号)
        String name_encode = AESUtils.encode(name);
        // Name and ID are both passed through AESUtils.encode before they reach the network layer.
        // Only the encoded strings leave this method.
        String id_encode = AESUtils.encode(idNumber);
        //获取Bundle，判断是由哪里跳转过来的
        Bundle bundle = getArguments();
        // Arguments must be set, since the bundle is used directly. Bundle.getInt gives 0 when the
        // key is absent. The same bundle is handed to the network call and comes back in the
        // callbacks.
        int openlocation = bundle.getInt("OPEN_AUTH_LOCATION");
        AccLog.e("AuthFragment->请求实名认证" + bundle.toString());
        //openlocation=2 是由登陆或优化登陆请求实名
        if (openlocation == Constants.Params.REGISTER_OPEN) {
            AccountNetwork.getInstance().registerAuthVerify(getActivity(), this,
                    name_encode, id_encode, bundle, fragmentHandleAble, new OnRequestCallback<LoginBean>() {
                        @Override
                        public void onRequestSuccess(LoginBean result, Bundle bundle) {

                        }

                        @Override
                        public void onRequestFailed(int code, String message) {

                        }
                    });
        } else {//正常跳转，请求实名
            AccountNetwork.getInstance().authVerify(getActivity(), name_encode, id_encode, bundle,
                    this, fragmentHandleAble, new OnRequestCallback<RealNameInfo>() {
                        @Override
                        public void onRequestSuccess(RealNameInfo result, Bundle bundle) {
                            AccLog.e("AuthFragment->实名成功:" + bundle.toString() + ",result=" + result.toString());
                            //openlocation: 1:设置->用户中心, 2:新账号注册或登陆, 3:其他打开地点
                            if (openlocation == Constants.Params.LOGIN_OPEN) {//设置 -> 登陆：切换帐号或重新登陆
                                //传参
                                bundle.putString("ID_NUMBER", result.getIdNumber());
                                bundle.putString("NAME", result.getName());
                                bundle.putString("FRESH_TIME", result.getDate());
                                bundle.putLong("STATUS", result.getStatus());
                                bundle.putString("DESC_MESSAGE", result.getDesc());
                                bundle.putLong("TIMES", result.getTimes());
                                // The adult value is stored as a string by concatenating it with
                                // an empty string, so it is kept in its String.valueOf form.
                                bundle.putString("ADULT", result.getAdult() + "");
                                bundle.putLong("ANTI_ADDICTION_STATUS", result.getAntiAddictionStatus());
                                bundle.putLong("ANTI_ADDICTION_INTERVAL", result.getAntiAddictionInterval());
                                bundle.putLong("ANTI_ADDICTION_LEFT_TIME", result.getAntiAddictionLeftTime());
                                bundle.putString("ANTI_ADDICTION_DESC", result.getAntiAddictionDesc());
                                //判断是否是微信账号登陆
                                if (AccConfig.nowLoginType == LoginType.WECHAT) {
                                    //微信登陆需要特殊处理
                                    LoginWeChat.loginSuccessManager(getActivity(), bundle);
                                    //延迟关闭当前弹窗
                                    AccUtils.delayedDismiss(AuthFragment.this);
                                } else {
                                    AccountNetwork.getInstance().loginSuccessManager(getActivity(), bundle,
                                            AuthFragment.this, fragmentHandleAble);
                                }
                            } else if (openlocation == Constants.Params.OUT_OPEN) {
                                //成功,数据保存至数据库
                                SqliteUtils.getInstance().setRealNameInfo(getContext(), result);
                                //通知外放
                                if (fragmentHandleAble != null) {
                                    fragmentHandleAble.realNameResult(true, result);
                                }
                                //finish掉sdkActivity
                                if (getActivity() != null) {
                                    PlatformUtils.showToast(getActivity(), "实名认证成功");
                                    getActivity().finish();
                                }
                            }
                        }

                        @Override
                        public void onRequestFailed(int code, String message) {
                            // A failed request is only logged here. The dialog stays open so the
                            // user can edit and resubmit.
                            AccLog.e("登录或外放实名,实名失败:" + message);
                        }
                    });
        }
    }

    /**
     * 监听用户点击返回键
     * 关闭实名认证弹窗操作，判断实名不成功情况如何
     */
    private void closeAuth() {
        // This has the same precondition as requestAuth: arguments must be present and carry
        // OPEN_AUTH_LOCATION. Each origin closes in its own way.
        Bundle bundle = getArguments();
        AccLog.e("AuthFragment-closeAuth()->bundle" + bundle.toString());
        //获取Bundle(携带openLocation)
        int openLocation = bundle.getInt("OPEN_AUTH_LOCATION");
        if (openLocation == Constants.Params.REGISTER_OPEN) {//点击实名DialogFragment关闭按钮
            // For register-origin closes, this dialog does not decide anything itself. It asks the
            // handler to switch to the TIP_CLOSE_AUTH dialog, passing the same bundle.
            fragmentHandleAble.switchDialog("TIP_CLOSE_AUTH", bundle);
        } else if (openLocation == Constants.Params.LOGIN_OPEN) {//设置-登陆：切换帐号或重新登陆
            //实名等级
            long authLevel = bundle.getLong("REAL_NAME_LEVEL");
            //不属于实名范围，直接登录
            if (authLevel == 2 || authLevel == 3) {
                if (AccConfig.nowLoginType == LoginType.WECHAT) {
                    LoginWeChat.loginSuccessManager(getActivity(), bundle);
                    //延迟关闭当前弹窗
                    AccUtils.delayedDismiss(AuthFragment.this);
                } else {
                    AccountNetwork.getInstance().loginSuccessManager(getActivity(), bundle,
                            AuthFragment.this, fragmentHandleAble);
                }
            } else if (authLevel == 4) {//属于退出
                //关闭输入法
                PlatformUtils.closeInputMethod(getDialog());
                // A login failure is reported only when no fragment tagged LANDING exists in the
                // activity. All fragments are then closed either way.
                if (!AccUtils.checkFragmentExist(getActivity(), "LANDING")) {
                    //登陆失败，通知外放
                    AccUtils.loginFail();
                }
                AccUtils.closeAllFragment(getActivity());
            }
        } else if (openLocation == Constants.Params.OUT_OPEN) {
            //先获取一次实名信息
            RealNameInfo data = SqliteUtils.getInstance().getRealNameInfo(getContext());
            //外放通知实名失败
            fragmentHandleAble.realNameResult(false, data);
            //finishActivity
            fragmentHandleAble.finishActivity();
        }
    }

    /**
     * 监听
     */
    private void initEvent() {
        //姓名输入框:根据软键盘下一步,编辑监听
        userName.setOnEditorActionListener(this);
        //身份证输入框:根据软键盘的Go键，编辑监听
        userIdNumber.setOnEditorActionListener(this);
        //监听用户点击Android返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one back press runs closeAuth once rather than
                // also on key-up. Returning true consumes the key, so the dialog is not dismissed
                // by default and closeAuth alone decides the outcome.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {//用户点击了Android返回键
                    AccLog.e("AuthFragment-监听到返回键");
                    //判断实名不成功情况
                    closeAuth();
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        // Html.fromHtml collapses raw newlines like other whitespace, so each newline is replaced
        // with a br tag first to keep the line breaks.
        if (tipTextView != null) {
            String html = "应政策要求，网络游戏用户游戏前均需填写身份信息，\n您的信息<font color='#FF5416'>未填写</font>或<font color='#FF5416'>未通过审核</font>，请您完成<font color='#FF5416'>实名认证</font>。\n<font color='#D28119'>*冒用他人身份信息属于违法行为，该账号不受官方保护。\n*您填写的信息将用于实名认证以及保障账号安全。</font>";
            //将\n符号转换为Html换行符
            html = html.replace("\n", "<br />");
            //Html.fromHtml()处理显示
            tipTextView.setText(Html.fromHtml(html));
        }
        AccLog.e("AuthFragment->initData()->" + getArguments().toString());
    }

    private void initView(View v) {
        // The title bar is wired to customClick. Its close button id is the one onClick routes to
        // closeAuth.
        TitleUtils.getInstance().init(v, false, false, getTitle(), customClick);
        //实名信息提示文本框
        tipTextView = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_tip_text"));
        //文本滚动
        tipTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        //实名文本框
        userName = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_name"));
        //身份证文本框
        userIdNumber = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_id_number"));
        //确认按钮
        v.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_commit")).setOnClickListener(customClick);
        //实名协议引导点击
        TextView textView = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_notification"));
        //设置TextView下划线
        PlatformUtils.setTextViewUnderline(textView);
        textView.setOnClickListener(customClick);
    }
}
