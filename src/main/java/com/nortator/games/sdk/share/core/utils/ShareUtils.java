/*
 * Helpers for the share module: an image cache directory, bitmap encoding, platform lookup and
 * FileProvider URIs. Images are saved as JPEGs named by timestamp under nortator/sdk/share, inside
 * the root from PlatformUtils. clearCache removes that whole tree on a background thread.
 * getPlatform maps SharePlatform ids to new instances of plugin classes and sets the WeChat scene
 * first.
 */
package com.nortator.games.sdk.share.core.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.nortator.games.sdk.core.plugins.PluginUtils;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.share.core.framework.Platform;
import com.nortator.games.sdk.share.core.framework.SharePlatform;
import com.nortator.games.sdk.share.core.share.DouYinShare;
import com.nortator.games.sdk.share.core.share.WeChatShare;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ShareUtils {

    public static File getShareRoot(Context context) {
        File root = PlatformUtils.getRootFile(context);
        return new File(root, "nortator/sdk/share");
    }

    /**
     * Creates the directories on demand but not the file itself. The name is the current epoch
     * milliseconds plus ".jpg", so two calls in the same millisecond return the same path.
     */
    public static File createPhotoFile(Context context) {
        File root = getShareRoot(context);
        if (!root.exists()) {
            root.mkdirs();
        }
        String name = System.currentTimeMillis() + ".jpg";
        return new File(root, name);
    }

    /**
     * 清除缓存
     */
    public static void clearCache(final Context context) {
        // The recursive delete runs on a new thread that is started and never joined, so shareInit
        // returns before the cache is gone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File share = ShareUtils.getShareRoot(context);
                if (share != null && share.exists()) {
                    ShareUtils.deleteAllFile(share.getAbsolutePath());
                }
            }
        }).start();
    }

    /**
     * 删除文件夹
     */
    public static void deleteAllFile(String path) {
        File file = new File(path);
        // A missing path or a plain file is only logged. listFiles then returns null, the loop is
        // skipped and delete is still tried on the path.
        if (!file.exists() || !file.isDirectory()) {
            PlatformLog.e("删除文件夹失败: " + path + " 不存在!");
        }

        File flist[] = file.listFiles();
        // Files are deleted directly and subdirectories recursively, so each directory is already
        // empty by the time it is deleted.
        for (int i = 0; flist != null && i < flist.length; i++) {
            if (flist[i].isFile()) {
                ShareUtils.deleteFile(flist[i].getAbsolutePath());
            } else if (flist[i].isDirectory()) {
                ShareUtils.deleteAllFile(flist[i].getAbsolutePath());
            }
        }
        // File.delete removes a directory only when it is empty, which the loop above ensures for
        // entries it could delete.
        file.delete();
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }


    /**
     * 根据平台获得相应的platform对象.
     *
     * @param platform 目标平台.
     * @return 目标平台的platform对象, 或者null
     */
    public static Platform getPlatform(int platform) {
        // Session and timeline use the same plugin class, with the scene set before the instance
        // is made. For example, id 1 sets scene 1 and returns a new WeChat plugin object, while id
        // 2 returns null. A null plugin class ends in a NullPointerException, which the catch logs
        // before returning null.
        try {
            switch (platform) {
                case SharePlatform.WECHAT_SESSION:
                case SharePlatform.WECHAT_TIMELINE:
                    //分享到会话/朋友圈
                    WeChatShare.getInstance().setShareScene(platform);
                    return (Platform) PluginUtils.getWeChatShare().newInstance();
                case SharePlatform.DOUYIN:
                    return (Platform) DouYinShare.getInstance().getDouYin().newInstance();
                default:
                    return null;
            }
        } catch (Exception e) {
            ShareLog.e("ShareUtils-getPlatform() 异常 : " + e.toString());
            return null;
        }
    }

    /**
     * Encodes as JPEG at quality 85 into memory. When needRecycle is true, the bitmap is recycled
     * after encoding and must not be used afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        ShareLog.e("bmpToByteArray--图片大小: " + result.length);
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes at quality 90, then recycles the bitmap only if compress and flush did not throw. The
     * file is returned even when writing failed, so it may be missing or incomplete.
     */
    public static File saveImageToLocal(Context context, Bitmap image) {
        File file = ShareUtils.createPhotoFile(context);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            image.recycle();
        } catch (Exception e) {
            ShareLog.e("图片保存本地时发生异常:" + e.toString());
        }
        return file;
    }

    /**
     * Build a unique transaction id
     *
     * @param type Message type
     * @return A unique transaction id
     */
    public static String buildTransaction(final String type) {
        // Appends epoch milliseconds to the type, or uses the milliseconds alone for a null type.
        // Calls with the same type in the same millisecond return equal strings.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 通过 FileProvider 获取文件的 content uri, 并授予目标应用读取权限
     *
     * @param authorities 被授予读取权限的应用包名
     * @param file        文件
     * @return 返回 uri
     */
    public static String getFileUri(Context context, File file, String authorities) {
        // Returns null for a null or missing file. The URI uses the authority from
        // FileProviderUtils, while the authorities argument names the package that is granted read
        // access.
        if (file != null && file.exists()) {
            Uri contentUri = FileProvider.getUriForFile(context,
                    FileProviderUtils.getFileProviderName(context),
                    file);
            context.grantUriPermission(authorities, // 被批准者的包名(如:com.sina.weibo)
                    contentUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);//读取权限
            return contentUri.toString();
        }

        return null;
    }

}
