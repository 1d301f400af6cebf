/*
 * Tests SplashActivity: the privacy dialog on first run, storing consent, ending the process on
 * disagree, the age notice, the privacy link's WebView, bad game-activity names and LauncherConfig
 * defaults. Several tests change the manifest meta-data through metaData() before starting the
 * splash. The @After method resets PrivacyConfig.isInit so each test reads the meta-data again.
 * startSplash creates the activity and advances the main looper by 2 s, and click waits 1 s of
 * real time before each press.
 */
package com.nortator.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.nortator.launcher.config.LauncherConfig;
import com.nortator.launcher.config.PrivacyConfig;
import com.nortator.launcher.splash.SplashActivity;
import com.nortator.launcher.ui.PrivacyDialog;
import com.nortator.launcher.ui.PrivacyWebView;
import com.nortator.launcher.ui.SuitableAgeDialog;
import com.nortator.launcher.utils.LauncherSharedUtils;
import com.nortator.webview.utils.ResourcesUtil;

import org.junit.After;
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

    /** The manifest's meta-data as the launcher reads it. */
    private Bundle metaData() {
        // This is the mutable meta-data bundle held by the shadow package manager, so putString
        // and remove change what the launcher reads next.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    @After
    public void rereadPrivacyConfig() {
        // PrivacyConfig keeps what it read for the process; the next test reads its own meta-data.
        PrivacyConfig.isInit = false;
    }

    private SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing 2 s of looper time runs the delayed steps after the logo, including showing
        // the privacy dialog when consent is missing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return splash;
    }

    private void click(Dialog dialog, String id) throws InterruptedException {
        // PrivacyDialog drops a click that comes within 1 s (wall clock) of the one before.
        Thread.sleep(1000);
        dialog.findViewById(ResourcesUtil.getId(id)).performClick();
        // Idles the looper so work posted by the click runs before the assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstRunAgreeStoresConsentAndHandsOff() throws Exception {
        SplashActivity splash = startSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(ResourcesUtil.getId("dl_sdk_privacy_title"));
        // The title comes from the privacy config read from meta-data.
        assertEquals("欢迎来到中国象棋", title.getText().toString());

        click(dialog, "dl_sdk_privacy_agree");
        assertFalse(dialog.isShowing());
        // Agreeing stores consent and closes the dialog.
        assertTrue(LauncherSharedUtils.getPrivacyIsAgree(splash));
    }

    @Test
    public void laterRunWithConsentSkipsDialog() {
        LauncherSharedUtils.setPrivacyIsAgree(app, true);
        startSplash();
        // With consent already stored, no dialog of any kind is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeEndsProcess() throws Exception {
        startSplash();
        click(ShadowDialog.getLatestDialog(), "dl_sdk_privacy_disagree");
        // Disagreeing kills this process, and consent stays false.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(LauncherSharedUtils.getPrivacyIsAgree(app));
    }

    @Test
    public void versionImageShowsAgeNoticeAndOkContinues() throws Exception {
        // The activity is built without startSplash so the logo's 2 s have not yet passed when the
        // version image is clicked.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(ResourcesUtil.getId("dl_sdk_launcher_version_info")).performClick();
        Dialog age = ShadowDialog.getLatestDialog();
        assertTrue(age instanceof SuitableAgeDialog);
        TextView message = age.findViewById(ResourcesUtil.getId("message"));
        assertTrue(message.getText().toString().startsWith("本游戏适合8周岁以上的用户。"));

        // The static logo's 2 s pass while the notice is open: no privacy dialog under it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The age notice is still the latest dialog, so the privacy dialog was held back while the
        // notice was open.
        assertEquals(age, ShadowDialog.getLatestDialog());
        click(age, "positive");
        // Pressing positive on the notice lets the privacy dialog show.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
    }

    @Test
    public void privacyLinkOpensWebViewWithItsUrl() {
        SplashActivity splash = startSplash();
        TextView message = ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId("dl_sdk_privacy_message"));
        // The message holds three clickable spans. The second one opens the guide page.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        links[1].onClick(message);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyWebView.class.getName(), started.getComponent().getClassName());
        // The URL goes to PrivacyWebView in the dl_sdk_privacy_url extra.
        assertEquals("https://privacy.launcher.example/guide.html", started.getStringExtra("dl_sdk_privacy_url"));

        PrivacyWebView page = Robolectric.buildActivity(PrivacyWebView.class, started).setup().get();
        // The page loads exactly the URL it was given into its WebView.
        assertEquals("https://privacy.launcher.example/guide.html",
                shadowOf((android.webkit.WebView) page.findViewById(ResourcesUtil.getId("webView"))).getLastLoadedUrl());
        page.findViewById(ResourcesUtil.getId("backButton")).performClick();
        // The back button finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void unknownGameActivityLeavesSplash() throws Exception {
        // Both an empty name and a class absent from the app leave the splash open with nothing
        // started, with consent given so the privacy dialog does not interfere.
        for (String name : new String[]{"", "com.nortator.Missing"}) {
            metaData().putString("app_activity_name", name);
            LauncherSharedUtils.setPrivacyIsAgree(app, true);
            SplashActivity splash = startSplash();
            assertFalse(splash.isFinishing());
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }

    @Test
    public void privacyMessageWithoutChildrenTitleLinksTheTitlesItHas() {
        // This message has only the name, agreement and privacy placeholders, with no placeholder
        // for a children's title. The link count follows the titles present, two here.
        metaData().putString("privacy_message", "欢迎使用${name}！我们依据《中华人民共和国个人信息保护法》制定了${agreement}和${privacy}。");
        startSplash();
        TextView message = ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId("dl_sdk_privacy_message"));
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The second span covers the substituted privacy-policy title, brackets included.
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
    }

    @Test
    public void missingLogoSwitchesKeepTheirDefaults() {
        metaData().remove("load_video");
        metaData().remove("VERSION_INFO_IS_SHOW");
        // The activity is built but not set up, so init reads only the meta-data. With both
        // switches removed, loadVideo and versionInfoIsShow stay true.
        LauncherConfig.init(Robolectric.buildActivity(Activity.class).get());
        assertTrue(LauncherConfig.loadVideo);
        assertTrue(LauncherConfig.versionInfoIsShow);
    }
}
