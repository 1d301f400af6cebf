/*
 * Sends form-encoded HTTP GET or POST requests on a new background thread and posts results to
 * HttpRequestCallback on the main thread, calling onFinish before onSuccess or onFailed. request
 * checks connectivity, the option URL and the parameters on the caller's thread. Then
 * requestForGet or requestForPost connects and sends, adding SDK-KEY-ID for encoded requests. A
 * 200 body goes to handleResult, which reads which JSON fields to decrypt from the response
 * headers, runs encoded bodies through HttpUtils.Rot47Manager, and then runs the JSON through
 * HttpUtils.DecryptJson. Other statuses and exceptions end in onFailed.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类名称: HttpRequest
 * 内容摘要: 网络请求管理类
 */
public class HttpRequest {

    /**
     * Application context saved by init and shared by all callers; request uses it for the
     * connectivity check, and getBaseUrl() uses it for the stored server URL.
     */
    private static Context mContext;
    public static final String BASE_URL = "https://gateway.example";
    public static final String ENC = "/__enc";
    /**
     * Fallback returned by both getBaseUrl overloads when no server URL is stored.
     */
    public static final String HOST = BASE_URL + ENC;
    private final String TAG = "DL_SDK_HTTP";
    private final String TYPE = "application/x-www-form-urlencoded; charset=utf-8";
    /**
     * Both timeouts are in milliseconds: 10 s to connect and 10 s between reads.
     */
    private final int CONNECTION_TIMEOUT = 10000;
    private final int TIMEOUT = 10000;
    private static Handler mHandler;

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // held.
        mContext = context.getApplicationContext();
    }

    /**
     * A stored server URL S yields S + "/__enc"; before init, or with an empty stored value, it
     * returns HOST. request never calls this; its target URL always comes from HttpOption.
     */
    public String getBaseUrl(){
        if (mContext!=null){
            String serverUrl = PlatformSharedUtils.getServerUrl(mContext);
            if (!TextUtils.isEmpty(serverUrl)){
                return serverUrl + ENC;
            }
        }
        return HOST;
    }

    /**
     * Same lookup with a context supplied by the caller, so it also works before init.
     */
    public String getBaseUrl(Context context){
        if (context!=null){
            String serverUrl = PlatformSharedUtils.getServerUrl(context);
            if (!TextUtils.isEmpty(serverUrl)){
                return serverUrl + ENC;
            }
        }
        return HOST;
    }

    /**
     * @param isEncode  是否是加密协议
     */
    public void request(boolean isEncode, HttpOption httpOption, Map<String, Object> paramsMap, HttpRequestCallback callback) {
        // Delegates with isGetRequest false, so this overload always sends a POST.
        request(false, isEncode, httpOption, paramsMap, callback);
    }

    public void request(HttpOption httpOption, Map<String, Object> paramsMap, HttpRequestCallback callback) {
        request(false, true, httpOption, paramsMap, callback);
    }

    public void request(boolean isGetRequest, boolean isEncode, HttpOption httpOption, Map<String, Object> paramsMap, HttpRequestCallback callback) {

        // Even this early failure is posted to the main handler, so the callback never runs
        // synchronously inside request().
        if (!HttpUtils.isNetworkConnected(mContext)) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                    callback.onFailed(ErrorResult.NETWORK_EXCEPTION.getCode(), ErrorResult.NETWORK_EXCEPTION.getMessage());
                }
            });
            return;
        }

        // Validation failures go through handleError, which logs the given code but always reports
        // REQUEST_EXCEPTION to the callback.
        if (httpOption == null || TextUtils.isEmpty(httpOption.getUrl())) {
            PlatformLog.d(TAG, "请求 option 为空或Url为空,请求失败");
            handleError(ErrorResult.REQUEST_EXCEPTION.getCode(), callback);
            return;
        }

        if (paramsMap == null || paramsMap.isEmpty()) {
            PlatformLog.d(TAG, "请求参数为空,请求失败");
            handleError(ErrorResult.REQUEST_EXCEPTION.getCode(), callback);
            return;
        }

        // Each call starts its own thread, with no pool or queue, so concurrent requests run in
        // parallel and can finish in any order.
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    if (isGetRequest) {
                        requestForGet(isEncode, httpOption, paramsMap, callback);
                    } else {
                        requestForPost(isEncode, httpOption, paramsMap, callback);
                    }
                } catch (Exception e) {
                    if (httpOption != null) {
                        PlatformLog.e("请求异常,Url:" + httpOption.getUrl() + ",Exception:" + e.toString());
                    } else {
                        PlatformLog.e("请求异常:" + e.toString());
                    }

                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                            callback.onFailed(ErrorResult.REQUEST_EXCEPTION.getCode(), ErrorResult.REQUEST_EXCEPTION.getMessage());
                        }
                    });

                }
            }
        }.start();


    }

    private void requestForGet(boolean isEncode, HttpOption httpOption, Map<String, Object> paramsMap, HttpRequestCallback callback) throws Exception {

        String httpUrl = httpOption.getUrl();
        if (isEncode) {
            // Encoded GETs carry all parameters in one query parameter named k; plain GETs append
            // the createGetParams string after "?" unchanged.
            httpUrl = httpUrl + "?k=" + HttpUtils.createGetParams(true, paramsMap);
        } else {
            httpUrl = httpUrl + "?" + HttpUtils.createGetParams(false, paramsMap);
        }

        PlatformLog.d(TAG, "get请求Url:" + httpUrl);

        URL url = new URL(httpUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (isEncode) {
            connection.setRequestProperty("SDK-KEY-ID", "key-id-sdk-aes-ctr-v2");
        }
        HttpUtils.setRequestHeaders(connection, httpOption);
        // Logged before connecting, because HttpURLConnection throws IllegalStateException from
        // getRequestProperties once connected.
        PlatformLog.i("所有请求头字段 : " + connection.getRequestProperties().toString());
        connection.setConnectTimeout(CONNECTION_TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod("GET");

        // getResponseCode opens the connection and sends the request; only exactly 200 counts as
        // success, so a 201 or 204 ends in handleError.
        int responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            String result = PlatformUtils.inputStreamToString(connection.getInputStream());
            handleResult(isEncode, result, callback, connection);
        } else {
            handleError(responseCode, callback);
        }

    }


    /**
     * Public, unlike requestForGet; called directly, it runs on the caller's thread, throws
     * instead of reporting failures, and skips the connectivity and argument checks.
     */
    public void requestForPost(boolean isEncode, HttpOption httpOption, Map<String, Object> paramsMap, HttpRequestCallback callback) throws Exception {
        String httpUrl = httpOption.getUrl();
        PlatformLog.d(TAG, "Post请求Url:" + httpUrl + ",请求参数:" + paramsMap.toString());

        URL url = new URL(httpUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (isEncode) {
            connection.setRequestProperty("SDK-KEY-ID", "key-id-sdk-aes-ctr-v2");
        }
        HttpUtils.setRequestHeaders(connection, httpOption);
        PlatformLog.i("所有请求头字段 : " + connection.getRequestProperties().toString());
        connection.setConnectTimeout(CONNECTION_TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod("POST");
        // The JVM's HttpURLConnection refuses to write a body unless output is enabled.
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        // The whole body is built by createPostParams and written as UTF-8 bytes; getOutputStream
        // opens the connection, so headers and method must be set before it.
        out.write(HttpUtils.createPostParams(isEncode, paramsMap).getBytes(StandardCharsets.UTF_8));
        out.flush();
        out.close();

        int responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            String result = PlatformUtils.inputStreamToString(connection.getInputStream());
            handleResult(isEncode, result, callback, connection);
        } else {
            handleError(responseCode, callback);
        }

    }

    private void handleResult(boolean isEncode, String result, HttpRequestCallback callback, HttpURLConnection connection) throws Exception {
        // Headers are read first, so the fields to decrypt are known before the body is parsed.
        HashMap<String, String> responseHeader = getResponseHeader(connection);
        PlatformLog.d(TAG, "请求成功,响应头 : " + responseHeader.toString());
        List<String> encryptList = getEncryptList(responseHeader);
        PlatformLog.d(TAG, "请求成功,响应头中的加密字段 : " + encryptList.toString());

        // TextUtils.isEmpty is also true for null, so a null body becomes "" and skips both
        // decoding steps, reaching onSuccess as "".
        if (TextUtils.isEmpty(result)) {
            result = "";
        }

        if (!TextUtils.isEmpty(result)){
            if (isEncode){
                result = HttpUtils.Rot47Manager(result);
            }
        }

        // 解密
        PlatformLog.d(TAG, "请求成功:" + result);
        if (!TextUtils.isEmpty(result)) {
            // A body that is not a JSON object throws JSONException here, and the thread in
            // request() reports it as onFailed.
            JSONObject jsonObject = new JSONObject(result);
            // String concatenation turns a null from DecryptJson into the text "null".
            result = "" + HttpUtils.DecryptJson(jsonObject, encryptList);
            PlatformLog.d(TAG, "请求成功,解密完之后 : " + result);
        }

        if (callback != null) {
            String finalResult = result;
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                    callback.onSuccess(finalResult);
                }
            });
        }
    }

    /**
     * responseCode is only logged; the callback receives REQUEST_EXCEPTION whether the cause was
     * an HTTP status or bad arguments.
     */
    private void handleError(int responseCode, HttpRequestCallback callback) {
        PlatformLog.d(TAG, "请求失败:" + responseCode);
        if (callback != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                    callback.onFailed(ErrorResult.REQUEST_EXCEPTION.getCode(), ErrorResult.REQUEST_EXCEPTION.getMessage());
                }
            });
        }
    }

    /*
    从Header中拿出对应的解密字段
     */
    private List<String> getEncryptList(HashMap<String, String> responseHeader) {
        List<String> list = new ArrayList<>();
        if (responseHeader != null && responseHeader.size() > 0) {
            Iterator<Map.Entry<String, String>> it = responseHeader.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> next = it.next();
                String key = next.getKey();

                // The header name must equal HttpUtils.HEADER_KEY exactly, case included, and only
                // the first match is used.
                if (!TextUtils.isEmpty(key) && key.equals(HttpUtils.HEADER_KEY)) {

                    String value = next.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        // Example: "a,b" gives [a, b] and "a" gives [a]; String.split drops
                        // trailing empty parts, so "a,b," also gives [a, b], while spaces are
                        // kept, so "a, b" gives [a, " b"].
                        if (value.contains(",")) {
                            String[] split = value.split(",");
                            if (split != null && split.length > 0) {
                                for (int i = 0; i < split.length; i++) {
                                    list.add(split[i]);
                                }
                            }
                        } else {
                            list.add(value);
                        }
                    }
                    break;
                }
            }
        }
        return list;
    }

    /*
    获取响应头信息
     */
    private HashMap<String, String> getResponseHeader(HttpURLConnection connection) {
        HashMap<String, String> headerInfo = new HashMap<>();
        if (connection != null) {
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            if (headerFields != null && headerFields.size() > 0) {
                // Looks headers up by position; a position whose key is null or empty, such as a
                // status line, is skipped, and a later header with the same name overwrites an
                // earlier one.
                for (int i = 0; i < headerFields.size(); i++) {
                    String headerFieldKey = connection.getHeaderFieldKey(i);
                    if (!TextUtils.isEmpty(headerFieldKey)) {
                        headerInfo.put(headerFieldKey, connection.getHeaderField(i));
                    }
                }
            }
        }
        return headerInfo;
    }

    private HttpRequest(){
        // The first construction, inside SingleHolder, sees null and proceeds; any further
        // construction, as by reflection, throws.
        if (getInstance() != null){
            throw new RuntimeException("禁止使用反射来创建 HttpRequest 对象!");
        }
    }

    private static class SingleHolder {
        private static final HttpRequest instance = new HttpRequest();
    }

    public static HttpRequest getInstance() {
        return HttpRequest.SingleHolder.instance;
    }

    /**
     * Lazily builds one Handler on the main Looper, so every posted callback runs on the main
     * thread, whichever thread posts it.
     */
    private static Handler getHandler() {
        if (HttpRequest.mHandler == null) {
            HttpRequest.mHandler = new Handler(Looper.getMainLooper());
        }
        return HttpRequest.mHandler;
    }
}
