/*
 * Reads values from org.json objects, returning a caller-chosen default and logging an error when
 * a key is absent. jsonToMap copies top-level entries into a HashMap, and getJsonValue picks the
 * typed getter from the runtime class of the default value.
 */
package com.nortator.games.sdk.core.utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 工具类
 */
public class JsonUtils {
    /**
     * Json转Map
     *
     * @param json Json
     * @return Map
     */
    public static HashMap<String, Object> jsonToMap(JSONObject json) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        // Only top-level keys are copied; nested JSONObject and JSONArray values go into the map
        // as they are, not converted to maps.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * 获取Json数据 String 类型
     *
     * @param obj 欲解析的Json
     * @param key 数据Key
     * @return 如果Json 存在, 否则返回 空字符串
     */
    public static String getJsonString(JSONObject obj, String key) throws JSONException {
        if (obj.has(key)) {
            // A present value that is not a string is returned in its text form by getString.
            return obj.getString(key);
        }
        PlatformLog.e("getJsonString()方法 " + key + " 未找到 ");
        return "";
    }

    /**
     * 获取Json数据 boolean 类型
     *
     * @param obj 欲解析的Json
     * @param key 数据Key
     * @return 如果Json 存在, 否则返回 defaultVal 默认值
     */
    public static Boolean getJsonBoolean(JSONObject obj, String key, boolean defaultVal) throws JSONException {
        if (obj.has(key)) {
            // A present value that can't be read as a boolean throws JSONException instead of
            // returning defaultVal.
            return obj.getBoolean(key);
        }
        PlatformLog.e("getJsonBoolean()方法 " + key + " 未找到 ");
        return defaultVal;
    }

    /**
     * 获取Json数据
     *
     * @param obj        欲解析的Json
     * @param key        Key
     * @param defaultVal 默认Value
     */
    public static Object getJsonValue(JSONObject obj, String key, Object defaultVal) throws JSONException {
        if (obj.has(key)) {
            // Integer is tested before Long, so a default of 0 reads with getInt while 0L reads
            // with getLong.
            if (defaultVal instanceof String) {
                return obj.getString(key);
            } else if (defaultVal instanceof Integer) {
                return obj.getInt(key);
            } else if (defaultVal instanceof Boolean) {
                return obj.getBoolean(key);
            } else if (defaultVal instanceof Double) {
                return obj.getDouble(key);
            } else if (defaultVal instanceof Long) {
                return obj.getLong(key);
            } else if (defaultVal instanceof JSONObject) {
                return obj.getJSONObject(key);
            } else if (defaultVal instanceof JSONArray) {
                return obj.getJSONArray(key);
            } else {
                // A null default or any other type, such as Float, returns defaultVal even though
                // the key exists.
                return defaultVal;
            }
        }
        PlatformLog.e("getJsonValue()方法 " + key + " 未找到 ");
        return defaultVal;
    }
}
