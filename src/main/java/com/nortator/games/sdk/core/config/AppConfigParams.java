/*
 * Decrypts the packaged app config into JSON and copies the known keys into static fields. Because
 * the fields are static, every AppConfigParams instance reads the same values, and each new
 * construction overwrites them for all holders. The getters only return those statics.
 * updateAppConfig merges changed keys into the current raw JSON, stores the result through
 * PlatformSharedUtils, then builds a new instance only to re-run the decrypt-and-parse step. Parse
 * failures are logged and swallowed, keeping whatever values were set before the failure.
 */
package com.nortator.games.sdk.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.utils.JsonUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.XxteaUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类介绍：AppConfig 参数实体类
 */
public class AppConfigParams {
    /**
     * Raw decrypted config text. It is assigned before parsing, so it still holds the text when
     * that text turns out not to be valid JSON.
     */
    private static String jsonParam = "";

    /**
     * Stays null until a non-empty config parses; toString() then shows it as null.
     */
    private static HashMap<String, Object> hashMap;

    /**
     * Like the other static fields, starts empty and keeps its last parsed value until a later
     * non-empty config replaces it.
     */
    private static String channel = "";

    /**
     * 游戏 id
     */
    private static String gameId = "";

    /**
     * 业务线
     */
    private static String bizId = "";

    /**
     * 微信 AppId
     */
    private static String weChatAppId = "";

    /**
     * 微信 AppSecret
     */
    private static String weChatAppSecret = "";

    /**
     * 渠道组
     */
    private static String channelGroup = "";

    /**
     * 应用版本名
     */
    private static String versionName = "";

    /**
     * 应用版本号
     */
    private static String versionCode = "";

    /**
     * Udesk 域名
     */
    private static String UdeskDomain = "";

    /**
     * Udesk Appid
     */
    private static String UdeskAppId = "";

    /**
     * Udesk AppKey
     */
    private static String UdeskAppKey = "";

    /**
     * 客服功能不可用时提示语
     */
    private static String customerServiceTip = "无法使用该功能";

    /**
     * 通用账号是否可用
     */
    private static boolean accountEnable = true;

    /**
     * 是否是含有实名认证的包
     */
    private static boolean isMustRealName = true;

    public AppConfigParams(Context context) {
        try {
            // An exception here or during parsing jumps to the catch below. Fields already
            // assigned in this run keep their new values and the rest keep their old ones.
            jsonParam = XxteaUtils.decryptAppConfig(context);

            JSONObject json = new JSONObject(jsonParam);

            // An empty object such as {} skips every assignment, so all fields keep their previous
            // values, or their initializers on the first load.
            if (json.length() > 0) {
                hashMap = JsonUtils.jsonToMap(json);

                channel = JsonUtils.getJsonString(json, "channel");
                gameId = JsonUtils.getJsonString(json, "dl_sdk_gameid");
                bizId = JsonUtils.getJsonString(json, "dl_sdk_bizid");
                weChatAppId = JsonUtils.getJsonString(json, "dl_sdk_wechat_appid");
                weChatAppSecret = JsonUtils.getJsonString(json, "dl_sdk_wechat_appsecret");
                channelGroup = JsonUtils.getJsonString(json, "channel_group");
                versionName = JsonUtils.getJsonString(json, "app_version");
                versionCode = JsonUtils.getJsonString(json, "app_version_code");
                UdeskDomain = JsonUtils.getJsonString(json, "dl_sdk_udesk_domain");
                UdeskAppId = JsonUtils.getJsonString(json, "dl_sdk_udesk_appid");
                UdeskAppKey = JsonUtils.getJsonString(json, "dl_sdk_udesk_appkey");
                // Unlike the other keys, the tip is replaced only when the config gives non-empty
                // text. Because the field is static, a later config without this key keeps the tip
                // loaded earlier rather than falling back to the default.
                String message = JsonUtils.getJsonString(json, "dl_sdk_customer_service_tip_text");
                if (!TextUtils.isEmpty(message)) {
                    customerServiceTip = message;
                }
                // true is passed as the fallback, so both flags stay enabled when their keys are
                // absent.
                accountEnable = JsonUtils.getJsonBoolean(json, "dl_sdk_account_enable", true);
                isMustRealName = JsonUtils.getJsonBoolean(json, "dl_sdk_realname_version", true);
            }
        } catch (Exception e) {
            PlatformLog.e("参数初始化解析异常:" + e.toString());
        }
    }

    /**
     * 获取 json String
     */
    public String getJson() {
        // Maps a null or empty raw string to "", so callers always get a non-null value.
        return TextUtils.isEmpty(jsonParam) ? "" : jsonParam;
    }

    /**
     * 获取 Map
     */
    public HashMap<String, Object> getHashMap() {
        // Returns the shared map itself, not a copy, so any change made through it is seen by
        // every caller.
        return hashMap;
    }

    /**
     * 渠道号
     */
    public String getChannel() {
        return channel;
    }

    /**
     * gameId
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * bizId
     */
    public String getBizId() {
        return bizId;
    }

    /**
     * 微信 AppId
     */
    public String getWeChatAppId() {
        return weChatAppId;
    }

    /**
     * 微信 AppSecret
     */
    public String getWeChatAppSecret() {
        return weChatAppSecret;
    }

    /**
     * 渠道组
     */
    public String getChannelGroup() {
        return channelGroup;
    }

    /**
     * 版本名称
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * 版本号
     */
    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Udesk 域名
     */
    public String getUdeskDomain() {
        return UdeskDomain;
    }

    /**
     * Udesk AppId
     */
    public String getUdeskAppId() {
        return UdeskAppId;
    }

    /**
     * Udesk AppKey
     */
    public String getUdeskAppKey() {
        return UdeskAppKey;
    }

    /**
     * 客服无权限时提示语
     */
    public String getCustomerServiceTip() {
        return customerServiceTip;
    }

    /**
     * 通用账号是否可用
     * true: 可用，false: 不可用
     */
    public boolean isAccountEnable() {
        return accountEnable;
    }

    public boolean isMustRealName(){
        return isMustRealName;
    }

    /**
     * 合并修改过的参数并保存, 然后重新读取配置
     */
    public void updateAppConfig(Context context, JSONObject changed) throws JSONException {
        // Starts from the current raw JSON, or an empty object when none is loaded. If the raw
        // text is not valid JSON, this throws JSONException before anything is saved.
        JSONObject json = new JSONObject(TextUtils.isEmpty(jsonParam) ? "{}" : jsonParam);
        Iterator<String> keys = changed.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // put replaces keys of the same name and leaves the others in place; e.g.
            // {"channel":"a","x":1} merged with {"channel":"b"} gives {"channel":"b","x":1}.
            json.put(key, changed.get(key));
        }
        PlatformSharedUtils.setAppConfig(context, json.toString());
        // The new instance is thrown away; it exists only because its constructor re-runs
        // decryptAppConfig and refreshes the static fields.
        new AppConfigParams(context);
    }

    @Override
    public String toString() {
        // Lists the raw JSON and every parsed field except isMustRealName.
        return "Param{" +
                "jsonParam='" + jsonParam + '\'' +
                ", HashMap='" + hashMap + '\'' +
                ", channel='" + channel + '\'' +
                ", gameId='" + gameId + '\'' +
                ", bizId='" + bizId + '\'' +
                ", weChatAppId='" + weChatAppId + '\'' +
                ", weChatAppSecret='" + weChatAppSecret + '\'' +
                ", channelGroup='" + channelGroup + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", UdeskDomain='" + UdeskDomain + '\'' +
                ", UdeskAppId='" + UdeskAppId + '\'' +
                ", UdeskAppKey='" + UdeskAppKey + '\'' +
                ", customerServiceTip='" + customerServiceTip + '\'' +
                ", accountEnable='" + accountEnable + '\'' +
                '}';
    }
}
