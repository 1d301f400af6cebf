/*
 * Keeps the activity saved at init and uses it for Xiaomi payment and exit. doSdkPay builds a
 * MiBuyInfo on that activity's UI thread and maps the pay result code to OnXiaoMiPayCallback. Code
 * 0 counts as success; -18004, -18006 and every other code fail, each with its own message.
 * Without a prior init it fails at once. exit shows Xiaomi's exit flow, and only code 10001 lets
 * PlatformSdk.onExit run.
 */
package com.nortator.games.sdk.channel;

import android.app.Activity;

import com.nortator.games.sdk.channel.callback.OnXiaoMiPayCallback;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class DLXiaoMiSdk {

    /**
     * Set only by init, which ChannelImpl.initSdk calls; doSdkPay depends on it being non-null.
     */
    private static Activity mActivity;

    public static void init(final Activity activity) {
        mActivity = activity;
    }

    public static void doSdkPay(final String orderId, final String gameInfo,
                                final String productCode, final int quantity, final OnXiaoMiPayCallback callback) {
        if (mActivity != null) {
            // Building and starting the payment is posted to the UI thread, so doSdkPay can be
            // called from any thread and returns before payment begins.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MILog.i("小米开始支付,orderId = " + orderId);

                    MiBuyInfo miBuyInfo = new MiBuyInfo();
                    miBuyInfo.setCpOrderId(orderId);
                    miBuyInfo.setCpUserInfo(gameInfo);
                    miBuyInfo.setProductCode(productCode);
                    miBuyInfo.setCount(quantity);
                    // Payment runs on the stored activity, not on the caller's, since none is
                    // passed in.
                    MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, new OnPayProcessListener() {

                        @Override
                        public void finishPayProcess(int code) {
                            MILog.i("小米支付完成, code = " + code);
                            // Every callback use is null-checked, so a null callback makes the
                            // payment run with its result only logged.
                            switch (code) {
                                case 0:
                                    MILog.i("支付成功,orderId = " + orderId);
                                    if (callback != null) {
                                        callback.onSuccess(orderId, productCode);
                                    }
                                    break;

                                case -18004:
                                    if (callback != null) {
                                        callback.onFail("支付取消");
                                    }
                                    break;

                                case -18006:
                                    if (callback != null) {
                                        callback.onFail("操作正在进行中");
                                    }
                                    break;

                                default:
                                    if (callback != null) {
                                        callback.onFail("支付失败");
                                    }
                                    break;
                            }
                        }
                    });
                }
            });
        } else {
            // This branch is taken when init was never called, and the callback hears of it
            // synchronously.
            MILog.e("初始化失败,无法支付.");
            if (callback != null) {
                callback.onFail("初始化失败,无法支付");
            }
        }
    }

    public static void exit(Activity activity) {
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Any exit code other than 10001 does nothing, so the game keeps running.
                if (code == 10001) {
                    PlatformSdk.onExit();
                }
            }
        });
    }
}
