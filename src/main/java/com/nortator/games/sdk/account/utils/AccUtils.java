/*
 * Static helpers for the account pages, which are DialogFragments hosted by the activity that
 * startAccountActivity opens. Pages are added, dismissed and looked up by tag through the host's
 * support FragmentManager. The host is finished through FragmentHandleAble when a close keeps no
 * LANDING page, or when closeDialog finds nothing left but a LOADING dialog. Login flows report
 * through loginCallback, which tags each result with AccConfig.nowLoginType, so reLogin sets that
 * type before starting a channel. The class also validates ID numbers and account names, masks
 * phone numbers, builds agreement links and opens web pages; its only shared state is a lazily
 * created main-thread Handler.
 */
package com.nortator.games.sdk.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.SafetyPerCheckInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.core.Constants;
import com.nortator.games.sdk.core.base.WebViewActivityLand;
import com.nortator.games.sdk.core.base.WebViewActivityPort;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.launcher.LauncherUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 账号模块工具类: 打开账号页面、页面切换与关闭、登录结果回调、数据入库及输入校验
 */
public class AccUtils {

    /**
     * Created by getHandler on first use and then reused; it is bound to the main looper, so
     * posted work runs on the UI thread whichever thread posted it.
     */
    private static Handler mHandler;

    /************************************ 账号页面 ************************************/

    /**
     * 打开账号页面, 页面 tag 放在 LOGIN_PARAMS 的 LOGIN_PAGE 中
     */
    public static void startAccountActivity(Activity activity, String loginPage, Bundle bundle) {
        if (activity == null) {
            AccLog.e("打开账号页面失败,Activity为空,页面:" + loginPage);
            return;
        }
        // A caller's bundle is written into directly, so after the call it also carries
        // LOGIN_PAGE; a null bundle is replaced by a fresh one that holds only the page tag.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("LOGIN_PAGE", loginPage);
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra("LOGIN_PARAMS", bundle);
        activity.startActivity(intent);
        PlatformUtils.startAnim(activity);
    }

    /**
     * Both loading helpers do nothing for a null handler, so pages can call them without checking.
     */
    public static void showLoading(FragmentHandleAble handleAble, String msg) {
        if (handleAble != null) {
            handleAble.showLoading(msg);
        }
    }

    public static void dismissLoading(FragmentHandleAble handleAble) {
        if (handleAble != null) {
            handleAble.dismissLoading();
        }
    }

    /**
     * 添加页面, 已添加的页面不重复添加
     */
    public static void addBeginTransaction(Activity activity, Fragment fragment, String tag, Bundle bundle) {
        // getManager yields null for a null or non-FragmentActivity host, so activity is known to
        // be non-null by the time isFinishing() runs. isAdded() is checked because adding an
        // already added fragment throws IllegalStateException.
        FragmentManager manager = getManager(activity);
        if (manager == null || fragment == null || activity.isFinishing() || fragment.isAdded()) {
            return;
        }
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the add go through after the host has saved its state
        // instead of throwing, but the change may then be lost on restore. The commit is
        // asynchronous, so checkFragmentExist can still miss the tag right after this call.
        manager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }

    public static void closeFragment(Activity activity, String tag) {
        FragmentManager manager = getManager(activity);
        // Only a DialogFragment is dismissed; another fragment type under the tag, or no fragment
        // at all, makes the call a no-op.
        if (manager != null && manager.findFragmentByTag(tag) instanceof DialogFragment) {
            ((DialogFragment) manager.findFragmentByTag(tag)).dismissAllowingStateLoss();
        }
    }

    public static boolean checkFragmentExist(Activity activity, String tag) {
        FragmentManager manager = getManager(activity);
        // Returns false for any host that is not a FragmentActivity, because there is no support
        // manager to ask.
        return manager != null && manager.findFragmentByTag(tag) != null;
    }

    /**
     * 关闭着陆页以外的账号页面, 没有着陆页时关闭宿主, 用户回到着陆页或游戏
     */
    public static void closeAllFragment(Activity activity) {
        closeAll(activity, false);
    }

    /**
     * 登录成功后关闭全部账号页面(含着陆页)与宿主, 调用时页面可能已不在
     */
    public static void closeAllFragmentWithLanding(Activity activity) {
        closeAll(activity, true);
    }

    /**
     * Walks every fragment in the manager. With withLanding false, a fragment tagged LANDING is
     * kept and remembered, every other DialogFragment is dismissed, and non-dialog fragments are
     * left alone. The host is finished only if no landing page was kept, so withLanding true
     * always finishes a FragmentHandleAble host. Example: LANDING plus LOGIN with withLanding
     * false dismisses LOGIN and keeps the activity.
     */
    private static void closeAll(Activity activity, boolean withLanding) {
        FragmentManager manager = getManager(activity);
        // A host that is already finishing returns at once, with no pages dismissed and no second
        // finish.
        if (manager == null || activity.isFinishing()) {
            return;
        }
        boolean landing = false;
        for (Fragment fragment : manager.getFragments()) {
            if (!withLanding && "LANDING".equals(fragment.getTag())) {
                landing = true;
            } else if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
        if (!landing && activity instanceof FragmentHandleAble) {
            ((FragmentHandleAble) activity).finishActivity();
        }
    }

    /**
     * 关闭当前页面, 没有其它账号页面时关闭宿主
     */
    public static void closeDialog(DialogFragment fragment, Bundle bundle) {
        // The host is read before dismissing, because once the removal is executed the fragment is
        // detached and getActivity() returns null.
        Activity activity = fragment.getActivity();
        fragment.dismissAllowingStateLoss();
        FragmentManager manager = getManager(activity);
        if (manager == null) {
            return;
        }
        // 先执行等待中的页面切换(如打开着陆页), 再判断是否还有页面
        manager.executePendingTransactions();
        // Any remaining page keeps the host open, except this fragment if it is still listed and a
        // page tagged LOADING. Example: closing LOGIN while LANDING remains returns here, but
        // closing LOGIN with only a LOADING dialog left finishes the host.
        for (Fragment other : manager.getFragments()) {
            if (other != fragment && !"LOADING".equals(other.getTag())) {
                return;
            }
        }
        // The bundle is used only in this log line.
        AccLog.d("关闭最后一个账号页面:" + fragment.getTag() + "," + (bundle == null ? "" : bundle.keySet()));
        if (activity instanceof FragmentHandleAble) {
            ((FragmentHandleAble) activity).finishActivity();
        }
    }

    /**
     * The dismissal runs 300 ms later on the main thread; isAdded() skips a fragment that has been
     * removed by then.
     */
    public static void delayedDismiss(final DialogFragment fragment) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded()) {
                    fragment.dismissAllowingStateLoss();
                }
            }
        }, 300);
    }

    /**
     * 标题栏: 返回关闭当前页面, 关闭结束全部账号页面
     */
    public static void setTitleClick(DialogFragment fragment, View view, Activity activity) {
        // Ids are resolved by resource name on each click, and a view matching neither id is
        // ignored. Close goes through closeAllFragment, so a LANDING page survives and the host
        // stays open.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_back")) {
            fragment.dismissAllowingStateLoss();
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            closeAllFragment(activity);
        }
    }

    /**
     * 标题栏: 返回关闭当前页面, 关闭直接结束宿主
     */
    public static void setTitleClickFinish(DialogFragment fragment, View view, Activity activity) {
        // Unlike setTitleClick, close here finishes the host directly without dismissing the pages
        // first, and only when the host implements FragmentHandleAble.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_back")) {
            fragment.dismissAllowingStateLoss();
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")
                && activity instanceof FragmentHandleAble) {
            ((FragmentHandleAble) activity).finishActivity();
        }
    }

    /**
     * 账号安全操作前的检查: 保存安全令牌后, 需验证已绑定手机号时先验证, 否则直接进入操作页面
     *
     * @param action 1 绑定手机号, 2 换绑手机号, 5 修改密码, 6 设置用户名
     */
    public static void safetyPerCheck(int action, Activity activity, Bundle bundle, DialogFragment fragment, final FragmentHandleAble handleAble) {
        // Shows a loading indicator with an empty message first; a null bundle becomes an empty
        // one, so the network call always receives a bundle.
        showLoading(handleAble, "");
        AccountNetwork.getInstance().safetyPerCheck(activity, action, bundle == null ? new Bundle() : bundle, fragment, handleAble,
                new OnRequestCallback<SafetyPerCheckInfo>() {
                    @Override
                    public void onRequestSuccess(SafetyPerCheckInfo info, Bundle args) {
                        // The action and both tokens are written into args before any page switch,
                        // so whichever page opens receives them.
                        args.putInt("SAFETY_ACTION", info.getAction());
                        args.putString("SAFETY_TOKEN", info.getSafetyToken());
                        args.putString("SAFETY_VERIFY_TOKEN", info.getVerifyToken());
                        // safetyType 1 takes precedence over the action. For example, action 5
                        // with safetyType 1 opens SAFETY_VERIFY, not CHANGE_PWD, and the action
                        // still travels in SAFETY_ACTION. An action other than 1, 2, 5 or 6
                        // switches to no page.
                        if (info.getSafetyType() == 1) {
                            handleAble.switchDialog("SAFETY_VERIFY", args);
                        } else if (info.getAction() == 1) {
                            handleAble.switchDialog("BIND_MOBILE", args);
                        } else if (info.getAction() == 2) {
                            handleAble.switchDialog("CHANGE_BIND_MOBILE", args);
                        } else if (info.getAction() == 5) {
                            handleAble.switchDialog("CHANGE_PWD", args);
                        } else if (info.getAction() == 6) {
                            handleAble.switchDialog("SET_ACCOUNT", args);
                        }
                    }

                    @Override
                    public void onRequestFailed(int code, String msg) {
                    }
                });
    }

    /************************************ 登录 ************************************/

    public static void loginCallback(int resultCode, String verifyToken, int code, String msg) {
        // The result is tagged with AccConfig.nowLoginType as it stands at call time, so the login
        // type has to be set before a flow reports. With no registered callback, the result is
        // dropped and only the code is logged.
        if (Account.loginCallback != null) {
            Account.loginCallback.onResult(new LoginResultInfo(resultCode, AccConfig.nowLoginType, verifyToken, code, msg));
        } else {
            AccLog.e("登录回调为空,code:" + code);
        }
    }

    public static void loginFail() {
        // Reports result code 1 with an empty verify token and the LOGIN_FAIL code and message.
        loginCallback(1, "", ErrorResult.LOGIN_FAIL.getCode(), ErrorResult.LOGIN_FAIL.getMessage());
    }

    /**
     * 用上次的登录方式重新登录, 无法重新登录时回到着陆页
     */
    public static void reLogin(Activity activity, DialogFragment fragment, FragmentHandleAble handleAble) {
        // Each branch needs the saved login type and its matching component to be present.
        // nowLoginType is set before the login starts, so loginCallback tags the result with that
        // type. Anything else, including a saved type whose component is missing, falls back to
        // the LANDING page with no arguments.
        int loginType = AccSharedUtils.getLoginType(activity);
        if (loginType == LoginType.COMMON && AccConfig.commonExists()) {
            AccountSafetyInfo safetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(activity);
            String account = AccSharedUtils.getCommonLoginAccount(activity);
            AccConfig.nowLoginType = LoginType.COMMON;
            // The saved account is stored AES-encoded and decoded here, and a missing account or
            // safety record becomes an empty string. The host must be a FragmentActivity,
            // otherwise the cast throws ClassCastException.
            LoginCommon.getInstance().reLogin((FragmentActivity) activity, fragment, handleAble,
                    TextUtils.isEmpty(account) ? "" : AESUtils.decode(account), safetyInfo == null ? "" : safetyInfo.getPassword());
        } else if (loginType == LoginType.WECHAT && AccConfig.wechatExists()) {
            AccConfig.nowLoginType = LoginType.WECHAT;
            LoginWeChat.login(activity);
        } else if (loginType == LoginType.CUSTOMIZED && AccConfig.channelExists()) {
            AccConfig.nowLoginType = LoginType.CUSTOMIZED;
            ChannelSdk.getInstance().login(activity, Account.loginCallback);
        } else {
            handleAble.switchDialog("LANDING", null);
        }
    }

    /**
     * 没有登录页面显示的登录方式, 失败时需回调给调用方
     */
    public static boolean isNoPage(String loginPage) {
        return "AUTO_LOGIN".equals(loginPage) || "COMMON_AUTO_LOGIN".equals(loginPage)
                || "COMMON_RE_LOGIN".equals(loginPage) || "CHANNEL_GUEST_LOGIN".equals(loginPage);
    }

    /**
     * 登录成功的账号信息存入数据库
     */
    public static void insertDao(Activity activity, Bundle bundle) {
        // Missing string keys read as null and missing long keys as 0. A value stored with putInt
        // under a long key also reads as 0, because Bundle.getLong returns the default when the
        // type does not match.
        LoginBean bean = new LoginBean(bundle.getString("LOGIN_ACCOUNT"), bundle.getString("PASSWORD"),
                bundle.getString("SDK_TOKEN"), bundle.getString("USER_ID"), bundle.getLong("ID_TYPE"),
                bundle.getString("REF_ID"), bundle.getLong("GENDER"), bundle.getString("NICK"),
                bundle.getString("AVATAR"), bundle.getString("AVATAR_URL"), bundle.getLong("COIN"),
                bundle.getString("CREATE_TIME"), bundle.getLong("USER_INFO_TIME"), bundle.getLong("USER_INFO_COST"),
                bundle.getString("MOBILE_NUMBER"), bundle.getLong("MOBILE_TIME"), bundle.getLong("REAL_NAME_LEVEL"),
                bundle.getString("ID_NUMBER"), bundle.getString("NAME"), bundle.getString("FRESH_TIME"),
                bundle.getLong("STATUS"), bundle.getString("DESC_MESSAGE"), bundle.getLong("TIMES"),
                bundle.getString("ADULT"), bundle.getLong("USER_INFO_PUNISH_STATUS"),
                bundle.getLong("ANTI_ADDICTION_STATUS"), bundle.getLong("ANTI_ADDICTION_INTERVAL"),
                bundle.getLong("ANTI_ADDICTION_LEFT_TIME"), bundle.getString("ANTI_ADDICTION_DESC"));
        SqliteUtils.getInstance().login(activity, bean);
    }

    /**
     * 历史数据加密: 账号与密码入库时已加密, 这里只记下已处理
     */
    public static void encryptHistoryData(Context context) {
        // The flag is set only the first time; later calls find it set and do nothing.
        if (!AccSharedUtils.getEncryptHistoryData(context)) {
            AccSharedUtils.setEncryptHistoryData(context);
        }
    }

    /************************************ 网页 ************************************/

    public static void startPortWebView(Activity activity, String url) {
        startWebView(activity, WebViewActivityPort.class, url);
    }

    public static void startLandWebView(Activity activity, String url) {
        startWebView(activity, WebViewActivityLand.class, url);
    }

    private static void startWebView(Activity activity, Class<?> page, String url) {
        // A null activity, or a null or empty url, opens nothing. Otherwise the url travels in the
        // Constants.WEBVIEW_URL extra to whichever activity class the public wrapper passed.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, page);
        intent.putExtra(Constants.WEBVIEW_URL, url);
        activity.startActivity(intent);
    }

    /**
     * 协议文字中的《》依次链接用户协议、隐私政策、儿童隐私保护指南
     */
    public static CharSequence getClickableSpan(final Activity activity, String source, boolean isShowLine) {
        // Each 《 is paired with the next 》 after it, and the span covers both brackets through end
        // + 1. Example: in 我已阅读《用户协议》和《隐私政策》 the spans are [4, 10) and [11, 17), linked to the
        // agreement and the privacy guide; with no third pair, the children's guide is never
        // linked. An unmatched 《 ends the scan, and any pairs after the third stay plain.
        SpannableString sp = new SpannableString(source);
        int start = source.indexOf('《');
        for (int i = 0; start >= 0 && i < 3; i++) {
            int end = source.indexOf('》', start);
            if (end < 0) {
                break;
            }
            // The loop counter is copied into a final local, so each click handler keeps its own
            // position.
            final int index = i;
            sp.setSpan(new LinkLineClickSpan(isShowLine) {
                @Override
                public void onClick(View widget) {
                    if (index == 0) {
                        LauncherUtils.showPrivacyAgreement(activity);
                    } else if (index == 1) {
                        LauncherUtils.showPrivacyGuide(activity);
                    } else {
                        LauncherUtils.showPrivacyGuideChildren(activity);
                    }
                }
            }, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = source.indexOf('《', end);
        }
        return sp;
    }

    /************************************ 校验 ************************************/

    /**
     * 18 位身份证号, 末位为 GB 11643 校验码
     */
    public static boolean checkIdNumber(String idNumber) {
        // Null, a wrong length, or a non-digit anywhere except the last place fails before
        // summing; the last place may be a digit, X or x.
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weight of position i is 2^(17−i) mod 11, which gives 7, 9, 10, 5, 8, 4, 2, 1, 6,
            // 3, 7, 9, 10, 5, 8, 4, 2 for positions 0 to 16. For position 0, 131072 mod 11 = 7.
            sum += (idNumber.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        // The remainder indexes the check-character table, so remainder 0 expects 1 and remainder
        // 2 expects X; toUpperCase lets a lowercase x match.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idNumber.charAt(17));
    }

    /**
     * 用户名须同时包含字母和数字
     */
    public static boolean checkCustomAccount(String account) {
        // Requires at least one ASCII letter and one digit anywhere in the string. Other
        // characters are not rejected here, so a1! passes.
        return account != null && account.matches(".*[a-zA-Z].*") && account.matches(".*\\d.*");
    }

    /**
     * 用户名只能由字母和数字组成
     */
    public static boolean isLettersAndDigits(String account) {
        // An empty string fails because + needs at least one character, and only ASCII letters
        // count.
        return account != null && account.matches("[a-zA-Z0-9]+");
    }

    /**
     * 是否已设置用户名(字母开头), 默认的多乐号或手机号不算
     */
    public static boolean hasCustomAccount(String refId) {
        // A leading ASCII letter is required, so an all-digit refId such as a phone number returns
        // false; the remaining characters may only be letters or digits.
        return refId != null && refId.matches("[a-zA-Z][a-zA-Z0-9]*");
    }

    /************************************ 显示 ************************************/

    /**
     * 11 位手机号中间四位显示为 *
     */
    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // Only exactly 11 digits are masked, so 12345678901 becomes 123****8901. Other input, such
        // as a number with a + prefix, is returned unchanged.
        if (phone.matches("\\d{11}")) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    public static String getSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getTime() {
        // A new formatter on each call means no SimpleDateFormat is shared across threads. The
        // device's default time zone applies; Locale.CHINA affects only the formatting symbols.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 勾选时显示密码, 光标保持在末尾
     */
    public static void showOrHidePassword(CheckBox checkBox, final EditText editText) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Changing the transformation method moves the cursor to the start, so it is put
                // back at the end. The listener replaces any earlier one and reacts only to later
                // check changes, not to the box's current state.
                editText.setSelection(editText.getText().length());
            }
        });
    }

    public static void setCheckBoxPadding(Context context, CheckBox checkBox) {
        // Sets 4 dp on the left and overwrites the other three sides with 0.
        checkBox.setPadding(PlatformUtils.dip2px(context, 4), 0, 0, 0);
    }

    /************************************ 内部 ************************************/

    private static FragmentManager getManager(Activity activity) {
        // Also returns null for a null activity, since instanceof is false for null; only
        // support-library hosts get a manager.
        if (activity instanceof FragmentActivity) {
            return ((FragmentActivity) activity).getSupportFragmentManager();
        }
        return null;
    }

    private static Handler getHandler() {
        // Created on first use rather than at class load, after which every caller shares the one
        // handler.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }
}
