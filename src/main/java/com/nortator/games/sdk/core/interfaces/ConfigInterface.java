package com.nortator.games.sdk.core.interfaces;

import android.app.Activity;
import android.content.Context;

/**
 * 类名称: ConfigInterface
 * 内容摘要: 用来获取相应的配置信息
 */
public interface ConfigInterface {

    /**
     * 根据key获取布尔数据
     */
    boolean getConfigBoolValue(String key);

    /**
     * 根据key获取int数据
     */
    int getConfigIntValue(String key);

    /**
     * 根据key获取String数据
     */
    String getConfigStringValue(String key);

    /**
     * 获取设备ID
     */
    String deviceId();

    /**
     * 设置服务器动态域名
     */
    void setServerHost(Activity activity);

    /**
     * 模拟器检测
     */
    boolean isEmulator(Context context);

    /**
     * AESKey加密
     */
    String AESEncrypt(String encryptPayload);

    /**
     * AESKey解密
     */
    String AESDecrypt(String decryptResponse);

    /**
     * 根据解密字段,解密JSON数据
     */
    String getDecryptResponseInfo(String cryptoParams, String json);
}
