/*
 * Entry point of the push module, held as one lazily created instance. pushInit picks the first
 * push plugin present, stores its platform name and asks its provider to register. Results come
 * back through DLPushHandler's default callback, which sets
 * DefaultDLPushReceiveCallback.notificationPlatform. Clicks that arrive early are parked: a link
 * waits in innerLink until setPushCallback supplies a receiver, and a click marker waits until
 * pushInit reports it. getRegisterId polls on the main thread until a token can be handed out.
 */
package com.nortator.games.sdk.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.push.base.DLBasePushProvider;
import com.nortator.games.sdk.push.callback.DLPushCallback;
import com.nortator.games.sdk.push.callback.DLPushReceiveCallback;
import com.nortator.games.sdk.push.callback.GetRegisterIdCallback;
import com.nortator.games.sdk.push.network.PushNetwork;
import com.nortator.games.sdk.push.utils.DLPushLog;
import com.nortator.games.sdk.push.utils.DLPushSharedUtils;
import com.nortator.games.sdk.push.utils.ProcessUtils;
import com.nortator.games.sdk.push.utils.PushPluginsUtils;

public class DLPush {

    public static String TAG = "DLPush";

    /**
     * Static and shared with getRegisterId. It stays null until pushInit finds a plugin, and a
     * later pushInit that finds none keeps the previous provider.
     */
    protected static DLBasePushProvider notificationPushProvider;

    // 点击推送时还没有回调, 待设置回调时交出的链接
    private static String innerLink;

    private DLPushCallback pushCallback;

    // 点击推送时 deviceId 未知, 待 pushInit 时上报的点击
    private String pushMessageClick;

    /**
     * The holder's initializer reaches sharedInstance while INSTANCE is still unset, so the check
     * sees null and the first construction passes. Any later construction, for example through
     * reflection, finds the instance and throws.
     */
    private DLPush() {

        //防止反射破解单例模式
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLPush 对象!");
        }
    }

    private static class SingleHolder {
        private static final DLPush INSTANCE = new DLPush();
    }

    /**
     * 获取单例的DLPush
     *
     * @return
     */
    public static DLPush sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 设置回调函数
     *
     * @param callback
     */
    private void setPushReceiveCallback(DLPushReceiveCallback callback) {
        DLPushHandler.getInstance().setOutPushReceiveCallback(callback);
    }

    /**
     * 设置点击推送的回调; 之前点击的推送链接此时交出
     */
    public void setPushCallback(DLPushCallback callback) {
        // The pending link is cleared before the callback runs, so it is delivered once even if
        // the callback sets itself again.
        pushCallback = callback;
        if (callback != null && innerLink != null) {
            String link = innerLink;
            innerLink = null;
            callback.onClickPushResp(link);
        }
    }

    public DLPushCallback getPushCallback() {
        return pushCallback;
    }

    public static void setInnerLink(String link) {
        innerLink = link;
    }

    /**
     * deviceId 未知时记下这次点击, 在 pushInit 时(deviceId 已设置)上报
     */
    public void setPushMessageClick(String clickUUID) {
        // Only whether a value was stored matters: pushInit clears it and reports the click
        // without passing the stored value on.
        pushMessageClick = clickUUID;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void pushInit(Context context) {
        DLPushLog.d(TAG, "注册推送");
        // Outside the main process nothing else happens, including the pending click report.
        if (!ProcessUtils.isMainProcess(context)) {
            DLPushLog.d(TAG, "只允许在主进程初始化");
            return;
        }
        if (pushMessageClick != null) {
            pushMessageClick = null;
            PushNetwork.getInstance().reportClick(context);
        }
        // Plugins are checked in a fixed order and only the first one found is used, so when
        // several are present the earlier ones win.
        if (PushPluginsUtils.huaweiExists()) {
            DLPushSharedUtils.setPushPlatform(context, PushConstants.PUSH_PLATFORM_HUAWEI);
            notificationPushProvider = PushPluginsUtils.getProviderByClassName(PushConstants.HUAWEI_PUSH_PROVIDER_NAME);
        } else if (PushPluginsUtils.oppoExists()) {
            DLPushSharedUtils.setPushPlatform(context, PushConstants.PUSH_PLATFORM_OPPO);
            notificationPushProvider = PushPluginsUtils.getProviderByClassName(PushConstants.OPPO_PUSH_PROVIDER_NAME);
        } else if (PushPluginsUtils.vivoExists()) {
            DLPushSharedUtils.setPushPlatform(context, PushConstants.PUSH_PLATFORM_VIVO);
            notificationPushProvider = PushPluginsUtils.getProviderByClassName(PushConstants.VIVO_PUSH_PROVIDER_NAME);
        } else if (PushPluginsUtils.xiaomiExists()) {
            DLPushSharedUtils.setPushPlatform(context, PushConstants.PUSH_PLATFORM_XIAOMI);
            notificationPushProvider = PushPluginsUtils.getProviderByClassName(PushConstants.MI_PUSH_PROVIDER_NAME);
        }

        if (notificationPushProvider != null) {
            notificationPushProvider.register(context);
        } else {
            DLPushLog.d(TAG, "获取渠道推送组件的入口失败");
        }
    }

    /**
     * Retries every 2 seconds on the main looper until a provider exists and yields a non-empty
     * token, and returns an already registered platform at once. The callback therefore runs on
     * the main thread, and outside the main process it is never called.
     */
    private void getRegisterId(Context context, GetRegisterIdCallback callback) {
        if (!ProcessUtils.isMainProcess(context)) {
            DLPushLog.d(TAG, "只允许在主进程获取RegId");
            return;
        }
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (notificationPushProvider == null) {
                    handler.postDelayed(this, 1000 * 2);
                    DLPushLog.e("getRegisterId", "pushProvider == null");
                } else {
                    if (DefaultDLPushReceiveCallback.notificationPlatform != null) {
                        callback.callback(DefaultDLPushReceiveCallback.notificationPlatform);
                        return;
                    }
                    String pushToken = notificationPushProvider.getRegisterId(appContext);
                    if (pushToken != null && !pushToken.isEmpty()) {
                        callback.callback(new DLPushPlatform(notificationPushProvider.getPlatformName(), pushToken));
                    } else {
                        handler.postDelayed(this, 2000);
                    }
                }
            }
        });
    }
}
