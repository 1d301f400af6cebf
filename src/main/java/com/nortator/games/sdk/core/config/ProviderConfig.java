/*
 * Reads a log on/off switch from a content provider by invoking its call() method and taking a
 * boolean from the returned Bundle. A missing provider, an absent key or any failure leaves the
 * switch off. The value is fixed at construction.
 */
package com.nortator.games.sdk.core.config;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/**
 * 类介绍：AppConfig Provider 相关参数配置
 */
public class ProviderConfig {
    private static final String PROVIDER_NAME = "CONTEXT_SWITCH_PROVIDER_NAME";
    private static final String PROVIDER_LOG = "PROVIDER_LOG_SWITCH";

    private boolean logSwitch;

    /**
     * 获取 Bundle
     */
    private static Bundle contentBundle(Context context) {
        try {
            Uri uri = Uri.parse("content://com.nortator.games.sdk.contextswitch.model.provider.ContextSwitchProvider");
            // ContentResolver.call exists only from API 11, so older devices return null and the
            // switch stays off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                return context.getContentResolver().call(uri, PROVIDER_NAME, null, null);
            }
        } catch (Exception e) {
            // Any exception from the resolver call is swallowed and treated the same as no result.
            return null;
        }
        return null;
    }

    public ProviderConfig(Context context) {
        Bundle bundle = contentBundle(context);

        //获取 Provider 中 log 开关
        logSwitch = bundle != null && bundle.getBoolean(PROVIDER_LOG, false);
    }

    /**
     * logCat 是否 debug
     */
    public boolean isShowLog() {
        return logSwitch;
    }
}
