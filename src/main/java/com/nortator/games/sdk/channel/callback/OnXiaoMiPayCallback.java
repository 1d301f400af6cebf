/*
 * Receives the result of DLXiaoMiSdk.doSdkPay: order and product on success, a message otherwise.
 */
package com.nortator.games.sdk.channel.callback;

public interface OnXiaoMiPayCallback {

    void onSuccess(String orderId, String productCode);

    void onFail(String error);
}
