/*
 * Passes a token and the calling activity straight to PushNetwork.requestUploadToken, which
 * decides whether to upload it.
 */
package com.nortator.games.sdk.push;

import android.app.Activity;

import com.nortator.games.sdk.push.network.PushNetwork;

public class PushPlugin {

    /**
     *
     * 上传推送token
     *
     */
    private static void uploadPushToken(final Activity activity, String token) {
        PushNetwork.requestUploadToken(activity, token);
    }

}
