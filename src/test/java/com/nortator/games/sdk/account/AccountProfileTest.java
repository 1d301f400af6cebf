/*
 * Tests of the account's calls after login: the user-info page with its random nick, gender and
 * paid nick change, the system and custom avatars, and the cancellation and feedback web pages.
 * The custom-avatar tests register a media store provider and grant photo permissions, then play
 * the album, camera and crop apps by hand: each request the game screen starts for a result is
 * read from its shadow and answered through DLCore.lifecycle().onActivityResult. Callback answers
 * are kept in the userInfos and avatars lists, in call order, and read from their first or last
 * entries.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.interfaces.account.OnModifyAvatarCallback;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.Constants;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.base.WebViewActivityPort;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The account's own pages and calls after login: user info, avatars, cancellation and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest extends AccountTestBase {

    /**
     * One {ok, info} pair per modifyUserInfo answer, in call order.
     */
    private final List<Object[]> userInfos = new ArrayList<>();
    /**
     * One {ok, avatar, url} per avatar answer; ok is turned into "true" or "false" by string
     * concatenation so the answer fits a String array.
     */
    private final List<String[]> avatars = new ArrayList<>();
    private final OnModifyAvatarCallback avatarCallback = (ok, avatar, url) -> avatars.add(new String[]{"" + ok, avatar, url});

    /**
     * Each call starts a fresh account page from the game screen, and every answer of this call is
     * appended to userInfos.
     */
    private AccountActivity openUserInfo() {
        later();
        DLAccount.sharedInstance().modifyUserInfo(true, (ok, info) -> userInfos.add(new Object[]{ok, info}));
        ShadowLooper.idleMainLooper();
        return accountPage(game).get();
    }

    /**
     * Checks the ok flag of the newest answer and returns its info; with no answer yet, get(-1)
     * throws IndexOutOfBoundsException.
     */
    private UserInfo lastUserInfo(boolean ok) {
        assertEquals(ok, userInfos.get(userInfos.size() - 1)[0]);
        return (UserInfo) userInfos.get(userInfos.size() - 1)[1];
    }

    @Test
    public void userInfoTakesRandomNickAndGenderThenChargesTheNextNickChange() throws Exception {
        xiaomiLogin();
        AccountActivity page = openUserInfo();
        Dialog info = page(page, "MODIFY_USER_INFO");
        String oldNick = text(info, "dl_sdk_acc_change_data_nick_name");
        click(info, "dl_sdk_acc_change_data_random_nick_name");
        // The random nick comes from the gateway, so the test waits until the field's text differs
        // from the old nick.
        waitFor(() -> !oldNick.equals(text(info, "dl_sdk_acc_change_data_nick_name")));
        String randomNick = text(info, "dl_sdk_acc_change_data_nick_name");
        RadioGroup gender = info.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_sex_selection"));
        ((RadioButton) gender.getChildAt(1)).setChecked(true);
        click(info, "dl_sdk_acc_change_data_commit");
        waitFor(() -> !userInfos.isEmpty());
        // The first change is free; the next one within 30 days costs.
        UserInfo changed = lastUserInfo(true);
        assertEquals(randomNick, changed.getNick());
        assertEquals(1, changed.getGender());
        // After the free change the gateway reports 200 coins and a cost of 100; the paid change
        // below takes that cost, leaving 200 - 100 = 100.
        assertEquals(200, changed.getCoin());
        assertEquals(100, changed.getCost());
        assertTrue(page.isFinishing());

        page = openUserInfo();
        Dialog again = page(page, "MODIFY_USER_INFO");
        assertEquals("修改昵称需要:100多乐币 (30天后免费)", text(again, "dl_sdk_acc_change_data_time"));
        gender = again.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_sex_selection"));
        assertTrue(((RadioButton) gender.getChildAt(1)).isChecked());
        // A second change within the period does not send at once: it opens the confirm tip with
        // the old nick, the new nick and the price.
        type(again, "dl_sdk_acc_change_data_nick_name", "棋王");
        click(again, "dl_sdk_acc_change_data_commit");
        Dialog tip = page(page, "MODIFY_USER_INFO_TIP");
        assertEquals("原昵称：" + randomNick, text(tip, "dl_sdk_acc_change_data_tip_oid_nick"));
        assertEquals("新昵称：棋王", text(tip, "dl_sdk_acc_change_data_tip_new_nick"));
        assertEquals("是否花费100多乐币修改昵称？", text(tip, "dl_sdk_acc_change_data_tip_amount"));
        // The count before the confirm lets the wait detect exactly the one new answer.
        int calls = userInfos.size();
        click(tip, "dl_sdk_acc_change_data_tip_commit");
        waitFor(() -> userInfos.size() > calls);
        assertEquals("棋王", lastUserInfo(true).getNick());
        assertEquals(100, lastUserInfo(true).getCoin());

        // Closing the page gives the stored info back as not changed.
        page = openUserInfo();
        click(page(page, "MODIFY_USER_INFO"), "dl_sdk_core_base_title_close");
        assertEquals("棋王", lastUserInfo(false).getNick());
        assertTrue(page.isFinishing());
    }

    @Test
    public void systemAvatarIsSetOnTheGateway() throws Exception {
        xiaomiLogin();
        later();
        // The system avatar id "3" is echoed back, with a url on the gateway under the account id
        // 100001.
        DLAccount.sharedInstance().modifySystemAvatar("3", avatarCallback);
        waitFor(() -> !avatars.isEmpty());
        assertEquals("true", avatars.get(0)[0]);
        assertEquals("3", avatars.get(0)[1]);
        assertTrue(avatars.get(0)[2].startsWith(server.baseUrl() + "/avatar/100001_"));
    }

    /** The device's media store as the crop app uses it: a row per inserted file, queried back by its uri. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows in insert order; a row's id is its 1-based position, and a deleted row stays as
         * null so later ids do not shift.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The first insert answers id 1, the second id 2, and so on.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Id 1 reads index 0; an id past the list throws IndexOutOfBoundsException rather than
            // answering an empty cursor.
            ContentValues row = rows.get((int) ContentUris.parseId(uri) - 1);
            // A deleted row answers an empty cursor that still has the requested columns.
            if (row == null) return cursor;
            Object[] values = new Object[projection.length];
            // Columns absent from the row come back as null.
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Marks the row deleted without removing it and always reports one row.
            rows.set((int) ContentUris.parseId(uri) - 1, null);
            return 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The next request the game screen has started for a result, past plain starts; null if none. */
    private ShadowActivity.IntentForResult nextForResult() {
        ShadowActivity.IntentForResult next;
        // The shadow records plain starts with a negative request code; those are consumed and
        // skipped until a for-result start or nothing is left.
        do next = shadowOf(game).getNextStartedActivityForResult(); while (next != null && next.requestCode < 0);
        return next;
    }

    /** The next request the game screen starts for a result (after the SDK's background work), past plain starts. */
    private ShadowActivity.IntentForResult startedForResult() throws InterruptedException {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // A one-element array lets the lambda hand back the match it found, since a lambda can
        // only capture effectively final locals.
        waitFor(() -> (next[0] = nextForResult()) != null);
        return next[0];
    }

    /** The photo permissions granted, a media store on the device, and the game's call after login. */
    private void openCustomAvatar() throws InterruptedException {
        // Registering under the media store authority makes content uris of the media store
        // resolve to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        xiaomiLogin();
        later();
        DLAccount.sharedInstance().modifyCustomAvatar(avatarCallback);
        ShadowLooper.idleMainLooper();
    }

    /** Native graphics: the upload is a real JPEG, which the gateway checks. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void customAvatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
        openCustomAvatar();
        // The custom-avatar call shows a choice dialog between the album and the camera.
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        click(choice, "dl_sdk_acc_local_photo");
        ShadowActivity.IntentForResult album = startedForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());

        // The album answers with a picture; the game screen hands the result to the SDK.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The album's answer goes through the SDK's lifecycle hook with the request code it was
        // started with, as the game screen would forward it.
        DLCore.lifecycle().onActivityResult(album.requestCode, Activity.RESULT_OK, new Intent().setData(picture));
        // Advances the main looper one second so delayed work from handling the result runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The crop app is started on the main thread as the result is handled: no other thread to wait for.
        ShadowActivity.IntentForResult crop = nextForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picture, crop.intent.getData());

        // The crop app writes its square into the file behind the output uri.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The DATA column of the output row names the file path the crop app has to write.
        Cursor row = app.getContentResolver().query(output, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        row.moveToFirst();
        File cropped = new File(row.getString(0));
        // The folder of that path may not exist yet.
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            // A 300 by 300 bitmap compressed as JPEG at quality 90 gives the gateway a real image
            // to check.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop app returns no data; the SDK reads the output row instead.
        DLCore.lifecycle().onActivityResult(crop.requestCode, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> !avatars.isEmpty());
        assertEquals("true", avatars.get(0)[0]);
        // A custom upload reports avatar "0", with its url under the account id.
        assertEquals("0", avatars.get(0)[1]);
        assertTrue(avatars.get(0)[2].startsWith(server.baseUrl() + "/avatar/100001_"));
        // The cropped file is removed once the upload is done.
        assertFalse(cropped.exists());

        // A crop result whose row the media store no longer has gives the stored avatar back.
        app.getContentResolver().delete(output, null, null);
        DLCore.lifecycle().onActivityResult(crop.requestCode, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The failed answer reports false but repeats the url of the avatar uploaded before.
        assertEquals("false", avatars.get(1)[0]);
        assertEquals(avatars.get(0)[2], avatars.get(1)[2]);
    }

    @Test
    public void cameraPhotoIsSharedWithTheCameraAndCroppedFromThere() throws Exception {
        // Registers a capture activity with an IMAGE_CAPTURE filter in the default category, so
        // the camera intent resolves and the SDK can start it.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        packages.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(camera, capture);
        openCustomAvatar();
        click(ShadowDialog.getLatestDialog(), "dl_sdk_acc_open_camera");
        ShadowActivity.IntentForResult shot = startedForResult();
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is shared through the app's file provider authority.
        assertEquals("com.nortator.chinachess.fileprovider", photo.getAuthority());

        // The camera returns no data; the photo is already at the output uri.
        DLCore.lifecycle().onActivityResult(shot.requestCode, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The next for-result start is the crop, given the camera's photo uri as its data.
        assertEquals(photo, startedForResult().intent.getData());
    }

    /** The page the call opened in the full-screen web view, and what it was given. */
    private String webPage(Activity from) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The page must open in WebViewActivityPort; its url comes from the WEBVIEW_URL extra.
        assertEquals(WebViewActivityPort.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(Constants.WEBVIEW_URL);
    }

    @Test
    public void cancellationAndFeedbackPagesComeFromTheGateway() throws Exception {
        xiaomiLogin();
        later();
        DLAccount.sharedInstance().unregister();
        // The cancellation url carries the SDK token as t; the feedback url below carries the uid
        // instead.
        assertEquals(server.baseUrl() + "/page/cancel?t=" + AccSharedUtils.getSdkToken(app), webPage(game));
        later();
        DLAccount.sharedInstance().feedback();
        assertEquals(server.baseUrl() + "/page/feedback?uid=100001", webPage(game));
    }
}
