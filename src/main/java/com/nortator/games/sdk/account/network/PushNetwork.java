/*
 * Reports the device's push token to the server after a login, but only when the user has not
 * blocked notifications for the app and a token was stored earlier. requestLogin checks
 * isPermissionOpen first, then reads the token and push platform from shared storage. It builds a
 * request on the shared HttpRequest base URL and sends the package name, platform, token and the
 * caller's optoken. The outcome is only logged.
 */
package com.nortator.games.sdk.account.network;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class PushNetwork {

    /**
     * optoken is passed through unchanged as the "optoken" parameter; nothing is returned, so
     * callers cannot tell whether the upload happened or succeeded.
     */
    public static void requestLogin(Activity activity, String optoken) {
        boolean isOpen = isPermissionOpen(activity);
        if (!isOpen) {
            AccLog.i("未开启通知权限，不必上传推送token");
            return;
        }
        String pushToken = AccSharedUtils.getPushToken(activity);
        // A null or empty stored token ends the call before any network request is built.
        if (TextUtils.isEmpty(pushToken)) {
            AccLog.i("没有推送token可上报");
            return;
        }

        BiUtils.getInstance().getJson();

        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        String baseUrl = HttpRequest.getInstance().getBaseUrl();
        String url = baseUrl + "/sdkop/report/pushtoken";

        HttpOption option = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(headers)
                .build();

        HashMap<String, Object> params = new HashMap<>();
        params.put("packagename", activity.getPackageName());
        params.put("pushplatform", AccSharedUtils.getPushPlatform(activity));
        params.put("pushtoken", pushToken);
        params.put("optoken", optoken);
        // Both result callbacks only log and onFinish does nothing, so a failed upload is not
        // retried here.
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                AccLog.i("上传推送token成功 result:" + result);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccLog.i("上传推送token失败 errorCode:" + errorCode + ",message:" + message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * On Android 8.0 (API 26) and later the app-level importance is read, and only IMPORTANCE_NONE
     * counts as blocked; earlier versions use the single enabled flag. Per-channel settings are
     * not consulted.
     */
    private static boolean isPermissionOpen(Context context) {
        boolean isOpened = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManagerCompat.from(context).getImportance();
            isOpened = (importance != NotificationManager.IMPORTANCE_NONE);
        } else {
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return isOpened;
    }
}
