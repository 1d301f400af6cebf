/*
 * Single process-wide entry point for app configuration. It exposes the AppConfigParams values,
 * the provider log switch, the debug and orientation flags, the device id, AES helpers and
 * decryption of response fields. All state is static: init can inject params and a ProviderConfig,
 * otherwise getParams and getProvider build them lazily from the last stored Context. Each getter
 * backed by params calls check() first, so the config is decrypted and parsed on first use if init
 * was never called. The instance comes from a lazy holder class, and the private constructor
 * rejects any second construction.
 */
package com.nortator.games.sdk.core.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.Constants;
import com.nortator.games.sdk.core.code.Code;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.ConfigInterface;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.ui.ContextSwitchDialog;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 类介绍：AppConfig 对外暴露预留实现层
 */
public class ConfigImpl implements ConfigInterface {
    private static boolean isDebug;
    private static boolean isVertical;
    private static ProviderConfig config;
    private static AppConfigParams params;
    private static Context mContext;

    public static int loginPlatform = Constants.LOGIN_PLUGIN;

    private static String deviceId;

    /**
     * @param iContext Context
     * @param iParams 配置参数
     * @param iConfig Provider 相关参数
     * @param iIsDebug 是否 debug 模式
     */
    public void init(Context iContext, AppConfigParams iParams, ProviderConfig iConfig, boolean iIsDebug) {
        // Replaces any stored context, params and provider config. Passing null params makes the
        // next getter rebuild them through check().
        mContext = iContext;
        params = iParams;
        config = iConfig;
        isDebug = iIsDebug;
    }

    /**
     * 获取配置参数，未初始化时创建
     */
    public AppConfigParams getParams(Context context) {
        // Unlike setDeviceId and getProvider, this overwrites the stored context on every call,
        // even after params exist.
        mContext = context;
        if (params == null) {
            params = new AppConfigParams(mContext);
        }
        return params;
    }

    /**
     * 获取全部参数 Json 字符串
     */
    public String getJson() {
        check();
        return params.getJson();
    }

    /**
     * 获取 bool 值的 Json 参数
     */
    @Override
    public boolean getConfigBoolValue(String key) {
        check();
        HashMap<String, Object> map = params.getHashMap();
        if (map != null && map.containsKey(key)) {
            // The value is cast directly. A key holding a non-Boolean throws ClassCastException,
            // and a key mapped to null throws NullPointerException on unboxing, instead of
            // returning false.
            return (Boolean) map.get(key);
        }
        return false;
    }

    /**
     * 获取 int 值的 Json 参数
     */
    @Override
    public int getConfigIntValue(String key) {
        check();
        HashMap<String, Object> map = params.getHashMap();
        if (map != null && map.containsKey(key)) {
            // Same direct cast as the boolean getter: only an Integer value works, while an absent
            // key or a null map gives 0.
            return (Integer) map.get(key);
        }
        return 0;
    }

    /**
     * 获取 String 值的 Json 参数
     */
    @Override
    public String getConfigStringValue(String key) {
        check();
        HashMap<String, Object> map = params.getHashMap();
        if (map != null && map.containsKey(key)) {
            // A non-String value throws ClassCastException, and a key mapped to null returns null
            // rather than "".
            return (String) map.get(key);
        }
        return "";
    }

    /**
     * 渠道
     */
    public String channel() {
        check();
        return params.getChannel();
    }

    /**
     * 游戏 id
     */
    public String gameId() {
        check();
        return params.getGameId();
    }

    /**
     * 业务线
     */
    public String bizId() {
        check();
        return params.getBizId();
    }

    /**
     * 微信 AppId
     */
    public String weChatAppId() {
        check();
        return params.getWeChatAppId();
    }

    /**
     * 微信 AppSecret
     */
    public String weChatAppSecret() {
        check();
        return params.getWeChatAppSecret();
    }

    /**
     * 渠道组
     */
    public String getChannelGroup() {
        check();
        return params.getChannelGroup();
    }

    /**
     * 版本名称
     */
    public String getVersionName() {
        check();
        return params.getVersionName();
    }

    /**
     * 版本号
     */
    public String getVersionCode() {
        check();
        return params.getVersionCode();
    }

    /**
     * Udesk 域名
     */
    public String getUdeskDomain() {
        check();
        return params.getUdeskDomain();
    }

    /**
     * Udesk AppId
     */
    public String getUdeskAppId() {
        check();
        return params.getUdeskAppId();
    }

    /**
     * Udesk AppKey
     */
    public String getUdeskAppKey() {
        check();
        return params.getUdeskAppKey();
    }

    /**
     * 客服无权限提示语
     */
    public String getCustomerServiceTip() {
        check();
        return params.getCustomerServiceTip();
    }

    /**
     * 通用账号是否可用
     * true: 可用，false: 不可用
     */
    public boolean isAccountEnable() {
        check();
        return params.isAccountEnable();
    }

    public boolean isMustRealName() {
        check();
        return params.isMustRealName();
    }

    /**
     * 是否是 debug 模式
     */
    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean iIsDebug) {
        isDebug = iIsDebug;
    }

    public boolean isShowLog() {
        if (config != null) {
            // Logging is on when either the provider switch or debug mode is set. Without a
            // provider config, only debug mode counts.
            return config.isShowLog() || isDebug;
        }
        return isDebug;
    }

    public void setIsVertical(boolean iIsVertical) {
        isVertical = iIsVertical;
    }


    public boolean isVertical() {
        return isVertical;
    }

    /**
     * 设置本地 deviceId
     */
    public void setDeviceId(Context context) {
        // The first stored context wins; the context passed here is used only when none was kept.
        if (mContext == null) {
            mContext = context;
        }
        // Recomputed on every call, replacing any cached id, including the "__UNKNOWN__" fallback.
        deviceId = PlatformUtils.getLocalDeviceId(mContext);
    }

    /**
     * 获取 deviceId
     */
    @Override
    public String deviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            // The fallback is cached, so later calls keep returning it until setDeviceId stores a
            // real id.
            deviceId = "__UNKNOWN__";
        }
        return deviceId;
    }

    /**
     * 切换环境
     */
    @Override
    public void setServerHost(Activity activity) {
        // Repeated taps within ButtonUtils' debounce window for this id are ignored.
        if (ButtonUtils.isFastDoubleClick(Code.ID_4.getId())) {
            return;
        }

        // The dialog is created only for a live activity, and it is posted to the UI thread
        // because Android dialogs must be shown there.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ContextSwitchDialog(activity).show();
                }
            });
        }
    }

    /**
     * 是否是模拟器
     */
    @Override
    public boolean isEmulator(Context context) {
        return PlatformSdk.isEmulator(context);
    }

    /**
     * AES 加密
     */
    @Override
    public String AESEncrypt(String content) {
        return AESUtils.encode(content);
    }

    /**
     * AES 解密
     */
    @Override
    public String AESDecrypt(String content) {
        return AESUtils.decode(content);
    }

    /**
     * @param cryptoParams 需解密的字段参数
     * @param json 待解密数据
     */
    @Override
    public String getDecryptResponseInfo(String cryptoParams, String json) {
        //创建需解密的参数数组
        ArrayList<String> decryptFields = new ArrayList<>();

        //cryptoParams 为单个字段或以 , 隔开的多个字段
        if (!TextUtils.isEmpty(cryptoParams)) {
            // Splits on "," without trimming: "a,b" gives [a, b], but "a, b" gives [a, " b"].
            // String.split drops trailing empty entries, so "a," gives just [a]. Null or empty
            // cryptoParams leaves the list empty.
            if (cryptoParams.contains(",")) {
                String[] paramsArray = cryptoParams.split(",");
                if (paramsArray != null && paramsArray.length > 0) {
                    for (int i = 0; i < paramsArray.length; i++) {
                        decryptFields.add(paramsArray[i]);
                    }
                }
            } else {
                decryptFields.add(cryptoParams);
            }
        }

        // Any parse or decryption failure is logged, and the original json string is returned
        // unchanged.
        try {
            JSONObject response = new JSONObject(json);
            JSONObject decryptResponse = HttpUtils.DecryptJson(response, decryptFields);
            return decryptResponse.toString();
        } catch (Exception e) {
            PlatformLog.e("getDecryptResponseInfo->解析数据异常 : " + e.toString());
        }
        return json;
    }

    /**
     * 获取 ProviderConfig
     */
    public ProviderConfig getProvider(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        // Built once, on the first request, when init did not supply one; later calls return the
        // same object.
        if (config == null) {
            config = new ProviderConfig(mContext);
        }
        return config;
    }

    private void check() {
        if (params == null) {
            // Uses the last stored context, so params built here depend on an earlier init,
            // getParams, setDeviceId or getProvider call having stored one.
            getParams(mContext);
        }
    }

    /**
     * The holder class is initialized only on the first getInstance call, which creates the single
     * instance lazily and thread-safely under JVM class-initialization rules.
     */
    private static class SingleHolder {
        private static ConfigImpl INSTANCE = new ConfigImpl();
    }

    public static ConfigImpl getInstance() {
        return SingleHolder.INSTANCE;
    }

    private ConfigImpl() {
        // While the holder is still initializing, getInstance sees INSTANCE as null, so the first
        // construction passes. Any later construction, for example through reflection, finds the
        // instance already set and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 ConfigImpl 对象!");
        }
    }
}
