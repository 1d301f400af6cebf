package com.nortator.games.sdk.core.network;

/**
 * 网络请求回调, 均在主线程回调, onFinish 先于 onSuccess / onFailed
 */
public interface HttpRequestCallback {

    void onSuccess(String result);

    void onFailed(int code, String message);

    /**
     * Runs on both outcomes; shared cleanup such as hiding loading goes here.
     */
    void onFinish();
}
