/*
 * Verifies a Xiaomi login with the platform server's xiaomi login endpoint while a loading
 * indicator is shown. It sends the Xiaomi uid and session with the configured app id, the device
 * and game ids and the app info JSON. A successful response goes to
 * AccountNetwork.channelCreateLoginResult with the caller's bundle and callback, which turns it
 * into the login result. An HTTP failure goes straight to onRequestFailed.
 */
package com.nortator.games.sdk.channel.network;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

public class XiaoMiNetwork {

    public static void requestLogin(Activity activity, String uid, String session, final Bundle bundle,
                                    final OnRequestCallback callback) {
        PlatformSdk.showLoading(activity);

        String miGameAppId = PlatformUtils.getValue(activity, "miGameAppId");
        // 去掉配置值中的 "mi_" 前缀
        if (!TextUtils.isEmpty(miGameAppId) && miGameAppId.startsWith("mi_") && miGameAppId.length() > 3) {
            // For "mi_12345" this sends "12345"; because the length must exceed 3, a bare "mi_"
            // and values without the prefix are sent unchanged.
            miGameAppId = miGameAppId.substring(3);
        }
        String appInfo = BiUtils.getInstance().getJson();
        Map<String, Object> headers = HttpUtils
                .setEncodeHeaders("deviceid", "device_id");
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/xiaomi/login";
        HttpOption httpOption = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();

        // The request body carries the Xiaomi credentials next to this device and game, so the
        // server can tie the session to them.
        Map<String, Object> params = new HashMap<>();
        params.put("miuid", uid);
        params.put("misession", session);
        params.put("appid", miGameAppId);
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("appinfo", appInfo);

        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                // Success does not call the callback directly; channelCreateLoginResult parses the
                // response and chooses onRequestSuccess or onRequestFailed.
                AccountNetwork.getInstance().channelCreateLoginResult(activity, response, bundle, callback);
            }

            @Override
            public void onFailed(int code, String error) {
                if (callback != null) {
                    callback.onRequestFailed(code, error);
                }
            }

            @Override
            public void onFinish() {
                // This dismisses the loading shown at the start of requestLogin.
                PlatformSdk.dismissLoading();
            }
        });
    }
}
