/*
 * Runs two kinds of HTTP work for the launcher. The first is a privacy-version query through the
 * shared HttpRequest client, whose version is saved with MyUtils.setPrivacyVersion. The second is
 * a hand-built GET on a new thread, whose outcome is posted back through a Handler. init must run
 * before doGetPrivacyVersion, because requestUrl stays empty until then. The GET path keeps its
 * callback in a static field, so any request still running reports to the callback passed most
 * recently.
 */
package com.nortator.games.sdk.launcher.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.launcher.utils.LauncherLog;
import com.nortator.games.sdk.launcher.utils.MyUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类
 */
public class LauncherNetwork {
    /**
     * 请求成功
     */
    private static final int REQUEST_SUCCESS = 0;
    /**
     * 请求失败
     */
    private static final int REQUEST_FAILED = 1;
    /**
     * 网络异常
     */
    private static final int REQUEST_NETWORK = 2;
    /**
     * 回调
     */
    private static onRequestCallback requestCallback;

    /**
     * 连接超时
     */
    private final int CONNECTION_TIMEOUT = 50000;

    /**
     * 读取超时
     */
    private final int READ_TIMEOUT = 50000;

    /**
     * 将请求结果分发给回调
     */
    private Handler myMessageHandler = new Handler(new Handler.Callback() {
        // Handler(Callback) binds to the Looper of the thread that constructs the instance; for
        // the static instance, that is the thread that first loads this class, and that thread
        // needs a Looper.
        @Override
        public boolean handleMessage(Message msg) {
            // msg.what carries one of the REQUEST_ codes and msg.obj the body or error text; with
            // no callback set, the message is dropped.
            if (requestCallback != null) {
                int code = msg.what;
                String result = (String) msg.obj;
                requestCallback.onResult(code, result);
            }
            // Returning false lets Handler.handleMessage run afterwards, which does nothing here.
            return false;
        }
    });

    /**
     * 请求类对象
     */
    private static LauncherNetwork launcherNetwork = new LauncherNetwork();

    /**
     * Each construction replaces the instance that getInstance returns, including the one made by
     * the static initializer.
     */
    public LauncherNetwork() {
        launcherNetwork = this;
    }


    public static LauncherNetwork getInstance() {
        return launcherNetwork;
    }

    //请求地址
    private static String requestUrl = "";

    /**
     * Built from the HttpRequest base URL; until this runs, doGetPrivacyVersion sends to an empty
     * URL.
     */
    public static void init() {
        requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdkop/support/ysxy";
    }

    /**
     * 请求隐私协议版本号
     */
    public void doGetPrivacyVersion(final Activity activity) {
        LauncherLog.d("开始请求隐私协议版本号: " + requestUrl);
        HttpOption option = new HttpOption.Builder()
                .setUrl(requestUrl)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", PlatformSdk.config().gameId());
        params.put("channel", PlatformSdk.config().channel());

        HttpRequest.getInstance().request(true, true, option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                LauncherLog.d("请求隐私协议版本号成功 result = " + result);
                try {
                    JSONObject resObj = new JSONObject(result);
                    // The version is stored only for a non-empty body with code 0. A missing code
                    // throws JSONException, which is logged, and a missing version_code is stored
                    // as the empty string through optString.
                    if (resObj.length() > 0 && resObj.getInt("code") == 0) {
                        MyUtils.setPrivacyVersion(activity, resObj.optString("version_code"));
                    }
                } catch (JSONException e) {
                    LauncherLog.e("请求隐私协议版本号成功后解析异常:" + e.toString());
                }
            }

            @Override
            public void onFailed(int httpCode, String msg) {
                LauncherLog.e("请求隐私协议版本号失败:" + msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * GET请求
     *
     * @param httpUrl  请求地址
     * @param params   请求参数
     * @param callback 结果回调接口
     */
    public void HttpRequest(final String httpUrl, final HashMap<String, String> params, final onRequestCallback callback) {
        LauncherLog.d("HttpRequest: params===" + params);
        // Replaces the shared static callback before the thread starts, so from now on the handler
        // dispatches to this callback.
        requestCallback = callback;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                URL url;
                HttpURLConnection conn = null;
                BufferedReader bufferedReader = null;
                // Any exception in this block, such as a malformed URL, a timeout or an unreadable
                // body, is posted as REQUEST_NETWORK with e.toString() as its text.
                try {
                    //拼接请求地址
                    String requestUrl = getAppendUrl(httpUrl, params);
                    //创建请求对象
                    url = new URL(requestUrl);
                    //请求连接
                    conn = (HttpURLConnection) url.openConnection();
                    //设置请求方式
                    conn.setRequestMethod("GET");
                    //设置连接超时
                    conn.setConnectTimeout(CONNECTION_TIMEOUT);
                    //设置读取超时
                    conn.setReadTimeout(READ_TIMEOUT);
                    //请求
                    conn.connect();
                    //得到服务器的返回码
                    int responseCode = conn.getResponseCode();
                    // Stays empty for non-200 responses, so the response log line then prints
                    // nothing.
                    String result = "";
                    // 判断服务返回码
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        //请求成功获取返回数据
                        InputStream is = conn.getInputStream();
                        //把数据流变为文本字符串
                        bufferedReader = new BufferedReader(new InputStreamReader(is));
                        StringBuilder stringBuilder = new StringBuilder();
                        String tempLine = "";
                        // readLine drops line terminators, so a body of "a\nb" becomes "ab".
                        while ((tempLine = bufferedReader.readLine()) != null)
                            stringBuilder.append(tempLine);

                        is.close();
                        result = stringBuilder.toString();
                        //返回数据，请求成功
                        myMessageHandler.obtainMessage(REQUEST_SUCCESS, result).sendToTarget();
                    } else {
                        //返回码错误，请求失败
                        myMessageHandler.obtainMessage(REQUEST_FAILED, "").sendToTarget();
                    }
                    LauncherLog.d("请求: " + url);
                    LauncherLog.d("响应: " + result);

                } catch (Exception e) {
                    //返回请求错误
                    myMessageHandler.obtainMessage(REQUEST_NETWORK, e.toString()).sendToTarget();
                } finally {
                    // Runs after every path: the reader exists only when a 200 body was opened,
                    // and the connection is disconnected whenever it was created.
                    if (null != bufferedReader) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (null != conn) {
                        conn.disconnect();
                    }
                }
            }
        });
        // Returns at once; the outcome arrives later through the Handler on its Looper thread.
        thread.start();
    }

    /**
     * 请求地址拼接参数
     *
     * @param url     请求地址
     * @param element 参数
     * @return 拼接后加参数的地址
     */
    private String getAppendUrl(String url, HashMap<String, String> element) {
        StringBuilder valueUrl = new StringBuilder(url);
        boolean isFirst = true;
        for (String key : element.keySet()) {
            if (key == null || element.get(key) == null) {
                continue;
            }
            if (isFirst) {
                isFirst = false;
                valueUrl.append("?");
            } else {
                valueUrl.append("&");
            }
            valueUrl.append(key);
            valueUrl.append("=");
            valueUrl.append(element.get(key));
        }
        return valueUrl.toString();
    }

    /**
     * 请求结果回调
     */
    public interface onRequestCallback {
        /**
         * code is REQUEST_SUCCESS (0) with the body, REQUEST_FAILED (1) with an empty string for a
         * non-200 status, or REQUEST_NETWORK (2) with the exception text.
         */
        void onResult(int code, String result);
    }
}
