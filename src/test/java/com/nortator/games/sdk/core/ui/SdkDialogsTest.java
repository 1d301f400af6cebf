/*
 * Robolectric tests for the core SDK's own UI: the toast, the server-switch dialog and the
 * app-config editor. Each test instance starts the SDK through DLCoreTest.startSdk and uses the
 * Activity it returns. switchServer opens ContextSwitchDialog through
 * PlatformSdk.config().setServerHost, optionally fills the URL field, presses a button and expects
 * the dialog to close. The server test then checks the URL saved through PlatformSharedUtils
 * against the base URL that HttpRequest builds from it. The config test edits one row in
 * AppConfigDialog and checks the saved JSON and the config lookup.
 */
package com.nortator.games.sdk.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.games.sdk.core.DLCoreTest;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SdkDialogsTest {

    /**
     * JUnit makes a new instance for each test method, so these initialisers run again and the SDK
     * is started afresh before every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = DLCoreTest.startSdk(app, null);

    @Test
    public void toastShowsTextInTheMiddle() {
        PlatformUtils.showToast(activity, "网络异常");
        // The latest toast that ShadowToast records is the one shown by the line above.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.CENTER, toast.getGravity());
        // The text is looked up by a resource id inside the toast's view, so the toast carries its
        // own layout rather than the default one.
        TextView text = toast.getView().findViewById(ResourcesUtil.getId("dl_sdk_core_toast_text"));
        assertEquals("网络异常", text.getText().toString());
    }

    /**
     * A null typed leaves the URL field as the dialog filled it. button is the resource name of
     * the button to press, and that press must close the dialog.
     */
    private void switchServer(String typed, String button) {
        // The switch is dropped when asked again within 500 ms.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PlatformSdk.config().setServerHost(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // setServerHost is expected to show its dialog at once, so the newest dialog must be the
        // switch dialog.
        assertTrue(dialog instanceof ContextSwitchDialog);
        EditText url = dialog.findViewById(ResourcesUtil.getId("dl_sdk_core_context_url"));
        if (typed != null) {
            url.setText(typed);
        }
        dialog.findViewById(ResourcesUtil.getId(button)).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void serverSwitchStoresNormalisedUrlThatRequestsUse() {
        // Confirming the untouched field leaves requests on the built-in HttpRequest.HOST.
        switchServer(null, "dl_sdk_core_set_context_url");
        assertEquals(HttpRequest.HOST, HttpRequest.getInstance().getBaseUrl());

        // Spaces are stripped while typing; an address of digits and dots (and a port) gets http,
        // anything else https, and a trailing slash goes.
        switchServer(" 10.1.2.3 ", "dl_sdk_core_set_context_url");
        assertEquals("http://10.1.2.3", PlatformSharedUtils.getServerUrl(app));
        // The request base URL is the stored server URL with "/__enc" appended.
        assertEquals("http://10.1.2.3/__enc", HttpRequest.getInstance().getBaseUrl());
        // Switching to a custom server turns debug mode on, and the reset at the end turns it off
        // again.
        assertTrue(PlatformSdk.config().isDebug());
        switchServer("10.1.2.3:8080", "dl_sdk_core_set_context_url");
        assertEquals("http://10.1.2.3:8080/__enc", HttpRequest.getInstance().getBaseUrl());

        switchServer("gateway.test/", "dl_sdk_core_set_context_url");
        assertEquals("https://gateway.test/__enc", HttpRequest.getInstance().getBaseUrl());

        // The reset button brings back the built-in host whatever was typed before.
        switchServer(null, "dl_sdk_core_reset_context");
        assertEquals(HttpRequest.HOST, HttpRequest.getInstance().getBaseUrl());
        assertFalse(PlatformSdk.config().isDebug());
    }

    @Test
    public void configEditorSavesChangedValues() throws Exception {
        // A key sorting before the server row's label.
        PlatformSdk.config().getParams(app).updateAppConfig(app, new JSONObject().put("Board", "wood"));
        // The dialog is built directly, without the server dialog's entry point.
        AppConfigDialog dialog = new AppConfigDialog(activity);
        dialog.show();
        ViewGroup list = dialog.findViewById(ResourcesUtil.getId("dl_sdk_core_config_list"));
        // Each row pairs a key label with an editable value. Only the row labelled "level" is
        // changed, so if no such row exists the assertions below fail.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView key = list.getChildAt(i).findViewById(ResourcesUtil.getId("dl_sdk_core_config_key"));
            if ("level".equals(key.getText().toString())) {
                ((EditText) list.getChildAt(i).findViewById(ResourcesUtil.getId("dl_sdk_core_config_value"))).setText("hard");
            }
        }
        dialog.findViewById(ResourcesUtil.getId("dl_sdk_core_config_confirm")).performClick();
        assertFalse(dialog.isShowing());

        // The saved config is read back as JSON. It still has dl_sdk_gameid "1001", so keys that
        // were not edited are kept alongside the edit.
        JSONObject stored = new JSONObject(PlatformSharedUtils.getAppConfig(app));
        assertEquals("hard", stored.getString("level"));
        assertEquals("1001", stored.getString("dl_sdk_gameid"));
        // The new value is visible through the live config lookup at once, not only in storage.
        assertEquals("hard", PlatformSdk.config().getConfigStringValue("level"));
        // Saving the app config leaves the request base URL on the built-in host.
        assertEquals(HttpRequest.HOST, HttpRequest.getInstance().getBaseUrl());
    }
}
