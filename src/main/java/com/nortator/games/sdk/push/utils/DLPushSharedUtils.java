package com.nortator.games.sdk.push.utils;

import android.content.Context;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

/**
 * Stores the chosen push platform and token in one shared preferences file, DL_PUSH_SHARED_NAME.
 */
public class DLPushSharedUtils {

    private static final String PUSH_SHARED_NAME = "DL_PUSH_SHARED_NAME";

    private static final String PUSH_PLATFORM = "DL_PUSH_PLATFORM";
    private static final String PUSH_TOKEN = "DL_PUSH_TOKEN";

    /**
     * 保存推送平台
     * @param context 上下文
     * @param platform 平台名称
     */
    public static void setPushPlatform(Context context,String platform){
        // putAndApply suggests an asynchronous apply, so a read right after this may not see the
        // new value yet.
        PlatformSharedUtils.putAndApply(context,PUSH_SHARED_NAME,PUSH_PLATFORM,platform);
    }

    /**
     * 获取联运使用的推送平台
     * @param context 上下文
     * @return 保存的平台名
     */
    public static String getPushPlatform(Context context){
        // Returns "" rather than null when nothing has been saved, so callers should test for
        // empty.
        return (String) PlatformSharedUtils.get(context,PUSH_SHARED_NAME,PUSH_PLATFORM,"");
    }

    /**
     * 保存Token
     * @param context 上下文
     * @param token TOKEN
     */
    public static void setPushToken(Context context, String token){
        PlatformSharedUtils.putAndApply(context,PUSH_SHARED_NAME,PUSH_TOKEN,token);
    }

    /**
     * 获取保存的Token
     * @param context 上下文
     * @return TOKEN
     */
    public static String getPushToken(Context context){
        // As with the platform, an unsaved token comes back as "".
        return (String) PlatformSharedUtils.get(context,PUSH_SHARED_NAME,PUSH_TOKEN,"");
    }



}
