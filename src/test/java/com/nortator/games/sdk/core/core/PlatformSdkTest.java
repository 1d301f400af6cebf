/*
 * Checks two PlatformSdk helpers on a plain set-up activity. One is the loading dialog, which
 * stays up until dismissLoading. The other is requestPermissions, whose callback gets onSuccess
 * only when every permission of the group is granted. For a partly granted group the system
 * request is caught as the activity's next activity started for result. The test then answers it
 * by hand with a denied result.
 */
package com.nortator.games.sdk.core.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.nortator.games.sdk.core.permissions.Permission;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;
import com.nortator.games.sdk.core.ui.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void loadingShowsUntilDismissed() {
        PlatformSdk.showLoading(activity);
        // getLatestDialog returns the most recently shown dialog, which must be the LoadingDialog
        // that showLoading opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        assertTrue(dialog.isShowing());
        PlatformSdk.dismissLoading();
        assertFalse(dialog.isShowing());
    }

    private StringBuilder request(String... permissions) {
        final StringBuilder result = new StringBuilder();
        PlatformSdk.requestPermissions(activity, "为了提供保存功能，请您允许使用存储权限", new OnPermissionsCallback() {
            @Override
            public void onSuccess() {
                result.append("success");
            }

            @Override
            public void onFailed() {
                result.append("failed");
            }
        }, permissions);
        // Idling runs anything posted to the main looper, so a callback that needs no system
        // answer has run before the builder is returned.
        ShadowLooper.idleMainLooper();
        return result;
    }

    @Test
    public void permissionsSucceedOnlyWhenAllGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // WRITE is missing: the system is asked for it alone, and refuses it.
        StringBuilder result = request(Permission.Group.STORAGE);
        // Nothing yet: the callback waits for the system's answer to the request.
        assertEquals("", result.toString());
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // READ is already granted, so only WRITE is in the request sent to the system.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, names);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        // Delivers the denied answer for the request as the system would; after idling, onFailed
        // has run.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        ShadowLooper.idleMainLooper();
        assertEquals("failed", result.toString());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both granted, the request answers onSuccess with no answer fed from the system.
        assertEquals("success", request(Permission.Group.STORAGE).toString());
    }
}
