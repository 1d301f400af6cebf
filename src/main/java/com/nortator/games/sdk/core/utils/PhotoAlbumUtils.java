/*
 * Opens the system picker for images and saves a video file into the device's video collection.
 * saveVideoToAlbum checks the path, then on a new thread either asks for storage permission and
 * copies through copyVideo before Android 10, followed by a media scan, or from Android 10 on
 * writes straight into a MediaStore row. Both paths build the row from getVideoContentValues and
 * report success or failure with a toast.
 */
package com.nortator.games.sdk.core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * 相册 工具类
 */
public class PhotoAlbumUtils {

    /**
     * 开启相册对应的RequestCode
     */
    public static final int OPEN_PHOTO_ALBUM_REQUEST_CODE = 88801;

    /**
     * 开启相册
     * requestCode 默认使用 OPEN_PHOTO_ALBUM_REQUEST_CODE
     */
    public static void openPhotoAlbum(Activity activityContext) {
        // The picker result comes back to onActivityResult under request code 88801.
        openPhotoAlbum(activityContext, OPEN_PHOTO_ALBUM_REQUEST_CODE);
    }

    /**
     * 开启相册
     *
     * @param requestCode 请求 RequestCode
     */
    public static void openPhotoAlbum(Activity activityContext, int requestCode) {
        // GET_CONTENT with CATEGORY_OPENABLE limits the picker to image content that can be opened
        // as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // API 22 and later launch the intent directly; API 21 and earlier wrap it in a chooser.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            activityContext.startActivityForResult(intent, requestCode);
        } else {
            activityContext.startActivityForResult(Intent.createChooser(intent, "File Chooser"), requestCode);
        }
        PlatformUtils.startAnim(activityContext);
    }

    /**
     * Holds only the most recent scanner connection; the client callbacks read this field rather
     * than a reference of their own.
     */
    private static MediaScannerConnection mediaScannerConnection;

    /**
     * 保存视频到相册
     *
     * @param activityContext 上下文
     * @param videoPath       视频文件
     */
    public static void saveVideoToAlbum(final Activity activityContext, final String videoPath) {
        // An empty or null path stops here with a toast, before any thread or permission request.
        if (TextUtils.isEmpty(videoPath)) {
            PlatformUtils.showToast(activityContext, "无法获取视频资源，保存失败");
            return;
        }
        PlatformLog.d("保存视频到相册- videoFile = [" + videoPath + "]");
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Before Android 10 the copy needs the storage permission, which is
                        // requested first; from Android 10 the MediaStore insert is used without
                        // it.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            /* 动态申请存储权限 */
                            PlatformSdk.requestPermissions(activityContext, "为了提供保存视频功能，请您允许使用存储权限", new OnPermissionsCallback() {
                                @Override
                                public void onSuccess() {
                                    saveVideoToAlbumBeforeQ(activityContext, videoPath);
                                }

                                @Override
                                public void onFailed() {
                                    PlatformUtils.showToast(activityContext,"未获取存储权限，无法保存视频");
                                }
                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        } else {
                            saveVideoToAlbumAfterQ(activityContext, videoPath);
                        }
                    }
                })
                .start();
    }

    /**
     * 保存视频到相册【安卓10（API 29）之前】
     *
     * @param activityContext 上下文
     * @param videoFile       视频文件
     */
    public static void saveVideoToAlbumBeforeQ(final Activity activityContext, final String videoFile) {
        // Copies first and scans the returned path afterwards; that path is empty when no row
        // could be inserted.
        String path = copyVideo(
                activityContext,
                videoFile,
                getVideoContentValues(new File(videoFile), System.currentTimeMillis()));
        MediaScannerConnection.MediaScannerConnectionClient client =
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                        // Scanning starts only once the connection is up, and onScanCompleted
                        // disconnects after the scan finishes.
                        mediaScannerConnection.scanFile(path, null);
                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        mediaScannerConnection.disconnect();
                    }
                };
        mediaScannerConnection = new MediaScannerConnection(activityContext, client);
        // connect is asynchronous; the scan happens later in onMediaScannerConnected.
        mediaScannerConnection.connect();
    }

    private static String copyVideo(Activity activityContext, String videoFile, ContentValues values) {
        FileInputStream fileInputStream = null;
        OutputStream fileOutputStream = null;
        String outPath = "";
        PlatformLog.i("安卓10以下开始保存视频");
        // insert returns null when no row is created; the copy is then skipped and a failure toast
        // is shown.
        Uri uri =
                activityContext
                        .getContentResolver()
                        .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try {
            // The source is opened even when uri is null, so a missing file still ends in the
            // catch block.
            fileInputStream = new FileInputStream(videoFile);
            if (uri != null) {
                fileOutputStream = activityContext.getContentResolver().openOutputStream(uri);
                // The file path of the new row is looked up for the later media scan.
                outPath = FileProviderUtils.getPath(activityContext,uri);
                PlatformLog.i("安卓10以下保存视频,outPath= " + outPath);
            }
            if (fileOutputStream != null) {
                // Copies in 4096-byte chunks until read returns -1 at end of file.
                final byte[] buf = new byte[4096];
                int len;
                while ((len = fileInputStream.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, len);
                }
                /**
                 * 保存成功
                 */
                PlatformUtils.showToast(activityContext, "视频保存成功");
            } else {
                /**
                 * 保存失败
                 */
                PlatformUtils.showToast(activityContext, "视频保存失败");
            }
        } catch (Exception e) {
            PlatformLog.i("安卓10以下保存视频异常 : " + e.toString());
            // The row inserted for the copy is dropped, so no empty video is left in the gallery.
            if (uri != null) {
                activityContext.getContentResolver().delete(uri, null, null);
            }
            /**
             * 保存失败
             */
            PlatformUtils.showToast(activityContext, "视频保存失败");
        } finally {
            // Both streams are closed here on every path; a failing close shows the failure toast.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                PlatformLog.i("安卓10以下保存视频关闭IO流异常");
                /**
                 * 保存失败
                 */
                PlatformUtils.showToast(activityContext, "视频保存失败");
            }
        }
        return outPath;
    }

    private static void saveVideoToAlbumAfterQ(final Activity activityContext, final String videoPath) {
        try {
            File file = new File(videoPath);
            ContentResolver contentResolver = activityContext.getContentResolver();
            ContentValues values = getVideoContentValues(file, System.currentTimeMillis());
            Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // The caller runs this method only from Android 10 on, so this check passes on that
            // path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // try-with-resources closes the output stream even when Files.copy throws; a
                // failure anywhere lands in the catch and shows the failure toast.
                try (OutputStream out = contentResolver.openOutputStream(uri)) {
                    Files.copy(file.toPath(), out);
                    out.flush();
                }
            }
            // Clearing only empties the local map; the inserted row keeps its columns.
            values.clear();
            /**
             * 保存成功
             */
            PlatformUtils.showToast(activityContext, "视频保存成功");
        } catch (Exception e) {
            PlatformLog.e("安卓10之后保存视频异常 : " + e.toString());
            /**
             * 保存失败
             */
            PlatformUtils.showToast(activityContext, "视频保存失败");
        }
    }

    /**
     * Builds the columns for a new video row from the file and a millisecond timestamp; for
     * example, time 1234 puts 1234 into DISPLAY_NAME and into all three date columns.
     */
    public static ContentValues getVideoContentValues(File file, long time) {
        ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH exists only from Android 10 on and places the file in a subfolder of
            // Movies.
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/nortator/sdk/video");
        }
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        // The display name is the timestamp, not the file name, which goes into TITLE.
        values.put(MediaStore.Video.Media.DISPLAY_NAME, time);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time);
        values.put(MediaStore.Video.Media.DATE_ADDED, time);
        // File.length returns 0 for a missing file, so SIZE is 0 in that case.
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }
}
