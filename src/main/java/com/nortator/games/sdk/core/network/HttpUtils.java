/*
 * Static helpers for the SDK's HTTP layer: request headers, URL-encoded parameter strings,
 * connectivity checks and recursive decryption of response JSON. setEncodeHeaders builds a header
 * map naming fields, and setRequestHeaders copies an HttpOption's header map onto a connection.
 * The POST and GET builders build key=value pairs the same way and differ only in the optional
 * ROT47 or URL-safe Base64 step. DecryptJson walks a response object, decoding listed fields with
 * AESUtils and turning JSON text back into nested objects and arrays.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtils {

    private static final String TAG = "DL_SDK_HTTP";

    public final static String HEADER_KEY = "DECRYPT-FILED-LIST";

    /* 构造头部参数*/
    public static Map<String, Object> setEncodeHeaders(String... fieldName) {
        Map<String, Object> map = new HashMap<>();
        if(fieldName == null) {
            return map;
        }
        List<String> params = Arrays.asList(fieldName);

        if(params == null || params.isEmpty()) {
            return map;
        }

        // Joins the names with commas in argument order, e.g. ("token", "uid") gives "token,uid".
        // A null or empty argument list yields an empty map, not an empty header.
        StringBuffer headers = new StringBuffer();
        for(int i = 0; i < params.size(); i++) {
            if(i > 0) {
                headers.append(",");
                headers.append(params.get(i));
            }else {
                headers.append(params.get(i));
            }
        }
        // The value stays a StringBuffer; setRequestHeaders turns it into text with toString().
        map.put(HEADER_KEY, headers);
        return map;
    }

    /* 设置请求头*/
    public static void setRequestHeaders(HttpURLConnection connection, HttpOption httpOption){
        // A null connection or option does nothing, and null keys or values are skipped, so
        // missing headers never raise an error here.
        if(connection == null || httpOption == null){
            return;
        }
        Map<String, Object> headers = httpOption.getHeaders();
        if(headers != null && !headers.isEmpty()) {
            PlatformLog.i(TAG, "请求头内容:" + headers.toString());
            //写入请求头内容
            for (String key : headers.keySet()) {
                if (key == null || headers.get(key) == null) continue;
                // Replaces any earlier value for the same key, and must run before the connection
                // is opened.
                connection.setRequestProperty(key, headers.get(key).toString());
            }
        }
    }

    /* 构造POST提交参数*/
    public static String createPostParams(boolean isEncode, Map<String, Object> paramsMap) {
        StringBuffer buffer = new StringBuffer();
        if (paramsMap != null && !paramsMap.isEmpty()) {
            // Only values are URL-encoded; keys go in raw. Pair order follows the map's iteration
            // order.
            for (String key: paramsMap.keySet()) {
                if (key == null || paramsMap.get(key) == null) continue;
                try {
                    //URL编码
                    buffer.append("&").append(key).append("=").append(URLEncoder.encode(paramsMap.get(key).toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // Each pair starts with '&', so the first character is cut off; a null or empty map gives
        // "".
        String params = buffer.length() > 0 ? buffer.substring(1) : "";
        if(isEncode) {
            // E.g. {a: "x y"} becomes "a=x+y" and then "2lIZJ".
            params = Rot47Manager(params);
        }
        return params;
    }

    /* 构造GET提交参数*/
    public static String createGetParams(boolean isEncode, Map<String, Object> paramsMap) {
        StringBuffer buffer = new StringBuffer();
        if (paramsMap != null && !paramsMap.isEmpty()) {
            for (String key: paramsMap.keySet()) {
                if (key == null || paramsMap.get(key) == null) continue;
                try {
                    //URL编码
                    buffer.append("&").append(key).append("=").append(URLEncoder.encode(paramsMap.get(key).toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        String params = buffer.length() > 0 ? buffer.substring(1) : "";
        if(isEncode) {
            // URL-safe Base64 without padding or line breaks, e.g. "a=1" becomes "YT0x".
            params = Base64.encodeToString(params.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        }
        return params;
    }

    /* rot47 */
    public static String Rot47Manager(String str) {
        char[] ca = str.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            if ((ca[i] >= 33 && ca[i] <= 126)) {
                // Rotates printable ASCII 33..126 by 47 within that 94-character range: '!' (33)
                // gives (33+14)%94+33 = 80, 'P'. Spaces and other characters stay as they are, and
                // applying the method twice restores the input.
                ca[i] = (char) ((ca[i] + 14) % 94 + 33);
            }
        }
        return new String(ca);
    }

    /* 检测网络是否可用*/
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /* 获取当前网络的类型*/
    public static String getNetType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo != null){
            // Type name of the active network, e.g. "WIFI" or "MOBILE"; null when none is active.
            return networkInfo.getTypeName();
        }else {
            return null;
        }
    }

    /* 解密原Json数据*/
    public static JSONObject DecryptJson(JSONObject object, List<String> keys) throws Exception {
        JSONObject returnJson = new JSONObject();
        // With nothing to decrypt, the same object is returned, not a copy.
        if(object == null || object.length() <= 0 || keys == null || keys.size() <=0){
            return object;
        }

        Iterator<String> iterator = object.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            Object value = object.get(key);
            for(int i=0 ; i < keys.size() ;i++) {
                if(keys.get(i).equals(key)){
                    // A decode exception here is not caught and ends the whole call.
                    value = AESUtils.decode(value.toString());
                    break;
                }
            }
            try{
                // Values whose text parses as a JSON object are rebuilt recursively. If that parse
                // or anything in the nested call fails, including a nested decode, the array
                // attempt follows.
                JSONObject json = DecryptJson(new JSONObject(value.toString()), keys);
                returnJson.put(key,json);
            }catch (Exception e){
                try{
                    JSONArray array = new JSONArray();
                    JSONArray jsonIn =  new JSONArray(value.toString());
                    if( jsonIn != null && jsonIn.length() >0){
                        for(int j = 0;j< jsonIn.length();j++){
                            Object obj = jsonIn.get(j);
                            try{
                                // Elements that parse as objects are decrypted recursively;
                                // numbers and plain strings are kept unchanged.
                                JSONObject json = DecryptJson(new JSONObject(""+obj),keys);
                                array.put(json);
                            }catch (Exception exception){
                                array.put(obj);
                            }
                        }
                    }
                    returnJson.put(key,array);
                }catch (Exception exception){
                    // Neither object nor array text, so the value goes in as it is, already
                    // decoded if its key was listed.
                    returnJson.put(key,value);
                }
            }
        }
        return returnJson;
    }

}
