/*
 * Tests the version-update path against a local GatewayServer. Before each test the server starts,
 * its base URL goes into the package's UPDATE_SERVER_URL metadata and the game screen starts;
 * after each test the server stops. checkUpdate() starts the check and polls the Lua call log for
 * the result message, because the check finishes off the UI thread. Tests compare the result code
 * (1, 0 or -1) and then what startVersionUpdate does.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.nortator.chinachess.PlatformFunction;
import com.nortator.server.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GatewayServer server;

    @Before
    public void startGameWithUpdateServer() throws Exception {
        server = new GatewayServer("0123456789abcdef").start();
        // The metadata is set before the game starts, so a read at startup or at check time sees
        // the local server.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UPDATE_SERVER_URL", server.baseUrl());
        AppActivityTest.startGame(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lua's "check for update", then the outcome Lua is told once the check is done off the UI thread. */
    private String checkUpdate() throws InterruptedException {
        PlatformFunction.checkVersionUpdate();
        // Polls up to 500 times with 10 ms sleeps, about five seconds plus idle time. The first
        // result call found is returned whole, so the caller compares the result code as well.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            for (String call : AppActivityTest.luaCalls()) {
                if (call.startsWith("Java_call_checkUpdate_result(")) {
                    return call;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no update result reached Lua");
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToInstaller() throws Exception {
        byte[] apk = "newer apk".getBytes(StandardCharsets.UTF_8);
        // Version 2 is newer than the version 1 that the same-version test publishes, so the check
        // reports 1.
        server.publishUpdate(2, "2.0", apk);
        assertEquals("Java_call_checkUpdate_result(1)", checkUpdate());

        PlatformFunction.startVersionUpdate();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read grant lets the installer open the file through its content Uri; the bytes read
        // back must equal those that were published.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    @Test
    public void sameVersionHasNoUpdateAndNothingToInstall() throws Exception {
        server.publishUpdate(1, "1.0", new byte[]{1});
        assertEquals("Java_call_checkUpdate_result(0)", checkUpdate());
        // When there is no newer version, nothing is downloaded, and startVersionUpdate starts no
        // activity.
        assertFalse(new File(app.getFilesDir(), "update.apk").exists());
        PlatformFunction.startVersionUpdate();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unreachableServerFails() throws Exception {
        // With the server stopped before the check, the request cannot connect and Lua is told -1.
        server.stop();
        assertEquals("Java_call_checkUpdate_result(-1)", checkUpdate());
    }
}
