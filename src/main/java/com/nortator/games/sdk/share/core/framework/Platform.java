/*
 * Base class for share targets. share fetches or locates the image on a new background thread,
 * then hops to the UI thread to call the subclass's send. Every subclass shares the static
 * activity, which must be set before share is called, because both the image download and the
 * UI-thread hop use it.
 */
package com.nortator.games.sdk.share.core.framework;

import android.app.Activity;
import android.text.TextUtils;

import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.share.core.utils.ShareLog;
import com.nortator.games.sdk.share.core.utils.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 分享平台, 各分享组件继承此类(ShareUtils.getPlatform 以无参构造创建)
 */
public abstract class Platform {

    /**
     * 游戏 Activity, DLShare.shareInit 时设置
     */
    public static Activity mActivity;

    /**
     * 在子线程取得分享图片(本地路径, 或下载网络图片), 再回到主线程发送; 结果 0 成功, 1 失败, 2 取消
     */
    public void share(final ShareInfo shareInfo, final OnShareCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download happens off the main thread, and image is final so the UI runnable
                // can capture it.
                final File image = getImageFile(shareInfo);
                // send always runs on the UI thread, even when no image was found.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        send(shareInfo, image, callback);
                    }
                });
            }
        }).start();
    }

    /**
     * @param image 分享图片, 没有图片或取图失败时为 null
     */
    protected abstract void send(ShareInfo shareInfo, File image, OnShareCallback callback);

    /**
     * A local path wins without any existence check. A URL is used only when the path is empty,
     * and with neither the result is null.
     */
    private static File getImageFile(ShareInfo shareInfo) {
        if (!TextUtils.isEmpty(shareInfo.getImagePath())) {
            return new File(shareInfo.getImagePath());
        }
        if (TextUtils.isEmpty(shareInfo.getImageUrl())) {
            return null;
        }
        // The downloaded bytes go into a file from ShareUtils.createPhotoFile in 8 KB chunks. Any
        // exception is logged and yields null, so send proceeds without an image.
        File file = ShareUtils.createPhotoFile(mActivity);
        try (InputStream in = new URL(shareInfo.getImageUrl()).openStream();
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (Exception e) {
            ShareLog.e("分享图片下载失败:" + e.toString());
            return null;
        }
    }
}
