/*
 * Acts as the SDK's public entry point as one lazily created singleton. onAppCreate, given the
 * Application, sets up resources, server environment, debug mode, config and HTTP. coreInit, given
 * the game activity, registers the exit callback, game activity, orientation, emulator check and
 * device id. exit shows the exit dialog. Each of the three returns early when
 * ButtonUtils.isFastDoubleClick reports a repeat for its own Code id.
 */
package com.nortator.games.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.nortator.games.sdk.core.code.Code;
import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.config.ProviderConfig;
import com.nortator.games.sdk.core.core.CoreLifecycleImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.ConfigInterface;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.ui.ExitGameDialog;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * <pre>
 * description  ：SDK核心类-对外暴露的类
 * </pre>
 */
public class DLCore {

    public void onAppCreate(Application application) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_1.getId())) {
            return;
        }

        ResourcesUtil.init(application);

        // Any base URL other than the fixed production URL counts as the test server, and that
        // alone turns on debug even if the provider config has logging off.
        final boolean isTestServer = !HttpRequest.getInstance().getBaseUrl(application).equals(
                "https://pingtai-sdk.nortator.com/__enc");
        ProviderConfig providerConfig = new ProviderConfig(application);
        ConfigImpl.getInstance().setDebug(isTestServer || providerConfig.isShowLog());

        final AppConfigParams params = new AppConfigParams(application);
        ConfigImpl.getInstance().init(application, params, providerConfig, isTestServer);
        PlatformUtils.initAutoSize(application);

        HttpRequest.getInstance().init(application);

        // Account availability is stored as the string "1" or "0".
        PlatformSharedUtils.setGuestIsCanCreate(application, "" + (params.isAccountEnable() ? 1 : 0));
        PlatformLog.i("当前服务器环境:" + (isTestServer ? "测试" : "正式"));
    }

    /**
     * 游戏初始化时调用
     */
    public void coreInit(Activity activity, OnExitCallback callback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_2.getId())) {
            return;
        }
        Context context = activity.getApplicationContext();
        if (callback != null) {
            PlatformSdk.setExitCallback(callback);
        }
        ResourcesUtil.init(context);
        PlatformSdk.setGameActivity(activity);
        ConfigImpl.getInstance().setIsVertical(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        PlatformSdk.checkEmulator(context);

        // 获取本地未加密过的device_id 保存为加密后的
        if (!PlatformSharedUtils.getEncryptHistoryData(context)) {
            final String historyDeviceId = PlatformSharedUtils.getDeviceId(context);
            if (!TextUtils.isEmpty(historyDeviceId)) {
                PlatformLog.i("本地保存的未加密deviceId = " + historyDeviceId);
                PlatformSharedUtils.setDeviceId(context, historyDeviceId);
            }
            PlatformSharedUtils.setEncryptHistoryData(context);
        }

        // 设置最新的deviceId
        PlatformSdk.config().setDeviceId(context);
    }

    /**
     * 退出游戏
     */
    public void exit(final Activity activity) {
        // This runs before the double-click guard, so a null, finishing or destroyed activity
        // always ends the process without a dialog.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            PlatformLog.ee("退出游戏时传入的Activity为空,直接杀进程退出");
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        if (ButtonUtils.isFastDoubleClick(Code.ID_3.getId())) {
            return;
        }

        // The dialog is shown on the activity's UI thread, so exit may be called from another
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ExitGameDialog(activity).show();
            }
        });
    }

    /**
     * App的生命周期
     */
    public static CoreLifecycleImpl lifecycle() {
        return CoreLifecycleImpl.getInstance();
    }

    /**
     * SDK参数配置
     */
    public static ConfigInterface config() {
        return ConfigImpl.getInstance();
    }


    private DLCore() {
        // The first construction happens during SingleHolder's class initialization, where
        // sharedInstance() still reads null and passes; any later reflective call sees the
        // instance and throws.
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLCore 对象!");
        }
    }

    /**
     * 获取 SDK 对外暴露的类对象
     */
    public static DLCore sharedInstance() {

        return SingleHolder.INSTANCE;
    }


    /**
     * The holder class is initialized only on the first sharedInstance call, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    private static class SingleHolder {

        private static final DLCore INSTANCE = new DLCore();
    }
}
