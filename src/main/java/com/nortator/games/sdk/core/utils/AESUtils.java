/*
 * Encrypts and decrypts strings with AES in CTR mode, turning the ciphertext into URL-safe Base64
 * text and back. Each direction builds a fresh Cipher per call from the same IV constant and a key
 * that getSecretKey reads from the SDK config and then caches in a static field. Any failure is
 * logged and yields an empty string.
 */
package com.nortator.games.sdk.core.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.nortator.games.sdk.core.DLCore;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密工具类
 */
public class AESUtils {

    private static String secretKey = "";//AES 加密key 从配置中读取

    private static final String ivParameter = "0000000000000000";
    private static final String CIPHER_ALGORITHM = "AES/CTR/NoPadding";//算法/模式/补码方式

    private static String getSecretKey() {
        // Only a non-empty key is cached, so while the config value is empty every call reads the
        // config again.
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = DLCore.config().getConfigStringValue("dl_sdk_aes_secret_key");
        }
        return secretKey;
    }

    /**
     * AES加密
     *
     * @param sValue 加密字符串
     */
    public static String encode(String sValue) {
        try {
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes("UTF-8"));
            String secretKey = getSecretKey();
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(sValue.getBytes("UTF-8"));
            // CTR needs no padding, so the ciphertext is as long as the UTF-8 input and an empty
            // input gives an empty string; without NO_WRAP the Android encoder inserts line
            // breaks, which decode accepts.
            return Base64.encodeToString(encrypted, Base64.URL_SAFE);    //此处使用URL安全的BASE64做转码
        } catch (Exception e) {
            PlatformLog.e("AES加密->Exception : " + e.toString());
            return "";
        }
    }

    /**
     * AES解密
     *
     * @param sValue 解密字符串
     */
    public static String decode(String sValue) {
        try {
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes("UTF-8"));
            // Create SecretKeySpec
            String secretKey = getSecretKey();
            // A key that is not 16, 24 or 32 bytes long makes init throw, so the method returns an
            // empty string.
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes("ASCII"),"AES");
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] decoded = cipher.doFinal(Base64.decode(sValue,Base64.URL_SAFE));
            return new String(decoded,"UTF-8");
        } catch (Exception e) {
            PlatformLog.e("AES解密->Exception : " + e.toString());
            return "";
        }
    }

}
