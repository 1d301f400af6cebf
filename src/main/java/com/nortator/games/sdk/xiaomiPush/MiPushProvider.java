/*
 * Implements the generic push provider on top of MiPushClient: register reads the app id and key
 * from platform config, unRegister and getRegisterId delegate to the Xiaomi client, and the
 * provider reports itself as supported on every device.
 */
package com.nortator.games.sdk.xiaomiPush;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.push.base.DLBasePushProvider;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送提供者
 */
public class MiPushProvider extends DLBasePushProvider {

    public static final String MI = "xiaomi";

    @Override
    public void register(Context context) {
        String appId = PlatformUtils.getValue(context,"miGameAppId");
        // A leading mi_ prefix is removed only when something follows it, so mi_12345 becomes
        // 12345 while a bare mi_, empty or null value is passed on as read.
        if (!TextUtils.isEmpty(appId) && appId.startsWith("mi_") && appId.length() > 3) {
            appId = appId.substring(3);
        }
        String appKey = PlatformUtils.getValue(context, "miGameAppKey");
        if (!TextUtils.isEmpty(appKey) && appKey.startsWith("mi_") && appKey.length() > 3) {
            appKey = appKey.substring(3);
        }
        MiPushClient.registerPush(context.getApplicationContext(), appId, appKey);
        MiPushLog.i("小米推送注册  appId:"+appId+",appKey:"+appKey);
    }

    @Override
    public void unRegister(Context context) {
        MiPushClient.unregisterPush(context.getApplicationContext());
        MiPushLog.i("小米推送注销");
    }

    @Override
    public String getRegisterId(Context context) {
        String regId = MiPushClient.getRegId(context);
        MiPushLog.i("小米推送获取RegId:"+regId);
        return regId;
    }

    @Override
    public String getPlatformName() {
        return MI;
    }

    @Override
    public boolean isSupport(Context context) {
        return true;
    }
}
