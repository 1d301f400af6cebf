/*
 * Sends a one-off error report for the page module to a fixed endpoint. requestReportLog combines
 * the caller's extra map with the game id and a snapshot of device and app details from
 * generateAppInfo into one JSON object. It places that object under the "log" key and hands it to
 * the shared HttpRequest with empty callbacks, so the upload's outcome is never observed. getTime
 * supplies the local timestamp used in the snapshot.
 */
package com.nortator.games.sdk.page.network;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.page.utils.PageLog;
import com.nortator.games.sdk.page.utils.PageUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogNetwork {

    // 上传log的地址
    public static String RELEASE_URL = "https://event.gamesdk.example/__enc/event/error";


    /**
     * @param activity
     * @param extra    appinfo是和游戏相关的信息，extra是和异常相关的
     */
    public static void requestReportLog(Activity activity, HashMap<String, Object> extra) {
        try {
            Map<String, Object> headers = HttpUtils.setEncodeHeaders("");

            String url = RELEASE_URL;
            HttpOption option = new HttpOption.Builder()
                    .setUrl(url)
                    .setHeaders(headers)
                    .build();

            // The body nests as {"log": {"gameid", "appinfo", "extra"}}, and extra keeps whatever
            // values the caller stored, converted by the JSONObject map constructor.
            HashMap<String, Object> logParams = new HashMap<>();
            logParams.put("gameid", PlatformSdk.config().gameId());
            logParams.put("appinfo", generateAppInfo(activity));
            logParams.put("extra", extra);

            JSONObject jsonObject = new JSONObject(logParams);

            HashMap<String, Object> params = new HashMap<>();
            params.put("log", jsonObject);

            // All three callbacks are empty, so failed uploads are silent. Only exceptions thrown
            // while building the request reach the catch below, and PageLog.e prints them only
            // when debug logging is on.
            HttpRequest.getInstance().request(true, option, params, new HttpRequestCallback() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onFailed(int errorCode, String message) {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (Exception e) {
            PageLog.e("日志上报请求异常 : " + e);
        }
    }

    /**
     * Collects device and app fields into a fresh JSONObject. A JSONException stops at the failing
     * put, but the object built so far is still returned, so the later fields are absent rather
     * than the whole appinfo.
     */
    private static JSONObject generateAppInfo(Activity activity) {
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put("device_id", PlatformSdk.config().deviceId());
            appInfo.put("sdk_webView_version", PageUtils.getValue(activity, "page_sdk_version"));
            appInfo.put("app_name", PlatformSdk.config().getConfigStringValue("app_name"));
            appInfo.put("channel", PlatformSdk.config().channel());
            appInfo.put("platform", "Android");
            appInfo.put("game_id", PlatformSdk.config().gameId());
            appInfo.put("device_model", PlatformUtils.getProduct() + " " + PlatformUtils.getModel());
            appInfo.put("local_time", getTime());
            appInfo.put("app_version_code", PlatformSdk.config().getVersionCode() + "");
            appInfo.put("app_version", PlatformSdk.config().getVersionName());
            appInfo.put("system_version", Build.VERSION.RELEASE);
            // Falls back to the secondary ABI only when the primary one is empty.
            appInfo.put("hardware_name", TextUtils.isEmpty(Build.CPU_ABI) ? Build.CPU_ABI2 : Build.CPU_ABI);
            appInfo.put("screen_size", PlatformUtils.getResolution(activity));
            appInfo.put("screen_resolution", PlatformUtils.getResolution(activity));
            appInfo.put("network", HttpUtils.getNetType(activity));
            appInfo.put("channel_group", PlatformSdk.config().getChannelGroup());
            appInfo.put("emulator", DLCore.config().isEmulator(activity) ? 0x1 : 0x0);
            appInfo.put("package_name", activity.getPackageName());
        } catch (JSONException e) {

        }

        return appInfo;
    }


    /**
     * Formats the current time in the device's default time zone and locale as a 19-character
     * value in the pattern shown. A new formatter is built per call, so none is shared between
     * threads.
     */
    public static String getTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = dateFormat.format(System.currentTimeMillis());
        if (TextUtils.isEmpty(time))
            return "";
        return time;
    }
}
