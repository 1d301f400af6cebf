/*
 * Starts the SDK core under Robolectric and checks config loading, the AES-encoded device id, the
 * exit dialog with and without an exit callback, and a lifecycle broadcast during which an
 * observer removes itself. startSdk is public and static so the account and HTTP tests start the
 * SDK the same way. It stores the config JSON, calls onAppCreate, builds an activity and passes it
 * to coreInit, in that order.
 */
package com.nortator.games.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Process;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.ui.ExitGameDialog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.share.core.ShareLifecycleImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DLCoreTest {

    /** The app config the SDK runs with: game id, channel and the AES key of the gateway's fields. */
    public static final String CONFIG = "{\"dl_sdk_gameid\":\"1001\",\"channel\":\"xiaomi\","
            + "\"dl_sdk_aes_secret_key\":\"0123456789abcdef\",\"level\":\"easy\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The SDK started the way the game screen starts it. */
    public static Activity startSdk(Application app, OnExitCallback exitCallback) {
        // Stores CONFIG as the app config; its AES key is the one GatewayServer is given in the
        // account and HTTP tests.
        PlatformSharedUtils.setAppConfig(app, CONFIG);
        DLCore.sharedInstance().onAppCreate(app);
        // setup() takes the activity through create, start and resume before coreInit is handed
        // it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DLCore.sharedInstance().coreInit(activity, exitCallback);
        return activity;
    }

    @Test
    public void initLoadsConfigAndMakesEncryptedDeviceId() {
        startSdk(app, null);
        assertEquals("1001", PlatformSdk.config().gameId());
        assertEquals("xiaomi", PlatformSdk.config().channel());
        String deviceId = DLCore.config().deviceId();
        // Kept AES-encoded; decoding gives the id made for this install.
        assertEquals(36, DLCore.config().AESDecrypt(deviceId).length());
        // The encoded id that config returns is also the one PlatformSharedUtils keeps for the
        // app.
        assertEquals(deviceId, PlatformSharedUtils.getDeviceId(app));
    }

    private Dialog openExitDialog(Activity activity) {
        DLCore.sharedInstance().exit(activity);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitGameDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void exitConfirmRunsExitCallbackAndCancelCloses() {
        // A one-element array lets the anonymous callback set a flag the test reads, since
        // captured locals must be effectively final.
        final boolean[] exited = {false};
        Activity activity = startSdk(app, new OnExitCallback() {
            @Override
            public void onExit() {
                exited[0] = true;
            }
        });
        Dialog dialog = openExitDialog(activity);
        // Cancel only closes the dialog; the exit callback must not run.
        dialog.findViewById(ResourcesUtil.getId("dl_sdk_core_exit_game_cancel")).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(exited[0]);

        // Moves the main looper's clock on by one second before the dialog is opened and clicked
        // again, as later() does in the account tests for repeated calls.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        openExitDialog(activity).findViewById(ResourcesUtil.getId("dl_sdk_core_exit_game")).performClick();
        assertTrue(exited[0]);
        // When a callback is set, confirming runs it and the process is not killed.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitWithoutCallbackEndsProcess() {
        Activity activity = startSdk(app, null);
        // The exit callback is held through the static PlatformSdk, so it is cleared explicitly
        // before confirming.
        PlatformSdk.setExitCallback(null);
        openExitDialog(activity).findViewById(ResourcesUtil.getId("dl_sdk_core_exit_game")).performClick();
        // ShadowProcess records the kill instead of ending the test JVM, so the assert can read
        // it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void observerLeavingDuringABroadcastLetsTheNextOneHearIt() {
        final List<String> heard = new ArrayList<>();
        ShareLifecycleImpl leaving = new ShareLifecycleImpl() {
            @Override
            public void onRestart() {
                heard.add("leaving");
                // Removing itself inside onRestart changes the observer list mid-broadcast; the
                // assert requires the next observer still to be called.
                DLCore.lifecycle().removeObserver(this);
            }
        };
        ShareLifecycleImpl staying = new ShareLifecycleImpl() {
            @Override
            public void onRestart() {
                heard.add("staying");
            }
        };
        DLCore.lifecycle().addObserver(leaving);
        DLCore.lifecycle().addObserver(staying);
        DLCore.lifecycle().onRestart();
        // The lifecycle hub is reached statically through DLCore, so staying is removed to keep it
        // from hearing broadcasts in later tests.
        DLCore.lifecycle().removeObserver(staying);
        assertEquals("[leaving, staying]", heard.toString());
    }
}
