/*
 * Holds helpers that other test classes use, plus tests of the game activity. luaCalls and
 * offGlLuaCalls read back from ShadowLog the messages logged under the bridge's two tags.
 * startGame stores the app config before it builds AppActivity, and AdUtilTest and CheckUpdateTest
 * start the game through it. The tests cover the splash-to-prelaunch-to-game chain, login after
 * SDK start, orientation reports to Lua and orientation after an activity result.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.nortator.chinachess.AppPrelaunchActivity;
import com.nortator.chinachess.PlatformFunction;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.core.DLCoreTest;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.launcher.splash.SplashActivity;
import com.nortator.webview.utils.ResourcesUtil;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The Lua globals the game screen called, as the engine stand-in logs them. */
    public static List<String> luaCalls() {
        // ShadowLog keeps every message logged during a test, so repeated calls return a list that
        // has grown; callers check with contains or frequency rather than by position.
        return logged(Cocos2dxLuaJavaBridge.TAG);
    }

    /** Those of them called outside the GL thread's work, which the engine stand-in logs again. */
    public static List<String> offGlLuaCalls() {
        return logged(Cocos2dxLuaJavaBridge.OFF_GL_TAG);
    }

    private static List<String> logged(String tag) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** The game screen started as the prelaunch activity starts it, with the app config stored. */
    public static ActivityController<AppActivity> startGame(Application app) {
        // The config has to be stored before buildActivity, because setup() runs onCreate, which
        // starts the game screen.
        PlatformSharedUtils.setAppConfig(app, DLCoreTest.CONFIG);
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        // Idling runs the work posted during startup before the controller is returned.
        ShadowLooper.idleMainLooper();
        return game;
    }

    @Test
    public void startFlowReachesGameScreenAfterConsent() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time let delayed work run, so the latest dialog is the one holding
        // the agree button.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId("dl_sdk_privacy_agree")).performClick();
        ShadowLooper.idleMainLooper();
        Intent prelaunch = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppPrelaunchActivity.class.getName(), prelaunch.getComponent().getClassName());

        AppPrelaunchActivity activity = Robolectric.buildActivity(AppPrelaunchActivity.class, prelaunch).setup().get();
        // The prelaunch activity starts the game and finishes itself during setup().
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameScreenStartsSdkSoLoginPassesInit() {
        startGame(app);
        // One second of looper time lets SDK start-up finish before login. The AccountActivity
        // intent is read from the application, not from the game activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PlatformFunction.login(-1);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void orientationChangeTellsLua() {
        ActivityController<AppActivity> game = startGame(app);
        // The requested orientation change is not delivered as a configuration change, so the test
        // sends one with a landscape orientation and expects Lua to be told "landscape".
        AppActivity.changeOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Configuration landscape = new Configuration(game.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        game.configurationChange(landscape);
        ShadowLooper.idleMainLooper();
        assertTrue(luaCalls().contains("Java_call_changeScreen(landscape)"));
    }

    @Test
    public void activityResultKeepsPortraitGameScreenPortrait() {
        AppActivity game = startGame(app).get();
        // A cancelled album pick comes back through the game screen to the SDK.
        game.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        // receiveResult delivers a cancelled result with no data to the game screen's
        // onActivityResult.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.getRequestedOrientation());
    }
}
