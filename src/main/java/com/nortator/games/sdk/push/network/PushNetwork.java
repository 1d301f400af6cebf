/*
 * Sends push reports to the SDK backend: uploading the device's push token and reporting
 * notification clicks. Both build an HttpOption from HttpRequest's base URL plus a fixed path,
 * encoded headers from HttpUtils and a parameter map. They then send it through HttpRequest and
 * only log the outcome. Token upload is static and requires notification permission and a stored
 * push token. Click reporting goes through a lazily created singleton and requires privacy
 * consent.
 */
package com.nortator.games.sdk.push.network;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.push.utils.DLPushLog;
import com.nortator.games.sdk.push.utils.DLPushSharedUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushNetwork {

    /**
     * Paths appended to HttpRequest's base URL for the click report and the token upload.
     */
    private static final String PUSH_CLICK = "/sdkop/report/pushclick";
    public static final String UPLOAD_TOKEN_PUSH = "/sdkop/report/pushtoken";

    /**
     * Key passed to PlatformUtils.getValue to read the push SDK version that is sent as
     * sdkversion.
     */
    private static final String PUSH_VERSION = "PUSH_SDK_VERSION";

    private static Handler mHandler;

    /**
     * Returns without a request when notifications are off or no push token is stored. The stored
     * token is sent as pushtoken and the token argument as optoken, so the two are separate
     * values.
     */
    public static void requestUploadToken(final Context context, String token) {
        if (!isPermissionOpen(context)) {
            DLPushLog.i("未开启通知权限，不必上传推送token");
            return;
        }
        String pushToken = DLPushSharedUtils.getPushToken(context);
        if (TextUtils.isEmpty(pushToken)) {
            DLPushLog.i("没有推送token可上报");
            return;
        }
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        String url = HttpRequest.getInstance().getBaseUrl() + UPLOAD_TOKEN_PUSH;

        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url).setHeaders(headers)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("packagename", context.getPackageName());
        params.put("pushplatform", DLPushSharedUtils.getPushPlatform(context));
        params.put("pushtoken", pushToken);
        //optoken
        params.put("optoken", token);
        params.put("sdkversion", PlatformUtils.getValue(context, PUSH_VERSION));
        HttpRequest.getInstance().request(false, true, httpOption, params, new HttpRequestCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String result) {
                DLPushLog.i("上传推送token成功 result:" + result);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                DLPushLog.i("上传推送token失败 errorCode:" + errorCode + ",message:" + message);
            }
        });
    }

    /**
     * Lazily creates a Handler on the main looper and caches it for later calls.
     */
    private static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * Does nothing until the user has agreed to the privacy terms; otherwise posts the game id,
     * channel, app and SDK versions, last login uid and device id.
     */
    public void reportClick(final Context context) {
        if (!PlatformSharedUtils.getPrivacyIsAgree(context)) {
            DLPushLog.d("推送点击上报 未授权隐私");
            return;
        }
        DLPushLog.d("推送点击上报");
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid");
        String url = HttpRequest.getInstance().getBaseUrl() + PUSH_CLICK;

        HttpOption httpOption = new HttpOption.Builder()
                .setHeaders(headers)
                .setUrl(url)
                .build();

        HashMap<String, Object> params = new HashMap<>();
        params.put("preuserid",PlatformSharedUtils.getLoginUid(context));
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("channel", PlatformSdk.config().channel());
        params.put("appversion", PlatformSdk.config().getVersionName());
        params.put("sdkversion", PlatformUtils.getValue(context, PUSH_VERSION));
        String deviceId = PlatformSdk.config().deviceId();
        // An empty or placeholder device id from the config is replaced with the one saved in
        // shared preferences.
        if (TextUtils.isEmpty(deviceId)||"__UNKNOWN__".equals(deviceId)) {
            deviceId = PlatformSharedUtils.getDeviceId(context);
        }
        params.put("deviceid", deviceId);

        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // An empty JSON object is logged as malformed, and a missing or non-numeric
                    // code throws JSONException, which the catch logs. Success is therefore logged
                    // only for code 0.
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            DLPushLog.i("推送点击上报 成功");
                        } else {
                            DLPushLog.d("推送点击上报 code != 0");
                        }
                    } else {
                        DLPushLog.d("推送点击上报 json异常");
                    }
                } catch (Exception e) {
                    DLPushLog.e("推送点击上报 error:" + e.getMessage());
                }

            }

            @Override
            public void onFailed(int errorCode, String message) {
                DLPushLog.d("推送点击上报 失败");
            }
        });


    }

    /**
     * 判断通知权限是否开启
     */
    private static boolean isPermissionOpen(Context context) {
        boolean isOpen;
        // From Android O the compat importance is compared with IMPORTANCE_NONE; earlier versions
        // use areNotificationsEnabled directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            isOpen = NotificationManagerCompat.from(context).getImportance() != NotificationManager.IMPORTANCE_NONE;
        } else {
            isOpen = NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return isOpen;
    }

    private PushNetwork() {
        // While SingleHolder is first being initialized, getInstance() still returns null, so the
        // one legitimate construction passes. Any later call, such as through reflection, sees the
        // instance and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 PushNetwork 对象!");
        }
    }

    /**
     * The instance is created when SingleHolder is first loaded, on the first call here, and the
     * JVM runs that initialization only once.
     */
    public static PushNetwork getInstance() {
        return SingleHolder.instance;
    }

    // 静态内部类持有单例
    private static class SingleHolder {
        private static final PushNetwork instance = new PushNetwork();
    }


}
