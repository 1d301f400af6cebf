/*
 * Reports an account request: typed data and a bundle, or a code and message.
 */
package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

/**
 * @function: 账号请求回调
 */
public interface OnRequestCallback<T> {

    void onRequestSuccess(T data, Bundle bundle);

    void onRequestFailed(int code, String msg);
}
