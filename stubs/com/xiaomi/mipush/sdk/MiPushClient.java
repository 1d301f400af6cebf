// Stand-in for Xiaomi push's client and, since the push service is not here either, for the
// service's side of it. Registering makes a registration id for this install (kept until
// unregistering) and answers the app's receiver with it; notifyMessage and passThroughMessage
// deliver a message as the service would (a notification whose tap delivers a click, or opens the
// page the message names by intent URI). The app's receiver is found through the manifest by the
// action ACTION.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static final String ACTION = "com.xiaomi.mipush.sdk.RECEIVE_MESSAGE";

    private static final String SHARED_NAME = "mipush_stub";
    private static final String KEY_REG_ID = "regId";
    private static final String CHANNEL_ID = "mipush";
    private static int sNotificationId = 0;

    /**
     * Fails (result code 1, no id) when the app id or key is empty.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            deliver(context, PushMessageReceiver.TYPE_REGISTER,
                    new MiPushCommandMessage("register", 1, Collections.<String>emptyList()));
            return;
        }
        String regId = getRegId(context);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE).edit().putString(KEY_REG_ID, regId).apply();
        }
        deliver(context, PushMessageReceiver.TYPE_REGISTER,
                new MiPushCommandMessage("register", 0, Arrays.asList(regId)));
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE).edit().remove(KEY_REG_ID).apply();
        deliver(context, PushMessageReceiver.TYPE_COMMAND,
                new MiPushCommandMessage("unregister", 0, Collections.<String>emptyList()));
    }

    /**
     * Null while not registered.
     */
    public static String getRegId(Context context) {
        return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE).getString(KEY_REG_ID, null);
    }

    /**
     * The service's side: a notification message arrives. It is shown as a notification whose tap
     * delivers the click (or opens the message's intent URI), and the receiver is told it arrived.
     */
    public static void notifyMessage(Context context, MiPushMessage message) throws URISyntaxException {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int id = ++sNotificationId;
        PendingIntent click;
        if (message.intentUri != null) {
            Intent page = Intent.parseUri(message.intentUri, Intent.URI_INTENT_SCHEME)
                    .setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            click = PendingIntent.getActivity(context, id, page,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            click = PendingIntent.getBroadcast(context, id,
                    receiverIntent(context, PushMessageReceiver.TYPE_CLICKED, message),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        nm.notify(id, builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getDescription())
                .setContentIntent(click)
                .setAutoCancel(true)
                .build());
        deliver(context, PushMessageReceiver.TYPE_ARRIVED, message);
    }

    /**
     * The service's side: a pass-through message goes to the receiver without a notification.
     */
    public static void passThroughMessage(Context context, MiPushMessage message) {
        deliver(context, PushMessageReceiver.TYPE_PASS_THROUGH, message);
    }

    private static void deliver(Context context, String type, Serializable message) {
        context.sendBroadcast(receiverIntent(context, type, message));
    }

    private static Intent receiverIntent(Context context, String type, Serializable message) {
        return new Intent(ACTION).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, type)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
    }
}
