/*
 * Receives Xiaomi push SDK events and forwards them to the default callback held by DLPushHandler.
 * Arrived and clicked notifications are copied into a DLPushMessage tagged with the xiaomi
 * platform name, and a successful register result becomes a DLPushPlatform passed to
 * onRegisterSucceed; pass-through messages, other command results and permission requests are only
 * logged.
 */
package com.nortator.games.sdk.xiaomiPush;

import android.content.Context;

import com.nortator.games.sdk.push.DLPushHandler;
import com.nortator.games.sdk.push.DLPushPlatform;
import com.nortator.games.sdk.push.base.DLPushMessage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Arrays;
import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {

  /**
   * Fetched once when the receiver is constructed; every forward goes through its default receive
   * callback.
   */
  DLPushHandler handler = DLPushHandler.getInstance();
  @Override
  public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    // 透传消息的处理
    MiPushLog.d("小米推送透传消息到达 message: "+message);
  }

  @Override
  public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    // 点击消息的处理
    DLPushMessage pushMessage = new DLPushMessage();
    // Title, description and content map onto the SDK-neutral message so callbacks need not know
    // the Xiaomi message type; the content becomes the payload.
    pushMessage.setPlatform(MiPushProvider.MI);
    pushMessage.setTitle(message.getTitle());
    pushMessage.setDescription(message.getDescription());
    pushMessage.setPayload(message.getContent());
    MiPushLog.d("小米推送消息点击 message: "+message);
    handler.getDefaultPushReceiveCallback().onNotificationMessageClicked(context,pushMessage);
  }

  @Override
  public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    //通知消息到达的回调
    DLPushMessage pushMessage = new DLPushMessage();
    pushMessage.setPlatform(MiPushProvider.MI);
    pushMessage.setTitle(message.getTitle());
    pushMessage.setDescription(message.getDescription());
    pushMessage.setPayload(message.getContent());
    MiPushLog.d("小米推送消息到达 message: "+message);
    handler.getDefaultPushReceiveCallback().onNotificationMessageArrived(context,pushMessage);
  }

  @Override
  public void onCommandResult(Context context, MiPushCommandMessage message) {
    // 命令的处理
    MiPushLog.d("小米推送消息指令到达 command: "+message.getCommand());
    List<String> arguments = message.getCommandArguments();
    // The null and size checks let a missing or short argument list give null arguments instead of
    // throwing.
    String cmdArg1 = arguments != null && arguments.size() > 0 ? arguments.get(0) : null;
    String cmdArg2 = arguments != null && arguments.size() > 1 ? arguments.get(1) : null;
  }

  @Override
  public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    String command = message.getCommand();
    MiPushLog.d("小米推送消息注册结果 command: "+command+",code:"+ message.getResultCode());
    List<String> arguments = message.getCommandArguments();
    String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
    String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
    // Only a register command with result code 0 is reported; failures and other commands are
    // logged above and then dropped.
    if ("register".equals(command)) {
      if (message.getResultCode() == 0) {
        // The first command argument, or null if there is none, is passed as the second
        // constructor argument alongside the xiaomi platform name.
        DLPushPlatform platform = new DLPushPlatform(MiPushProvider.MI,cmdArg1);
        handler.getDefaultPushReceiveCallback().onRegisterSucceed(context,platform);
      }
    }
  }

  @Override
  public void onRequirePermissions(Context context, String[] permissions) {
    super.onRequirePermissions(context, permissions);
    MiPushLog.d("onRequirePermissions 缺少权限: "+ Arrays.toString(permissions));
  }

}
