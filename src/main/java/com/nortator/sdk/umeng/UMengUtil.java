/*
 * Sets up the analytics SDK. preInit runs from the Application with the channel read from manifest
 * meta-data. init runs from the activity: it submits a granted privacy policy, fully initialises
 * with the channel from LuajHelper and turns on automatic page collection. After that the class
 * supplies the device UMID and reports process kill.
 */
package com.nortator.sdk.umeng;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.LuajHelper;

public class UMengUtil{
    private static Cocos2dxActivity thisActivity = null;
    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;

    //友盟预加载
    public static void preInit(Application application){
        UMConfigure.preInit(application, "YOUR_UMENG_APPKEY", getChannel(application));
    }

    /**
     * Returns null when the lookup throws, when the key is absent, or when there is no meta-data
     * bundle; the resulting NullPointerException is caught by the catch.
     */
    public static String getChannel(Application application) {
        ApplicationInfo info = null;
        String channelName = null;
        try {
            info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            channelName = info.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * The activity must be stored first because initUMengInfo reads it. The listener is only set
     * after init.
     */
    public static void init(Cocos2dxActivity activity) {
        thisActivity = activity;
        initUMengInfo();
        sCocos2dxHelperListener = activity;
    }

    public static String getUMID() {
        if (thisActivity != null) {
            // Falls back to "nortator" when there is no activity or no UMID yet.
            String umstring = UMConfigure.getUMIDString(thisActivity);
            if (umstring != null) {
                return UMConfigure.getUMIDString(thisActivity);
            }
        }
        return "nortator";
    }

    /**
     * Requires thisActivity to be set, or getApplicationContext throws. The policy grant is
     * submitted before UMConfigure.init.
     */
    public static void initUMengInfo(){
        Context context = thisActivity.getApplicationContext();
        //提交隐私政策授权结果
        UMConfigure.submitPolicyGrantResult(context, true);
        //参数0：上下文 参数1：appkey 参数2：渠道 参数3：设备类型
        UMConfigure.init(context, "YOUR_UMENG_APPKEY", LuajHelper.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        onResume();
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    /**
     * Skipped once destroy has cleared the activity, so it must be called before destroy.
     */
    public static void onFinish() {
        if (thisActivity != null) {
            MobclickAgent.onKillProcess(thisActivity);
        }
    }

    public static void destroy() {
        thisActivity = null;
    }
}
