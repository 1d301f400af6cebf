/*
 * Registration is handled once per process through the static notificationPlatform, which
 * DLPush.getRegisterId also reads. Clicks and arrivals are only logged and forwarded, with nothing
 * stored.
 */
package com.nortator.games.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nortator.games.sdk.push.base.DLPushMessage;
import com.nortator.games.sdk.push.callback.DLPushReceiveCallback;
import com.nortator.games.sdk.push.network.PushNetwork;
import com.nortator.games.sdk.push.utils.DLPushLog;
import com.nortator.games.sdk.push.utils.DLPushSharedUtils;

/**
 * Built-in callback that provider events go through. It saves and uploads the token and forwards
 * each event to the outside callback when one is set.
 */
class DefaultDLPushReceiveCallback implements DLPushReceiveCallback {

    private final DLPushHandler handler;
    /**
     * Set only by the first non-null platform that reaches onRegisterSucceed and never reset here,
     * so later registrations are ignored for the life of the process.
     */
    static DLPushPlatform notificationPlatform = null;
    public static String TAG = "DefaultDLPushReceiveCallback";

    public DefaultDLPushReceiveCallback(DLPushHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onRegisterSucceed(Context context, DLPushPlatform platform) {

        // A null platform is dropped without marking registration as done, so a later valid one
        // still goes through.
        if (platform == null) {
            return;
        }
        if (notificationPlatform != null) {
            DLPushLog.i(TAG, "已经响应 onRegisterSucceed，不再重复调用");
            return;
        }

        //保存pushToken
        DLPushSharedUtils.setPushToken(context, platform.getRegId());
        PushNetwork.requestUploadToken(context, platform.getRegId());
        notificationPlatform = platform;
        DLPushLog.i(TAG, "onRegisterSucceed " + platform.toString());

        // On the main thread the outside callback runs on a new thread so it cannot block that
        // thread; on any other thread it runs on the caller's thread.
        if (handler.getOutPushReceiveCallback() != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {

                //开一个新线程，去发送通知
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.getOutPushReceiveCallback().onRegisterSucceed(context, platform);
                    }
                }).start();
            } else {
                handler.getOutPushReceiveCallback().onRegisterSucceed(context, platform);
            }
            return;
        }

        // The Exception is only built to produce a log message and is never thrown. The token has
        // already been saved and uploaded at this point.
        Exception e = new Exception("必须要在 register() 之前注册 setPushReceiver()");
        DLPushLog.i(TAG, e.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, DLPushMessage message) {
        // message must be non-null, since its toString is called before any check.
        DLPushLog.i(TAG, "onNotificationMessageClicked " + message.toString());

        if (handler.getOutPushReceiveCallback() != null) {
            handler.getOutPushReceiveCallback().onNotificationMessageClicked(context, message);
            return;
        }

        Exception e = new Exception("必须设置 setPushReceiver() 才能正常工作");
        DLPushLog.i(TAG, e.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, DLPushMessage message) {
        DLPushLog.i(TAG, "onNotificationMessageArrived " + message.toString());

        if (handler.getOutPushReceiveCallback() != null) {
            handler.getOutPushReceiveCallback().onNotificationMessageArrived(context, message);
            return;
        }

        Exception e = new Exception("必须设置 setPushReceiver() 才能正常工作");
        DLPushLog.i(TAG, e.toString());
    }

    /**
     * 启动app
     *
     * @param context 上下文
     */
    private void openApp(Context context) {
        // Fetches the package manager's launch intent for this same package and starts it from the
        // given context without adding flags.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(intent);
    }
}
