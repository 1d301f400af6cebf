/*
 * Handles a tapped push notification by reporting or recording the click, extracting a Base64 link
 * and a launch type from the intent, delivering the link, and then opening the app and finishing
 * itself. The link comes from the data URI query when PushPluginsUtils.oppoExists() is true, and
 * from intent extras otherwise. The link goes to a registered DLPushCallback if there is one, else
 * into DLPush's static storage.
 */
package com.nortator.games.sdk.push.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.push.DLPush;
import com.nortator.games.sdk.push.callback.DLPushCallback;
import com.nortator.games.sdk.push.network.PushNetwork;
import com.nortator.games.sdk.push.utils.DLPushLog;
import com.nortator.games.sdk.push.utils.PushPluginsUtils;

import java.util.UUID;

public class BaseTargetActivity extends Activity {
    // 处理点击推送消息的Activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        DLPushLog.d("推送 BaseTargetActivity onCreate" + intent);
        if (intent != null) {
            try {
                //上报 点击推送
                String deviceId = PlatformSdk.config().deviceId();
                String clickUUId = UUID.randomUUID().toString();
                PlatformLog.d("push click deviceId:  "+ deviceId + " =====clickUUId: " + clickUUId);
                // With no real device id yet, the click is handed to DLPush as a fresh random UUID
                // instead of being reported now; otherwise PushNetwork reports it immediately.
                if ("__UNKNOWN__".equals(deviceId)) {
                    DLPush.sharedInstance().setPushMessageClick(clickUUId);
                } else {
                    PushNetwork.getInstance().reportClick(getApplicationContext());
                }

                String innerLink;
                String launchType;

                // A missing data URI, a missing params value or malformed Base64 throws here and
                // falls to the catch, which still opens the app.
                if (PushPluginsUtils.oppoExists()) {
                    innerLink = new String(Base64.decode(intent.getData().getQueryParameter("params"), Base64.URL_SAFE | Base64.NO_WRAP));
                    launchType = intent.getData().getQueryParameter("launch_type");
                    DLPushLog.d("Oppo推送 点击推送消息 innerLink: " + innerLink + " launchType: " + launchType);
                } else {
                    innerLink = new String(Base64.decode(intent.getStringExtra("params"), Base64.URL_SAFE | Base64.NO_WRAP));
                    launchType = intent.getStringExtra("launch_type");
                    DLPushLog.d("推送 点击推送消息 innerLink: " + innerLink + " launchType: " + launchType);
                }
                if (!TextUtils.isEmpty(innerLink)) {
                    // A launch type of "1" means the link is decoded but never delivered; any
                    // other value, including null, delivers it.
                    if (!"1".equals(launchType)) {
                        DLPushCallback callback = DLPush.sharedInstance().getPushCallback();
                        if (callback != null) {
                            callback.onClickPushResp(innerLink);
                        } else {
                            DLPush.setInnerLink(innerLink);
                        }
                    }
                }
                PlatformUtils.openApp(this);
            } catch (Exception e) {
                DLPushLog.d("push 处理消息异常: " + e);
                PlatformUtils.openApp(this);
            }
        }
        // Runs on every path, including a null intent, so this activity never stays on screen.
        finish();
    }
}
