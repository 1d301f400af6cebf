/*
 * Receives the decoded link string from a clicked push notification.
 */
package com.nortator.games.sdk.push.callback;

public interface DLPushCallback {
    void onClickPushResp(String data);
}
