/*
 * Tests of the game's real-name call: the auth page sends a name and id number, closing it answers
 * false, and a later call shows the stored result. For a minor, automatic logins bring play-time
 * tips, and a timer stops play once the day's time is used up. Answers of authRealName are kept as
 * {ok, info} pairs in realNames.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.interfaces.account.OnRealNameCallback;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.core.code.ErrorResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AccountRealNameTest extends AccountTestBase {

    private final List<Object[]> realNames = new ArrayList<>();
    private final OnRealNameCallback realNameCallback = (ok, info) -> realNames.add(new Object[]{ok, info});

    /**
     * Each call starts a fresh account page from the game screen, so two calls give two pages.
     */
    private AccountActivity openRealName() {
        later();
        DLAccount.sharedInstance().authRealName(realNameCallback);
        ShadowLooper.idleMainLooper();
        return accountPage(game).get();
    }

    /** A real-name page of the game's call, filled in and sent. */
    private AccountActivity realName(AccountActivity page, String name, String id) throws InterruptedException {
        Dialog auth = page(page, "AUTH_REAL_NAME");
        type(auth, "dl_sdk_acc_auth_name", name);
        type(auth, "dl_sdk_acc_auth_id_number", id);
        click(auth, "dl_sdk_acc_auth_commit");
        // Waits for any answer, so realNames has to be empty beforehand for the wait to mean this
        // send.
        waitFor(() -> !realNames.isEmpty());
        return page;
    }

    @Test
    public void authPageSendsNameAndIdThenResultPageShowsStoredStatus() throws Exception {
        xiaomiLogin();
        // Closing the page tells the game: not verified. A page opened before it keeps its own fields.
        AccountActivity first = openRealName();
        AccountActivity page = openRealName();
        click(page(page, "AUTH_REAL_NAME"), "dl_sdk_core_base_title_close");
        // Only the second page was closed; the first stays open and is filled in below.
        assertEquals(false, realNames.get(0)[0]);
        assertTrue(page.isFinishing());
        // Cleared so the wait inside realName sees the commit's answer.
        realNames.clear();

        // idNumber(30) gives an id the gateway reports as adult, as the getAdult check confirms.
        String id = idNumber(30);
        page = realName(first, "张小明", id);
        assertEquals(true, realNames.get(0)[0]);
        RealNameInfo info = (RealNameInfo) realNames.get(0)[1];
        assertEquals("张小明", info.getName());
        assertEquals(id, info.getIdNumber());
        assertTrue(info.getAdult());
        assertTrue(page.isFinishing());

        // The next call shows the stored result.
        page = openRealName();
        Dialog result = page(page, "REAL_NAME_RESULT");
        assertEquals("已实名认证", text(result, "dl_sdk_acc_auth_result_text"));
        assertEquals("真实姓名：张小明", text(result, "dl_sdk_acc_auth_result_name"));
        assertEquals("身份证号：" + id, text(result, "dl_sdk_acc_auth_result_code"));
        click(result, "dl_sdk_acc_auth_result_button");
        assertTrue(page.isFinishing());
    }

    @Test
    public void minorGetsPlayTimeTipsAndTheTimerEndsThePlay() throws Exception {
        server.setRealNameLevel(1);
        xiaomiLogin();
        realName(openRealName(), "张小明", idNumber(10));
        // idNumber(10) gives a minor, which switches on the play-time checks below.
        assertFalse(((RealNameInfo) realNames.get(0)[1]).getAdult());

        // No time left today: the tip with the gateway's words, and no login.
        results.clear();
        // Zero seconds for minors today, so the automatic login stops at the TIP page.
        server.setMinorSecondsPerDay(0);
        AccountActivity page = autoLogin();
        Dialog tip = pageAfter(page, "TIP");
        assertTrue(text(tip, "dl_sdk_acc_tip_text").contains("今日游戏时长已用完"));
        assertTrue(results.isEmpty());

        // Five minutes left: the login goes on with a warning, and the timer asks again.
        server.setMinorSecondsPerDay(300);
        page = autoLogin();
        waitFor(() -> !results.isEmpty());
        assertEquals(0, results.get(0).getResultCode());
        tip = pageAfter(page, "TIP");
        assertTrue(text(tip, "dl_sdk_acc_tip_text").contains("不足5分钟"));

        // Zero from now on: when the timer asks again, the gateway answers no time left.
        server.setMinorSecondsPerDay(0);
        assertNull(shadowOf(game).getNextStartedActivity());
        // Running 300 seconds of looper time, the five minutes left, fires the timer, which opens
        // a TIP page with the NO_GAME_TIME message from the game screen.
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(ErrorResult.NO_GAME_TIME.getMessage(), text(page(accountPage(game).get(), "TIP"), "dl_sdk_acc_tip_text"));
    }
}
