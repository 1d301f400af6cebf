/*
 * Sends the SDK's account requests (auto login, registration and guest upgrade, real-name checks,
 * the safety steps that guard mobile, password and custom-account changes, profile and avatar
 * edits, link lookups and the anti-addiction poll) and turns each JSON reply into callbacks,
 * dialogs or toasts. Each request method builds its URL from HttpRequest's base URL plus a path
 * and fills a parameter map; most then treat reply code 0 as success and hand other codes to
 * resultErrorManager. Methods pass state through the Bundle, e.g. safetyVerificationCode stores
 * SAFETY_TOKEN that the later change methods send, so those calls must run in that order. Login
 * replies go through createLoginResult or channelCreateLoginResult, which call parseData, apply
 * the real-name and anti-addiction rules, then persist the session. One instance is reached
 * through getInstance, and one static counter tracks repeated login failures.
 */
package com.nortator.games.sdk.account.network;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.nortator.games.sdk.account.Constants;
import com.nortator.games.sdk.account.base.BaseCommonLoginFragment;
import com.nortator.games.sdk.account.base.BaseSwitchFragment;
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.SafetyPerCheckInfo;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.code.LoginError;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.fragment.LoginFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.AuthTimer;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app账号相关请求接口
 */
public class AccountNetwork {
    /**
     * Counts login failures of the account and password kinds across all calls, since it is
     * static; loginSuccessManager resets it to 0, and resultErrorManager resets it when the third
     * failure opens PASSWORD_ERROR_TIP.
     */
    private static int passwordError = 0;

    /**
     * 自动登录
     *
     * @param activity
     * @param fragment
     */
    public void autoLogin(final Activity activity, final DialogFragment fragment, final Bundle bundle, FragmentHandleAble handleAble, OnRequestCallback<LoginBean> callback) {
        // Logs in with the sdk token that loginSuccessManager saved after an earlier login, plus
        // the device id and the BI app info. A reply that arrives is handed whole to
        // createLoginResult, which chooses between real-name dialogs, anti-addiction tips and
        // login success. bundle must be non-null, because it is logged here and passed on.
        AccLog.d("自动登录->" + bundle.toString());
        AccUtils.showLoading(handleAble, "");

        String appInfo = BiUtils.getInstance().getJson();

        // setEncodeHeaders receives parameter names, here the device id keys, and the map it
        // returns becomes the request headers.
        Map<String, Object> modifyHeaders = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/autologin";

        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(modifyHeaders)
                .build();
        final Map<String, Object> pmaps = new HashMap<>();
        pmaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        pmaps.put("deviceid", PlatformSdk.config().deviceId());
        pmaps.put("appinfo", appInfo);
        HttpRequest.getInstance().request(httpOption, pmaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                createLoginResult(activity, result, bundle, fragment, handleAble, callback);
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
                // Transport failures never reach createLoginResult, so this toast and
                // onRequestFailed are the caller's only failure signal; onFinish hides the loading
                // view shown above.
                callback.onRequestFailed(code, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(handleAble);
            }
        });

    }


    /**
     * （注册流程与升级游客流程）发送验证码请求
     *
     * @param activity
     * @param phoneNumber
     */
    public void sendVerifyCode(final Activity activity, String phoneNumber, final Bundle bundle, final DialogFragment fragment, FragmentHandleAble handleAble, OnRequestCallback<String> callback) {
        // Picks the endpoint and the identifying parameter from ACCOUNT_PAGE_TAG. Registration and
        // the findpwd path send the game id, while guest upgrade sends the saved sdk token of the
        // current guest session. The tag must be present, because tag.equals would throw on null.
        AccLog.d("发送验证码->" + bundle.toString());
        final Map<String, Object> pmaps = new HashMap<>();
        String tag = bundle.getString("ACCOUNT_PAGE_TAG");
        String requestUrl = "";
        if (tag.equals("REGISTER_COMMON")) {
            //注册通行证
            pmaps.put("gameid", PlatformSdk.config().gameId());
            requestUrl = "/sdk/register/user/verifycode";
        } else if (tag.equals("UPGRADE_GUEST")) {
            //游客升级
            pmaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
            requestUrl = "/sdk/guestupgrade/verifycode";
        } else if (tag.equals("VERIFY_PHONE")) {
            pmaps.put("gameid", PlatformSdk.config().gameId());
            requestUrl = "/sdk/mobile/findpwd/verifycode";
        }

        AccUtils.showLoading(handleAble, "");
        String url = HttpRequest.getInstance().getBaseUrl() + requestUrl;
        Map<String, Object> modifyHeaders = HttpUtils.setEncodeHeaders("mobilenum");
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(modifyHeaders)
                .build();
        // The raw phone number is encoded with AESUtils.encode before sending; verificationCode,
        // by contrast, sends its phoneNumber unchanged.
        pmaps.put("mobilenum", AESUtils.encode(phoneNumber));
        HttpRequest.getInstance().request(httpOption, pmaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // Reply handling shared by most methods here: an empty JSON object or an
                // unparsable body shows the generic RESULT_ERROR toast, code 0 is success, and any
                // other code goes to resultErrorManager. If that handler throws, the catch block
                // turns it into the same toast.
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        if (object.getInt("code") == 0) {
                            callback.onRequestSuccess("", bundle);
                        } else {
                            resultErrorManager(activity, result, bundle, fragment, handleAble, callback);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // Only the toast reports a transport failure here; the callback receives nothing
                // in this case.
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(handleAble);
            }
        });
    }


    /**
     * （注册流程与升级游客流程）验证验证码
     * 注册/升级游客结合在一块完成
     *
     * @param activity
     * @param phoneNumber
     * @param password
     * @param verifyCode
     */
    public void verificationCode(final Activity activity, final String phoneNumber, final String password, String verifyCode,
                                 final Bundle bundle, final DialogFragment fragment, FragmentHandleAble handleAble, final OnRequestCallback<String> callback) {
        // Second step of registration or guest upgrade: submits the phone, the password and the
        // SMS code to the verify endpoint chosen by the tag. Only REGISTER_COMMON and
        // UPGRADE_GUEST are handled here, while sendVerifyCode also knows VERIFY_PHONE.
        AccLog.d("注册或升级通行证 验证 验证码->" + bundle.toString());

        final Map<String, Object> pmaps = new HashMap<>();
        String tag = bundle.getString("ACCOUNT_PAGE_TAG");
        String requestUrl = "";
        if (tag.equals("REGISTER_COMMON")) {
            //注册通行证
            pmaps.put("gameid", PlatformSdk.config().gameId());
            requestUrl = "/sdk/register/user/verify";
        } else if (tag.equals("UPGRADE_GUEST")) {
            //游客升级
            pmaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
            requestUrl = "/sdk/guestupgrade/verify";
        }

        AccUtils.showLoading(handleAble, "");
        String url = HttpRequest.getInstance().getBaseUrl() + requestUrl;
        Map<String, Object> modifyHeaders = HttpUtils.setEncodeHeaders("mobilenum", "password");
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(modifyHeaders)
                .build();
        // phoneNumber goes out as given. registerAuthVerify later runs the stored MOBILE through
        // AESUtils.decode, so callers pass the already encoded number here.
        pmaps.put("mobilenum", phoneNumber);
        pmaps.put("password", password);
        pmaps.put("verifycode", verifyCode);
        HttpRequest.getInstance().request(httpOption, pmaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        if (object.getInt("code") == 0) {
                            //存入手机号和密码
                            bundle.putString("MOBILE", phoneNumber);
                            bundle.putString("PASSWORD", password);
                            bundle.putString("AUTH_CODE", object.optString("authcode"));
                            callback.onRequestSuccess("", bundle);
                        } else {
                            resultErrorManager(activity, result, bundle, fragment, handleAble, callback);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(handleAble);
            }
        });
    }


    /**
     * （注册流程与升级游客流程）
     * 注册/升级游客触发实名认证
     *
     * @param activity
     * @param handleAble
     * @param name
     * @param idNumber   身份证件号
     */
    public void registerAuthVerify(final Activity activity, final DialogFragment fragment, String name, String idNumber,
                                   final Bundle bundle, FragmentHandleAble handleAble, final OnRequestCallback<LoginBean> callback) {
        // Final step of registration or guest upgrade: sends the name and ID number together with
        // the MOBILE and AUTH_CODE that verificationCode left in the bundle, so it must run after
        // that call; missing keys fall back to empty strings. On code 0 it logs straight in as a
        // LoginType.COMMON account.
        AccLog.d("通行证升级注册触发实名->" + bundle.keySet());
        final Map<String, Object> pmaps = new HashMap<>();
        String tag = bundle.getString("ACCOUNT_PAGE_TAG");
        String requestUrl = "";
        if (tag.equals("REGISTER_COMMON")) {
            pmaps.put("gameid", PlatformSdk.config().gameId());
            //注册通行证
            requestUrl = "/sdk/register/user/commit";
        } else if (tag.equals("UPGRADE_GUEST")) {
            pmaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
            //游客升级
            requestUrl = "/sdk/guestupgrade/commit";
        }

        AccUtils.showLoading(handleAble, "");
        String url = HttpRequest.getInstance().getBaseUrl() + requestUrl;
        Map<String, Object> modifyHeaders = HttpUtils.setEncodeHeaders("mobilenum", "id", "name", "deviceid");
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(modifyHeaders)
                .build();

        pmaps.put("mobilenum", bundle.getString("MOBILE", ""));
        pmaps.put("authcode", bundle.getString("AUTH_CODE", ""));
        pmaps.put("id", idNumber);
        pmaps.put("name", name);
        pmaps.put("deviceid", PlatformSdk.config().deviceId());
        pmaps.put("bizid", PlatformSdk.config().bizId());
        HttpRequest.getInstance().request(httpOption, pmaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        if (object.getInt("code") == 0) {
                            //登录
                            String account = AESUtils.decode(bundle.getString("MOBILE", ""));
                            bundle.putString("LOGIN_ACCOUNT", account);
                            bundle.putString("LOGIN_PAGE", "COMMON_LOGIN");
                            AccConfig.nowLoginType = LoginType.COMMON;
                            LoginCommon.getInstance().commonLogin(activity, bundle, fragment, handleAble, callback);
                        } else {
                            resultErrorManager(activity, result, bundle, fragment, handleAble, callback);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(handleAble);
            }
        });
    }


    /**
     * 实名认证请求(我的-实名中心)
     *
     * @param activity
     * @param name
     * @param idNumber
     */
    public void authVerify(final Activity activity, String name, String idNumber, final Bundle bundle, final DialogFragment fragment, FragmentHandleAble handleAble, final OnRequestCallback<RealNameInfo> callback) {
        // Real-name submission from the personal centre. Unlike the registration flow it takes the
        // sdk token from the bundle's SDK_TOKEN, empty if absent, rather than from shared storage,
        // and it returns the server's verdict as a RealNameInfo.
        AccLog.d("实名认证请求->" + bundle.keySet());
        AccUtils.showLoading(handleAble, "");
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/realname/auth";
        Map<String, Object> modifyHeaders = HttpUtils.setEncodeHeaders("name", "id");
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(modifyHeaders)
                .build();

        final Map<String, Object> pmaps = new HashMap<>();
        pmaps.put("sdktoken", bundle.getString("SDK_TOKEN", ""));
        pmaps.put("name", name);
        pmaps.put("id", idNumber);
        pmaps.put("bizid", PlatformSdk.config().bizId());
        HttpRequest.getInstance().request(httpOption, pmaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        if (jsonObject.getInt("code") == 0) {
                            // The anti-addiction values default to 0 and an empty description when
                            // the reply has no antiindulgenceinfo or it is an empty object, so
                            // RealNameInfo always receives all eleven arguments.
                            long antiStatus = 0, antiInterval = 0, antiLeftTime = 0;
                            String antiDesc = "";
                            //判断返回信息的时候包含防沉迷的时间
                            if (jsonObject.has("antiindulgenceinfo")) {
                                JSONObject antiJson = new JSONObject(jsonObject.optString("antiindulgenceinfo"));
                                if (antiJson.length() > 0) {
                                    antiStatus = antiJson.optInt("status");
                                    antiInterval = antiJson.optInt("interval");
                                    antiLeftTime = antiJson.optInt("lefttime");
                                    antiDesc = antiJson.optString("desc");
                                }
                            }

                            RealNameInfo realNameInfo = new RealNameInfo(
                                    jsonObject.optString("id"),
                                    jsonObject.optString("name"),
                                    jsonObject.optString("freshtime"),
                                    jsonObject.optInt("status"),
                                    jsonObject.optString("desc"),
                                    jsonObject.optInt("times"),
                                    jsonObject.optBoolean("adult"),
                                    antiStatus, antiInterval, antiLeftTime, antiDesc
                            );
                            callback.onRequestSuccess(realNameInfo, bundle);
                        } else {
                            resultErrorManager(activity, result, bundle, fragment, handleAble, callback);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(handleAble);
            }
        });
    }


    /**
     * 更改设置
     *
     * @param activity
     * @param action
     * @param bundle
     * @param fragment
     * @param handleAble
     * @param callback
     */
    public void safetyPerCheck(final Activity activity, int action, final Bundle bundle, final DialogFragment fragment, FragmentHandleAble handleAble, final OnRequestCallback<SafetyPerCheckInfo> callback) {
        // First step of a safety check for the given action: the reply's safetytype, safetytoken,
        // verifytoken and action come back in a SafetyPerCheckInfo. safetySendVerifyCode and
        // safetyVerificationCode read SAFETY_VERIFY_TOKEN from the bundle, so the caller must
        // store it there before calling them.
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/safety/precheck";
        Map<String, Object> modifyHeaders = HttpUtils.setEncodeHeaders("deviceid");
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(modifyHeaders)
                .build();

        Map<String, Object> pmaps = new HashMap<>();
        pmaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        // The int action is sent as text, e.g. 1 becomes "1".
        pmaps.put("action", action + "");
        pmaps.put("deviceid", PlatformSdk.config().deviceId());

        HttpRequest.getInstance().request(httpOption, pmaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        if (object.getInt("code") == 0) {
                            SafetyPerCheckInfo safetyBean = new SafetyPerCheckInfo(
                                    object.optInt("safetytype"),
                                    object.optString("safetytoken"),
                                    object.optString("verifytoken"),
                                    object.optInt("action")
                            );
                            callback.onRequestSuccess(safetyBean, bundle);
                        } else {
                            resultErrorManager(activity, result, bundle, fragment, handleAble, callback);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(handleAble);
            }
        });
    }


    /**
     * 安全点验证-发送验证码
     *
     * @param activity
     * @param bundle
     * @param fragment
     * @param handleAble
     * @param callback
     */
    public void safetySendVerifyCode(final Activity activity, final Bundle bundle, final DialogFragment fragment, FragmentHandleAble handleAble, final OnRequestCallback<String> callback) {
        // Asks the server to send the safety SMS code. The bundle must already hold
        // SAFETY_VERIFY_TOKEN, otherwise getString yields null and that null goes into the
        // parameter map.
        AccUtils.showLoading(handleAble, "");
        Map<String, Object> pMaps = new HashMap<>();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/safety/verifycode";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .build();
        pMaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        pMaps.put("verifytoken", bundle.getString("SAFETY_VERIFY_TOKEN"));

        HttpRequest.getInstance().request(httpOption, pMaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        if (object.getInt("code") == 0) {
                            callback.onRequestSuccess("", bundle);
                        } else {
                            resultErrorManager(activity, result, bundle, fragment, handleAble, callback);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(handleAble);
            }
        });

    }


    /**
     * 安全点校验
     *
     * @param activity
     * @param verifyCode
     * @param bundle
     * @param fragment
     * @param handleAble
     * @param callback
     */
    public void safetyVerificationCode(final Activity activity, String verifyCode, final Bundle bundle, final DialogFragment fragment, FragmentHandleAble handleAble, final OnRequestCallback<Integer> callback) {

        // Checks the safety code. On success it stores the returned safetytoken as SAFETY_TOKEN,
        // which changeMobileSendVerifyCode, changeMobileVerificationCode, safetyChangePassword and
        // setAccount all send. The reply's action, 0 if absent, goes to the callback.
        AccUtils.showLoading(handleAble, "");
        Map<String, Object> pMaps = new HashMap<>();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/safety/verify";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .build();
        pMaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        pMaps.put("verifycode", verifyCode);
        pMaps.put("verifytoken", bundle.getString("SAFETY_VERIFY_TOKEN"));

        HttpRequest.getInstance().request(httpOption, pMaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        if (object.getInt("code") == 0) {
                            // SAFETY_TOKEN is written before onRequestSuccess, so a follow-up
                            // request started from the callback can already read it.
                            bundle.putString("SAFETY_TOKEN", object.optString("safetytoken"));
                            callback.onRequestSuccess(object.optInt("action"), bundle);
                        } else {
                            resultErrorManager(activity, result, bundle, fragment, handleAble, callback);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(handleAble);
            }
        });
    }


    /**
     * 更换手机号--获取验证码
     *
     * @param activity
     * @param newMobile
     * @param bundle
     * @param fragment
     * @param handleAble
     * @param callback
     */
    public void changeMobileSendVerifyCode(final Activity activity, String newMobile, final Bundle bundle, final DialogFragment fragment, FragmentHandleAble handleAble, final OnRequestCallback<String> callback) {
        // Requests an SMS code for the new mobile. The number is AES-encoded, and the request
        // carries SAFETY_TOKEN from the bundle, so safetyVerificationCode must have succeeded
        // first.
        AccLog.d("换绑或绑定新手机号-获取验证码->" + bundle.keySet());

        AccUtils.showLoading(handleAble, "");
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/mobile/bind/verifycode";
        Map<String, Object> pHeaders = HttpUtils.setEncodeHeaders("mobile");
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(pHeaders)
                .build();

        Map<String, Object> pMaps = new HashMap<>();
        pMaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        pMaps.put("mobile", AESUtils.encode(newMobile));
        pMaps.put("safetytoken", bundle.getString("SAFETY_TOKEN"));

        HttpRequest.getInstance().request(httpOption, pMaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        if (object.getInt("code") == 0) {
                            callback.onRequestSuccess("", bundle);
                        } else {
                            resultErrorManager(activity, result, bundle, fragment, handleAble, callback);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(handleAble);
            }
        });

    }


    /**
     * 换绑或绑定新手机号
     *
     * @param activity
     * @param newMobile
     * @param verifyCode
     * @param bundle
     * @param fragment
     * @param handleAble
     * @param callback
     */
    public void changeMobileVerificationCode(final Activity activity, final String newMobile, String verifyCode, final Bundle bundle, final DialogFragment fragment, FragmentHandleAble handleAble, final OnRequestCallback callback) {
        // Submits the code for binding or rebinding the mobile. Only the code, the sdk token and
        // SAFETY_TOKEN are sent; newMobile is used only locally, as the account for the re-login
        // below.
        AccLog.d("换绑或绑定新手机号-->" + bundle.keySet());

        AccUtils.showLoading(handleAble, "");
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/mobile/bind";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .build();

        Map<String, Object> pMaps = new HashMap<>();
        pMaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        pMaps.put("verifycode", verifyCode);
        pMaps.put("safetytoken", bundle.getString("SAFETY_TOKEN"));

        HttpRequest.getInstance().request(httpOption, pMaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        if (object.getInt("code") == 0) {
                            // When SAFETY_ACTION is 1, the callback gets the reply's mobile and
                            // the method stops. Any other value, including 0 for a missing key,
                            // takes the re-login path below.
                            if (1 == bundle.getInt("SAFETY_ACTION")) {
                                //绑定新手机号请求成功回调
                                callback.onRequestSuccess(object.optString("mobile"), bundle);
                                return;
                            }

                            //从数据库读取密码
                            AccountSafetyInfo safetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(activity);
                            String password = "";
                            if (safetyInfo != null) {
                                password = safetyInfo.getPassword();
                            }
                            AccUtils.closeFragment(activity, "ACCOUNT_SAFETY");
                            //登录
                            bundle.putString("LOGIN_ACCOUNT", newMobile);
                            bundle.putString("PASSWORD", password);
                            bundle.putString("LOGIN_PAGE", "COMMON_LOGIN");
                            AccConfig.nowLoginType = LoginType.COMMON;
                            LoginCommon.getInstance().commonLogin(activity, bundle, fragment, handleAble, callback);
                        } else {
                            resultErrorManager(activity, result, bundle, fragment, handleAble, callback);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(handleAble);
            }
        });
    }


    /**
     * 修改密码
     *
     * @param activity
     * @param pwd
     * @param bundle
     * @param fragment
     * @param handleAble
     * @param callback
     */
    public void safetyChangePassword(final Activity activity, String pwd, final Bundle bundle, final DialogFragment fragment, FragmentHandleAble handleAble, final OnRequestCallback<String> callback) {
        // Sends the new password with SAFETY_TOKEN, which defaults to an empty string if the
        // bundle lacks it. Success returns an empty string, and this method does not itself touch
        // local storage.
        AccUtils.showLoading(handleAble, "");
        Map<String, Object> pMaps = new HashMap<>();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/password/modify";
        Map<String, Object> pHeaders = HttpUtils.setEncodeHeaders("password");
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(pHeaders)
                .build();
        pMaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        pMaps.put("password", pwd);
        pMaps.put("safetytoken", bundle.getString("SAFETY_TOKEN", ""));

        HttpRequest.getInstance().request(httpOption, pMaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        if (object.getInt("code") == 0) {
                            callback.onRequestSuccess("", bundle);
                        } else {
                            resultErrorManager(activity, result, bundle, fragment, handleAble, callback);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(handleAble);
            }
        });

    }

    /**
     * 设置自定义账号
     *
     * @param activity
     * @param pwd
     * @param bundle
     * @param fragment
     * @param handleAble
     * @param callback
     */
    public void setAccount(final Activity activity, String pwd, final Bundle bundle, final DialogFragment fragment, FragmentHandleAble handleAble, final OnRequestCallback<String> callback) {
        // Sets a custom account id. The id comes from the bundle's CUSTOM_ACCOUNT and the password
        // from pwd, and both are sent with the SAFETY_TOKEN from the earlier safety verification.
        AccUtils.showLoading(handleAble, "");

        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/refid/setup";
        Map<String, Object> pHeaders = HttpUtils.setEncodeHeaders("password");
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(pHeaders)
                .build();
        Map<String, Object> pMaps = new HashMap<>();
        pMaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        pMaps.put("refid", bundle.getString("CUSTOM_ACCOUNT"));
        pMaps.put("password", pwd);
        pMaps.put("safetytoken", bundle.getString("SAFETY_TOKEN"));
        HttpRequest.getInstance().request(httpOption, pMaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        if (object.getInt("code") == 0) {
                            callback.onRequestSuccess("", bundle);
                        } else {
                            resultErrorManager(activity, result, bundle, fragment, handleAble, callback);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(handleAble);
            }
        });
    }



    /**********************************     用户信息UserInfo相关常用接口    ***********************************/

    /**
     * 修改用户信息
     *
     * @param activity
     * @param bundle   Key 参数
     *                 GENDER      -> int 修改后的性别
     *                 NEW_NICK    -> String 修改后的昵称
     *                 USER_INFO_COST
     * @param callback
     */
    public void modifyUserInfo(final Activity activity, final Bundle bundle, final DialogFragment fragment, FragmentHandleAble handleAble, final OnRequestCallback<UserInfo> callback) {
        // Sends gender, nickname and cost from the bundle; Bundle.getInt yields 0 for a missing
        // GENDER or USER_INFO_COST. This method neither shows nor dismisses a loading view.
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/modify/info";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .build();
        Map<String, Object> pMaps = new HashMap<>();
        pMaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        pMaps.put("gender", bundle.getInt("GENDER"));
        pMaps.put("nick", bundle.getString("NEW_NICK"));
        pMaps.put("cost", bundle.getInt("USER_INFO_COST"));
        HttpRequest.getInstance().request(httpOption, pMaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        if (object.getInt("code") == 0) {
                            // Each reply field overrides the local copy in LOCAL_DATA only when
                            // present. For example, a reply with nick and balance but no gender
                            // keeps the old gender from ChangeDataBean and takes the new nick and
                            // coin. LOCAL_DATA must be set whenever a field is missing, or the
                            // null dereference ends in the catch block.
                            ChangeDataBean changeDataBean = (ChangeDataBean) bundle.getSerializable("LOCAL_DATA");
                            long gender = object.has("gender") ? object.getInt("gender") : changeDataBean.getGender();
                            String nickName = object.has("nick") ? object.getString("nick") : changeDataBean.getNick();
                            long time = object.has("time") ? object.getInt("time") : changeDataBean.getUserInfoTime();
                            long cost = object.has("cost") ? object.getInt("cost") : changeDataBean.getUserInfoCost();
                            long coin = object.has("balance") ? object.getInt("balance") : changeDataBean.getCoin();
                            UserInfo userInfo = new UserInfo(gender, nickName, time, cost, coin);
                            // The local database row is updated first, then
                            // handleAble.modifyUserInfoSuccess and the callback both receive the
                            // same UserInfo.
                            SqliteUtils.getInstance().updateUserInfo(activity, userInfo);
                            //修改数据后,通知相关应用刷新
                            handleAble.modifyUserInfoSuccess(userInfo);
                            callback.onRequestSuccess(userInfo, bundle);
                        } else {
                            resultErrorManager(activity, result, bundle, fragment, handleAble, callback);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    AccLog.e("修改用户信息出现异常: " + e.toString());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * 获取随机昵称
     *
     * @param activity
     * @param bundle
     * @param fragment
     * @param handleAble
     * @param callback
     */
    public void getRandomNick(final Activity activity, final Bundle bundle, final DialogFragment fragment, FragmentHandleAble handleAble, final OnRequestCallback<String> callback) {
        // Fetches a nickname suggested by the server; the reply's nick, empty if absent, is passed
        // to the callback. It uses the four-argument request overload with both flags true, as do
        // the link and anti-addiction lookups below.
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/random/nick";
        HttpOption option = new HttpOption.Builder()
                .setUrl(url)
                .build();
        Map<String, Object> pMaps = new HashMap<>();
        pMaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        HttpRequest.getInstance().request(true, true, option, pMaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        if (object.getInt("code") == 0) {
                            callback.onRequestSuccess(object.optString("nick"), bundle);
                        } else {
                            resultErrorManager(activity, result, bundle, fragment, handleAble, callback);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {

            }
        });

    }


    /**********************************     个人中心头像相关接口    ***********************************/

    /**
     * 设置系统头像
     *
     * @param activity
     * @param avatarId
     * @param callback
     */
    public void modifySystemAvatar(final Activity activity, String avatarId, OnRequestCallback<String> callback) {
        // Picks a built-in avatar by id. Unlike the account-page methods, it shows the platform
        // loading view and reports server errors through the three-argument resultErrorManager,
        // which opens the account activity instead of switching a dialog.
        PlatformSdk.showLoading(activity);
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/modify/avatar/internal";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .build();
        Map<String, Object> pMaps = new HashMap<>();
        pMaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        pMaps.put("avatar", avatarId);
        HttpRequest.getInstance().request(httpOption, pMaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        if (object.getInt("code") == 0) {
                            String avatar = object.optString("avatar");
                            String avatarUrl = object.optString("avatarurl");
                            // The local avatar cache is updated before the callback runs. The
                            // bundle returned is a new one holding only AVATAR and AVATAR_URL.
                            SqliteUtils.getInstance().updateAvatar(activity, avatar, avatarUrl);
                            Bundle bundle = new Bundle();
                            bundle.putString("AVATAR", avatar);
                            bundle.putString("AVATAR_URL", avatarUrl);
                            callback.onRequestSuccess("", bundle);
                        } else {
                            // Server error codes become a dialog or a toast here, and
                            // callback.onRequestFailed is not called on this path. Only empty or
                            // unparsable replies reach the callback's failure method.
                            AccountNetwork.getInstance().resultErrorManager(activity, result, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                        callback.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    AccLog.e("设置系统头像出现异常:" + e.toString());
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    callback.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }


    /**
     * 设置自定义头像
     * @param activity
     * @param avatarData
     * @param callback
     */
    public void modifyCustomAvatar(final Activity activity, String avatarData, OnRequestCallback<String> callback) {
        // Uploads custom avatar data in the avatardata parameter, in whatever form the caller
        // prepared it, and handles the reply the same way as modifySystemAvatar.
        PlatformSdk.showLoading(activity);
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/modify/avatar/custom";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .build();
        Map<String, Object> pMaps = new HashMap<>();
        pMaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        pMaps.put("avatardata", avatarData);
        HttpRequest.getInstance().request(httpOption, pMaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        if (object.getInt("code") == 0) {
                            String avatar = object.optString("avatar");
                            String avatarUrl = object.optString("avatarurl");
                            SqliteUtils.getInstance().updateAvatar(activity, avatar, avatarUrl);
                            Bundle bundle = new Bundle();
                            bundle.putString("AVATAR", avatar);
                            bundle.putString("AVATAR_URL", avatarUrl);
                            callback.onRequestSuccess("", bundle);
                        } else {
                            AccountNetwork.getInstance().resultErrorManager(activity, result, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                        callback.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    callback.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());

                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });

    }



    /**********************************     个人中心我的相关接口    ***********************************/

    /**
     * 注销账号、获取注销url
     * @param activity
     * @param callback
     */
    public void getUnregisterUrl(final Activity activity, final OnRequestCallback<String> callback) {
        // Fetches the address of the account-cancellation page. The callback gets the reply's url
        // with a null bundle, so callers must not read the bundle.
        PlatformSdk.showLoading(activity);
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/cancel";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .build();
        Map<String, Object> pMaps = new HashMap<>();
        pMaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        HttpRequest.getInstance().request(true, true, httpOption, pMaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        if (object.getInt("code") == 0) {
                            callback.onRequestSuccess(object.optString("url"), null);
                        } else {
                            AccountNetwork.getInstance().resultErrorManager(activity, result, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {
        PlatformSdk.dismissLoading();

            }
        });
    }

    /**
     *  获取反馈地址
     * @param activity
     * @param callback
     */
    public  void getFeedbackUrl(final Activity activity, final OnRequestCallback<String> callback) {
        // Same shape as getUnregisterUrl but for the feedback page address; success passes the url
        // and a null bundle.
        PlatformSdk.showLoading(activity);
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/feedback/info";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .build();
        Map<String, Object> pMaps = new HashMap<>();
        pMaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        HttpRequest.getInstance().request(true, true, httpOption, pMaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        if (object.getInt("code") == 0) {
                            callback.onRequestSuccess(object.optString("url"), null);
                        } else {
                            AccountNetwork.getInstance().resultErrorManager(activity, result, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish() {
        PlatformSdk.dismissLoading();
            }
        });
    }

    /**********************************     防沉迷相关接口    ***********************************/

    /**
     * 请求防沉迷的信息
     * 所有参数都从个人信息中或者配置中获取
     */
    public void getAntiAddictionInfo() {
        // Polls the anti-addiction state for the current game activity without any caller
        // callback; the outcome drives AuthTimer or opens the TIP page. Transport failures and
        // parse errors are only logged, and non-zero reply codes are ignored.
        final Activity activity = PlatformSdk.getGameActivity();

        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/antiindulgence/info";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .build();
        Map<String, Object> pMaps = new HashMap<>();
        pMaps.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        HttpRequest.getInstance().request(true, true, httpOption, pMaps, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.length() > 0) {
                        if (object.getInt("code") == 0) {
                            // Status 0 stops any running countdown. Otherwise lefttime decides:
                            // e.g. lefttime 900 with interval 300 refreshes AuthTimer with those
                            // two values, while lefttime 0, or a missing field, opens the TIP page
                            // with NO_GAME_TIME.
                            if (object.optInt("status") == 0) {
                                //如果状态是0,需要取消定时器
                                AuthTimer.getInstance().cancelTimer();
                            } else {
                                int leftTime = object.optInt("lefttime");
                                if (leftTime > 0) {
                                    //重新设置剩余时间
                                    int interval = object.optInt("interval");
                                    AuthTimer.getInstance().refreshTime(interval, leftTime);
                                } else {
                                    //游戏时长已到,需要弹出窗口
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("ERROR_CODE", ErrorResult.NO_GAME_TIME.getCode());
                                    bundle.putString("ERROR_MSG", ErrorResult.NO_GAME_TIME.getMessage());
                                    AccUtils.startAccountActivity(activity, "TIP", bundle);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AccLog.e("定时请求防沉迷信息解析异常 : " + e.toString());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                AccLog.e("定时请求防沉迷失败 : " + msg);
            }

            @Override
            public void onFinish() {
            }
        });


    }


    /**********************************     公共登录成功后的逻辑处理 和 失败后的处理的   ***********************************/

    /**
     * 处理登录请求的结果
     *
     * @param activity
     * @param result
     * @param bundle
     */
    public void createLoginResult(final Activity activity, String result, final Bundle bundle, final DialogFragment fragment, final FragmentHandleAble handleAble, OnRequestCallback<LoginBean> callback) {
        // Shared handler for login replies. For code 0, parseData fills the bundle, then the
        // real-name status decides between a real-name dialog and loginSuccessManager; other codes
        // are marked ERROR_IS_LOGIN and passed to resultErrorManager. Empty or unparsable replies
        // show a toast, and the callback is told only when AccUtils.isNoPage reports the login has
        // no page.
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.length() > 0) {
                if (jsonObject.getInt("code") == 0) {
                    Bundle dataBundle = parseData(bundle, jsonObject);
                    long realLevel = dataBundle.getLong("REAL_NAME_LEVEL");
                    // STATUS and REAL_NAME_LEVEL are read with getLong, which yields 0 when
                    // parseData found no realname data. With both at 0, the branch below needs no
                    // dialog and goes to loginSuccessManager.
                    long status = dataBundle.getLong("STATUS");
                    //先判断是否需要实名认证
                    if (PlatformSdk.config().isAccountEnable() && (status == 0 || status == 3)) {
                        //未实名或实名失败,判断实名级别,如果需要弹实名框的话,要把信息携带过去
                        //如果不需要弹出实名框,那么就认为实名成功,接下来就要判断是否防沉迷了
                        if (realLevel != 0 && realLevel != 1) {
                            // Only levels other than 0 and 1 need the dialog. For example, status
                            // 3 with level 2 opens REAL_NAME_RESULT, status 0 with level 2 opens
                            // AUTH_REAL_NAME, and status 0 with level 1 logs in directly.
                            // OPEN_AUTH_LOCATION is set to LOGIN_OPEN in the bundle handed to that
                            // dialog.
                            AccLog.e("用户未实名或认证失败,需要实名认证,即将跳转实名页面");
                            dataBundle.putInt("OPEN_AUTH_LOCATION", Constants.Params.LOGIN_OPEN);
                            //根据实名状态跳转实名认证或实名结果页
                            if (status == 0) {
                                handleAble.switchDialog("AUTH_REAL_NAME", dataBundle);
                            } else {
                                handleAble.switchDialog("REAL_NAME_RESULT", dataBundle);
                            }

                            if (fragment != null && fragment.isVisible()) {
                                //取消弹窗
                                fragment.dismissAllowingStateLoss();
                            }

                        } else {
                            AccLog.d("用户未实名或认证失败,服务器返回不弹实名框,处理登录成功逻辑");
                            //不需要弹出实名框,认为是实名成功,去处理登录成功逻辑就好了
                            loginSuccessManager(activity, dataBundle, fragment, handleAble);
                        }
                    } else {
                        AccLog.d("实名认证成功,处理登录成功逻辑");
                        loginSuccessManager(activity, dataBundle, fragment, handleAble);
                    }

                } else {
                    // ERROR_IS_LOGIN is set before delegating, so any dialog resultErrorManager
                    // opens receives a bundle flagged as a login error.
                    bundle.putBoolean("ERROR_IS_LOGIN", true);
                    resultErrorManager(activity, result, bundle, fragment, handleAble, callback);
                }
            } else {
                PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                if (AccUtils.isNoPage(bundle.getString("LOGIN_PAGE"))) {
                    callback.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
            }
        } catch (Exception e) {
            AccLog.e("登录完成后处理出现异常:" + e.toString());
            PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
            if (AccUtils.isNoPage(bundle.getString("LOGIN_PAGE"))) {
                callback.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
            }
        }
    }


    /**
     * 登录成功后的逻辑处理
     * 公用的
     *
     * @param activity
     * @param bundle
     */
    public void loginSuccessManager(Activity activity, Bundle bundle, DialogFragment fragment, FragmentHandleAble handleAble) {
        // Persists a successful login and then finishes it. Token, uid and type are saved and
        // AccUtils.insertDao writes the bundle before checkAntiAddiction runs, so even a login
        // blocked by anti-addiction leaves the session stored. handleAble.loginSuccess and the
        // dismissal are reached only when no block applies.
        AccLog.i("登录成功的类型 = " + AccConfig.nowLoginType);
        AccLog.e("开始处理登录成功后的逻辑:" + bundle.keySet());
        // A successful login clears the failure counter, so the three-failure tip in
        // resultErrorManager counts only failures since the last success.
        passwordError = 0;
        //设置id缓存
        AccSharedUtils.setSdkToken(activity, bundle.getString("SDK_TOKEN", ""));
        AccSharedUtils.setLoginUid(activity, bundle.getString("USER_ID", ""));
        AccSharedUtils.setLoginType(activity, AccConfig.nowLoginType);

        // An auto login of a common account has no typed credentials. The password is therefore
        // taken from the local database, and the account from shared storage, passed through
        // AESUtils.decode unless it is empty. A manual common login instead saves the typed
        // account, which a later auto login reads back.
        if ("AUTO_LOGIN".equals(bundle.getString("LOGIN_PAGE", "")) && AccConfig.nowLoginType == LoginType.COMMON) {
            //自动登录,为通行证,那么密码从数据库里取,账号从缓存里读取
            AccountSafetyInfo safetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(activity);
            if (safetyInfo != null) {
                bundle.putString("PASSWORD", safetyInfo.getPassword());
            } else {
                AccLog.e("自动登录时登录的是通行证,获取本地数据库信息失败,密码无法更新");
            }
            //账号也从缓存里面读取更新,因为手机号可能被修改过
            String account = AccSharedUtils.getCommonLoginAccount(activity);
            String mobile = !TextUtils.isEmpty(account) ? AESUtils.decode(account) : account;
            bundle.putString("LOGIN_ACCOUNT", mobile);
        } else if (AccConfig.nowLoginType == LoginType.COMMON) {
            //更新账号信息
            String account = bundle.getString("LOGIN_ACCOUNT", "");
            AccSharedUtils.setCommonLoginAccount(activity, account);
        }

        //将数据保存在本地，方便接口调用
        AccUtils.insertDao(activity, bundle);

        // A true result means checkAntiAddiction has already shown a blocking tip and dismissed
        // the fragment, so neither loginSuccess nor the dismissal below may run.
        if (checkAntiAddiction(bundle, fragment, handleAble)) {
            //如果需要跳转到防沉迷时,那么就不再继续回调了
            return;
        }

        //如果一切正常,就回调成功
        handleAble.loginSuccess(bundle);

        //登录页不在这里关闭
        if (fragment != null && !(fragment instanceof LoginFragment) && fragment.isVisible() == true) {
            //取消弹窗
            fragment.dismissAllowingStateLoss();
        }
    }


    /**
     * 检查是否需要进行防沉迷的处理
     *
     * @param bundle
     * @param fragment
     * @return true 需要处理预留 false 无需处理, 可以正常的走掉登录成功的逻辑
     */
    private boolean checkAntiAddiction(Bundle bundle, DialogFragment fragment, FragmentHandleAble handleAble) {
        // Acts only when the account feature is enabled and STATUS is 1 or 2; other cases return
        // false and the login proceeds. Within those, ANTI_ADDICTION_STATUS 1 checks the remaining
        // play time. Otherwise an ADULT value of "false", the text form written by parseData,
        // blocks the login with the NONAGE tip.
        if (PlatformSdk.config().isAccountEnable()) {
            //只有在状态为0,或者3的情况下才会弹出实名认证的框,1或2是不会弹出来的,所以不用认为防沉迷的判断
            long status = bundle.getLong("STATUS");
            if (status == 1 || status == 2) {
                //判断防沉迷状态
                if (bundle.getLong("ANTI_ADDICTION_STATUS") == 1) {
                    //判断是否还有剩余时间,如果有剩余时间,就处理,没有剩余时间就结束
                    long left_time = bundle.getLong("ANTI_ADDICTION_LEFT_TIME");
                    AccLog.i("玩家未成年,被限制登录时长,剩余可玩时间 = " + left_time);
                    // With no time left, the tip uses the server's desc, or the built-in text when
                    // desc is empty or missing. True is returned, so the login is not reported as
                    // successful.
                    if (left_time <= 0) {
                        //如果没有剩余时间,就直接弹出提示框
                        //当前用户被限制登录时长,不能进入游戏
                        bundle.putBoolean("ERROR_IS_LOGIN", true);
                        String desc = bundle.getString("ANTI_ADDICTION_DESC");
                        bundle.putString("ERROR_MSG", TextUtils.isEmpty(desc) ? "未成年玩家仅可在每周的周五、周六、周日及法定节假日的晚上20时至21时登录游戏。您已被认证为未成年玩家，当前无法进入游戏。" : desc);
                        handleAble.switchDialog("TIP", bundle);
                        if (fragment != null && fragment.isVisible() == true) {
                            //取消弹窗
                            fragment.dismissAllowingStateLoss();
                        }
                        //说明已经进行特殊的处理了,不需要继续走回调逻辑了
                        return true;
                    } else {
                        //如果存在剩余的时间,那么就启动定时器,如果还有5分钟或者10分钟,那么必须把提示发出来
                        long interval = bundle.getLong("ANTI_ADDICTION_INTERVAL");
                        //启动定时器
                        AuthTimer.getInstance().startTimer(interval, left_time);

                        //检测5分钟
                        int remainTime = 0;
                        // Remaining seconds map to a warning: e.g. 250 or exactly 300 gives 5, 450
                        // or exactly 600 gives 10, and 601 or more gives no tip. The timer has
                        // already been started with the interval and left time, and the tip does
                        // not stop the login because false is returned.
                        if (left_time <= 300) {
                            //不超过300秒,算做5分钟
                            remainTime = 5;
                        } else if (left_time <= 600) {
                            //不超过10分钟
                            remainTime = 10;
                        }

                        if (remainTime > 0) {
                            String msg = ErrorResult.REMAIN_GAME_TIME.getMessage();
                            // The message template's ${count} placeholder is replaced with the
                            // minute count, e.g. 5 or 10.
                            msg = msg.replace("${count}", remainTime + "");
                            bundle.putInt("ERROR_CODE", ErrorResult.REMAIN_GAME_TIME.getCode());
                            bundle.putString("ERROR_MSG", msg);
                            handleAble.switchDialog("TIP", bundle);
                        }
                        //正常处理,让他继续触发需要的回调逻辑
                        return false;
                    }
                } else if ("false".equals(bundle.getString("ADULT")) && handleAble != null) {
                    //已实名但未成年,客户端弹框提示
                    AccLog.i("当前用户未成年,用户ID:" + bundle.getString("USER_ID", ""));
                    // Reached when no time-limit status applies but ADULT is "false"; the login is
                    // blocked with the NONAGE message. A null handleAble skips this branch, so the
                    // method logs the user as adult and returns false.
                    bundle.putBoolean("ERROR_IS_LOGIN", true);
                    bundle.putString("ERROR_MSG", ErrorResult.NONAGE.getMessage());
                    handleAble.switchDialog("TIP", bundle);
                    if (fragment != null && fragment.isVisible() == true) {
                        fragment.dismissAllowingStateLoss();
                    }
                    //说明已经进行特殊的处理了,不需要继续走回调逻辑了
                    return true;
                } else {
                    //如果已成年,直接进行回调就行
                    AccLog.i("当前用户已成年,用户ID:" + bundle.getString("USER_ID", ""));
                }
            } else {
                AccLog.i("当前用户未实名,不检查是否成年,用户ID:" + bundle.getString("USER_ID", ""));
            }
        }
        // False also covers the case where the account feature is disabled, so no anti-addiction
        // handling happens at all.
        return false;
    }


    /**
     * 登录失败的统一处理
     *
     * @param activity
     * @param result
     * @param bundle
     */
    public void resultErrorManager(Activity activity, String result, Bundle bundle, DialogFragment fragment, FragmentHandleAble handleAble, OnRequestCallback callback) throws Exception {
        // Central error handling for the account-page requests. Negative codes and GUEST_CLOSE
        // switch to a tip dialog chosen from the reply. Any other code is shown as a toast, may
        // feed the common-login failure handling, and reaches the callback only for page-less
        // logins. A reply without a numeric code makes the method throw, and the callers' catch
        // blocks turn that into the generic toast.
        if (bundle == null) {
            bundle = new Bundle();
        }
        AccLog.e("失败统一处理:" + bundle.keySet());
        JSONObject object = new JSONObject(result);
        int errorCode = object.getInt("code");
        String errorMsg = object.optString("message");
        String loginPage = bundle.getString("LOGIN_PAGE", "");

        if (errorCode < 0 || errorCode == LoginError.GUEST_CLOSE) {
            bundle.putInt("ERROR_CODE", errorCode);
            bundle.putString("ERROR_MSG", errorMsg);
            String dialogName = "";
            // Dialog choice: an expired token during AUTO_LOGIN gives TIP_RE_LOGIN. Otherwise a
            // non-empty extrainfo object, not the text "null", fills the EXTRA_INFO_* keys and
            // gives TIP_LOGIN_FREEZE, and every other case gives TIP.
            if (errorCode == LoginError.TOKEN_PAST_DUE && loginPage.equals("AUTO_LOGIN")) {
                //自动登录需要弹出换号的弹窗
                dialogName = "TIP_RE_LOGIN";
            } else if (object.has("extrainfo")) {
                String extra = object.optString("extrainfo");
                if (!TextUtils.isEmpty(extra) && !"null".equalsIgnoreCase(extra)) {
                    // extrainfo arrives as a string holding JSON, so it is parsed again here; a
                    // parse error propagates out of this method.
                    JSONObject objectInfo = new JSONObject(extra);
                    if (objectInfo.length() > 0) {
                        bundle.putString("EXTRA_INFO_USERID", objectInfo.optString("userid"));
                        bundle.putString("EXTRA_INFO_VIOLATION", objectInfo.optString("violation"));
                        bundle.putString("EXTRA_INFO_DESCRIPTION", objectInfo.optString("description"));
                        bundle.putString("EXTRA_INFO_CONTACTURL", objectInfo.optString("contacturl"));
                        dialogName = "TIP_LOGIN_FREEZE";
                    } else {
                        dialogName = "TIP";
                    }
                } else {
                    dialogName = "TIP";
                }
            } else {
                dialogName = "TIP";
            }

            handleAble.switchDialog(dialogName, bundle);

            if (fragment != null && fragment.isVisible()) {
                //切换到提示弹窗后,关闭当前弹窗
                fragment.dismissAllowingStateLoss();
            }

        } else {
            // The message of a non-negative code is always shown as a toast. On the common-login
            // page, a password error from a BaseSwitchFragment reopens COMMON_LOGIN, and that
            // check comes first. Format, missing-account or password errors from a
            // BaseCommonLoginFragment instead increment passwordError.
            PlatformUtils.showToast(activity, errorMsg);
            if ("COMMON_LOGIN".equals(loginPage) && handleAble != null) {
                if (errorCode == LoginError.PASSWORD_ERROR && fragment instanceof BaseSwitchFragment) {
                    //当前手机号,还没有被注册登录,需要去完成别的流程
                    handleAble.switchDialog("COMMON_LOGIN", bundle);
                    if (fragment != null && fragment.isVisible()) {
                        fragment.dismissAllowingStateLoss();
                    }
                } else if ((errorCode == LoginError.ACCOUNT_FORMAT_ERROR || errorCode == LoginError.PASSWORD_FORMAT_ERROR
                        || errorCode == LoginError.ACCOUNT_NOT_EXIST || errorCode == LoginError.PASSWORD_ERROR) && fragment instanceof BaseCommonLoginFragment) {
                    passwordError++;
                    AccLog.e("密码输入错误次数:" + passwordError);
                    // For three wrong attempts in a row, counts 1 and 2 only show the toast. The
                    // third resets the counter to 0 and opens PASSWORD_ERROR_TIP, so a fourth
                    // attempt starts again at 1.
                    if (passwordError >= 3) {
                        passwordError = 0;
                        handleAble.switchDialog("PASSWORD_ERROR_TIP", bundle);
                    }
                }
            }


            //只有无页面的情况下,才会把失败回调回去
            if (AccUtils.isNoPage(loginPage) && callback != null) {
                // The callback is told only for page-less logins, and only when one was supplied;
                // logins with a page get just the toast and dialogs above.
                callback.onRequestFailed(errorCode, errorMsg);
            }
        }
    }


    /**
     * Channel 请求结束
     *
     * @param activity
     * @param result
     * @param bundle
     */
    public void channelCreateLoginResult(final Activity activity, String result, final Bundle bundle, OnRequestCallback callback) {
        // Reply handling for channel logins. Unlike createLoginResult, it opens pages with
        // startAccountActivity and calls onRequestFailed for empty or unparsable replies without
        // checking for a page. After parseData it blocks a verified minor (IS_REAL_NAME true,
        // IS_ADULT false) unless the configured game id is "11". A missing realname block leaves
        // both flags false, so the login proceeds.
        AccLog.e("Channel登录完成处理: " + bundle.toString());
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.length() > 0) {
                if (jsonObject.getInt("code") == 0) {
                    Bundle loginData = parseData(bundle, jsonObject);
                    boolean isRealName = loginData.getBoolean("IS_REAL_NAME");
                    boolean isAdult = loginData.getBoolean("IS_ADULT");
                    //判断防沉迷
                    if (!"11".equals(PlatformSdk.config().gameId()) && isRealName && !isAdult) {
                        //当前用户被限制登录时长,不能进入游戏
                        AccLog.e("用户已实名,未成年,禁止登录游戏");
                        loginData.putInt("ERROR_CODE", ErrorResult.NONAGE.getCode());
                        loginData.putString("ERROR_MSG", ErrorResult.NONAGE.getMessage());
                        AccUtils.startAccountActivity(activity, "TIP", loginData);
                    } else {
                        channelLoginSuccessManager(activity, loginData, callback);
                    }
                } else {
                    bundle.putBoolean("ERROR_IS_LOGIN", true);
                    channelResultErrorManager(activity, result, bundle, callback);
                }
            } else {
                PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                callback.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
            }
        } catch (Exception e) {
            AccLog.e("Channel登录完成后出现异常:" + e.toString());
            PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
            callback.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
        }
    }


    /**
     * Channel登录成功统一处理
     *
     * @param activity
     * @param bundle
     * @param callback
     */

    private void channelLoginSuccessManager(Activity activity, Bundle bundle, OnRequestCallback callback) {
        // Saves the token, the uid and the CUSTOMIZED login type, writes the bundle with
        // insertDao, and reports success with a null result. The real-name, anti-addiction timer
        // and failure-counter steps of loginSuccessManager do not happen here.
        AccLog.i("登录成功的类型 = " + AccConfig.nowLoginType);
        AccLog.e("开始处理 Channel 登录成功后的逻辑:" + bundle.keySet());
        AccSharedUtils.setSdkToken(activity, bundle.getString("SDK_TOKEN", ""));
        AccSharedUtils.setLoginUid(activity, bundle.getString("USER_ID", ""));
        AccSharedUtils.setLoginType(activity, LoginType.CUSTOMIZED);
        //将数据保存在本地，方便接口调用
        AccUtils.insertDao(activity, bundle);
        callback.onRequestSuccess(null, bundle);
    }

    /**
     * Channel 登录失败统一处理
     *
     * @param activity
     * @param result
     * @param bundle
     */
    public void channelResultErrorManager(Activity activity, String result, Bundle bundle, OnRequestCallback callback) throws Exception {
        // For negative codes it chooses the dialog the same way as resultErrorManager, without the
        // expired-token and GUEST_CLOSE cases, and shows it through startAccountActivity.
        // Non-negative codes show a toast and call onRequestFailed. Either way
        // AccConfig.channelAutoLogin is cleared at the end, but a throw during JSON parsing skips
        // that reset.
        if (bundle == null) {
            bundle = new Bundle();
        }
        AccLog.e("Channel失败统一处理:" + bundle.toString());
        JSONObject object = new JSONObject(result);
        int errorCode = object.getInt("code");
        String errorMsg = object.optString("message");
        if (errorCode < 0) {
            bundle.putInt("ERROR_CODE", errorCode);
            bundle.putString("ERROR_MSG", errorMsg);
            String dialogName = "";
            if (object.has("extrainfo")) {
                String extra = object.optString("extrainfo");
                if (!TextUtils.isEmpty(extra) && !"null".equalsIgnoreCase(extra)) {
                    JSONObject objectInfo = new JSONObject(extra);
                    if (objectInfo.length() > 0) {
                        bundle.putString("EXTRA_INFO_USERID", objectInfo.optString("userid"));
                        bundle.putString("EXTRA_INFO_VIOLATION", objectInfo.optString("violation"));
                        bundle.putString("EXTRA_INFO_DESCRIPTION", objectInfo.optString("description"));
                        bundle.putString("EXTRA_INFO_CONTACTURL", objectInfo.optString("contacturl"));
                        dialogName = "TIP_LOGIN_FREEZE";
                    } else {
                        dialogName = "TIP";
                    }
                } else {
                    dialogName = "TIP";
                }
            } else {
                dialogName = "TIP";
            }
            AccUtils.startAccountActivity(activity, dialogName, bundle);
        } else {
            PlatformUtils.showToast(activity, errorMsg);
            callback.onRequestFailed(errorCode, errorMsg);
        }
        AccConfig.channelAutoLogin = false;
    }

    /**
     * 解析返回结果的服务信息
     *
     * @param bundle
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    public Bundle parseData(Bundle bundle, JSONObject jsonObject) throws JSONException {
        // Copies the login reply into the given bundle under fixed keys. The userinfo, bindinfo
        // and antiindulgenceinfo sections are each optional and arrive as JSON strings that are
        // parsed again. Any exception is only logged, so a malformed section keeps the keys
        // written so far and leaves the rest absent; callers then read 0 or false from getLong and
        // getBoolean.
        try {
            bundle.putString("VERIFY_TOKEN", jsonObject.optString("verifytoken"));
            bundle.putString("SDK_TOKEN", jsonObject.optString("sdktoken"));
            //判断返回信息的时候是包含用户信息
            if (jsonObject.has("userinfo")) {
                JSONObject object = new JSONObject(jsonObject.optString("userinfo"));
                if (object.length() > 0) {
                    // USER_ID stores the numeric id as text, e.g. 1234 becomes "1234", and a
                    // missing id becomes "0".
                    bundle.putString("USER_ID", "" + object.optInt("id"));
                    bundle.putString("NICK", object.optString("nick"));
                    bundle.putString("AVATAR_URL", object.optString("avatarurl"));
                    // Numeric fields are read with optInt and stored as long, so a missing field
                    // becomes 0.
                    bundle.putLong("ID_TYPE", object.optInt("idtype"));
                    bundle.putString("REF_ID", object.optString("refid"));
                    bundle.putLong("GENDER", object.optInt("gender"));
                    bundle.putString("AVATAR", object.optString("avatar"));
                    bundle.putLong("COIN", object.optInt("coin"));
                    bundle.putString("CREATE_TIME", object.optString("createtime"));
                    bundle.putLong("USER_INFO_TIME", object.optInt("userinfotime"));
                    bundle.putLong("USER_INFO_COST", object.optInt("userinfocost"));
                    bundle.putLong("USER_INFO_PUNISH_STATUS", object.optInt("userinfopunishstatus"));
                }
            }

            //判断返回信息的时候包含绑定信息
            if (jsonObject.has("bindinfo")) {
                JSONObject object = new JSONObject(jsonObject.optString("bindinfo"));
                if (object.length() > 0) {
                    //判断是否包含绑定手机号
                    if (object.has("mobile")) {
                        JSONObject mobile = new JSONObject(object.optString("mobile"));
                        if (mobile.length() > 0) {
                            bundle.putString("MOBILE_NUMBER", mobile.optString("mobilenum"));
                            bundle.putLong("MOBILE_TIME", mobile.optInt("mobiletime"));
                        }
                    }
                    //判断是否包含实名信息
                    if (object.has("realname")) {
                        JSONObject realName = new JSONObject(object.optString("realname"));
                        if (realName.length() > 0) {
                            //实名的等级
                            bundle.putLong("REAL_NAME_LEVEL", realName.optInt("realnamelevel"));
                            // realnameinfo is parsed whenever realname is non-empty. If it is
                            // missing, new JSONObject("") throws, the catch logs it, and the
                            // anti-addiction section below is never parsed.
                            JSONObject realNameInfo = new JSONObject(realName.optString("realnameinfo"));
                            if (realNameInfo.length() > 0) {
                                bundle.putString("ID_NUMBER", realNameInfo.optString("id"));
                                bundle.putString("NAME", realNameInfo.optString("name"));
                                bundle.putString("FRESH_TIME", realNameInfo.optString("freshtime"));
                                bundle.putLong("STATUS", realNameInfo.optInt("status"));
                                bundle.putString("DESC_MESSAGE", realNameInfo.optString("desc"));
                                bundle.putLong("TIMES", realNameInfo.optInt("times"));
                                // ADULT is stored as the text "true" or "false", which is the form
                                // checkAntiAddiction compares against.
                                bundle.putString("ADULT", realNameInfo.optBoolean("adult") + "");
                                // The channel login reads the same state as booleans.
                                bundle.putBoolean("IS_REAL_NAME", realNameInfo.optInt("status") == 1 || realNameInfo.optInt("status") == 2);
                                bundle.putBoolean("IS_ADULT", realNameInfo.optBoolean("adult"));
                            }
                        }
                    }
                }
            }

            //判断是否包含防沉迷信息
            if (jsonObject.has("antiindulgenceinfo")) {
                // The ANTI_ADDICTION_* keys feed checkAntiAddiction, which uses the status, left
                // time, interval and description to block the login, show a warning or start
                // AuthTimer.
                JSONObject antiJson = new JSONObject(jsonObject.optString("antiindulgenceinfo"));
                if (antiJson.length() > 0) {
                    //防沉迷的状态
                    bundle.putLong("ANTI_ADDICTION_STATUS", antiJson.optInt("status"));
                    //多久后重新去请求服务器
                    bundle.putLong("ANTI_ADDICTION_INTERVAL", antiJson.optInt("interval"));
                    //剩余多长时间
                    bundle.putLong("ANTI_ADDICTION_LEFT_TIME", antiJson.optInt("lefttime"));
                    //描述 desc
                    bundle.putString("ANTI_ADDICTION_DESC", antiJson.optString("desc"));
                }
            }

        } catch (Exception e) {
            AccLog.e("解析登录信息异常 : " + e.toString());
        }
        // The input bundle itself is returned, not a copy, so the dataBundle in createLoginResult
        // and its bundle argument are the same object.
        return bundle;
    }



    /**********************************     不在AccountActivity页面发起的请求使用的通用统一处理   ***********************************/

    /**
     * 请求失败的统一处理
     */
    public void resultErrorManager(Activity activity, String result, Bundle bundle) throws Exception {
        // Error handling for requests made outside the account pages. Negative codes open the
        // account activity with TIP or TIP_LOGIN_FREEZE, chosen from extrainfo as in the other
        // handlers, and other codes only show a toast. There is no callback here, so callers
        // report failure themselves where needed.
        if (bundle == null) {
            bundle = new Bundle();
        }
        AccLog.e("不在AccountActivity页面发起的请求失败统一处理:" + bundle.toString());
        JSONObject object = new JSONObject(result);
        int errorCode = object.getInt("code");
        String errorMsg = object.optString("message");
        if (errorCode < 0) {
            bundle.putInt("ERROR_CODE", errorCode);
            bundle.putString("ERROR_MSG", errorMsg);
            String dialogName = "";
            if (object.has("extrainfo")) {
                String extra = object.optString("extrainfo");
                if (!TextUtils.isEmpty(extra) && !"null".equalsIgnoreCase(extra)) {
                    JSONObject objectInfo = new JSONObject(extra);
                    if (objectInfo.length() > 0) {
                        bundle.putString("EXTRA_INFO_USERID", objectInfo.optString("userid"));
                        bundle.putString("EXTRA_INFO_VIOLATION", objectInfo.optString("violation"));
                        bundle.putString("EXTRA_INFO_DESCRIPTION", objectInfo.optString("description"));
                        bundle.putString("EXTRA_INFO_CONTACTURL", objectInfo.optString("contacturl"));
                        dialogName = "TIP_LOGIN_FREEZE";
                    } else {
                        dialogName = "TIP";
                    }
                } else {
                    dialogName = "TIP";
                }
            } else {
                dialogName = "TIP";
            }

            AccUtils.startAccountActivity(activity, dialogName, bundle);
        } else {
            PlatformUtils.showToast(activity, errorMsg);
        }
    }





    /**********************************     单例   ***********************************/
    private static class SingleHolder {
        /**
         * Created when SingleHolder is first touched, that is, on the first getInstance call; the
         * JVM's class initialisation runs this only once, even if the first calls happen
         * concurrently.
         */
        private static final AccountNetwork instance = new AccountNetwork();
    }

    public static AccountNetwork getInstance() {
        return SingleHolder.instance;
    }

    private AccountNetwork() {
        // While the holder is still initialising, getInstance called from this constructor on the
        // same thread sees instance as null, so the first construction passes. Any later
        // construction, e.g. through reflection, finds the instance already set and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 AccountNetwork 对象!");
        }
    }
}
