/*
 * Robolectric tests that call PlatformFunction's static entry points the way Lua does and check
 * where each call ends up: Lua callbacks recorded by AppActivityTest, activities started on the
 * shadow application, dialogs, toasts, log lines and a local GatewayServer. startGame gives each
 * test its own gateway and game screen, and stop shuts the gateway down afterwards. Natives
 * replaces the web-view native methods, so engine-bound calls land in a static list that tests
 * read by position. Most steps idle the main looper before asserting, and gateway replies are
 * polled for with waitFor.
 */
package com.nortator.chinachess;

import static com.nortator.games.sdk.account.AccountTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.nortator.chinachess.mi.wxapi.WXEntryActivity;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.Constants;
import com.nortator.games.sdk.core.ui.ContextSwitchDialog;
import com.nortator.games.sdk.core.ui.ExitGameDialog;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.launcher.splash.SplashActivity;
import com.nortator.launcher.ui.PrivacyWebView;
import com.nortator.launcher.utils.LauncherSharedUtils;
import com.nortator.server.GatewayServer;
import com.nortator.webview.dsbridge.DWebView;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppActivityTest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The Lua bridge's SDK work (account, core, privacy, share, web view, channel), each from the
 * PlatformFunction calls Lua makes to the result, on the game screen started as the program starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlatformFunctionSdkTest.Natives.class)
public class PlatformFunctionSdkTest {

    /** The engine's web-view natives, which the game's Lua answers: recorded instead. */
    @Implements(value = PlatformFunction.class, isInAndroidSdk = false)
    public static class Natives {
        /**
         * Static and shared by all tests, so startGame clears it. Tests read entries by index in
         * call order, so any extra native call shifts the positions they expect.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void doWebViewInterceptUrl(String url) {
            calls.add("intercept " + url);
        }

        @Implementation
        protected static void onCloseWebView() {
            calls.add("close");
        }

        @Implementation
        protected static void doWebViewDoAction(String type, String data, String callId) {
            // data is not recorded; the third space-separated token is the call id that tests
            // split out to answer Lua's way.
            calls.add("action " + type + " " + callId);
        }

        @Implementation
        protected static void doWebViewShareImage(int platform, int imageType, String image, String callId) {
            // The call id is the fifth token, index 4, which the web-view test reads back.
            calls.add("shareImage " + platform + " " + imageType + " " + image + " " + callId);
        }

        @Implementation
        protected static void doWebViewGetMusicSwitch() {
            calls.add("music");
        }

        @Implementation
        protected static void doWebViewGetSoundEffectSwitch() {
            calls.add("sound");
        }
    }

    private static final String WECHAT = "com.tencent.mm";
    /**
     * The URL openPage loads and the web-view test expects as the last loaded URL.
     */
    private static final String PAGE = "https://page.webview.example/index.html";

    private final Application app = RuntimeEnvironment.getApplication();
    private GatewayServer server;
    private AppActivity game;

    @Before
    public void startGame() throws Exception {
        Natives.calls.clear();
        // Started per test, and the SDK is pointed at its base URL below, so every gateway request
        // in a test reaches this instance.
        server = new GatewayServer("0123456789abcdef").start();
        // The account test expects Java_call_authReal_back_param4(1) after authentication,
        // matching this level.
        server.setRealNameLevel(1);
        PlatformSharedUtils.setServerUrl(app, server.baseUrl());
        // Static flag of the channel login, kept between tests in one JVM.
        AccConfig.channelAutoLogin = false;
        // Blocks until AppActivityTest has the game activity; the privacy test starts it again
        // after its splash screen.
        game = AppActivityTest.startGame(app).get();
    }

    @After
    public void stop() {
        // Stops the gateway started in startGame, so the next test's server starts fresh.
        server.stop();
    }

    private static void waitForLua(String call) throws InterruptedException {
        // Matches a whole entry exactly, unlike count, which matches by prefix.
        waitFor(() -> AppActivityTest.luaCalls().contains(call));
    }

    private static int count(String call) {
        // Counts by prefix: with the bracket included, "Java_call_login_back_param2(" matches each
        // token reply, whatever the token is.
        int n = 0;
        for (String each : AppActivityTest.luaCalls()) {
            if (each.startsWith(call)) n++;
        }
        return n;
    }

    /** The SDK drops a repeat of the same call within 500 ms. */
    private static void later() {
        // Moves the main looper clock a full second, past the 500 ms window, so the next identical
        // call is not dropped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private Intent nextStarted() {
        // Pops the start, so each intent is checked once; tests that only wait use
        // peekNextStartedActivity instead.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The account page that the last call started, created as the system would. */
    private AccountActivity accountPage() {
        Intent intent = nextStarted();
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch started activities itself, so the page is built from the
        // recorded intent; the idle lets fragments added during setup come up.
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    private static Dialog page(AccountActivity activity, String tag) {
        // Account pages are DialogFragments found by tag; a missing one fails with the tag as the
        // message.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return fragment.getDialog();
    }

    private static View view(Dialog dialog, String id) {
        // Resolves the view id from its resource name at run time.
        return dialog.findViewById(ResourcesUtil.getId(id));
    }

    private static String toast() {
        // Reads the text of the SDK's own toast layout, not a plain Toast message.
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView()
                .findViewById(ResourcesUtil.getId("dl_sdk_core_toast_text"))).getText().toString();
    }

    @Test
    public void accountCallsReachTheAccountSdkAndAnswerLua() throws Exception {
        // Before any login there is no real-name record: Lua hears of the failure, on the GL thread.
        PlatformFunction.authRealName();
        ShadowLooper.idleMainLooper();
        assertTrue(AppActivityTest.luaCalls().contains("Java_call_authReal_back_param6(true)"));
        assertFalse(AppActivityTest.offGlLuaCalls().contains("Java_call_authReal_back_param6(true)"));

        // The game's own records: its account, its last login type and its device id.
        PlatformFunction.syncRecordInfo(LoginType.CUSTOMIZED, "chess01", "secret", "game-device-1");
        ShadowLooper.idleMainLooper();
        AccountInfo synced = SqliteUtils.getInstance().getAccList().get(0);
        assertEquals("chess01", synced.getRefId());
        // The password is stored encrypted, so it is compared after AESUtils.decode.
        assertEquals("secret", AESUtils.decode(synced.getPassword()));
        assertEquals(LoginType.CUSTOMIZED, AccSharedUtils.getLoginType(app));
        assertEquals("game-device-1", PlatformFunction.getMobileId());

        // login(-1): the last login type (the channel) on the account page, Xiaomi, then the gateway.
        PlatformFunction.login(-1);
        ShadowLooper.idleMainLooper();
        accountPage();
        waitForLua("Java_call_login_back_param1(4)");
        // The token arrives as the Lua call right after login type 4, so it sits one index past
        // that entry; the pattern requires 32 lowercase hex characters.
        String token = AppActivityTest.luaCalls().get(AppActivityTest.luaCalls().indexOf("Java_call_login_back_param1(4)") + 1);
        assertTrue(token, token.matches("Java_call_login_back_param2\\([0-9a-f]{32}\\)"));

        // login(type), reLogin and the login panel's channel entry log in again.
        later();
        PlatformFunction.login(LoginType.CUSTOMIZED);
        waitFor(() -> count("Java_call_login_back_param1(4)") == 2);
        later();
        PlatformFunction.reLogin();
        waitFor(() -> count("Java_call_login_back_param1(4)") == 3);
        later();
        PlatformFunction.showLoginPanel(true);
        ShadowLooper.idleMainLooper();
        AccountActivity panel = accountPage();
        // The channel entry on the LANDING page logs in the same way as the direct calls.
        view(page(panel, "LANDING"), "dl_sdk_acc_landing_channel").performClick();
        waitFor(() -> count("Java_call_login_back_param1(4)") == 4);
        // Four logins, four token replies.
        assertEquals(4, count("Java_call_login_back_param2("));

        // Real name: the auth page submits to the gateway, the result reaches Lua.
        later();
        PlatformFunction.authRealName();
        ShadowLooper.idleMainLooper();
        // accountPage pops the intent that authRealName started, then the AUTH_REAL_NAME dialog is
        // read from that page.
        Dialog auth = page(accountPage(), "AUTH_REAL_NAME");
        ((EditText) view(auth, "dl_sdk_acc_auth_name")).setText("张三");
        ((EditText) view(auth, "dl_sdk_acc_auth_id_number")).setText("110101199001010015");
        view(auth, "dl_sdk_acc_auth_commit").performClick();
        waitFor(() -> count("Java_call_authReal_back_param5(") == 1);
        List<String> calls = AppActivityTest.luaCalls();
        // The results arrive as consecutive Lua calls, so the four after param1 are compared as
        // one sublist; param5 must equal the date the SDK stored for the real-name record.
        int first = calls.indexOf("Java_call_authReal_back_param1(110101199001010015)");
        assertEquals(Arrays.asList("Java_call_authReal_back_param2(张三)", "Java_call_authReal_back_param3(true)",
                "Java_call_authReal_back_param4(1)",
                "Java_call_authReal_back_param5(" + SqliteUtils.getInstance().getRealNameInfo(app).getDate() + ")"),
                calls.subList(first + 1, first + 5));

        // User info: the page changes the nickname, the gateway answers nick, gender and coins.
        PlatformFunction.modifyUserInfo(true);
        ShadowLooper.idleMainLooper();
        Dialog info = page(accountPage(), "MODIFY_USER_INFO");
        ((EditText) view(info, "dl_sdk_acc_change_data_nick_name")).setText("楚河汉界");
        view(info, "dl_sdk_acc_change_data_commit").performClick();
        waitForLua("Java_call_modify_userinfo_back_param1(楚河汉界)");
        // 200 comes from the gateway's reply, not from the page.
        waitForLua("Java_call_modify_userinfo_back_param3(200)");

        // System avatar: straight to the gateway.
        PlatformFunction.modifySystemAvatar("3");
        waitForLua("Java_call_modify_avatar_back_param1(3)");
        // The avatar URL is built on this run's gateway base URL.
        waitForLua("Java_call_modify_avatar_back_param2(" + server.baseUrl() + "/avatar/100001_1)");

        // Without the common-login module, safety and guest upgrade only tell the player.
        PlatformFunction.openAccountSafety();
        ShadowLooper.idleMainLooper();
        assertEquals("账号安全功能不可用", toast());
        PlatformFunction.upgradeGuest();
        ShadowLooper.idleMainLooper();
        assertEquals("升级账号功能不可用", toast());

        // Cancellation and feedback: pages whose address the gateway gives.
        PlatformFunction.unregister();
        // The page starts only after a gateway reply, so the test polls with peek instead of
        // idling once.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The cancel address carries the current SDK token, which the gateway issued when the
        // player logged in.
        assertEquals(server.baseUrl() + "/page/cancel?t=" + AccSharedUtils.getSdkToken(app),
                nextStarted().getStringExtra(Constants.WEBVIEW_URL));
        PlatformFunction.showOpinionCollection();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(server.baseUrl() + "/page/feedback?uid=100001", nextStarted().getStringExtra(Constants.WEBVIEW_URL));
    }

    @Test
    public void coreCallsExitThroughTheDialogSwitchServerAndGiveDeviceId() {
        assertEquals(AESUtils.decode(PlatformSharedUtils.getDeviceId(app)), PlatformFunction.getMobileId());
        // Decoding the stored device id gives the same string getMobileId returns, fixed here at
        // 36 characters.
        assertEquals(36, PlatformFunction.getMobileId().length());
        assertFalse(PlatformFunction.checkIsEmulator());

        PlatformFunction.changeServer();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ContextSwitchDialog);
        ShadowDialog.getLatestDialog().dismiss();

        PlatformFunction.exit();
        ShadowLooper.idleMainLooper();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitGameDialog);
        exit.findViewById(ResourcesUtil.getId("dl_sdk_core_exit_game")).performClick();
        ShadowLooper.idleMainLooper();
        // The game's exit callback ends the game screen and the process.
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void privacyCallsReachTheLauncherThatRan() {
        // The launcher intent carries an extra, so getLauncherIntent can be checked for it after
        // the game starts from that launch.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("from", "gamecenter");
        launch.setClass(app, SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        game = AppActivityTest.startGame(app).get();
        assertEquals("gamecenter", PlatformFunction.getLauncherIntent().getStringExtra("from"));

        PlatformFunction.setPrivacyFlag(1);
        assertTrue(LauncherSharedUtils.getPrivacyIsAgree(app));
        // 0 clears the agreement flag that 1 set.
        PlatformFunction.setPrivacyFlag(0);
        assertFalse(LauncherSharedUtils.getPrivacyIsAgree(app));

        PlatformFunction.showPrivacyAgreement();
        PlatformFunction.showPrivacyGuide();
        PlatformFunction.showMinorPrivacyGuide();
        ShadowLooper.idleMainLooper();
        // The latest first.
        for (String page : new String[]{"children", "guide", "agreement"}) {
            Intent started = nextStarted();
            assertEquals(PrivacyWebView.class.getName(), started.getComponent().getClassName());
            // Each privacy call opens PrivacyWebView with a URL built from its page name.
            assertEquals("https://privacy.launcher.example/" + page + ".html", started.getStringExtra("dl_sdk_privacy_url"));
        }
    }

    private void install(String packageName, String activity, IntentFilter filter) {
        ComponentName component = new ComponentName(packageName, packageName + activity);
        // Registers the package and activity with the shadow package manager, so the app finds
        // them as installed and can resolve the filter.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** WeChat answers through the app's WXEntryActivity with the result of the message (type 2). */
    private void weChatAnswers(int errCode) {
        // errCode 0 ends in Java_call_share_success and -2 in Java_call_share_fail, as the share
        // test's counts show.
        Intent answer = new Intent().setClassName(app, WXEntryActivity.class.getName())
                .putExtra("wx_resp_type", 2).putExtra("wx_resp_err_code", errCode);
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        ShadowLooper.idleMainLooper();
    }

    private File image() throws Exception {
        File image = new File(app.getFilesDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 300×300 blank PNG gives shares a real thumbnail and the GIF a frame to encode.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    private Intent sentToWeChat() throws InterruptedException {
        // The start is not immediate, so the test polls for it before popping it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent sent = nextStarted();
        assertEquals(WECHAT, sent.getComponent().getPackageName());
        return sent;
    }

    @Test
    public void sharesAnswerLuaAndThePage() throws Exception {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install(WECHAT, ".ui.LauncherUI", launcher);
        File image = image();

        // A web page to a WeChat chat, titled with the app's name when Lua gives none.
        PlatformFunction.startShare("https://chess.example/invite", "", "邀请你对弈", 0, Uri.fromFile(image).toString());
        Intent sent = sentToWeChat();
        assertEquals("https://chess.example/invite", sent.getStringExtra("wx_webpage_url"));
        assertEquals("中国象棋", sent.getStringExtra("wx_msg_title"));
        assertEquals(0, sent.getIntExtra("wx_req_scene", -1));
        assertNotNull(sent.getByteArrayExtra("wx_msg_thumb"));
        weChatAnswers(0);
        // The list holds only this call, so no other Lua callback ran since the game started.
        assertEquals(Arrays.asList("Java_call_share_success()"), AppActivityTest.luaCalls());

        // A GIF the game saved on external storage, to the timeline: WeChat reads it by content
        // URI, then cancels.
        String gif = PlatformFunction.createGif("board", "{\"imageList\":[\"" + image.getPath() + "\"]}", 1);
        PlatformFunction.startImageShare(gif, 1);
        sent = sentToWeChat();
        assertEquals(1, sent.getIntExtra("wx_req_scene", -1));
        Uri shared = Uri.parse(sent.getStringExtra("wx_image_path"));
        assertEquals("content", shared.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(shared)) {
            // The byte count read through the content URI equals the file's length, so the URI
            // points to that GIF.
            assertEquals(new File(gif).length(), in.readAllBytes().length);
        }
        weChatAnswers(-2);
        // Text to Douyin, which is not installed.
        PlatformFunction.startContentShare("来下一盘棋", 5);
        // Two fails: the cancelled timeline share and the text share whose target app is not
        // installed.
        waitFor(() -> count("Java_call_share_fail()") == 2);

        // A GIF to QQ through the system chooser.
        PlatformFunction.startShareQQGif(image.getPath());
        // No polling: the chooser has been started by the time startShareQQGif returns.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent qq = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        // EXTRA_STREAM holds the bare path parsed as a URI, with no content or file scheme.
        assertEquals(Uri.parse(image.getPath()), qq.getParcelableExtra(Intent.EXTRA_STREAM));

        // The web view's requests: the platforms it may share to, then a link shared and answered.
        Page page = openPage();
        page.call("callBridge", "{\"key\":\"getSharingPlatform\"}", "platforms");
        // The data array lists the platform ids as strings.
        assertEquals("[\"0\",\"1\"]", page.answer("platforms").getJSONArray("data").toString());
        page.call("callBridge", "{\"key\":\"shareLink\",\"value\":{\"platform\":1,\"link\":\"https://chess.example/game\","
                + "\"title\":\"残局\",\"content\":\"来破解\",\"thumb\":\"" + Uri.fromFile(image) + "\"}}", "link");
        sent = sentToWeChat();
        assertEquals("残局", sent.getStringExtra("wx_msg_title"));
        assertEquals("来破解", sent.getStringExtra("wx_msg_description"));
        weChatAnswers(0);
        assertEquals(0, page.answer("link").getInt("code"));
        // Two successes in all: the first web-page share and this link.
        assertEquals(2, count("Java_call_share_success()"));
    }

    /** The game's web view, driven as its page's script drives the bridge. */
    private class Page {
        final DWebView web;

        Page(DWebView web) {
            this.web = web;
        }

        void call(String method, String data, String cb) {
            // The DWebView registered under _dsbridge is called as the page's script would, with
            // the callback name in _dscbstub.
            DWebView bridge = (DWebView) shadowOf(web).getJavascriptInterface("_dsbridge");
            bridge.call(method, "{\"data\":" + data + ",\"_dscbstub\":\"" + cb + "\"}");
            // Idling lets the bridge deliver its answer before answer() reads it.
            ShadowLooper.idleMainLooper();
        }

        /** What the page's callback cb was last sent. */
        JSONObject answer(String cb) throws Exception {
            String script = shadowOf(web).getLastEvaluatedJavascript();
            // For cb "rank" the head is "window.rank&&window.rank(", and the JSON between it and
            // ");delete" is parsed; its data field is itself a JSON string, so it is parsed again.
            String head = "window." + cb + "&&window." + cb + "(";
            assertTrue(script, script.startsWith(head));
            JSONObject ret = new JSONObject(script.substring(head.length(), script.indexOf(");delete")));
            return new JSONObject(ret.getString("data"));
        }
    }

    private Page openPage() {
        PlatformFunction.doOpenWebView(PAGE, false);
        ShadowLooper.idleMainLooper();
        // A closed page's layout stays hidden under the new one.
        ViewGroup content = game.findViewById(android.R.id.content);
        // Looks in the topmost child of the content view, then scans that layout's children for
        // the DWebView and skips any other view.
        RelativeLayout parent = content.getChildAt(content.getChildCount() - 1).findViewById(com.nortator.webview.utils.ResourcesUtil.getId("dl_sdk_webview_plugin_parent_layout"));
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof DWebView) {
                return new Page((DWebView) parent.getChildAt(i));
            }
        }
        throw new AssertionError("no web view");
    }

    private View closeButton(Page page) {
        return ((View) page.web.getParent()).findViewById(com.nortator.webview.utils.ResourcesUtil.getId("dl_sdk_webview_plugin_close_btn"));
    }

    @Test
    public void webViewOpensOverTheGameAndItsRequestsReachLuaAndBack() throws Exception {
        Page page = openPage();
        assertEquals(PAGE, shadowOf(page.web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, closeButton(page).getVisibility());
        PlatformFunction.doHideWebViewCloseButton();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, closeButton(page).getVisibility());

        // The page's own action: to the engine with its call id, Lua's answer back to the page.
        page.call("callBridge", "{\"key\":\"getRank\",\"value\":\"{}\"}", "rank");
        // The bridge makes the call id, so the test reads it from the recorded native call and
        // hands it back with Lua's answer.
        String callId = Natives.calls.get(0).split(" ")[2];
        assertEquals("action getRank " + callId, Natives.calls.get(0));
        PlatformFunction.onWebViewActionComplete("{\"rank\":3}", callId);
        ShadowLooper.idleMainLooper();
        assertEquals(3, page.answer("rank").getInt("rank"));

        page.call("callBridge", "{\"key\":\"getMusicSwitch\"}", "music");
        page.call("callBridge", "{\"key\":\"getSoundEffectSwitch\"}", "sound");
        // Entries 1 and 2, after the getRank action at 0.
        assertEquals(Arrays.asList("music", "sound"), Natives.calls.subList(1, 3));
        PlatformFunction.onWebViewGetMusicSwitchResult(true);
        ShadowLooper.idleMainLooper();
        // The music switch on (true) answers code 0; the sound switch off (false) answers code 1.
        assertEquals(0, page.answer("music").getInt("code"));
        PlatformFunction.onWebViewGetSoundEffectSwitchResult(false);
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.answer("sound").getInt("code"));

        // An image share the page asks for, done when Lua hands it back (WeChat is absent: it fails).
        page.call("callBridge", "{\"key\":\"shareImage\",\"value\":{\"platform\":0,\"imageType\":0,\"image\":\"/sdcard/a.png\"}}", "image");
        String[] share = Natives.calls.get(3).split(" ");
        // Only the first four tokens are known in advance; the fifth is the bridge's call id.
        assertEquals("shareImage 0 0 /sdcard/a.png", String.join(" ", Arrays.copyOf(share, 4)));
        PlatformFunction.onWebViewShareImage(0, 0, "/sdcard/a.png", share[4]);
        waitForLua("Java_call_share_fail()");
        assertEquals(1, page.answer("image").getInt("code"));

        // A link share Lua starts for a page action.
        page.call("callBridge", "{\"key\":\"inviteFriend\",\"value\":\"{}\"}", "invite");
        callId = Natives.calls.get(4).split(" ")[2];
        PlatformFunction.onWebViewShareLink(0, "https://chess.example/invite", "邀请", "来下棋", "", callId);
        // Two fails: the image share above and this link, as no share target is installed in this
        // test.
        waitFor(() -> count("Java_call_share_fail()") == 2);
        assertEquals(1, page.answer("invite").getInt("code"));

        // Other requests the game answers itself.
        page.call("callBridge", "{\"key\":\"canOpenApp\",\"value\":{\"packageName\":\"com.tencent.mm\"}}", "can");
        // Answered by the game itself in this test, where install was never called, with code 1.
        assertEquals(1, page.answer("can").getInt("code"));
        // The client claims the custom-scheme URL and forwards it to the engine as entry 5.
        assertTrue(shadowOf(page.web).getWebViewClient().shouldOverrideUrlLoading(page.web, "nortator://openShop?id=2"));
        ShadowLooper.idleMainLooper();
        assertEquals("intercept nortator://openShop?id=2", Natives.calls.get(5));

        // The page closes itself; Lua hears of it.
        page.call("callBridge", "{\"key\":\"closeWebView\"}", "close");
        assertEquals("close", Natives.calls.get(6));
        // A null parent shows the web view was taken out of its layout.
        assertNull(page.web.getParent());

        // Lua closes a page it opened.
        page = openPage();
        PlatformFunction.doCloseWebView();
        ShadowLooper.idleMainLooper();
        assertNull(page.web.getParent());
    }

    @Test
    public void channelPaysReportsOrdersAndExits() throws Exception {
        // The player has not paid: the stand-in answers unpaid.
        PlatformFunction.sdkPay("order-1", "2", "coin_60", "uid-7");
        ShadowLooper.idleMainLooper();
        // With the paid flag off, the logged result is code=-1, and the game's log records the
        // failure.
        assertTrue(logged(MiCommplatform.TAG, "miUniPay cpOrderId=order-1 cpUserInfo=uid-7 productCode=coin_60 count=2 code=-1"));
        assertTrue(logged("ghome", "小米支付失败：message = 支付失败"));

        MiCommplatform.getInstance().setPaid(true);
        PlatformFunction.sdkPay("order-2", "1", "coin_60", "uid-7");
        ShadowLooper.idleMainLooper();
        // Reset right after the pay so the flag does not carry into later calls.
        MiCommplatform.getInstance().setPaid(false);
        assertTrue(logged("DL_SDK_XIAOMI", "支付成功,orderId = order-2"));

        PlatformFunction.miReportOrder("order-2");
        assertTrue(logged(MiCommplatform.TAG, "miReportOrder cpOrderId=order-2 delivery=true errMsg=发货成功"));

        // Xiaomi's exit confirmed: the game's exit callback ends the game screen and the process.
        PlatformFunction.sdkExit();
        ShadowLooper.idleMainLooper();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Needs an exact message; a tag with no log items gives false.
            if (item.msg.equals(message)) return true;
        }
        return false;
    }
}
