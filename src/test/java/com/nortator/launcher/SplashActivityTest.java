package com.nortator.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.nortator.launcher.splash.SplashActivity;
import com.nortator.launcher.ui.PrivacyDialog;
import com.nortator.launcher.ui.PrivacyWebView;
import com.nortator.launcher.ui.SuitableAgeDialog;
import com.nortator.launcher.utils.LauncherSharedUtils;
import com.nortator.webview.utils.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return splash;
    }

    private void click(Dialog dialog, String id) throws InterruptedException {
        // PrivacyDialog drops a click that comes within 1 s (wall clock) of the one before.
        Thread.sleep(1000);
        dialog.findViewById(ResourcesUtil.getId(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstRunAgreeStoresConsentAndHandsOff() throws Exception {
        SplashActivity splash = startSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(ResourcesUtil.getId("dl_sdk_privacy_title"));
        assertEquals("欢迎来到中国象棋", title.getText().toString());

        click(dialog, "dl_sdk_privacy_agree");
        assertFalse(dialog.isShowing());
        assertTrue(LauncherSharedUtils.getPrivacyIsAgree(splash));
    }

    @Test
    public void laterRunWithConsentSkipsDialog() {
        LauncherSharedUtils.setPrivacyIsAgree(app, true);
        startSplash();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeEndsProcess() throws Exception {
        startSplash();
        click(ShadowDialog.getLatestDialog(), "dl_sdk_privacy_disagree");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(LauncherSharedUtils.getPrivacyIsAgree(app));
    }

    @Test
    public void versionImageShowsAgeNoticeAndOkContinues() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(ResourcesUtil.getId("dl_sdk_launcher_version_info")).performClick();
        Dialog age = ShadowDialog.getLatestDialog();
        assertTrue(age instanceof SuitableAgeDialog);
        TextView message = age.findViewById(ResourcesUtil.getId("message"));
        assertTrue(message.getText().toString().startsWith("本游戏适合8周岁以上的用户。"));

        // The static logo's 2 s pass while the notice is open: no privacy dialog under it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(age, ShadowDialog.getLatestDialog());
        click(age, "positive");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
    }

    @Test
    public void privacyLinkOpensWebViewWithItsUrl() {
        SplashActivity splash = startSplash();
        TextView message = ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId("dl_sdk_privacy_message"));
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        links[1].onClick(message);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyWebView.class.getName(), started.getComponent().getClassName());
        assertEquals("https://privacy.launcher.example/guide.html", started.getStringExtra("dl_sdk_privacy_url"));

        PrivacyWebView page = Robolectric.buildActivity(PrivacyWebView.class, started).setup().get();
        assertEquals("https://privacy.launcher.example/guide.html",
                shadowOf((android.webkit.WebView) page.findViewById(ResourcesUtil.getId("webView"))).getLastLoadedUrl());
        page.findViewById(ResourcesUtil.getId("backButton")).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void unknownGameActivityLeavesSplash() throws Exception {
        for (String name : new String[]{"", "com.nortator.Missing"}) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("app_activity_name", name);
            LauncherSharedUtils.setPrivacyIsAgree(app, true);
            SplashActivity splash = startSplash();
            assertFalse(splash.isFinishing());
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }
}
