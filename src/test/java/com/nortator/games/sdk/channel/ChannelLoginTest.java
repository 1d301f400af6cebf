/*
 * Checks the game's own customized channel login, which runs without the account page: a cancelled
 * Xiaomi login and then a login made while the gateway is stopped each add an entry with result
 * code 1 to results.
 */
package com.nortator.games.sdk.channel;

import static org.junit.Assert.assertEquals;

import com.nortator.games.sdk.account.AccountTestBase;
import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.code.LoginType;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChannelLoginTest extends AccountTestBase {

    /** The game's own channel login (no account page): a cancel or a refused check answers the game. */
    @Test
    public void channelLoginWithoutAPageAnswersCancelAndFailure() throws Exception {
        // The Xiaomi platform is set to cancel its next login, so the first entry must carry code
        // 1 and the customized type.
        MiCommplatform.getInstance().cancelNextLogin();
        DLLogin.sharedInstance().login(LoginType.CUSTOMIZED, callback);
        waitFor(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getResultCode());
        assertEquals(LoginType.CUSTOMIZED, results.get(0).getLoginType());

        // With the gateway stopped the check fails; later() moves the clock past the 500 ms repeat
        // guard so the second login call is not dropped.
        server.stop();
        later();
        DLLogin.sharedInstance().login(LoginType.CUSTOMIZED, callback);
        ShadowLooper.idleMainLooper();
        waitFor(() -> results.size() == 2);
        assertEquals(1, results.get(1).getResultCode());
    }
}
