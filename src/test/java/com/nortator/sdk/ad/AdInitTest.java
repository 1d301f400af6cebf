package com.nortator.sdk.ad;

import static org.cocos2dx.lua.AppActivityTest.luaCalls;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The ad SDK's init on the game screen, in a process of its own: AdUtil inits the SDK once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdInitTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gameScreenInitsAdsAndLazyInitReplaysRewardVideo() throws Exception {
        // The choice made in an earlier run is what the SDK starts with.
        PlatformSharedUtils.putAndApply(app, AdUtil.PERSONALIZED_AD, false);
        // The ad SDK stays uninitialised until the game screen starts.
        assertFalse(AppActivity.getAdSDKInit());
        Activity game = AppActivityTest.startGame(app).get();
        assertTrue(AppActivity.getAdSDKInit());
        assertTrue(AdUtilTest.sdkCalls().contains("setPersonalizedAdEnabled false"));

        // After a failed init, a reward video inits the SDK again, again after that init fails too,
        // and then plays.
        AppActivity.setAdSDKInitResult(false);
        // The first retry fails; the second one, made by the next reward call, succeeds.
        MiMoNewSdk.failNextInit();
        AdUtil.showRewardVideoAd("reward", 4, "user");
        ShadowLooper.idleMainLooper();
        assertFalse(AppActivity.getAdSDKInit());
        AdUtil.showRewardVideoAd("reward", 4, "user");
        ShadowLooper.idleMainLooper();
        assertTrue(AppActivity.getAdSDKInit());
        // This waits until an ad view is on the game screen.
        AdUtilTest.idleUntil(() -> !AdUtilTest.adsOnScreen(game).isEmpty(), 5000);
        AdUtilTest.tapAdButton(AdUtilTest.adsOnScreen(game).get(0));
        // Lua receives both the success call and the closed call with the id 4 passed above.
        assertTrue(luaCalls().containsAll(Arrays.asList("Jave_call_show_ad_success(4)", "Java_call_ad_closed(4)")));
    }
}
