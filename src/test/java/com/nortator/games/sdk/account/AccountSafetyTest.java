/*
 * Tests of the account-safety pages: binding and changing a mobile with SMS codes, changing the
 * password and setting an account name, registering and upgrading a guest with real name, and the
 * service-stop notice. passAccount makes the automatic login run as a common login after the
 * channel login; the other pages are opened by tag with accountPage, and SMS codes are read back
 * from the test server by mobile. The game's own safety and upgrade calls only show toasts and
 * start no page.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.CheckBox;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.account.ui.fragment.ServiceErrorFragment;
import com.nortator.games.sdk.account.ui.tip.UpdateGuestTipFragment;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The pages that only the common-login module (absent here) opens: account safety, register, guest upgrade and
 * its tip, the service-stop notice; started in the account page as that module does.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSafetyTest extends AccountTestBase {

    /** A pass account: what the common-login module's automatic login leaves behind. */
    private void passAccount() throws InterruptedException {
        // Level 1 keeps the real-name page off the login path.
        server.setRealNameLevel(1);
        xiaomiLogin();
        // Makes the automatic login below run as a common login rather than the channel one.
        AccConfig.nowLoginType = LoginType.COMMON;
        accountPage("AUTO_LOGIN", new Bundle());
        // Two results: the channel login's and the automatic login's, since results is not cleared
        // in between.
        waitFor(() -> results.size() == 2);
    }

    private String safetyLine(String line) {
        // Opens a fresh safety page and reads one of its lines.
        return text(page(accountPage("ACCOUNT_SAFETY", new Bundle()), "ACCOUNT_SAFETY"), line);
    }

    /** The account-safety page, one of its lines checked, and the page that one of its buttons leads to. */
    private Dialog safetyAction(String line, String shown, String button, String next) throws InterruptedException {
        AccountActivity page = accountPage("ACCOUNT_SAFETY", new Bundle());
        Dialog safety = page(page, "ACCOUNT_SAFETY");
        assertEquals(shown, text(safety, line));
        click(safety, button);
        return pageAfter(page, next);
    }

    /** Asks for an SMS code with the page's button and types the one the gateway sent. */
    private void smsCode(Dialog dialog, String button, String field, String mobile) throws InterruptedException {
        click(dialog, button);
        // The page has the answer once its countdown runs; half a second later it moves the focus to the code field.
        waitFor(() -> server.lastSmsCode(mobile) != null && !dialog.findViewById(ResourcesUtil.getId(button)).isClickable());
        // 600 milliseconds covers the half-second focus move, so the code is typed after it.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        type(dialog, field, server.lastSmsCode(mobile));
    }

    @Test
    public void gameReachesNeitherSafetyNorUpgradeWithoutTheCommonLoginModule() throws Exception {
        passAccount();
        later();
        DLAccount.sharedInstance().openAccountSafety();
        ShadowLooper.idleMainLooper();
        assertEquals("账号安全功能不可用", ShadowToast.getTextOfLatestToast());
        later();
        DLAccount.sharedInstance().upgradeGuest();
        ShadowLooper.idleMainLooper();
        assertEquals("升级账号功能不可用", ShadowToast.getTextOfLatestToast());
        // Neither call starts a page from the game screen.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void boundMobileIsShownAndChangedAfterSmsVerification() throws Exception {
        passAccount();
        // Before binding, the mobile line shows only its label.
        Dialog bind = safetyAction("dl_sdk_acc_safety_mobile", "手 机 号：", "dl_sdk_acc_safety_bind_mobile", "BIND_MOBILE");
        type(bind, "dl_sdk_acc_bind_mobile_number", "13800000001");
        smsCode(bind, "dl_sdk_acc_bind_mobile_get_code", "dl_sdk_acc_bind_mobile_code", "13800000001");
        click(bind, "dl_sdk_acc_bind_mobile_bind");
        // The bind ends by finishing its account page.
        waitFor(bind.getOwnerActivity()::isFinishing);

        // The bound mobile confirms a change first.
        Dialog verify = safetyAction("dl_sdk_acc_safety_mobile", "手 机 号：13800000001", "dl_sdk_acc_safety_change_bind", "SAFETY_VERIFY");
        AccountActivity page = (AccountActivity) verify.getOwnerActivity();
        assertEquals("手机号：13800000001", text(verify, "dl_sdk_acc_safety_verify_mobile"));
        smsCode(verify, "dl_sdk_acc_safety_verify_get_code", "dl_sdk_acc_safety_verify_code", "13800000001");
        click(verify, "dl_sdk_acc_safety_verify");
        // A verified code leads to the page for the new number.
        Dialog change = pageAfter(page, "CHANGE_BIND_MOBILE");
        type(change, "dl_sdk_acc_change_bind_mobile_new", "13900000002");
        smsCode(change, "dl_sdk_acc_change_bind_mobile_get_code", "dl_sdk_acc_change_bind_mobile_code", "13900000002");
        click(change, "dl_sdk_acc_change_bind_mobile_bind");
        // A successful change closes the safety page.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("ACCOUNT_SAFETY") == null);

        // The next login brings the new number.
        AccConfig.nowLoginType = LoginType.COMMON;
        accountPage("AUTO_LOGIN", new Bundle());
        // The third result, after the two of passAccount.
        waitFor(() -> results.size() == 3);
        assertEquals("手 机 号：13900000002", safetyLine("dl_sdk_acc_safety_mobile"));
    }

    @Test
    public void changedPasswordIsTheOneThatSettingTheAccountNameChecks() throws Exception {
        passAccount();
        // The username line is empty before an account name is set.
        Dialog password = safetyAction("dl_sdk_acc_safety_username", "用 户 名：", "dl_sdk_acc_safety_change_pwd", "CHANGE_PWD");
        type(password, "dl_sdk_acc_change_pwd_new_pwd", "abc12345");
        click(password, "dl_sdk_acc_change_pwd_commit");
        waitFor(password.getOwnerActivity()::isFinishing);

        Dialog name = safetyAction("dl_sdk_acc_safety_username", "用 户 名：", "dl_sdk_acc_safety_set_account", "SET_ACCOUNT");
        AccountActivity page = (AccountActivity) name.getOwnerActivity();
        type(name, "dl_sdk_acc_set_account_username", "chess2024");
        click(name, "dl_sdk_acc_set_account_commit");
        Dialog tip = page(page, "SET_ACCOUNT_TIP");
        assertEquals("您当前设置的用户名为：chess2024", text(tip, "dl_sdk_acc_set_account_tip_username").trim());
        // old12345 is not the password, so the gateway refuses it with a toast; the changed
        // password is then accepted.
        type(tip, "dl_sdk_acc_set_account_tip_oid_pwd", "old12345");
        click(tip, "dl_sdk_acc_set_account_tip_commit");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(tip, "dl_sdk_acc_set_account_tip_oid_pwd", "abc12345");
        click(tip, "dl_sdk_acc_set_account_tip_commit");
        waitFor(page::isFinishing);
        // A fresh safety page shows the new account name.
        assertEquals("用 户 名：chess2024", safetyLine("dl_sdk_acc_safety_username"));
    }

    /** Fills the register page (register or upgrade) and goes on to its real-name page with the SMS code. */
    private Dialog register(AccountActivity page, Dialog register, String mobile) throws InterruptedException {
        type(register, "dl_sdk_acc_register_phone_num", mobile);
        type(register, "dl_sdk_acc_register_password", "abc12345");
        smsCode(register, "dl_sdk_acc_register_get_code", "dl_sdk_acc_register_verify_code", mobile);
        ((CheckBox) register.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_privacy_checkbox"))).setChecked(true);
        click(register, "dl_sdk_acc_register_commit");
        Dialog auth = pageAfter(page, "AUTH_REAL_NAME");
        type(auth, "dl_sdk_acc_auth_name", "李小红");
        type(auth, "dl_sdk_acc_auth_id_number", idNumber(25));
        return auth;
    }

    /** Sends the real-name page and waits for the gateway's answer. */
    private void commit(AccountActivity page, Dialog auth) throws InterruptedException {
        click(auth, "dl_sdk_acc_auth_commit");
        // The loading page's removal marks the gateway's answer.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("LOADING") == null);
    }

    @Test
    public void registerTakesSmsCodeThenRealName() throws Exception {
        AccountActivity page = accountPage("REGISTER_COMMON", new Bundle());
        Dialog auth = register(page, page(page, "REGISTER_COMMON"), "13700000003");
        // Closing the real-name page of a registration asks first; going on keeps it.
        click(auth, "dl_sdk_core_base_title_close");
        // Going on removes the close tip and keeps the real-name page open.
        click(page(page, "TIP_CLOSE_AUTH"), "dl_sdk_acc_auth_close_continue");
        assertNull(page.getSupportFragmentManager().findFragmentByTag("TIP_CLOSE_AUTH"));
        commit(page, page(page, "AUTH_REAL_NAME"));

        // The number now belongs to an account.
        page = accountPage("REGISTER_COMMON", new Bundle());
        Dialog again = page(page, "REGISTER_COMMON");
        type(again, "dl_sdk_acc_register_phone_num", "13700000003");
        click(again, "dl_sdk_acc_register_get_code");
        // Asking a code for a registered number is refused with a toast.
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guestUpgradeTipOpensTheUpgradePageThatBindsTheAccount() throws Exception {
        server.setRealNameLevel(1);
        xiaomiLogin();
        // The common-login module shows the tip in the account page started with its tag.
        AccountActivity page = accountPage("UPGRADE_GUEST_TIP", new Bundle());
        AccUtils.addBeginTransaction(page, new UpdateGuestTipFragment(), "UPGRADE_GUEST_TIP", new Bundle());
        ShadowLooper.idleMainLooper();
        click(page(page, "UPGRADE_GUEST_TIP"), "dl_sdk_acc_tip_guest_update");
        // One second of looper time lets the tip close and the upgrade page come in.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(page.getSupportFragmentManager().findFragmentByTag("UPGRADE_GUEST_TIP"));
        Dialog upgrade = page(page, "UPGRADE_GUEST");
        assertEquals("通行证升级", text(upgrade, "dl_sdk_core_base_title_text"));
        commit(page, register(page, upgrade, "13600000004"));

        autoLogin();
        // Two results: the channel login and this automatic login; the stored row then carries the
        // upgrade's mobile and real name, with status 1.
        waitFor(() -> results.size() == 2);
        LoginBean row = SqliteUtils.getInstance().getAllData(app).get(0);
        assertEquals("13600000004", row.getMobilenum());
        assertEquals("李小红", row.getName());
        assertEquals(1, row.getStatus());
    }

    @Test
    public void serviceErrorPageLetsGoOnlyAfterItsCountdown() {
        AccountActivity page = accountPage("SERVICE_ERROR", new Bundle());
        Bundle bundle = new Bundle();
        bundle.putString("ERROR_MSG", "服务器维护中");
        // The confirm starts disabled; after 3 seconds of looper time it reads 确定 and closes the
        // notice.
        bundle.putLong("ERROR_SERVICE_STOP_TIME", 3);
        AccUtils.addBeginTransaction(page, new ServiceErrorFragment(), "SERVICE_ERROR", bundle);
        ShadowLooper.idleMainLooper();
        Dialog error = page(page, "SERVICE_ERROR");
        assertEquals("服务器维护中", text(error, "dl_sdk_acc_content_text"));
        assertFalse(error.findViewById(ResourcesUtil.getId("dl_sdk_acc_confirm")).isEnabled());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("确定", text(error, "dl_sdk_acc_confirm"));
        click(error, "dl_sdk_acc_confirm");
        assertFalse(error.isShowing());
    }
}
