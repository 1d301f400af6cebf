/*
 * Robolectric tests of the login flows: a first channel login, an automatic login on the stored
 * token, a refused or frozen token, a cancelled channel login, reLogin, the loading page across a
 * new intent, closing the login panel, and a minor stopped after real-name verification. Each test
 * drives the SDK's public calls or the account page, runs the main looper by hand, then checks the
 * shared results list, page fragments found by tag, the stored uid and token, and the account
 * table. Several tests log in once with xiaomiLogin and clear results before the call under test,
 * so later assertions see only that call's answer.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.AccSdkDao;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends AccountTestBase {

    @Test
    public void firstLoginGoesThroughXiaomiAndStoresTheAccount() throws Exception {
        AccountActivity page = xiaomiLogin();

        // After xiaomiLogin the first entry of results is the channel login's answer, which must
        // succeed with the customized login type.
        LoginResultInfo result = results.get(0);
        assertEquals(0, result.getResultCode());
        assertEquals(LoginType.CUSTOMIZED, result.getLoginType());
        // Only the length of the verify token is checked: 32 characters, not its content.
        assertEquals(32, result.getVerifyToken().length());
        assertTrue(page.isFinishing());

        String uid = AccSharedUtils.getLoginUid(app);
        assertEquals("100001", uid);
        List<LoginBean> rows = SqliteUtils.getInstance().getAllData(app);
        // Exactly one row, so the login wrote the account once with no duplicate, under the same
        // uid and token as the shared preferences.
        assertEquals(1, rows.size());
        assertEquals(uid, rows.get(0).getUserId());
        assertEquals(AccSharedUtils.getSdkToken(app), rows.get(0).getSdkToken());
        // The account table's reads leave no cursor open.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            // ShadowCloseGuard keeps a stack trace for each closeable left open; a trace passing
            // through AccSdkDao would mean one of its cursors leaked.
            assertFalse(Arrays.toString(open.getStackTrace()).contains(AccSdkDao.class.getName()));
        }
    }

    @Test
    public void laterLoginResumesStoredTokenAndWelcomesTheAccount() throws Exception {
        // No real-name page on the way (AccountRealNameTest covers that page).
        server.setRealNameLevel(1);
        xiaomiLogin();
        // Cleared so the answer checked below comes from autoLogin and not from the channel login.
        results.clear();
        // Kept to prove the automatic login resumes this token instead of getting a new one.
        String token = AccSharedUtils.getSdkToken(app);

        AccountActivity page = autoLogin();
        // The automatic login answers asynchronously, so the test waits for the first result
        // before reading it.
        waitFor(() -> !results.isEmpty());
        assertEquals(0, results.get(0).getResultCode());
        assertEquals(32, results.get(0).getVerifyToken().length());
        // The same account, found by its token.
        assertEquals("100001", AccSharedUtils.getLoginUid(app));
        assertEquals(token, AccSharedUtils.getSdkToken(app));
        // Runs the posted work that adds the welcome page tagged LOGIN_SUCCESS.
        ShadowLooper.idleMainLooper();
        Dialog welcome = page(page, "LOGIN_SUCCESS");
        // The greeting 欢迎您， is four characters, so substring(4) leaves just the nick to compare
        // with the stored row.
        assertTrue(text(welcome, "dl_sdk_acc_login_success_nick").startsWith("欢迎您，"));
        assertEquals(SqliteUtils.getInstance().getAllData(app).get(0).getNick(),
                text(welcome, "dl_sdk_acc_login_success_nick").substring(4));

        // The welcome page closes itself and the account page.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusedTokenShowsReLoginTipThenLandingPage() throws Exception {
        xiaomiLogin();
        results.clear();
        // Makes the gateway refuse the stored token, so the automatic login fails instead of
        // resuming.
        server.expireToken(AccSharedUtils.getSdkToken(app));

        AccountActivity page = autoLogin();
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("TIP_RE_LOGIN") != null);
        ShadowLooper.idleMainLooper();
        Dialog tip = page(page, "TIP_RE_LOGIN");
        assertEquals("登录已失效，请重新登录", text(tip, "dl_sdk_acc_re_login_text"));
        // A refused token gives the game no result; the player has to log in again from the tip.
        assertTrue(results.isEmpty());

        // The tip's switch-account button replaces it with the landing page, which offers only the
        // channel entry: the channel view visible and the common view gone.
        tip.findViewById(ResourcesUtil.getId("dl_sdk_acc_re_login_switch_account")).performClick();
        ShadowLooper.idleMainLooper();
        Dialog landing = page(page, "LANDING");
        assertEquals(View.VISIBLE, landing.findViewById(ResourcesUtil.getId("dl_sdk_acc_landing_channel")).getVisibility());
        assertEquals(View.GONE, landing.findViewById(ResourcesUtil.getId("dl_sdk_acc_landing_common")).getVisibility());
    }

    @Test
    public void cancelledXiaomiLoginLeavesLandingPageWithItsChannelEntry() throws Exception {
        // Only the next channel login is cancelled, so the first login call stops on the landing
        // page and a second try can succeed.
        MiCommplatform.getInstance().cancelNextLogin();
        DLLogin.sharedInstance().login(callback);
        // Runs the main looper so the account page started from the game screen is created before
        // accountPage reads it.
        ShadowLooper.idleMainLooper();
        AccountActivity page = accountPage(game).get();

        // A cancel gives no result and leaves the page open for another try.
        assertTrue(results.isEmpty());
        assertFalse(page.isFinishing());
        View channel = page(page, "LANDING").findViewById(ResourcesUtil.getId("dl_sdk_acc_landing_channel"));
        assertEquals(View.VISIBLE, channel.getVisibility());

        // The retry through the channel entry succeeds and finishes the account page.
        channel.performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals(0, results.get(0).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void frozenAccountGetsFreezeTipWithServerMessageThenLandingPage() throws Exception {
        xiaomiLogin();
        results.clear();
        // Freezes account 100001 with a reason text; the test compares only the tip's prefix, so
        // the frozen-until time after 冻结至 is not checked.
        server.freeze("100001", "恶意刷分", 3);

        AccountActivity page = autoLogin();
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("TIP_LOGIN_FREEZE") != null);
        ShadowLooper.idleMainLooper();
        Dialog tip = page(page, "TIP_LOGIN_FREEZE");
        assertEquals("您的账号已被冻结", text(tip, "dl_sdk_acc_login_freeze_tip"));
        String data = text(tip, "dl_sdk_acc_login_freeze_acc_data");
        // The text is passed as the assertion message so a failure prints what the tip actually
        // showed.
        assertTrue(data, data.startsWith("多乐号：100001\n冻结原因：恶意刷分\n处理结果：冻结至"));
        assertTrue(results.isEmpty());

        // Closing the tip of a login leaves the landing page, and the account page with it.
        tip.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_freeze_affirm")).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(page(page, "LANDING"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void reLoginGoesThroughXiaomiOnTheGameScreen() throws Exception {
        xiaomiLogin();
        results.clear();
        later();

        DLLogin.sharedInstance().reLogin(callback);
        waitFor(() -> !results.isEmpty());
        assertEquals(0, results.get(0).getResultCode());
        assertEquals(LoginType.CUSTOMIZED, results.get(0).getLoginType());
        // No account page: the channel logs in on the activity the SDK was started with.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("100001", AccSharedUtils.getLoginUid(app));
    }

    @Test
    public void loadingShownBeforeANewIntentIsDismissedAfterIt() {
        // The account page reads its start page from the LOGIN_PARAMS bundle under LOGIN_PAGE;
        // LANDING is used here.
        Bundle bundle = new Bundle();
        bundle.putString("LOGIN_PAGE", "LANDING");
        Intent intent = new Intent(app, AccountActivity.class).putExtra("LOGIN_PARAMS", bundle);
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // add the loading page.
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        AccountActivity page = controller.get();
        // The looper run that follows adds the loading fragment, tagged LOADING as the last
        // assertion shows.
        page.showLoading("");
        ShadowLooper.idleMainLooper();
        // A page the SDK starts while a request shows the loading page: the request's end still closes it.
        controller.newIntent(intent);
        // The assertion below fails if, after newIntent, this dismiss no longer reaches the
        // LOADING fragment added before it.
        page.dismissLoading();
        ShadowLooper.idleMainLooper();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("LOADING"));
    }

    @Test
    public void closingTheLoginPanelFailsTheLoginOnlyWhenNobodyIsLoggedIn() {
        // Runs the panel once with a logged-in player and once without; each close of the landing
        // page must finish the account page.
        for (boolean isLogin : new boolean[]{true, false}) {
            later();
            DLLogin.sharedInstance().showLoginPanel(isLogin, callback);
            ShadowLooper.idleMainLooper();
            AccountActivity page = accountPage(game).get();
            page(page, "LANDING").findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_close")).performClick();
            assertTrue(page.isFinishing());
        }
        // Two closes give exactly one result, a failure with a non-zero code, so one of the two
        // runs answered nothing.
        assertEquals(1, results.size());
        assertNotEquals(0, results.get(0).getResultCode());
    }

    @Test
    public void realNamedMinorIsStoppedAtXiaomiLogin() throws Exception {
        xiaomiLogin();
        results.clear();
        // authVerify reads the logged-in account's SDK token from its args bundle under SDK_TOKEN.
        Bundle bundle = new Bundle();
        bundle.putString("SDK_TOKEN", AccSharedUtils.getSdkToken(app));
        final List<RealNameInfo> verified = new ArrayList<>();
        // Name and id number are sent AES-encoded; idNumber(10) gives an id the gateway reports as
        // a minor, as the isAdult check below confirms.
        AccountNetwork.getInstance().authVerify(game, AESUtils.encode("张小明"), AESUtils.encode(idNumber(10)),
                bundle, null, null, new OnRequestCallback<RealNameInfo>() {
                    @Override
                    public void onRequestSuccess(RealNameInfo info, Bundle args) {
                        verified.add(info);
                    }

                    @Override
                    public void onRequestFailed(int code, String msg) {
                        fail(msg);
                    }
                });
        // The verification answers asynchronously; any failure fails the test from
        // onRequestFailed.
        waitFor(() -> !verified.isEmpty());
        assertFalse(verified.get(0).isAdult());
        later();

        DLLogin.sharedInstance().login(callback);
        ShadowLooper.idleMainLooper();
        // The account page started by the login then starts a page of its own; Robolectric does
        // not launch started activities, so the test hands that intent back with newIntent.
        ActivityController<AccountActivity> controller = accountPage(game);
        AccountActivity page = controller.get();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        controller.newIntent(shadowOf(page).getNextStartedActivity());
        ShadowLooper.idleMainLooper();

        // The minor is stopped on the TIP page with the NONAGE message, and the game gets no login
        // result.
        assertEquals(ErrorResult.NONAGE.getMessage(), text(page(page, "TIP"), "dl_sdk_acc_tip_text"));
        assertTrue(results.isEmpty());
    }
}
