/*
 * Exposes one shared object that opens and closes a DLPageLayout page and passes host-side results
 * back into it. openPage receives the DLPageCallback through which the page asks the host for
 * work, and the host answers through the *Complete methods. Some answers reach DLPageLayout on the
 * calling thread, others on a new background thread, and closePage is routed through this
 * Handler's looper.
 */
package com.nortator.games.sdk.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.nortator.games.sdk.page.utils.PageLog;
import com.nortator.games.sdk.page.utils.ResourcesUtil;
import com.nortator.games.sdk.page.view.DLPageLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton facade that forwards host-app results into DLPageLayout; extending Handler lets
 * closePage post work to the main thread.
 */
public class DLPage extends Handler {

    public DLPage() {
        super(Looper.getMainLooper());
    }

    /**
     * All steps run inside runOnUiThread, so any thread may call this; resources and the debug
     * flag are set before DLPageLayout.openPage on every open.
     */
    public void openPage(final Activity activity, final String loadUrl, final boolean isLandscape, final boolean showCustom, final DLPageCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ResourcesUtil.init(activity);
                PageLog.setDebugLog(PlatformSdk.config().isDebug());
                DLPageLayout.openPage(activity, loadUrl, isLandscape, showCustom, callback);
            }
        });
    }

    /**
     * On thread id 1 the page closes before this returns; from any other thread the close is only
     * queued on this handler, so it runs later on its looper.
     */
    public void closePage() {
        // Thread id 1 is treated as the main thread
        if (Thread.currentThread().getId() == 1) {
            DLPageLayout.closePage();
        } else {
            // This Handler is bound to the main looper, whichever thread first called
            // sharedInstance().
            this.post(new Runnable() {
                @Override
                public void run() {
                    DLPageLayout.closePage();
                }
            });
        }
    }

    public void hideCloseButton() {
        DLPageLayout.hideCloseButton();
    }

    /**
     * Results with no callId or payload go straight to the one-argument doActionComplete on the
     * caller's thread; the music-state results below take the same path.
     */
    public void canOpenAppComplete(boolean isSuccess) {
        DLPageLayout.doActionComplete(isSuccess);
    }

    /**
     * Each call starts a new unpooled thread, so the handoff runs off the caller's thread, and two
     * such calls may reach DLPageLayout in either order.
     */
    public void getCopyTextComplete(final boolean isSuccess, final String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getCopyTextComplete(isSuccess, data);
            }
        }).start();
    }

    public void copyTextComplete(final boolean isSuccess) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.copyTextComplete(isSuccess);
            }
        }).start();
    }

    public void getSharingPlatformComplete(final boolean isSuccess, final ArrayList data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getSharingPlatformComplete(isSuccess, data);
            }
        }).start();
    }

    /**
     * Share, init and report results use the callId overload of doActionComplete, carrying the id
     * that the matching DLPageCallback request received.
     */
    public void shareImageComplete(boolean isSuccess, String callId) {
        DLPageLayout.doActionComplete(isSuccess, callId);
    }

    public void shareLinkComplete(boolean isSuccess, String callId) {
        DLPageLayout.doActionComplete(isSuccess, callId);
    }

    public void getIsMusicOnComplete(boolean isSuccess) {
        DLPageLayout.doActionComplete(isSuccess);
    }

    public void getIsEffectMusicOnComplete(boolean isSuccess) {
        DLPageLayout.doActionComplete(isSuccess);
    }

    /**
     * Forwards activity results unchanged, on the caller's thread.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        DLPageLayout.onActivityResult(requestCode, resultCode, intent);
    }

    public void doInitComplete(boolean isSuccess, String callId) {
        DLPageLayout.doActionComplete(isSuccess, callId);
    }

    public void reportEventComplete(boolean isSuccess, String callId) {
        DLPageLayout.doActionComplete(isSuccess, callId);
    }

    /**
     * errorMessage and accessToken go through without checks, so DLPageLayout receives them
     * exactly as given, null included.
     */
    public void loginComplete(final boolean isSuccess, final String errorMessage, final String accessToken, final String callId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.loginComplete(isSuccess, errorMessage, accessToken, callId);

            }
        }).start();
    }

    public void buyCoinComplete(final boolean isSuccess, final String errorMessage, final DLCallbackInfo goodsInfo, final String callId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.buyCoinComplete(isSuccess, errorMessage, goodsInfo, callId);

            }
        }).start();
    }

    public void getMainGameInfoComplete(final boolean isSuccess, final DLCallbackInfo gameInfo, final String callId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getMainGameInfoComplete(isSuccess, gameInfo, callId);

            }
        }).start();
    }

    public void getDeviceInfoComplete(final boolean isSuccess, final DLCallbackInfo deviceInfo, final String callId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getDeviceInfoComplete(isSuccess, deviceInfo, callId);

            }
        }).start();
    }

    /**
     * The list reference is shared with the new thread, so changes the caller makes after this
     * returns may be seen by DLPageLayout.
     */
    public void getPayInfoComplete(final boolean isSuccess, final List<DLCallbackInfo> payInfoList, final String callId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getPayInfoComplete(isSuccess, payInfoList, callId);

            }
        }).start();
    }

    public void getCoinInfoComplete(final boolean isSuccess, final List<DLCallbackInfo> coinInfoList, final String callId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getCoinInfoComplete(isSuccess, coinInfoList, callId);
            }
        }).start();
    }

    /**
     * INSTANCE is built the first time sharedInstance() touches SingleHolder, and class
     * initialisation runs that once even when several threads call first.
     */
    private static class SingleHolder {
        private static DLPage INSTANCE = new DLPage();
    }

    public static DLPage sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * While the holder is initialising, INSTANCE is still null, so the first construction passes;
     * any later construction, such as through reflection, finds it set and throws.
     */
    private DLPage() {
        if (sharedInstance() != null) throw new RuntimeException("禁止使用反射来创建 " + DLPage.class.getSimpleName() + " 对象!");
    }
}
