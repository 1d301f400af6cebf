/*
 * Builds an ACTION_SEND intent aimed at the DouYin package and fails at once when nothing can
 * handle it. Otherwise it keeps the callback in a static field until the static onActivityResult
 * reports the outcome. Only one share can be pending, because a later send overwrites the stored
 * callback.
 */
package com.nortator.games.sdk.douyinshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.share.core.framework.Platform;
import com.nortator.games.sdk.share.core.utils.ShareUtils;

import java.io.File;

/**
 * 抖音分享组件: 以分享 Intent 把文本、图片或网页交给抖音. 抖音返回游戏时结果经游戏 Activity 的
 * onActivityResult (ShareLifecycleImpl -> DouYinShare) 带回.
 */
public class DouYinSharePlugin extends Platform {

    private static final String DOUYIN = "com.ss.android.ugc.aweme";
    private static final int REQUEST_CODE = 30002;

    private static OnShareCallback shareCallback;

    @Override
    protected void send(ShareInfo shareInfo, File image, OnShareCallback callback) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(DOUYIN);
        // Type 2 sends an image stream. Every other value, including 1, 3 and anything unexpected,
        // goes the text route.
        if (shareInfo.getShareContentType() == 2) {
            // 图片, 授权抖音读取
            String uri = ShareUtils.getFileUri(mActivity, image, DOUYIN);
            if (uri == null) {
                callback.onResult(1);
                return;
            }
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        } else {
            // 文本; 网页时链接跟在文本后
            String text = shareInfo.getShareContentType() == 3 ? shareInfo.getText() + " " + shareInfo.getUrl() : shareInfo.getText();
            intent.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle()).putExtra(Intent.EXTRA_TEXT, text);
        }
        // 未安装抖音(或抖音不接收这种分享)时直接失败
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            callback.onResult(1);
            return;
        }
        // The callback is stored only after the intent resolves, so an early failure never leaves
        // a stale pending callback.
        shareCallback = callback;
        mActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 抖音返回: RESULT_OK 成功, RESULT_CANCELED 取消, 其它失败
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or with no pending share, are ignored.
        if (requestCode != REQUEST_CODE || shareCallback == null) {
            return;
        }
        OnShareCallback callback = shareCallback;
        // The static field is cleared before the callback runs, so a repeated result cannot fire
        // the same callback twice.
        shareCallback = null;
        callback.onResult(resultCode == Activity.RESULT_OK ? 0 : resultCode == Activity.RESULT_CANCELED ? 2 : 1);
    }
}
