// Stand-in for Xiaomi game center's sign-in and billing (Xiaomi's SDK and service are not here).
// Login answers with an account made for this install (uid and session made once and kept), or
// cancelled after a test's own call to cancelNextLogin(); pay answers unpaid unless a test's own
// call to setPaid(true) says otherwise; exit answers that the player leaves. Answers come later on
// the UI thread, and each call is recorded in the log under the tag "MiCommplatform".
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.Random;
import java.util.UUID;

public class MiCommplatform {

    public static final String TAG = "MiCommplatform";
    public static final int LOGIN_OK = 0;
    public static final int LOGIN_CANCEL = -12;
    public static final int PAY_OK = 0;
    public static final int PAY_FAILED = -1;
    public static final int EXIT_CONFIRMED = 10001;

    private static final String SHARED_NAME = "xiaomi_gamecenter_stub";
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    private boolean paid = false;
    private boolean cancelNextLogin = false;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    /**
     * For tests only: whether a purchase is paid.
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * For tests only: the next login is cancelled by the player.
     */
    public void cancelNextLogin() {
        cancelNextLogin = true;
    }

    public void onUserAgreed(Activity activity) {
        Log.i(TAG, "onUserAgreed");
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        if (cancelNextLogin) {
            cancelNextLogin = false;
            Log.i(TAG, "miLogin cancelled");
            answer(() -> listener.finishLoginProcess(LOGIN_CANCEL, null));
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences(SHARED_NAME, Activity.MODE_PRIVATE);
        if (!sp.contains("uid")) {
            sp.edit().putString("uid", String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE)))
                    .putString("session", UUID.randomUUID().toString().replace("-", ""))
                    .apply();
        }
        final MiAccountInfo account = new MiAccountInfo(sp.getString("uid", null), sp.getString("session", null));
        Log.i(TAG, "miLogin uid=" + account.getUid());
        answer(() -> listener.finishLoginProcess(LOGIN_OK, account));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = paid ? PAY_OK : PAY_FAILED;
        Log.i(TAG, "miUniPay " + buyInfo + " code=" + code);
        answer(() -> listener.finishPayProcess(code));
    }

    public void miReportOrder(MiReportOrder order) {
        Log.i(TAG, "miReportOrder " + order);
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        Log.i(TAG, "miAppExit");
        answer(() -> listener.onExit(EXIT_CONFIRMED));
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
