package com.nortator.games.sdk.push.callback;

import android.content.Context;

import com.nortator.games.sdk.push.DLPushPlatform;
import com.nortator.games.sdk.push.base.DLPushMessage;

/**
 * Callbacks a push provider reports into; the Xiaomi receiver forwards register, arrival and click
 * events here through the handler's default callback.
 */
public interface DLPushReceiveCallback {

    /**
     * 设备注册到推送平台的回调
     * @param context 上下文
     * @param platform 推送平台
     */
    void onRegisterSucceed(Context context, DLPushPlatform platform);

    /**
     * 推送消息到达设备的回调
     * @param context 上下文
     * @param message 推送内容
     */
    void onNotificationMessageArrived(Context context, DLPushMessage message);

    /**
     * 推送消息到达设备后，用户点击通知会回调此方法
     * @param context 上下文
     * @param message 点击的推送内容
     */
    void onNotificationMessageClicked(Context context, DLPushMessage message);

}
