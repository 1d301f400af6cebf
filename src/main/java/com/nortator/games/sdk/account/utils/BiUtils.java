/*
 * Builds the device and session report that the account SDK sends as a JSON string. Call init once
 * with a Context: it captures install id, device, app, channel and screen facts into static fields
 * and creates a new start id for this run. getJson then combines those saved values with data read
 * again on every call (local time, logged-in uid, CPU ABI, network type). The class is a lazy
 * holder singleton, but all of its state is static and shared.
 */
package com.nortator.games.sdk.account.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BiUtils {
    /**
     * Set only by init; getJson, getNetwork and the uid lookup all read through it, so init must
     * run before them.
     */
    private static Context mContext;

    //用于区分用户在不同设备上的唯一标识，用户的账号id对应多个installed_id
    private static String installed_id = "";
    //游戏运行设备的唯一标识
    private static String device_id = "";
    //当前sdk的版本号
    private static String sdk_version = "1.0.0";
    //当前游戏的名字
    private static String app_name = "";
    //项目channel配置
    private static String channel = "";
    //操作系统名称，如“Android”
    private static String platform = "Android";
    //项目game_id配置
    private static String game_id = "";
    //设备型号，如“HUAWEI NXT-AL10”
    private static String device_model = "";
    //游戏运行的唯一标识，游戏每次重新启动生成一次
    private static String start_id = "";
    //本地时区的时间戳
    private static String local_time = "";
    //游戏的版本code
    private static String app_version_code = "";
    //游戏的版本号
    private static String app_version = "";
    //用户的账号id
    private static String user_id = "";
    //操作系统版本号，如“Android 6.0”
    private static String system_version = "";
    //机型平台(cpu型号)
    private static String hardware_name = "";
    //设备分辨率如：1280*800
    private static String screen_resolution = "";
    //设备尺寸(取值与分辨率相同)
    private static String screen_size = "";
    //网络类型
    private static String network = "";
    //渠道分组
    private static String channel_group = "";
    //是否模拟器 1：是 0: 否
    private static int emulator;

    /**
     * The holder class builds the single instance the first time getInstance touches it.
     */
    private static final class SingleHolder {
        private static BiUtils INSTANCE = new BiUtils();
    }

    private BiUtils() {
        // The holder has already assigned INSTANCE by the time any second construction happens,
        // for example through reflection, so that attempt throws instead.
        if (SingleHolder.INSTANCE != null) {
            throw new RuntimeException("禁止使用反射来创建 BiUtils 对象!");
        }
    }

    public static BiUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Takes a snapshot of values that do not change during a run. start_id is a fresh UUID on each
     * init, so each call starts a new run id. screen_size copies the resolution string, and
     * emulator becomes 1 or 0 for the JSON.
     */
    public void init(Context context) {
        mContext = context;
        //installed_id
        installed_id = AccSharedUtils.getInstallId(context);
        //device_id
        device_id = PlatformSdk.config().deviceId();
        //sdk_version
        sdk_version = PlatformUtils.getValue(context, "ACCOUNT_SDK_VERSION");
        //app_name
        app_name = PlatformUtils.getAppName(context);
        //channel
        channel = PlatformSdk.config().channel();
        //game_id
        game_id = PlatformSdk.config().gameId();
        //device_model
        device_model = PlatformUtils.getProduct() + " " + PlatformUtils.getModel();
        //start_id
        start_id = UUID.randomUUID().toString();
        //app_version_code
        app_version_code = PlatformUtils.getAppVersionCode(context) + "";
        //app_version
        app_version = PlatformUtils.getAppVersionName(context);
        //system_version
        system_version = AccUtils.getSystem();
        //screen_resolution
        screen_resolution = PlatformUtils.getResolution(context);
        //screen_size
        screen_size = screen_resolution;
        //channel_group
        channel_group = PlatformSdk.config().getChannelGroup();
        //emulator
        emulator = DLCore.config().isEmulator(context) ? 1 : 0;

    }

    /**
     * Values captured by init are emitted as they were saved. Values that can change while the app
     * runs are looked up again on each call.
     */
    public String getJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("installed_id", installed_id);
            data.put("device_id", device_id);
            data.put("sdk_version", sdk_version);
            data.put("app_name", app_name);
            data.put("channel", channel);
            data.put("platform", platform);
            data.put("game_id", game_id);
            data.put("device_model", device_model);
            data.put("start_id", start_id);
            // The time is read on every call rather than taken from a saved field, so each report
            // carries its own time.
            data.put("local_time", AccUtils.getTime());
            data.put("app_version_code", app_version_code);
            data.put("app_version", app_version);
            // Reads the currently saved login uid, so a login or logout after init is reflected
            // here.
            data.put("user_id", AccSharedUtils.getLoginUid(mContext));
            data.put("system_version", system_version);
            data.put("hardware_name", getHardwareName());
            data.put("screen_size", screen_size);
            data.put("screen_resolution", screen_resolution);
            data.put("network", getNetwork());
            data.put("channel_group", channel_group);
            data.put("emulator", emulator);
        } catch (JSONException ignored) {
        }
        // A JSONException is swallowed, so the result still holds every field put before the
        // failure.
        return data.toString();
    }

    public String getHardwareName() {
        // Uses the primary ABI, or the secondary ABI when the primary is empty.
        if (TextUtils.isEmpty(Build.CPU_ABI)) {
            hardware_name = Build.CPU_ABI2;
        } else {
            hardware_name = Build.CPU_ABI;
        }
        return hardware_name;
    }

    public String getNetwork() {
        // Normalises a null or empty network type to "", so the JSON field is always a string.
        network = HttpUtils.getNetType(mContext);
        if (TextUtils.isEmpty(network)) {
            network = "";
        }
        return network;
    }
}
