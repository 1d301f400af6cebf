/*
 * Detects which vendor push plugins are packaged by loading their provider classes by name, and
 * builds a provider instance from a class name; every lookup turns a load failure into a logged
 * error and a null result.
 */
package com.nortator.games.sdk.push.utils;

import com.nortator.games.sdk.push.base.DLBasePushProvider;

public class PushPluginsUtils {

    // 小米推送组插件
    public static boolean xiaomiExists(){
        // True only when getXiaomi loaded the class; false means an error was already logged.
        return getXiaomi()!=null;
    }
    public static Class<?> getXiaomi(){
        try{
            // Class.forName throws when the plugin module is not packaged, and the catch turns
            // that into null instead of failing the caller.
            return Class.forName("com.nortator.games.sdk.xiaomiPush.MiPushProvider");
        }catch(Exception e){
            DLPushLog.e("小米推送组件不存在");
            return null;
        }
    }

    // 华为推送插件
    public static boolean huaweiExists(){
        return getHuawei()!=null;
    }
    public static Class<?> getHuawei(){
        try{
            return Class.forName("com.nortator.games.sdk.huaweiPush.HwPushProvider");
        }catch(Exception e){
            DLPushLog.e("华为推送组件不存在");
            return null;
        }
    }

    // Oppo推送插件
    public static boolean oppoExists(){
        return getOppo()!=null;
    }
    public static Class<?> getOppo(){
        try{
            return Class.forName("com.nortator.games.sdk.oppoPush.OppoPushProvider");
        }catch(Exception e){
            DLPushLog.e("Oppo推送组件不存在");
            return null;
        }
    }


    // Vivo推送插件
    public static boolean vivoExists(){
        return getVivo()!=null;
    }
    public static Class<?> getVivo(){
        try{
            return Class.forName("com.nortator.games.sdk.vivoPush.VivoPushProvider");
        }catch(Exception e){
            DLPushLog.e("Vivo推送组件不存在");
            return null;
        }
    }

    public static DLBasePushProvider getProviderByClassName(String providerClassName){
        try{
            // newInstance needs an accessible no-argument constructor; a missing class, a failed
            // construction or a class that is not a DLBasePushProvider all end in the catch and
            // yield null.
            return (DLBasePushProvider)Class.forName(providerClassName).newInstance();
        }catch(Exception e){
            DLPushLog.e("getProviderByClassName error" + e);
            return null;
        }
    }


}
