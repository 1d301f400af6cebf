package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.core.DLCoreTest;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.server.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The account tests' setup: the gateway on loopback, the SDK started as the game screen starts it, and page helpers. */
public abstract class AccountTestBase {

    /** The app config's dl_sdk_aes_secret_key (DLCoreTest.CONFIG): the gateway decodes fields with it. */
    protected static final String AES_KEY = "0123456789abcdef";

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final List<LoginResultInfo> results = new ArrayList<>();
    protected final OnLoginCallback callback = results::add;
    protected GatewayServer server;
    protected Activity game;
    private static boolean appCreated;

    @Before
    public void startSdkAndServer() throws Exception {
        // Each test gets its own gateway. Its URL is stored before the SDK starts and logs in, so
        // every request in the test goes to it.
        server = new GatewayServer(AES_KEY).start();
        PlatformSharedUtils.setServerUrl(app, server.baseUrl());
        // Static flags of the login, kept between tests in one JVM.
        AccConfig.channelAutoLogin = false;
        AccConfig.nowLoginType = LoginType.AUTO;
        game = DLCoreTest.startSdk(app, null);
        // Once a process, as the application does: the lifecycle hub it registers with is kept between tests.
        if (!appCreated) {
            DLLogin.sharedInstance().onAppCreate(app);
            appCreated = true;
        }
        DLLogin.sharedInstance().loginInit(game);
        // Runs the work that login setup posted to the main thread before the test body begins.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds (HTTP answers come from other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall time, not looper time, because the answers come from real threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // The sleep gives the HTTP threads time to answer. The looper then runs the callbacks
            // they posted.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Account calls and clicks drop a repeat of the same id within 500 ms. */
    protected static void later() {
        // One second of looper time clears the 500 ms window twice over and runs whatever was
        // posted meanwhile.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The account page that the last call started, created as the system would. */
    protected ActivityController<AccountActivity> accountPage(Activity from) {
        // Takes the start off the queue, so each started page can be fetched only once. With
        // nothing started, this fails on the null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The account page started with a page tag and its arguments, as AccUtils.startAccountActivity does. */
    protected AccountActivity accountPage(String tag, Bundle bundle) {
        // The tag is written into the caller's bundle.
        bundle.putString("LOGIN_PAGE", tag);
        Intent intent = new Intent(app, AccountActivity.class).putExtra("LOGIN_PARAMS", bundle);
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    protected static Dialog page(AccountActivity activity, String tag) {
        // A missing tag fails here with the tag as the message. A page that exists but is hidden
        // fails the next assertion.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        assertTrue(tag, fragment.getDialog().isShowing());
        return fragment.getDialog();
    }

    /** Waits for a page that an HTTP answer opens. */
    protected static Dialog pageAfter(AccountActivity activity, String tag) throws InterruptedException {
        // The fragment is added when the answer is handled. The idle that follows lets its dialog
        // show.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ShadowLooper.idleMainLooper();
        return page(activity, tag);
    }

    protected static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourcesUtil.getId(id))).getText().toString();
    }

    protected static void type(Dialog dialog, String id, String text) {
        ((TextView) dialog.findViewById(ResourcesUtil.getId(id))).setText(text);
    }

    /**
     * A click. The gateway's answers wait (on its lock) until the pages the click opens are drawn: the loading
     * page is dismissed only once it is on screen, which an answer from loopback can beat.
     */
    protected void click(Dialog dialog, String id) {
        // Keeps this click from being dropped as a repeat of the previous one.
        later();
        synchronized (server) {
            dialog.findViewById(ResourcesUtil.getId(id)).performClick();
            // This runs while holding the lock, so the gateway cannot answer before the pages
            // opened by the click are drawn.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** First login: Xiaomi, then the gateway; returns the account page it ran in. */
    protected AccountActivity xiaomiLogin() throws InterruptedException {
        DLLogin.sharedInstance().login(callback);
        ShadowLooper.idleMainLooper();
        AccountActivity page = accountPage(game).get();
        // Waits for the login answer itself, not just for the page.
        waitFor(() -> !results.isEmpty());
        return page;
    }

    /** The game syncs its records after a login with the login type "auto": the next login resumes the stored token. */
    protected AccountActivity autoLogin() {
        // The pause before each call keeps the sync and the login from being dropped as repeats.
        later();
        DLLogin.sharedInstance().syncRecordInfo(new ArrayList<>(), LoginType.AUTO, "");
        ShadowLooper.idleMainLooper();
        later();
        DLLogin.sharedInstance().login(callback);
        ShadowLooper.idleMainLooper();
        return accountPage(game).get();
    }

    /** An ID number (with its check digit) of someone born the given number of years ago. */
    protected static String idNumber(int years) {
        // The birth date lies the given years plus 30 days back. The 30 days cover the leap days
        // that 365-day years leave out, so the person has already turned that age.
        String body = "110101" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(
                new Date(System.currentTimeMillis() - years * 365L * 24 * 3600 * 1000 - 30L * 24 * 3600 * 1000)) + "001";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each weight is 2^(17-i) mod 11. The first digit's weight is 7 (131072 mod 11) and
            // the last digit's is 2.
            sum += (body.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        // The remainder picks the check character: 0 gives 1 and 2 gives X.
        return body + "10X98765432".charAt(sum % 11);
    }
}
