/*
 * Tests DLShare sharing text, images and links to WeChat and Douyin. setUp runs the module's
 * app-level init, creates a GameActivity and passes it to shareInit, then writes a 300x300 PNG
 * used both as the image and as the link thumbnail. share() calls DLShare and polls until the
 * callback adds a result code or another app is started. install registers a package and intent
 * filter in ShadowPackageManager so that app counts as installed. WeChat answers through
 * WXEntryActivity, and Douyin answers through the game activity's onActivityResult. Both map their
 * answers to 0 for success, 2 for cancel and 1 for failure.
 */
package com.nortator.games.sdk.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nortator.chinachess.mi.wxapi.WXEntryActivity;
import com.nortator.games.sdk.core.base.GameActivity;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.share.core.DLShare;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.share.core.framework.SharePlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DLShareTest {

    private static final String WECHAT = "com.tencent.mm";
    private static final String DOUYIN = "com.ss.android.ugc.aweme";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Result codes in the order the callback received them. Each test compares the whole list.
     */
    private final List<Integer> results = new ArrayList<>();
    private final OnShareCallback callback = results::add;
    private Activity game;
    private File image;

    /** The share module started the way the game screen starts it. */
    @Before
    public void setUp() throws Exception {
        // The app-level init runs before shareInit, which needs the created game activity.
        DLShare.sharedInstance().onAppCreate(app);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        DLShare.sharedInstance().shareInit(game);
        // The PNG sits in the app's files directory, so it is read back through a content URI
        // below.
        image = new File(app.getFilesDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A blank 300x300 bitmap written as PNG. PNG is lossless, so the quality value 100 has
            // no effect.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Text, image (local file) and link (thumbnail from a URL), as the game's Lua calls build them. */
    private List<ShareInfo> contents() {
        ShareInfo text = new ShareInfo();
        text.setText("来下一盘棋");
        // Content types 1, 2 and 3 are text, image and link, as the three items set them.
        text.setShareContentType(1);
        ShareInfo picture = new ShareInfo();
        picture.setImagePath(image.getPath());
        picture.setShareContentType(2);
        ShareInfo link = new ShareInfo();
        link.setTitle("中国象棋");
        link.setText("邀请你对弈");
        link.setUrl("https://chess.example/invite");
        // The thumbnail URL is a file URI to the same PNG, so fetching it needs no network.
        link.setImageUrl(Uri.fromFile(image).toString());
        link.setShareContentType(3);
        return Arrays.asList(text, picture, link);
    }

    /** Shares and waits until the result comes or the other app is started (the image is read off the UI thread). */
    private Intent share(int platform, ShareInfo info) throws InterruptedException {
        // The result count before the call tells a new result apart from earlier ones.
        int before = results.size();
        DLShare.sharedInstance().share(platform, info, callback);
        // Up to 300 rounds of 10 ms, about 3 s. peekNextStartedActivity looks without removing, so
        // the started intent is still there for the line below.
        for (int i = 0; i < 300 && results.size() == before && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // getNextStartedActivity removes the intent and returns null when nothing was started,
        // which is the case when the target app is missing.
        return shadowOf(app).getNextStartedActivity();
    }

    private void install(String packageName, String activity, IntentFilter filter) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The activity's class name is the package plus the suffix, for example
        // "com.tencent.mm.ui.LauncherUI".
        ComponentName component = new ComponentName(packageName, packageName + activity);
        pm.addActivityIfNotPresent(component);
        pm.addIntentFilterForActivity(component, filter);
    }

    /** WeChat answers through the app's WXEntryActivity with the result of the message (type 2). */
    private void weChatAnswers(int errCode) {
        Intent answer = new Intent().setClassName(app, WXEntryActivity.class.getName())
                .putExtra("wx_resp_type", 2).putExtra("wx_resp_err_code", errCode);
        // The manifest must declare WXEntryActivity as exported so that WeChat, another app, can
        // start it.
        ActivityInfo declared = app.getPackageManager().resolveActivity(answer, 0).activityInfo;
        assertTrue(declared.exported);
        // The entry activity handles the answer and finishes at once.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void sharesFailWhileWeChatOrDouYinAbsent() throws Exception {
        // Two platforms times three contents makes six shares. With neither app installed, each
        // fails with 1 and starts nothing, giving six 1s.
        for (int platform : new int[]{SharePlatform.WECHAT_SESSION, SharePlatform.DOUYIN}) {
            for (ShareInfo info : contents()) {
                assertNull(share(platform, info));
            }
        }
        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 1), results);
    }

    @Test
    public void weChatGetsMessageAndItsAnswerReachesCallback() throws Exception {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // WeChat is recognised as installed through a launcher activity in its package.
        install(WECHAT, ".ui.LauncherUI", launcher);
        List<ShareInfo> contents = contents();

        Intent sent = share(SharePlatform.WECHAT_SESSION, contents.get(0));
        assertEquals(WECHAT, sent.getComponent().getPackageName());
        // wx_req_type 2 is the message request. Scene 0 is used for a session share, and scene 1
        // below for the timeline.
        assertEquals(2, sent.getIntExtra("wx_req_type", 0));
        assertEquals(0, sent.getIntExtra("wx_req_scene", -1));
        assertEquals("来下一盘棋", sent.getStringExtra("wx_text"));
        // errCode 0 is reported as 0. Then -2 becomes 2 and -4 becomes 1, which makes the final
        // list 0, 2, 1.
        weChatAnswers(0);

        sent = share(SharePlatform.WECHAT_TIMELINE, contents.get(1));
        assertEquals(1, sent.getIntExtra("wx_req_scene", -1));
        // The image reaches WeChat as a content URI whose bytes must match the PNG file exactly.
        Uri uri = Uri.parse(sent.getStringExtra("wx_image_path"));
        assertArrayEquals(java.nio.file.Files.readAllBytes(image.toPath()),
                readAll(app.getContentResolver().openInputStream(uri)));
        weChatAnswers(-2);

        sent = share(SharePlatform.WECHAT_SESSION, contents.get(2));
        assertEquals("https://chess.example/invite", sent.getStringExtra("wx_webpage_url"));
        assertEquals("中国象棋", sent.getStringExtra("wx_msg_title"));
        // The link's thumbnail is built from imageUrl and sent as bytes.
        assertNotNull(sent.getByteArrayExtra("wx_msg_thumb"));
        weChatAnswers(-4);

        // 0 成功, 2 取消, 其它失败
        assertEquals(Arrays.asList(0, 2, 1), results);
    }

    @Test
    public void douYinGetsShareIntentAndItsResultReachesCallback() throws Exception {
        // Douyin counts as installed when it has an ACTION_SEND activity that accepts any MIME
        // type.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("*/*");
        install(DOUYIN, ".share.SystemShareActivity", send);
        List<ShareInfo> contents = contents();

        Intent sent = share(SharePlatform.DOUYIN, contents.get(0));
        // The share intent names Douyin's package rather than an explicit component.
        assertEquals(DOUYIN, sent.getPackage());
        assertEquals("来下一盘棋", sent.getStringExtra(Intent.EXTRA_TEXT));
        // 抖音返回游戏: 结果经游戏 Activity 的 onActivityResult 到达
        shadowOf(game).receiveResult(sent, Activity.RESULT_OK, null);

        // Here the image is sent as EXTRA_STREAM, a content URI readable with the same bytes as
        // the file.
        sent = share(SharePlatform.DOUYIN, contents.get(1));
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(java.nio.file.Files.readAllBytes(image.toPath()),
                readAll(app.getContentResolver().openInputStream(uri)));
        // RESULT_CANCELED maps to 2, and RESULT_FIRST_USER below maps to 1.
        shadowOf(game).receiveResult(sent, Activity.RESULT_CANCELED, null);

        sent = share(SharePlatform.DOUYIN, contents.get(2));
        // For a link, Douyin gets one text made of the text, a space and the URL.
        assertEquals("邀请你对弈 https://chess.example/invite", sent.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(game).receiveResult(sent, Activity.RESULT_FIRST_USER, null);

        assertEquals(Arrays.asList(0, 2, 1), results);
    }

    /**
     * Reads the whole stream and closes it through try-with-resources. readAllBytes needs Java 9
     * or later.
     */
    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        try (java.io.InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
