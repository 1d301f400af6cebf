/*
 * End-to-end tests of the push module: token registration and upload, handling a tapped
 * notification, and what happens without privacy consent. setUp starts a local GatewayServer,
 * saves its base URL as the SDK's server URL and then starts the SDK, so SDK reports reach that
 * server. await polls server::pushTokens or server::pushClicks, because requests run off the UI
 * thread. target builds the intent a push names, and open launches BaseTargetActivity with it and
 * expects the activity to finish itself. DLPush.sharedInstance() is shared across tests, so
 * tearDown clears its callback and stops the server.
 */
package com.nortator.games.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.DLCoreTest;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.push.base.BaseTargetActivity;
import com.nortator.games.sdk.push.utils.DLPushSharedUtils;
import com.nortator.launcher.splash.SplashActivity;
import com.nortator.launcher.utils.LauncherSharedUtils;
import com.nortator.server.GatewayServer;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class DLPushTest {

    /**
     * Every target intent carries this link, and it is the value the push callback is expected to
     * receive.
     */
    private static final String LINK = "chinachess://room/8848";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects each link that DLPush hands to the callback.
     */
    private final List<String> links = new ArrayList<>();
    private GatewayServer server;

    /** The SDK started as the game screen starts it, against the gateway stand-in. */
    @Before
    public void setUp() throws Exception {
        server = new GatewayServer("0123456789abcdef").start();
        // The server URL is saved before the SDK starts.
        PlatformSharedUtils.setServerUrl(app, server.baseUrl());
        DLCoreTest.startSdk(app, null);
    }

    @After
    public void tearDown() {
        // The callback refers to this instance's list. Clearing it keeps a later test from sending
        // links into a finished test's list.
        DLPush.sharedInstance().setPushCallback(null);
        server.stop();
    }

    /** Waits for the gateway to record a report (requests run off the UI thread). */
    private Map<String, String> await(Supplier<List<Map<String, String>>> reports) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s. Each round idles the main looper so that work
        // posted back to the UI thread can run.
        for (int i = 0; i < 500 && reports.get().isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one report must arrive, so a repeated upload or click report also fails the
        // test.
        assertEquals(1, reports.get().size());
        return reports.get().get(0);
    }

    /** The page a push opens when tapped, as the push names it: link in URL-safe Base64. */
    private Intent target(String launchType) {
        // The params extra is LINK's bytes in URL-safe Base64 without line breaks. launch_type
        // selects how the page treats the link.
        return new Intent().setClassName(app, BaseTargetActivity.class.getName())
                .putExtra("params", Base64.encodeToString(LINK.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP))
                .putExtra("launch_type", launchType);
    }

    private BaseTargetActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume. Finishing by then means it
        // handled the intent and closed itself.
        BaseTargetActivity activity = Robolectric.buildActivity(BaseTargetActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void pushInitRegistersStoresAndUploadsToken() throws Exception {
        // Consent is stored first. The opposite case is covered by
        // clickWithoutConsentIsNotReportedAndLinkWaitsForCallback.
        LauncherSharedUtils.setPrivacyIsAgree(app, true);
        // 用户允许通知
        shadowOf(app.getSystemService(NotificationManager.class)).setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        // pushInit is followed by idling the main looper so registration callbacks posted there
        // run before the checks.
        DLPush.sharedInstance().pushInit(app);
        ShadowLooper.idleMainLooper();

        String regId = MiPushClient.getRegId(app);
        assertNotNull(regId);
        // The registration id is stored locally as the push token.
        assertEquals(regId, DLPushSharedUtils.getPushToken(app));
        // The token upload to the server carries the token, platform "xiaomi", the package name
        // and SDK version "1.0.0".
        Map<String, String> upload = await(server::pushTokens);
        assertEquals(regId, upload.get("pushtoken"));
        assertEquals("xiaomi", upload.get("pushplatform"));
        assertEquals(app.getPackageName(), upload.get("packagename"));
        assertEquals("1.0.0", upload.get("sdkversion"));
    }

    @Test
    public void tappedNotificationOpensTargetReportsClickAndHandsLinkOn() throws Exception {
        LauncherSharedUtils.setPrivacyIsAgree(app, true);
        // 账号模块保存的登录 uid
        app.getSharedPreferences("DL_ACC_SHARED_NAME", Context.MODE_PRIVATE).edit()
                .putString("DL_ACC_LOGIN_UID", "100001").apply();
        // The callback is set before the tap, so the link is handed on directly instead of being
        // held.
        DLPush.sharedInstance().setPushCallback(links::add);
        // The message payload is the target intent written as an intent: URI with launch_type "0".
        MiPushClient.notifyMessage(app, new MiPushMessage("对局邀请", "好友邀请你下棋", "",
                target("0").toUri(Intent.URI_INTENT_SCHEME)));
        ShadowLooper.idleMainLooper();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Sending the notification's content intent acts as a tap. The activity it starts must
        // resolve to one declared in the manifest.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(app.getPackageManager().resolveActivity(opened, 0));
        open(opened);

        // The link reaches the callback exactly once.
        assertEquals(Collections.singletonList(LINK), links);
        // After handing the link on, the page starts SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> click = await(server::pushClicks);
        // preuserid comes from the login uid written to the account preferences above.
        assertEquals("100001", click.get("preuserid"));
        assertEquals("1001", click.get("gameid"));
        assertEquals("xiaomi", click.get("channel"));
        // The reported device id is the decrypted form of the configured deviceId.
        assertEquals(DLCore.config().AESDecrypt(DLCore.config().deviceId()), click.get("deviceid"));
    }

    @Test
    public void clickWithoutConsentIsNotReportedAndLinkWaitsForCallback() throws Exception {
        // No consent is stored here, so neither open may report a click.
        open(target("0"));
        // launch_type 1: the app is opened, the link is not handed on
        open(target("1"));
        // Waits 300 ms so that any click report wrongly sent would have time to reach the server
        // before the check.
        Thread.sleep(300);
        assertTrue(server.pushClicks().isEmpty());

        // Setting the callback now delivers the held link. Only one copy arrives, because the
        // launch_type 1 open did not hand its link on.
        DLPush.sharedInstance().setPushCallback(links::add);
        assertEquals(Arrays.asList(LINK), links);
    }
}
