/*
 * Calls the static helpers Lua uses on the running game screen and checks what each returns or
 * does: device and app info, network state, files and listings, clipboard, storage permission, GIF
 * and video export, analytics posts and intents to other apps. Every test starts the game screen
 * first. Results are then read from return values, Robolectric shadows, the queue of started
 * activities, or the Lua call log kept by AppActivityTest. Some helpers keep state between calls,
 * such as the report ids and the previous page name, so call order within a test matters. The
 * analytics test counts failed posts before installing its URL handler, because that factory can
 * be installed only once per JVM.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppActivityTest.luaCalls;
import static org.cocos2dx.lua.AppActivityTest.startGame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.nortator.chinachess.PlatformFunction;
import com.nortator.chinachess.permission.PermissionsUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.net.ssl.HttpsURLConnection;

/** Lua's calls into the game screen, made as Lua makes them once the game runs. */
@RunWith(RobolectricTestRunner.class)
public class LuaBridgeTest {

    /**
     * The one permission the storage-request test asks for, compared against the request the
     * activity records.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The Robolectric application; its shadow holds the queues of started activities and the
     * granted permissions used below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test calls this before any helper, so the game screen exists when the Lua-side calls
     * run; the returned activity is used where window flags, permission results or finishing are
     * checked.
     */
    private AppActivity startGameScreen() {
        return startGame(app).get();
    }

    /**
     * Pops the oldest activity intent the app started, or null when none is queued, so each check
     * sees the intent its own call produced.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        AppActivity game = startGameScreen();
        // Channel, version and package come from the test build's configuration; the SDK level
        // comes back as a string.
        assertEquals("xiaomi", LuajHelper.getChannel());
        assertEquals("1.0", LuajHelper.getVersion());
        assertEquals("1", LuajHelper.getVersionCode());
        assertEquals("com.nortator.chinachess", LuajHelper.getPackageName());
        assertEquals("35", LuajHelper.getAndroidSDkInt());

        // Mobile id: IMEI, else IMSI, else ANDROID_ID (secure table), else "unknown".
        assertEquals("unknown", LuajHelper.getMobileId());
        // With no telephony ids the helper falls back to ANDROID_ID from the secure settings
        // table.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", LuajHelper.getMobileId());
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A one-character device id is passed over, so the subscriber id is expected next: a
        // non-empty IMEI is not taken on that alone.
        shadowOf(tm).setDeviceId("8");
        shadowOf(tm).setSubscriberId("460001234567890");
        assertEquals("460001234567890", LuajHelper.getMobileId());
        // A full fifteen-digit device id takes priority over the subscriber id.
        shadowOf(tm).setDeviceId("861234567890123");
        assertEquals("861234567890123", LuajHelper.getMobileId());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 3L * 1024 * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // availMem is in bytes and the helper reports mebibytes: 3 × 1024³ bytes ÷ 1024² = 3072.
        assertEquals(3072, LuajHelper.getAvailableMemory());

        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The signature is the bytes of a short ASCII string, so the digest expected below is
        // fixed for this run.
        info.signatures = new Signature[]{new Signature("nortator".getBytes("UTF-8"))};
        // The helper hashes the package's signature and returns it as 32 lowercase hex digits.
        assertEquals("33305009a42289b1713a7ec443b8aecb", LuajHelper.getApkSignatureMd5());

        // Notch: OPPO answers by its system feature (brand in any case); Huawei without its vendor class has none.
        ShadowBuild.setBrand("oppo");
        // The brand is lowercase here and the feature flag is still unset, so no notch is
        // reported; setting the feature then flips the answer.
        assertFalse(LuajHelper.hasNotch());
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(LuajHelper.hasNotch());
        // This vendor check is reached with an upper-case brand; without the vendor's class on the
        // classpath it answers false instead of throwing.
        ShadowBuild.setBrand("HUAWEI");
        ShadowBuild.setModel("YAL-AL00");
        assertFalse(PlatformFunction.hasHwNotch());

        // Battery: the ratio of the last broadcast that carried level and scale.
        assertEquals(0f, PlatformFunction.getBatteryLevel(), 0f);
        // Before the receiver is registered the level reads 0; the first broadcast then gives 40 ÷
        // 80 = 0.5.
        PlatformFunction.initReceiver();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 80));
        ShadowLooper.idleMainLooper();
        // A broadcast with no level or scale extras must not overwrite the stored ratio, so 0.5
        // stays.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(0.5f, PlatformFunction.getBatteryLevel(), 0f);

        assertTrue(PlatformFunction.getNumCores() >= 1);
        // The font size is the configuration's font scale as set here.
        RuntimeEnvironment.setFontScale(1.3f);
        assertEquals(1.3f, PlatformFunction.getFontSize(), 0.001f);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume is a fraction of the music stream's maximum, so 5 is divided by whatever maximum
        // the shadow reports.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertEquals(5f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), PlatformFunction.getSysVolume(), 0.001f);

        // One shake vibrates for 300 ms.
        PlatformFunction.shake();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        // FLAG_SECURE is set and cleared alone: keep-screen-on stays.
        PlatformFunction.setScreenSecureEnabled(true);
        // Idling runs any work the call posted to the main thread before the window flags are
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        PlatformFunction.setScreenSecureEnabled(false);
        ShadowLooper.idleMainLooper();
        int flags = game.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_SECURE);
        // Only FLAG_SECURE is cleared: the keep-screen-on bit the window already had must survive.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Rot47 over printable ASCII only, its own inverse.
        assertEquals("p 3TUO中", PlatformFunction.Rot47Manager("A b%&~中"));
        // Rot47 moves each character in 33–126 by 47, wrapping by 94: 'A' (65) becomes 'p' (112),
        // 'b' (98) gives 145 − 94 = 51 ('3'), '~' (126) gives 79 ('O'); space and the CJK
        // character fall outside and stay. Applying it twice returns the input.
        assertEquals("sdkver=2&x", PlatformFunction.Rot47Manager(PlatformFunction.Rot47Manager("sdkver=2&x")));

        // Local paid record: any row in duolechess/isorder.
        assertFalse(LuajHelper.readResult());
        ContentValues row = new ContentValues();
        row.put("orderresult", "paid");
        // An empty table reads as unpaid; inserting one row through the same database helper makes
        // readResult true.
        new DatabaseHelper(app, "duolechess", 2).getWritableDatabase().insert("isorder", null, row);
        assertTrue(LuajHelper.readResult());
    }

    @Test
    public void networkStateByConnectedType() {
        startGameScreen();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
        assertTrue(LuajHelper.isLocalWiFiAvailable());
        // A connected Wi-Fi gives status 1 even when mobile data is also connected.
        assertEquals(1, LuajHelper.getInternetConnectionStatus());

        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        assertTrue(LuajHelper.isInternetConnectionAvailable());
        // With only mobile connected the status is 2 and the internet still counts as available.
        assertEquals(2, LuajHelper.getInternetConnectionStatus());

        // A device without Wi-Fi on mobile data.
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // A null Wi-Fi entry models a device with no Wi-Fi; the helper answers false for it
        // without throwing.
        assertFalse(LuajHelper.isLocalWiFiAvailable());
        assertEquals(2, LuajHelper.getInternetConnectionStatus());

        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        assertFalse(LuajHelper.isInternetConnectionAvailable());
        // Neither network connected gives status 0.
        assertEquals(0, LuajHelper.getInternetConnectionStatus());
    }

    /**
     * Builds a NetworkInfo whose detailed and coarse states agree, with subtype 0 and marked
     * available, so only the connected flag varies between cases.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void filesAndListings() throws Exception {
        startGameScreen();
        LuajHelper.saveFileContent("record", "{\"moves\":[1,2,3]}\n{\"end\":1}");
        // Lines are read back joined with no separator, so the saved newline disappears; saving
        // again replaces the whole file.
        assertEquals("{\"moves\":[1,2,3]}{\"end\":1}", LuajHelper.getFileContent("record"));
        LuajHelper.saveFileContent("record", "{}");
        assertEquals("{}", LuajHelper.getFileContent("record"));
        // A file that does not exist reads as an empty string.
        assertEquals("", LuajHelper.getFileContent("none"));

        // In the mounted state the helper returns the platform's external storage root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String sdcard = LuajHelper.getExternalStorageDirectory();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), sdcard);
        File root = new File(sdcard, "qipu");
        assertTrue(new File(root, "b/deep").mkdirs());
        assertTrue(new File(root, "A").mkdirs());
        for (String name : new String[]{"c.txt", "a.pgn", "b/deep/x.XQF", "b/temp.pgn", "b/y.Pgn", "b/z.cbl.bak"}) {
            assertTrue(new File(root, name).createNewFile());
        }
        // Only direct subdirectories are listed, the expected order placing "A" before "b"; the
        // nested "b/deep" is not included.
        assertEquals("{\"dirsList\":[\"A\",\"b\"]}", LuajHelper.getDirsFromDir(root.getPath()));
        // Files are listed only from the given folder, not from b below it; a missing folder gives
        // an empty dirsList.
        assertEquals("{\"filesList\":[\"a.pgn\",\"c.txt\"]}", LuajHelper.getFileNamesFromDir(root.getPath()));
        assertEquals("{\"dirsList\":[]}", LuajHelper.getDirsFromDir(sdcard + "/none"));

        // The whole-card search walks subfolders and returns two parallel arrays, path and name at
        // the same index.
        JSONObject chessFiles = new JSONObject(LuajHelper.getAllManualFileFromSdcard());
        JSONArray paths = chessFiles.getJSONArray("filesPathList");
        JSONArray names = chessFiles.getJSONArray("filesNameList");
        Map<String, String> found = new HashMap<>();
        // Pairing by index and keying by name makes the check independent of the order the search
        // visits folders.
        for (int i = 0; i < names.length(); i++) {
            found.put(names.getString(i), paths.getString(i));
        }
        Map<String, String> expected = new HashMap<>();
        // Of the six files only these three are expected; c.txt, b/temp.pgn and b/y.Pgn are left
        // out.
        for (String name : new String[]{"a.pgn", "b/deep/x.XQF", "b/z.cbl.bak"}) {
            File file = new File(root, name);
            expected.put(file.getName(), file.getAbsolutePath());
        }
        assertEquals(expected, found);

        assertEquals(root.getAbsolutePath(), LuajHelper.getParentPath(root.getPath() + "/a.pgn"));
        // A bare name with no separator has no parent and gives an empty string.
        assertEquals("", LuajHelper.getParentPath("a.pgn"));
        assertTrue(LuajHelper.getPathExists(root.getPath() + "/a.pgn"));
        assertFalse(LuajHelper.getPathExists(root.getPath() + "/none.pgn"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // When storage is not mounted the helper returns this fixed path instead.
        assertEquals("/mnt/sdcard", LuajHelper.getExternalStorageDirectory());
    }

    @Test
    public void clipboardGivesFilteredPlainText() {
        startGameScreen();
        // An empty clipboard reads as an empty string.
        assertEquals("", PlatformFunction.getCopyText());
        // The text ends in a surrogate pair; the read-back drops it while keeping the CJK text,
        // space, letters, digits and punctuation.
        PlatformFunction.copyText("邀请码 A1b2\uD83D\uDE00!");
        // The copy is idled through the main looper before it is read back.
        ShadowLooper.idleMainLooper();
        assertEquals("邀请码 A1b2!", PlatformFunction.getCopyText());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newHtmlText(null, "A1b2", "<b>A1b2</b>"));
        // A clip holding HTML gives an empty string rather than its plain-text part.
        assertEquals("", PlatformFunction.getCopyText());
    }

    @Test
    public void storagePermissionRequestEndsInLua() {
        AppActivity game = startGameScreen();
        // Requests and results both use this one-permission array with request code 1000.
        String[] storage = {STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // The check returns true while the permission is missing and false once granted, as the
        // end of this test shows.
        assertTrue(PermissionsUtil.checkStoragePermissions());

        // Denied for good: the dialog leads to the app's settings page.
        PermissionsUtil.requestStoragePermissions("保存棋谱需要存储权限");
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertArrayEquals(storage, request.requestedPermissions);
        // The rationale flag is still false, which the helper treats as a permanent denial and
        // answers with a dialog.
        game.onRequestPermissionsResult(1000, storage, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("保存棋谱需要存储权限", shadowOf(dialog).getMessage().toString());
        // Cleared so the next started activity is the one the dialog's button launches.
        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opens for this app's own package.
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());

        // Denied once: the dialog asks again, and a grant reaches Lua.
        PermissionsUtil.requestStoragePermissions("保存棋谱需要存储权限");
        // With the rationale flag true, the same denied result counts as a first refusal, and the
        // dialog's button requests again instead of opening settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        game.onRequestPermissionsResult(1000, storage, denied);
        // Kept to prove the button click makes a fresh request rather than leaving this one as the
        // latest.
        ShadowActivity.PermissionsRequest first = shadowOf(game).getLastRequestedPermission();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        request = shadowOf(game).getLastRequestedPermission();
        assertNotSame(first, request);
        assertEquals(1000, request.requestCode);
        assertArrayEquals(storage, request.requestedPermissions);
        // A refusal does not notify Lua; only a grant does.
        assertFalse(luaCalls().contains("Jave_call_permission_end(1000)"));

        // Granting in the shadow app first keeps the final check consistent with the grant result
        // delivered to the activity.
        shadowOf(app).grantPermissions(STORAGE);
        game.onRequestPermissionsResult(1000, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        // The Lua call name is matched exactly as AppActivityTest records it.
        assertTrue(luaCalls().contains("Jave_call_permission_end(1000)"));
        assertFalse(PermissionsUtil.checkStoragePermissions());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mediaGifAndMp4() throws Exception {
        startGameScreen();
        String red = frame(Color.RED, "red.png"), blue = frame(Color.BLUE, "blue.png");
        // The last argument is the frame delay; GIF stores delays in hundredths of a second, so 1
        // becomes "100" below.
        String gif = PlatformFunction.createGif("moves", "{\"imageList\":[\"" + red + "\",\"" + blue + "\"]}", 1);
        // Output goes to the external storage root, named after the first argument.
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/moves.gif", gif);
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(gif))) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            assertEquals(2, reader.getNumImages(true));
            // Pixel (2,1) lies inside each 4×3 frame; the ARGB values show frame order is kept,
            // red first and blue second.
            assertEquals(0xffff0000, reader.read(0).getRGB(2, 1));
            assertEquals(0xff0000ff, reader.read(1).getRGB(2, 1));
            assertEquals(4, reader.read(1).getWidth());
            IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(1).getAsTree("javax_imageio_gif_image_1.0");
            IIOMetadataNode control = (IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0);
            assertEquals("100", control.getAttribute("delayTime"));
        }
        // JSON without the imageList key yields "" and no GIF path.
        assertEquals("", PlatformFunction.createGif("moves", "{\"images\":[]}", 1));

        // The converter is not on the device: no video.
        File libDir = Files.createTempDirectory(Paths.get("target"), "lib").toFile().getAbsoluteFile();
        // The temporary library folder has no converter binary yet, so gif2Mp4 returns "".
        assertEquals("", PlatformFunction.gif2Mp4(gif, "moves", libDir.getPath(), 320, 240));
        // With the converter in the library folder (made runnable by gif2Mp4), it runs on the GIF.
        File args = new File(libDir, "args");
        // A shell script under the converter's file name writes out the arguments it receives, so
        // the command line can be checked without encoding video.
        try (OutputStream out = new FileOutputStream(new File(libDir, "libffmpeg.so"))) {
            out.write(("#!/bin/sh\necho \"$@\" > " + args.getPath() + "\n").getBytes("UTF-8"));
        }
        String mp4 = Environment.getExternalStorageDirectory().getPath() + "/moves.mp4";
        assertEquals(mp4, PlatformFunction.gif2Mp4(gif, "moves", libDir.getPath(), 320, 240));
        // Expected arguments: the GIF as input, 24 fps, H.264 in yuv420p, overwrite, scaled to the
        // requested 320×240, and the .mp4 beside the GIF.
        assertEquals("-i " + gif + " -r 24 -c:v libx264 -pix_fmt yuv420p -y -vf scale=320:240 " + mp4,
                new String(Files.readAllBytes(args.toPath()), "UTF-8").trim());
    }

    /**
     * Writes a solid-colour 4×3 PNG to the cache folder and returns its path for the GIF's image
     * list.
     */
    private String frame(int color, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void analyticsPostEncodedFormsAndFailFast() throws Exception {
        startGameScreen();
        // These ids reappear as userid and duoleid in every later report, as base() expects.
        PlatformFunction.setUserId("u42");
        PlatformFunction.setNortatorId("d7");

        // stats.example is not reachable here: each report fails at once, in its own thread.
        PrintStream err = System.err;
        // The reports' failures are counted in the captured System.err text.
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errors, true));
        try {
            PlatformFunction.reportClickEvent("start", "hall", "", "", "", "b1", "");
            PlatformFunction.reportPageEvent("hall", "", "", "", "b1", "");
            long end = System.currentTimeMillis() + 10000;
            // Two occurrences split the text into three pieces; the loop waits up to 10 s for both
            // reports' errors.
            while (errors.toString().split("UnknownHostException: stats.example", -1).length < 3
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } finally {
            // Restored in finally so later output still reaches the console even on a timeout.
            System.setErr(err);
        }
        assertEquals(3, errors.toString().split("UnknownHostException: stats.example", -1).length);

        // The bodies the reports post, caught at the connection.
        final BlockingQueue<String[]> posts = new LinkedBlockingQueue<>();
        // URL.setURLStreamHandlerFactory can be set only once per JVM, so this capture follows the
        // failing reports above; returning null for other protocols leaves their default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(final URL url) {
                // No real network is used: connect and disconnect do nothing, and the body is
                // caught when the report closes its output stream.
                return new HttpsURLConnection(url) {
                    @Override
                    public OutputStream getOutputStream() {
                        return new ByteArrayOutputStream() {
                            @Override
                            public void close() {
                                // Records the URL, the request's Content-Type and the whole body
                                // on close, which marks the end of one post.
                                posts.add(new String[]{url.toString(), getRequestProperty("Content-Type"), toString()});
                            }
                        };
                    }

                    @Override public void connect() { }
                    @Override public void disconnect() { }
                    @Override public boolean usingProxy() { return false; }
                    @Override public String getCipherSuite() { return null; }
                    @Override public Certificate[] getLocalCertificates() { return null; }
                    @Override public Certificate[] getServerCertificates() { return null; }
                };
            }
        });

        PlatformFunction.reportClickEvent("悔棋 undo", "match", "", "", "", "b1", "");
        // poll waits at most 5 s and returns null on timeout, which then fails at the index
        // access.
        String[] click = posts.poll(5, TimeUnit.SECONDS);
        assertEquals("https://stats.example/__enc/event/click", click[0]);
        assertEquals("application/x-www-form-urlencoded;charset=UTF-8", click[1]);
        // The body is Rot47-encoded, so the plain key never appears: '=' (61) becomes 'l' (108).
        assertFalse(click[2].contains("sdkver="));
        Map<String, String> expected = base();
        expected.put("evtname", "悔棋 undo");
        expected.put("currentLevelName", "match");
        // Empty arguments are not sent, so the form equals the base fields plus the event name and
        // level.
        assertEquals(expected, form(click[2]));

        // The two page posts may arrive in either order, so they are collected into a map by page
        // name.
        PlatformFunction.reportPageEvent("match", "", "", "", "b1", "{\"from\":\"menu\"}");
        PlatformFunction.reportPageEvent("result", "chess", "mi", "2.0", "b1", "");
        Map<String, Map<String, String>> pages = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            String[] page = posts.poll(5, TimeUnit.SECONDS);
            assertEquals("https://stats.example/__enc/event/page", page[0]);
            Map<String, String> fields = form(page[2]);
            pages.put(fields.get("pagename"), fields);
        }
        expected = base();
        expected.put("pagename", "match");
        // lastpagename is the page of the previous report, "hall" from the failing run above, so
        // it carries across calls.
        expected.put("lastpagename", "hall");
        // wasttime is expected to equal what getTimeMillisAppStarted returns.
        expected.put("wasttime", String.valueOf(AppActivity.getTimeMillisAppStarted()));
        expected.put("extra", "{\"from\":\"menu\"}");
        assertEquals(expected, pages.get("match"));
        Map<String, String> result = pages.get("result");
        // The second report's previous page is "match", set by the call made just before it.
        assertEquals("match", result.get("lastpagename"));
        assertEquals("chess mi 2.0", result.get("game") + " " + result.get("channel") + " " + result.get("version"));
        // An empty extra argument leaves the field out of the form.
        assertNull(result.get("extra"));
    }

    /** The fields every report carries, for this game run. */
    private static Map<String, String> base() {
        // Values match setUserId, setNortatorId, the bid passed to each call, and the build's
        // channel, version and SDK level.
        Map<String, String> fields = new HashMap<>();
        fields.put("sdkver", "2");
        fields.put("game", "duolechess");
        fields.put("channel", "xiaomi");
        fields.put("version", "1.0");
        fields.put("userid", "u42");
        fields.put("duoleid", "d7");
        fields.put("bid", "b1");
        fields.put("model", android.os.Build.MODEL);
        fields.put("platform", "android");
        fields.put("androidlevel", "35");
        fields.put("firstinstall", "1");
        return fields;
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new HashMap<>();
        // Rot47 is its own inverse, so applying it decodes the body before splitting on '&'.
        for (String pair : PlatformFunction.Rot47Manager(body).split("&")) {
            // Limit 2 keeps any '=' inside a value; URL-decoding then restores spaces and UTF-8
            // text such as the event name.
            String[] keyValue = pair.split("=", 2);
            fields.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
        }
        return fields;
    }

    @Test
    public void otherAppsAndPagesGetTheirIntents() {
        AppActivity game = startGameScreen();
        // Web pages open with ACTION_VIEW on the given URI.
        PlatformFunction.openUrl("https://chess.example/rules");
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://chess.example/rules"), intent.getData());

        LuajHelper.gotoUrl("https://chess.example/apk");
        intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://chess.example/apk"), intent.getData());

        PlatformFunction.joinQQGroup("mqqopensdkapi://bizAgent/qm/qr?url=group");
        intent = nextStarted();
        assertEquals(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=group"), intent.getData());
        // The group link is started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        PlatformFunction.openWeChat();
        intent = nextStarted();
        // The messaging app is opened by explicit component on its launcher activity, with MAIN
        // and LAUNCHER.
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"), intent.getComponent());
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));

        LuajHelper.openSystemSetting();
        assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());

        LuajHelper.gotoComment();
        // Rating the game opens this app's own market page, pinned to the channel's market
        // package.
        assertMarket(nextStarted(), app.getPackageName(), "com.xiaomi.market");

        // A missing app opens its market page; an empty id opens nothing.
        assertFalse(LuajHelper.canOpenApplication("com.tencent.mm"));
        // The app is not installed, so opening it falls back to its market page.
        LuajHelper.openApplication("com.tencent.mm", "");
        ShadowLooper.idleMainLooper();
        assertMarket(nextStarted(), "com.tencent.mm", "com.xiaomi.market");
        LuajHelper.openAppInAppMarket("", "com.xiaomi.market");
        ShadowLooper.idleMainLooper();
        // An empty id starts nothing.
        assertNull(nextStarted());

        // Without the Xiaomi market any market app is asked; without any, the player is told.
        ShadowApplication shadowApp = shadowOf(app);
        // With activity checking on, an intent that no activity resolves makes startActivity
        // throw, as on a device.
        shadowApp.checkActivities(true);
        Intent anyMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tencent.mm"));
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.other.market";
        market.activityInfo.name = "com.other.market.Details";
        // Only the generic market URI for that id resolves, to another market app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(anyMarket, market);
        LuajHelper.openAppInAppMarket("com.tencent.mm", "com.xiaomi.market");
        ShadowLooper.idleMainLooper();
        // The pinned market cannot be resolved, so the intent is retried without a package and any
        // market may take it.
        assertMarket(nextStarted(), "com.tencent.mm", null);
        LuajHelper.openAppInAppMarket("com.other.app", "com.xiaomi.market");
        ShadowLooper.idleMainLooper();
        // For this id nothing resolves even without a package, so nothing starts and a toast tells
        // the player.
        assertNull(nextStarted());
        assertEquals("无法打开应用市场", ShadowToast.getTextOfLatestToast());
        shadowApp.checkActivities(false);

        // An installed app is launched, and the game ends.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing the package and registering its launcher activity with a MAIN/LAUNCHER filter
        // lets canOpenApplication find a launch intent.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        assertTrue(LuajHelper.canOpenApplication("com.tencent.mm"));
        LuajHelper.openApplication("com.tencent.mm", "");
        ShadowLooper.idleMainLooper();
        assertEquals(launcher, nextStarted().getComponent());
        // Launching another app finishes the game screen and kills its process.
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Checks a market details intent for the id; a null market means no package is pinned, so any
     * market app may handle it.
     */
    private static void assertMarket(Intent intent, String id, String market) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=" + id), intent.getData());
        assertEquals(market, intent.getPackage());
    }
}
