/*
 * Runs the custom avatar flow: take a photo or receive a gallery image, crop it to a square,
 * upload it as Base64, and report the result to Account.avatarCallback. openCamera starts the
 * camera; onActivityResult sends the camera and gallery results to startCropActivity, and the crop
 * result to uploadImage. The steps pass file paths and the Android 11 crop Uri through static
 * fields, so they rely on this order and on one flow running at a time. Every failure path calls
 * uploadImageError, which gives back the avatar stored in the database. Temporary images are
 * deleted after each upload attempt.
 */
package com.nortator.games.sdk.account.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 描述: 拍照及相册获取帮助类.
 */
public class CameraPhotoUtils {

    /** 修改头像时拍摄照片的临时文件 */
    private static String cameraPhotoPath = "";
    /** 修改头像时裁剪照片后保存的临时文件 */
    private static String cropPhotoPath = "";

    /**
     * cropFileUri
     * 在Android11版本获取裁剪后存储对应的File的Uri
     * 其他版本只需要拿到File的绝对路径即可获取剪切后的图片Bitmap
     */
    private static Uri cropFileUri;


    //设置裁切图片的宽和高(大部分自定义头像用1/1尺寸,正方形,宽高可等比例放大缩小)
    private static int cropWidth = 300;
    private static int cropHeight = 300;
    /**
     * The three request codes differ, so onActivityResult can tell which step returned.
     * REQUEST_PHOTO is public so a gallery picker can use the same routing.
     */
    private static final int CROP_PHOTO = 222333;
    private static final int REQUEST_CAMERA = 323232;
    public static final int REQUEST_PHOTO = 232323;

    //打开相机拍照
    public static void openCamera(Activity activity) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, the method returns without starting anything
        // and without any avatar callback.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {

            try {
                //创建临时文件
                File photoFile = createPhotoFile(activity);
                if (photoFile == null) {
                    AccLog.e("打开照相机->创建照片临时路径时,SD未挂载或不存在");
                    return;
                }
                // Kept in a static field because the camera result carries no path. The
                // REQUEST_CAMERA case and deleteCacheImage both read it back.
                cameraPhotoPath = photoFile.getAbsolutePath();
                AccLog.i("打开照相机->图片预设位置:" + cameraPhotoPath);

                if (photoFile != null) {
                    //兼容Android7.0(API24)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The camera writes the full image to this FileProvider content Uri, and the
                    // two grant flags let it open the Uri.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(activity, photoFile));
                    activity.startActivityForResult(intent, REQUEST_CAMERA);
                }
            } catch (Exception e) {
                AccLog.e("打开照相机->异常:" + e.toString());
            }
        }
    }


    //-获取图库,拍照 返回处理
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled; a cancelled or failed activity produces no callback at all.
        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = null;

            switch (requestCode) {

                //相册返回
                case REQUEST_PHOTO:
                    if (data != null && data.getData() != null) {
                        imageUri = data.getData();
                        AccLog.i("相册选择图片返回信息:" + imageUri);
                        startCropActivity(activity, imageUri);
                    } else {
                        AccLog.e("相册选择图片返回信息为空");
                        uploadImageError(activity);
                    }
                    break;
                //拍照返回
                case REQUEST_CAMERA:
                    if (!TextUtils.isEmpty(cameraPhotoPath)) {
                        // Rebuilds the content Uri from the saved path, because the camera wrote
                        // to the location set in openCamera.
                        Uri uri = FileProviderUtils.getUriForFile(activity, new File(cameraPhotoPath));
                        if (uri != null) {
                            AccLog.i("拍照返回的图片路径:" + uri.getPath());
                            //拍照返回的图片Uri组装
                            startCropActivity(activity, uri);
                            return;
                        }
                    }
                    uploadImageError(activity);
                    break;
                //裁剪返回
                case CROP_PHOTO:
                    // The local variable hides the static field of the same name, so the
                    // class-qualified name below is needed to read the static path.
                    String cropPhotoPath = "";
                    // On Android 11 and later, the crop output is located through the MediaStore
                    // Uri. Earlier versions use the file path saved in startCropActivity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && cropFileUri != null) {
                        File cropFile = getCropFile(activity, cropFileUri);
                        cropPhotoPath = cropFile == null ? "" : cropFile.getAbsolutePath();
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !TextUtils.isEmpty(CameraPhotoUtils.cropPhotoPath)) {
                        cropPhotoPath = CameraPhotoUtils.cropPhotoPath;
                    }
                    // An empty path means the crop output could not be found, so the stored avatar
                    // is reported back instead of uploading.
                    if (!TextUtils.isEmpty(cropPhotoPath)) {
                        AccLog.i("裁剪完的图片路径:" + cropPhotoPath);
                        uploadImage(activity, cropPhotoPath);
                    } else {
                        AccLog.e("裁剪完的图片路径为空");
                        uploadImageError(activity);
                    }
                    break;
            }

        }
    }

    /**
     * -获取根据cropFileUri文件对象
     * Android 11以上使用
     * 把Content://URI路径转化为内存卡绝对路径
     */
    public static File getCropFile(Context context, Uri uri) {
        // Reads the DATA column of the first row to turn the content Uri into a file path. It
        // returns null when the query gives no cursor or no rows.
        File file = null;
        String[] columns = new String[]{MediaStore.Files.FileColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndexOrThrow(columns[0]);
                final String path = cursor.getString(columnIndex);
                file = new File(path);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return file;
    }

    /**
     * 开始剪切图片
     *
     * @param activity 当前activity
     */
    public static void startCropActivity(Activity activity, Uri srcUri) {

        // The crop intent is built and launched on the main thread, where results arrive.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks the system crop activity for a 1:1 crop scaled to cropWidth × cropHeight
                // (300 × 300). It writes a JPEG to the output Uri rather than returning the bitmap
                // in the result.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //避免Android11 调起本地裁剪出现Permission Denial
                intent.setDataAndType(srcUri, "image/*");
                intent.putExtra("crop", true);
                // aspectX , aspectY :宽高的比例(1是正方形 ,可以自由移动裁切框的位置不受宽高影响)
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                // outputX , outputY : 裁剪图片宽高
                intent.putExtra("outputX", cropWidth);
                intent.putExtra("outputY", cropHeight);
                intent.putExtra("scale", true);
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                // On Android 11 and later, this call also sets cropFileUri through a MediaStore
                // insert. That is why cropFileUri is checked only after the call.
                File cropPhotoFile = createCropPhotoFile(activity);
                cropPhotoPath = cropPhotoFile.getAbsolutePath();
                // Android 11 and later need the MediaStore Uri; older versions take a file Uri. If
                // the insert on a newer version gave no Uri, the flow ends with the error
                // callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && cropFileUri != null) {
                    //Android11版本,指定裁剪文件的Uri
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropFileUri);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && cropPhotoFile != null) {
                    //其他版本,指定裁剪文件的Uri
                    Uri cropUri = Uri.fromFile(cropPhotoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                } else {
                    uploadImageError(activity);
                    return;
                }
                // The result comes back to onActivityResult with CROP_PHOTO.
                activity.startActivityForResult(intent, CROP_PHOTO);
                PlatformUtils.startAnim(activity);
            }
        });
    }

    /**
     * 上传图片
     *
     * @param activity 当前activity
     * @param photoPath 图片存储路径
     */
    private static void uploadImage(final Activity activity, final String photoPath) {

        //通过 裁剪的图片路径 获取 bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        // decodeFile returns null if the file is missing or cannot be decoded, which leads to the
        // else branch.
        if (null != bitmap) {
            AccLog.i("图片尺寸" + bitmap.getWidth() + "," + bitmap.getHeight());
            //Bitmap to base64
            String base64 = imageToBase64(bitmap);
            //网络请求
            AccountNetwork.getInstance().modifyCustomAvatar(activity, base64, new OnRequestCallback<String>() {
                @Override
                public void onRequestSuccess(String data, Bundle extra) {
                    PlatformUtils.showToast(activity, "修改成功");
                    //数据处理
                    if (Account.avatarCallback != null) {
                        // On success, the new avatar id and URL come from the response extras
                        // under the keys AVATAR and AVATAR_URL, and the callback reports true.
                        Account.avatarCallback.onResult(true, extra.getString("AVATAR"), extra.getString("AVATAR_URL"));
                    } else {
                        AccLog.e("自定义头像上传成功,但回调接口为空");
                    }
                    // Temporary files are removed after both success and failure, so each flow
                    // leaves no cached images.
                    deleteCacheImage(photoPath);
                }

                @Override
                public void onRequestFailed(int code, String errorMsg) {
                    uploadImageError(activity);
                    deleteCacheImage(photoPath);
                }
            });
        } else {
            AccLog.e("上传图片的 Bitmap 图片为空,上传失败");
            // The game gets the stored avatar back, as on the other failure paths.
            uploadImageError(activity);
            deleteCacheImage(photoPath);
        }
    }

    /** 上传失败-调用接口返回数据库中的原头像地址 */
    private static void uploadImageError(Activity activity) {
        // Reports false together with the avatar stored in the database. It needs the callback set
        // and at least two entries: entry 0 is passed as the avatar and entry 1 as its URL.
        String[] avatar = SqliteUtils.getInstance().getAvatar(activity);
        if (null != Account.avatarCallback && null != avatar && avatar.length > 1) {
            Account.avatarCallback.onResult(false, avatar[0], avatar[1]);
        } else {
            AccLog.e("自定义头像上传失败,回调接口为空或数据库信息获取失败,不给游戏回调.");
        }
    }

    /**
     * Bitmap To Base64
     *
     * @param bitmap 选择的图片bitmap
     * @return Base64 字符
     */
    public static String imageToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes the image as JPEG at quality 75, whatever format it was decoded from.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // URL_SAFE uses - and _ in place of + and /, and NO_WRAP adds no line breaks. Base64 makes
        // every 3 bytes 4 characters, so a 30,000-byte JPEG becomes 40,000 characters.
        return Base64.encodeToString(baos.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** 创建剪切后的图片临时空文件 */
    public static File createCropPhotoFile(Context context) {
        File photoFile;

        // On Android 11 and later, the crop file goes in the public Pictures directory and is
        // named after the current time in milliseconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //Android11版本,裁剪临时文件
            String photoName = String.valueOf(System.currentTimeMillis()) + ".jpg";

            //指定File对应的路径
            photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + photoName);

            // Registers the planned path, display name and type with MediaStore. The Uri returned
            // by insert becomes cropFileUri; it is null if the insert fails.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, photoFile.getAbsolutePath());
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, photoName);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
            //MediaStore.Images.Media.EXTERNAL_CONTENT_URI 为外部存储根目录
            cropFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            AccLog.i("createCropPhotoFile()-cropFileUri= " + cropFileUri);
        } else {
            // Before Android 11, the crop file goes in the same directory as camera photos, and
            // cropFileUri is not touched.
            photoFile = createPhotoFile(context);
        }
        return photoFile;
    }

    /**
     * 创建图片临时文件
     *
     * @param context 当前上下文
     * @return 临时文件
     */
    public static File createPhotoFile(Context context) {
        //获取父路径文件
        File rootFile = PlatformUtils.getRootFile(context);
        //文件夹为空就创建一个
        if (!rootFile.exists()) {
            // Creates the parent directories on first use.
            rootFile.mkdirs();
        }
        // 以时间命名保存的照片
        String photoFileName = System.currentTimeMillis() + ".jpg";
        // Only a File object is made here; no file exists on disk until the camera or crop
        // activity writes one.
        return new File(rootFile, photoFileName);
    }

    /** 删除裁剪和拍照而产生的图片缓存 */
    private static void deleteCacheImage(String photoPath) {

        // Deletes the cropped image at the given path, if it exists.
        if (!TextUtils.isEmpty(photoPath)) {
            AccLog.i("自定义头像上传完成,photoPath= " + photoPath);
            //删除裁剪的图片
            File photoFile = new File(photoPath);
            if (photoFile.exists()) {
                boolean delete = photoFile.delete();
                AccLog.i("自定义头像上传完成,裁剪照片删除: " + delete);
            }
        }

        // Also deletes the photo taken by the camera, since its path is still kept in the static
        // field.
        if (!TextUtils.isEmpty(cameraPhotoPath)) {
            File file = new File(cameraPhotoPath);
            if (file.exists()) {
                boolean delete = file.delete();
                AccLog.i("自定义头像上传完成,拍照的照片删除: " + delete);
            }
        }
    }

}
