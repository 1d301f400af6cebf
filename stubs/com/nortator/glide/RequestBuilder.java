// Stand-in for Glide's RequestBuilder (Glide renamed into com.nortator.glide): into(view) shows a
// resource id directly; an address is served from the memory cache, else the disk cache, else
// downloaded over HTTP on a loader thread, then cropped and shown on the main thread.
package com.nortator.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nortator.glide.load.engine.DiskCacheStrategy;
import com.nortator.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class RequestBuilder {

    private final Glide glide;
    private final RequestOptions options;
    private final String url;
    private final int resourceId;

    RequestBuilder(Glide glide, RequestOptions options, String url, int resourceId) {
        this.glide = glide;
        this.options = options;
        this.url = url;
        this.resourceId = resourceId;
    }

    public void into(final ImageView view) {
        // Only the scale type is set here, whereas Glide's centerCrop also crops the bitmap itself
        // to the view's size.
        if (options.centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (url == null) {
            glide.targets.remove(view);
            view.setImageResource(resourceId);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            glide.targets.remove(view);
            view.setImageResource(options.fallbackId != 0 ? options.fallbackId : options.errorId);
            return;
        }
        final String key = url + (options.circleCrop ? "#circle" : "");
        Bitmap cached = glide.memoryCache.get(key);
        glide.targets.put(view, key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageResource(options.placeholderId);
        glide.executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch();
                if (bitmap != null) {
                    glide.memoryCache.put(key, bitmap);
                }
                glide.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!key.equals(glide.targets.get(view))) {
                            return;
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else {
                            // With no error image set, this clears the view, whereas Glide falls
                            // back to the placeholder image.
                            view.setImageResource(options.errorId);
                        }
                    }
                });
            }
        });
    }

    private Bitmap fetch() {
        try {
            File file = new File(glide.diskCacheDir, Integer.toHexString(url.hashCode()));
            byte[] data;
            if (file.exists()) {
                data = Files.readAllBytes(file.toPath());
            } else {
                data = download();
                // Only ALL writes to disk here, so an unset strategy stores nothing, whereas
                // Glide's default, AUTOMATIC, keeps downloaded data on disk.
                if (options.diskCacheStrategy == DiskCacheStrategy.ALL) {
                    glide.diskCacheDir.mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(data);
                    }
                }
            }
            // The image is decoded at full size, whereas Glide downsamples to the size of the
            // target view.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmap != null && options.circleCrop ? circle(bitmap) : bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] download() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The centred square of the image, cut to a circle.
     */
    private static Bitmap circle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }
}
