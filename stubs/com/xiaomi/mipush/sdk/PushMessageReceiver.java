// Stand-in for Xiaomi push's receiver base (Xiaomi's push service is not here). The app's subclass
// is declared in the manifest as a receiver for the action MiPushClient.ACTION; MiPushClient, in the
// service's place, broadcasts to it and this class hands each delivery to the matching callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String EXTRA_TYPE = "type";
    static final String EXTRA_MESSAGE = "message";
    static final String TYPE_REGISTER = "register";
    static final String TYPE_COMMAND = "command";
    static final String TYPE_PASS_THROUGH = "passThrough";
    static final String TYPE_ARRIVED = "arrived";
    static final String TYPE_CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (TYPE_REGISTER.equals(type)) {
            onReceiveRegisterResult(context, (MiPushCommandMessage) message);
        } else if (TYPE_COMMAND.equals(type)) {
            onCommandResult(context, (MiPushCommandMessage) message);
        } else if (TYPE_PASS_THROUGH.equals(type)) {
            onReceivePassThroughMessage(context, (MiPushMessage) message);
        } else if (TYPE_ARRIVED.equals(type)) {
            onNotificationMessageArrived(context, (MiPushMessage) message);
        } else if (TYPE_CLICKED.equals(type)) {
            onNotificationMessageClicked(context, (MiPushMessage) message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    /**
     * The service asks for nothing here, so nothing calls this.
     */
    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
