/*
 * Converts between files and Uris for sharing and reading. It builds the FileProvider authority
 * from the package name and hands out a content Uri on Android 7.0 and later, or a plain file Uri
 * before that. It also maps a Uri back to a filesystem path where possible.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * FileProvider 工具类
 */
public class FileProviderUtils {

    /**
     * 清单中 FileProvider 的 authority
     */
    public static String getFileProviderName(Context context) {
        // The result must equal the authority declared for FileProvider in the manifest; for
        // example, package com.example.game gives com.example.game.fileprovider.
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * 文件对外共享的 Uri, Android 7.0 及以上使用 FileProvider
     */
    public static Uri getUriForFile(Activity activity, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, getFileProviderName(activity), file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Uri 对应的文件路径, 无法获取时为 null
     */
    public static String getPath(Context context, Uri uri) {
        // A file-scheme Uri already carries the path. Any other scheme is queried for the
        // MediaStore DATA column, and only the first row is read. A null cursor, no rows, a
        // missing column or a thrown exception all end in null.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every exit and skips the close when query
        // returned null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            PlatformLog.e("获取文件路径异常:" + e.toString());
        }
        return null;
    }
}
