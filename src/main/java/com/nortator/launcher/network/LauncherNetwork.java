/*
 * Fetches a privacy version with an HTTP GET on a background thread and stores it through MyUtils.
 * init chooses the sandbox or live endpoint and must run before doGetPrivacyVersion; otherwise the
 * request uses an empty URL. HttpRequest builds the query string, runs the request on a new
 * thread, and posts the outcome to a Handler, which passes the state code and the body or error
 * text to the stored callback.
 */
package com.nortator.launcher.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.nortator.launcher.utils.LauncherLog;
import com.nortator.launcher.utils.MyUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherNetwork {

    /**
     * These state codes travel as Message.what: 0 carries an HTTP 200 body, 1 any other status
     * with an empty body, and 2 an exception's text.
     */
    private final static int REQUEST_SUCCESS = 0;
    private final static int REQUEST_FAILED = 1;
    private final static int REQUEST_NETWORK = 2;
    private static PrivacyRequestCallBack mPrivacyRequestCallBack;
    /**
     * The instance is created eagerly, and each constructor call overwrites it, so getInstance
     * returns the most recently built object.
     */
    private static LauncherNetwork launcherNetwork = new LauncherNetwork();
    private static String requestUrl = "";

    public LauncherNetwork() {
        launcherNetwork = this;
    }

    public static LauncherNetwork getInstance() {
        return launcherNetwork;
    }

    /**
     * This only sets the endpoint and sends nothing; it must run first because requestUrl starts
     * empty.
     */
    public static void init(boolean isDebug) {
        if (isDebug) {
            requestUrl = "https://sandbox-event.launcher.example/support/ysxy";
        } else {
            requestUrl = "https://event.launcher.example/support/ysxy";
        }
    }

    /**
     * Both timeouts are in milliseconds.
     */
    private final int CONNECTION_TIMEOUT = 50000; // 50s
    private final int READ_TIMEOUT = 50000; // 50s

    public void doGetPrivacyVersion(Activity activity) {
        LauncherLog.d("开始请求隐私协议版本号: " + requestUrl);
        HashMap<String, String> params = new HashMap<>();
        // Both values come from configuration; a null value is dropped by getAppendUrl.
        params.put("game_id", MyUtils.getValue(activity, "NORTATOR_GAME_ID"));
        params.put("channel", MyUtils.getValue(activity, "NORTATOR_CHANNEL"));
        HttpRequest(requestUrl, params, new PrivacyRequestCallBack() {
            @Override
            public void onRequestResult(int requestState, String response) {
                LauncherLog.d("请求隐私协议版本号成功: " + "requestState===" + requestState + ";response=" + response);
                // Only a success can store a version; the failed and network states are only
                // logged.
                if (requestState == REQUEST_SUCCESS) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt throws JSONException when code is missing or not numeric, which
                        // ends in the catch; optString gives "" when version_code is absent.
                        if (jsonObject.length() > 0 && jsonObject.getInt("code") == 0) {
                            MyUtils.setPrivacyVersion(activity, jsonObject.optString("version_code"));
                        }
                    } catch (JSONException e) {
                        LauncherLog.e("请求隐私协议版本号成功后解析异常:" + e.toString());
                    }
                }
            }
        });
    }

    /**
     * The Handler is bound to the Looper of the thread that built this instance, so the callback
     * runs on that thread rather than on the network thread.
     */
    private Handler myMessageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int requestState = msg.what;
            String response = (String) msg.obj;
            mPrivacyRequestCallBack.onRequestResult(requestState, response);
            return false;
        }
    });

    public void HttpRequest(String url, HashMap<String, String> params, PrivacyRequestCallBack privacyRequestCallBack) {
        LauncherLog.d("HttpRequest: params===" + params);
        // The callback is kept in a static field so the Handler can reach it; a second call made
        // before the first finishes replaces it, and both results then go to the newer callback.
        mPrivacyRequestCallBack = privacyRequestCallBack;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                java.io.BufferedReader in = null;
                InputStream inStream = null;
                try {
                    // For example, a base URL with game_id=7 and channel=abc becomes
                    // url?game_id=7&channel=abc, with the pairs in HashMap iteration order and the
                    // values appended as given.
                    URL urlObj = new URL(getAppendUrl(url, params));
                    conn = (HttpURLConnection) urlObj.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(CONNECTION_TIMEOUT);
                    conn.setReadTimeout(READ_TIMEOUT);
                    conn.connect();
                    int status = conn.getResponseCode();
                    String content = "";
                    // A non-200 status reports failure with an empty body and reads nothing from
                    // the stream.
                    if (status != HttpURLConnection.HTTP_OK) {
                        myMessageHandler.obtainMessage(REQUEST_FAILED, "").sendToTarget();
                    } else {
                        inStream = conn.getInputStream();
                        in = new java.io.BufferedReader(new InputStreamReader(inStream));
                        String line = null;
                        StringBuilder buffer = new StringBuilder();
                        // readLine strips line breaks, so a multi-line body is joined without
                        // them.
                        while ((line = in.readLine()) != null) {
                            buffer.append(line);
                        }
                        inStream.close();
                        content = buffer.toString();
                        myMessageHandler.obtainMessage(REQUEST_SUCCESS, content).sendToTarget();
                    }
                    LauncherLog.d("请求: " + urlObj);
                    LauncherLog.d("响应: " + content);
                } catch (Exception e) {
                    myMessageHandler.obtainMessage(REQUEST_NETWORK, e.toString()).sendToTarget();
                } finally {
                    // Closing the reader also closes the stream it wraps; disconnect then releases
                    // the connection on every path.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private String getAppendUrl(String url, HashMap<String, String> params) {
        StringBuilder str = new StringBuilder(url);
        // Only the first pair that is kept gets "?", and later ones get "&"; a pair with a null
        // key or value is skipped without using up the "?".
        boolean isFirst = true;
        for (String key : params.keySet()) {
            if (key == null || params.get(key) == null) {
                continue;
            }
            if (isFirst) {
                isFirst = false;
                str.append("?");
            } else {
                str.append("&");
            }

            str.append(key);
            str.append("=");
            str.append(params.get(key));
        }
        return str.toString();
    }

    /**
     * Receives the state code together with the body or error text, on the Handler's thread.
     */
    public interface PrivacyRequestCallBack {
        /**
         * 回调请求结果
         */
        void onRequestResult(int requestState, String response);
    }

}
