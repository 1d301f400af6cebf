/*
 * Walks once through the start flow in a single test. start() builds each activity from the intent
 * the one before it started, uses tap() to press dialog buttons found by resource name, and calls
 * show() after each step to draw the screen and write it out. The shots counter is the only state
 * shared between calls, and it numbers the images in the order they were taken. The app config and
 * server address must be stored before the game activity is built, and the GatewayServer is
 * stopped only after the game screen has been drawn.
 */
package com.nortator.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.nortator.chinachess.AppPrelaunchActivity;
import com.nortator.games.sdk.core.DLCoreTest;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.launcher.splash.SplashActivity;
import com.nortator.webview.utils.ResourcesUtil;

import com.nortator.server.GatewayServer;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the manifest's launcher activity with Robolectric as the host, steps the main
 * looper through the flow as a user goes through it, prints each screen it reaches and saves a
 * PNG of it under target/screens/; the game screen runs with the app config stored and the gateway
 * stand-in on loopback. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class StartApp {

    /**
     * Number of images written so far. show() increments it before formatting, so the first file
     * is numbered 01 and no two files of one run share a name.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before the first shot.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, null);

        // Tapping the version info view opens a dialog, which is drawn over the splash; advancing
        // the looper two seconds then lets delayed work run before the latest dialog's positive
        // button is tapped.
        splash.findViewById(ResourcesUtil.getId("dl_sdk_launcher_version_info")).performClick();
        show(splash, ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        tap(ShadowDialog.getLatestDialog(), "positive");

        // The privacy dialog is taken as the newest dialog after that tap; agreeing to it makes
        // the splash start the next activity.
        Dialog privacy = ShadowDialog.getLatestDialog();
        show(splash, privacy);
        tap(privacy, "dl_sdk_privacy_agree");

        // getNextStartedActivity hands back the recorded intent, and passing it to buildActivity
        // gives the prelaunch activity the same extras the splash sent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("hand-off: " + next.getComponent().getClassName());
        Activity prelaunch = Robolectric.buildActivity(AppPrelaunchActivity.class, next).setup().get();
        show(prelaunch, null);
        next = shadowOf(prelaunch).getNextStartedActivity();
        // the app config the game runs with, and the gateway stand-in on loopback as its server
        PlatformSharedUtils.setAppConfig(prelaunch, DLCoreTest.CONFIG);
        // The server is built with the key read from the same config JSON that was just stored, so
        // both sides use one key.
        GatewayServer server = new GatewayServer(new JSONObject(DLCoreTest.CONFIG).getString("dl_sdk_aes_secret_key")).start();
        PlatformSharedUtils.setServerUrl(prelaunch, server.baseUrl());
        Activity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        // One second of looper time lets delayed startup work on the game screen run before it is
        // drawn.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(game, null);
        server.stop();
    }

    private void tap(Dialog dialog, String id) throws InterruptedException {
        System.out.println("tap: " + id);
        // The one-second real pause comes before the click; idling the looper afterwards runs the
        // work that the click posted.
        Thread.sleep(1000);
        dialog.findViewById(ResourcesUtil.getId(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles the looper so pending layout and posted work finish, then draws the activity's decor
     * view at its current size. A dialog is drawn on top: the screen is dimmed with a translucent
     * black fill and the canvas is shifted so the dialog is centred. For example, a 600 px wide
     * dialog on the 720 px xhdpi screen is drawn 60 px in from the left.
     */
    private void show(Activity activity, Dialog dialog) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        String name = activity.getClass().getSimpleName();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            name += "-" + dialog.getClass().getSimpleName();
        }
        // The file name is the shot number followed by the activity's class name, plus the
        // dialog's class name when there is one; mkdirs creates target/screens on first use.
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + name + (dialog == null ? "" : " (dialog)") + " -> " + file);
    }
}
