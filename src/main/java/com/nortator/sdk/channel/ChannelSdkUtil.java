/*
 * Forwards the game's channel requests to the channel SDK: quitting, payment and order-delivery
 * reports. init stores the activity and destroy clears it. Quit returns early when no activity is
 * stored, but pay and the order report do not check it.
 */
package com.nortator.sdk.channel;

import android.util.Log;

import com.nortator.games.sdk.channel.DLXiaoMiSdk;
import com.nortator.games.sdk.channel.callback.OnXiaoMiPayCallback;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.LuajHelper;

//渠道sdk调用
public class ChannelSdkUtil{
    private static Cocos2dxActivity thisActivity = null;
    public static void init(Cocos2dxActivity activity) {
        Log.i("ghome", "package name :"+LuajHelper.getPackageName());
        thisActivity = activity;
    }

    public static void destroy() {
        thisActivity = null;
    }
    
    public static void onResume() {
        if (thisActivity == null) return;
    }

    public static void onPause() {
        if (thisActivity == null) return;
    }

    public static void doSdkQuit() {
        if (thisActivity == null) return;
        DLXiaoMiSdk.exit(thisActivity);
    }

    /**
     * Integer.valueOf throws NumberFormatException for an amount such as "6.00", before the SDK is
     * called. userinfo is passed ahead of productid. Success does nothing here, and failure is
     * only logged.
     */
    public static void doSdkPay(final String orderid, final String amount, final String productid, final String userinfo) {
        Log.i("ghome", "orderid="+orderid+"  amount="+amount+"   productid="+productid+"   userinfo="+userinfo);
        //小米SDK支付
        DLXiaoMiSdk.doSdkPay(orderid, userinfo, productid, Integer.valueOf(amount), new OnXiaoMiPayCallback() {
            @Override
            public void onSuccess(String cpOrderId, String extraMsg) {
            }

            @Override
            public void onFail(String message) {
                Log.i("ghome", "小米支付失败：message = " + message);
            }
        });
    }

    public static void doSdkSubmitUserInfo() {
    }
    //小米-订单发货
    public static void miReportOrder(String order) {
        // Each call reports the order as delivered with a fixed success message; there is no
        // failure path.
        MiReportOrder miReportOrder = new MiReportOrder();
        miReportOrder.setCpOrderId(order);
        miReportOrder.setDelivery(true);
        miReportOrder.setErrMsg("发货成功");
        MiCommplatform.getInstance().miReportOrder(miReportOrder);
    }
}
