package com.nortator.sdk.ad;

import static org.cocos2dx.lua.AppActivityTest.luaCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.chinachess.R;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppActivityTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Ads as Lua shows them through AdUtil on the game screen, the ad SDK initialised by it. AdUtil's
 * state is static: each test leaves no ad on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdUtilTest {

    /**
     * Robolectric gives each test a new Application, and startGame stores the app config into it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AppActivity> game;

    @Before
    public void startGame() {
        // Runs before every test so each AdUtil call finds a running game screen. AdUtil's static
        // state carries over from one test to the next.
        game = AppActivityTest.startGame(app);
    }

    /** The ads on screen: the SDK stand-in marks each with the content description AD. */
    public static List<View> adsOnScreen(Activity activity) {
        ArrayList<View> ads = new ArrayList<>();
        // The match is a case-insensitive substring of the content description. Any description
        // containing "ad" counts. Only this window's view tree is searched.
        activity.getWindow().getDecorView().findViewsWithText(ads, "AD", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return ads;
    }

    private View theAd() {
        List<View> ads = adsOnScreen(game.get());
        // Fails unless exactly one ad is shown, so a lingering second ad breaks the test too.
        assertEquals(1, ads.size());
        return ads.get(0);
    }

    /** The ad SDK calls, as its stand-in logs them. */
    public static List<String> sdkCalls() {
        List<String> calls = new ArrayList<>();
        // ShadowLog keeps the calls in the order logged, so the last entry is the latest SDK call.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MiMoNewSdk.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Runs the main looper until the condition holds, waiting real time for the code's java.util.Timer. */
    public static void idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // Wall time, not looper time: the java.util.Timer runs on its own thread and ignores the
        // looper clock.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // Idling after each sleep runs whatever the Timer posted back to the main thread.
            ShadowLooper.idleMainLooper();
        }
        // Checked again after the loop, so running out of time fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    /** Taps the ad's own button: close, or skip on a splash. */
    public static void tapAdButton(View ad) {
        ((ViewGroup) ad).getChildAt(1).performClick();
        // Runs what the click posted to the main thread, such as close callbacks, before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void splashClosesAfterFiveSecondsOrOnReturnFromBackground() throws Exception {
        // Native splash, warm (type 4): closed when the game comes back from the background.
        AdUtil.showNativeSplashAd("native_splash", 4);
        ShadowLooper.idleMainLooper();
        assertTrue(AdUtil.getInSplashAd());
        theAd();
        // The full background-and-return lifecycle in Android's order. A pause alone, as below,
        // does not close a splash.
        game.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(AdUtil.getInSplashAd());
        // Moves the looper clock past the warm splash's 5 s, so its delayed callbacks run before
        // the next splash.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        // Launch splash (type 1): a pause without stop keeps it; its own timer closes it after 5 s.
        AdUtil.showSplashAd("splash", 1);
        ShadowLooper.idleMainLooper();
        game.pause().resume();
        assertTrue(AdUtil.getInSplashAd());
        // The tap is reported as a click, Jave_call_click_ad_success(1), but does not end the
        // splash.
        tap(theAd());
        long shown = System.currentTimeMillis();
        idleUntil(() -> !AdUtil.getInSplashAd(), 10000);
        // 4500 ms leaves 500 ms of slack on the 5 s timer, measured in wall time.
        assertTrue(System.currentTimeMillis() - shown > 4500);
        assertTrue(adsOnScreen(game.get()).isEmpty());
        // The SDK ends its 5 s too; Lua hears of the end of the launch splash once.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        List<String> calls = luaCalls();
        assertTrue(calls.containsAll(Arrays.asList("Java_call_doReportPageEvent(热开屏-加载成功展示)",
                "Jave_call_show_ad_success(4)", "Java_call_doReportPageEvent(启动开屏-加载成功展示)",
                "Jave_call_show_ad_success(1)", "Jave_call_click_ad_success(1)")));
        assertEquals(1, Collections.frequency(calls, "Jave_call_lanuchSplashAd_after()"));
    }

    @Test
    public void bannerShowHideResumeClose() {
        // 200 px is in the top half of the 470 px high screen (not of its 320 px width): a 90 dp banner.
        AdUtil.showBanner("banner", 2, 200, 0);
        ShadowLooper.idleMainLooper();
        View banner = theAd();
        // At the default mdpi density one dp is one pixel, so a 90 dp banner is 90 px high.
        assertEquals(90, banner.getLayoutParams().height);
        assertTrue(luaCalls().contains("Jave_call_show_ad_success(2)"));

        AdUtil.hideBanner();
        ShadowLooper.idleMainLooper();
        // Hiding removes the banner from the screen, and resumeBanner shows it again.
        assertTrue(AdUtil.getBannerHide());
        assertTrue(adsOnScreen(game.get()).isEmpty());
        AdUtil.resumeBanner();
        ShadowLooper.idleMainLooper();
        assertFalse(AdUtil.getBannerHide());
        tap(theAd());
        assertTrue(luaCalls().contains("Jave_call_click_ad_success(2)"));

        AdUtil.closeBanner();
        ShadowLooper.idleMainLooper();
        assertTrue(adsOnScreen(game.get()).isEmpty());
    }

    @Test
    public void nativeAdsByFlowType() {
        // Two flow types can be on screen at once. Each reports its own Jave_call_show_ad_success.
        AdUtil.showNativeAD("native", 7, 100, 300, 200, false);
        AdUtil.showNativeAD("native_banner", 2, 300, 0, 0, false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, adsOnScreen(game.get()).size());
        assertTrue(luaCalls().containsAll(Arrays.asList("Java_call_native_ad_success(0)",
                "Jave_call_show_ad_success(7)", "Jave_call_show_ad_success(2)")));

        // Type 2 is a banner: the native ad calls leave it to the banner calls.
        AdUtil.hideNativeAD();
        ShadowLooper.idleMainLooper();
        assertEquals(1, adsOnScreen(game.get()).size());
        assertTrue(luaCalls().contains("Java_call_native_ad_closed()"));
        AdUtil.hideBanner();
        ShadowLooper.idleMainLooper();
        assertTrue(AdUtil.getBannerHide());
        AdUtil.resumeNativeAD();
        AdUtil.resumeBanner();
        ShadowLooper.idleMainLooper();
        assertEquals(2, adsOnScreen(game.get()).size());
        // A resume is reported with no argument, unlike the first show's (0).
        assertTrue(luaCalls().contains("Java_call_native_ad_success()"));

        AdUtil.closeNativeAD();
        ShadowLooper.idleMainLooper();
        // The close button sits in the frame two levels above the ad view, not in the ad itself.
        View frame = (View) theAd().getParent().getParent();
        tap(frame.findViewById(R.id.image_close));
        assertTrue(adsOnScreen(game.get()).isEmpty());
    }

    @Test
    public void interstitialShowsAndCloses() {
        AdUtil.showInterstitialAd("interstitial", 3);
        ShadowLooper.idleMainLooper();
        tap(theAd());
        tapAdButton(theAd());
        assertTrue(adsOnScreen(game.get()).isEmpty());
        assertTrue(luaCalls().containsAll(Arrays.asList("Jave_call_show_ad_success(3)",
                "Jave_call_click_ad_success(3)", "Java_call_ad_closed(3)")));
    }

    @Test
    public void fullVideoPreloadedShownOverBlackCoverAndNextPreloaded() throws Exception {
        AdUtil.preLoadFullVideoAd("{\"idList\":[\"full\"]}");
        // The preload finishes only when the looper runs, so nothing is cached yet.
        assertFalse(AdUtil.getFullVideoCached("full"));
        ShadowLooper.idleMainLooper();
        assertTrue(AdUtil.getFullVideoCached("full"));
        assertTrue(adsOnScreen(game.get()).isEmpty());

        AdUtil.showFullVideoAd("full", 5);
        ShadowLooper.idleMainLooper();
        View ad = theAd();
        // blackBg is static. While the ad shows, it is attached behind the ad as a black cover.
        assertNotNull(FullVideoAd.blackBg.getParent());
        assertFalse(AdUtil.getFullVideoCached("full"));
        tapAdButton(ad);
        // Closing drops the cover to null, so the next show builds a new one.
        assertNull(FullVideoAd.blackBg);
        // Closing starts the next preload, which is cached by the time the close returns.
        assertTrue(AdUtil.getFullVideoCached("full"));
        assertTrue(adsOnScreen(game.get()).isEmpty());
        assertTrue(luaCalls().containsAll(Arrays.asList("Jave_call_show_ad_success(5)", "Java_call_ad_closed(5)")));
    }

    @Test
    public void rewardVideoPreloadedThenRewardedOnlyWhenWatched() throws Exception {
        AdUtil.preLoadRewardVideoAd("{\"idList\":[\"reward\"]}");
        ShadowLooper.idleMainLooper();
        assertTrue(adsOnScreen(game.get()).isEmpty());

        AdUtil.showRewardVideoAd("reward", 4, "user");
        ShadowLooper.idleMainLooper();
        tapAdButton(theAd());
        assertTrue(luaCalls().containsAll(Arrays.asList("Jave_call_show_ad_success(4)", "Java_call_ad_closed(4)")));

        // The next one was preloaded on close; closed before it shows, it gives no reward.
        AdUtil.showRewardVideoAd("reward", 4, "user");
        // No idling before the tap: the preloaded ad shows at once and is closed straight away.
        tapAdButton(theAd());
        assertTrue(luaCalls().contains("Jave_call_play_reward_ad_failed()"));
        // Closing that second ad sends no second Java_call_ad_closed(4).
        assertEquals(1, Collections.frequency(luaCalls(), "Java_call_ad_closed(4)"));
    }

    @Test
    public void personalisedSwitchReachesSdkAndIsKept() {
        assertTrue(AppActivity.getPersonalizedAd());
        AdUtil.updatePersonalizedAd(false);
        // The latest SDK call is the last log entry.
        assertEquals("setPersonalizedAdEnabled false", sdkCalls().get(sdkCalls().size() - 1));
        assertFalse(AppActivity.getPersonalizedAd());
    }

    @Test
    public void loadErrorsReachLua() throws Exception {
        // An empty id is a load error; a failed preload is not told.
        AdUtil.preLoadRewardVideoAd("{\"idList\":[\"\"]}");
        ShadowLooper.idleMainLooper();
        // Checked before the failing shows below, which do send this call.
        assertFalse(luaCalls().contains("Jave_call_play_reward_ad_failed()"));

        AdUtil.showSplashAd("", 1);
        AdUtil.showNativeAD("", 7, 0, 300, 200, false);
        AdUtil.showInterstitialAd("", 3);
        AdUtil.showFullVideoAd("", 5);
        AdUtil.showRewardVideoAd("", 4, "user");
        ShadowLooper.idleMainLooper();
        // A failed launch splash still sends lanuchSplashAd_after, so the launch flow goes on.
        assertFalse(AdUtil.getInSplashAd());
        List<String> calls = luaCalls();
        assertTrue(calls.containsAll(Arrays.asList("Jave_call_show_ad_error(1)", "Jave_call_lanuchSplashAd_after()",
                "Jave_call_show_ad_error(7)", "Jave_call_show_ad_error(3)", "Jave_call_show_ad_error(5)",
                "Jave_call_show_ad_error(4)")));
        // Both come from the failing shows above, none from the failed preload.
        assertEquals(2, Collections.frequency(calls, "Jave_call_play_reward_ad_failed()"));

        // A show replacing one of the same type whose load then fails keeps its own ad.
        AdUtil.showNativeAD("", 7, 0, 300, 200, false);
        AdUtil.showNativeAD("native", 7, 0, 300, 200, false);
        ShadowLooper.idleMainLooper();
        theAd();
        // Still only the error(7) from earlier in this test: the replaced load's failure is not
        // reported.
        assertEquals(1, Collections.frequency(luaCalls(), "Jave_call_show_ad_error(7)"));
        AdUtil.closeNativeAD();
        ShadowLooper.idleMainLooper();
        assertTrue(adsOnScreen(game.get()).isEmpty());
    }
}
