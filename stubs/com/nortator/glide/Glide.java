// Stand-in for Glide (renamed into com.nortator.glide): one instance per process holding the
// memory cache (LruCache), the disk cache directory and the loader threads; with(context) starts a
// request.
package com.nortator.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {

    private static Glide glide;

    final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    final File diskCacheDir;
    final ExecutorService executor = Executors.newFixedThreadPool(2);
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The address each view is waiting for, so a late result never replaces a newer request. */
    final Map<ImageView, String> targets = new WeakHashMap<>();

    private Glide(Context context) {
        diskCacheDir = new File(context.getCacheDir(), "image_manager_disk_cache");
    }

    public static synchronized Glide get(Context context) {
        if (glide == null) {
            glide = new Glide(context.getApplicationContext());
        }
        return glide;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(get(context));
    }

    public void clearMemory() {
        memoryCache.evictAll();
    }

    /**
     * Glide throws when this runs on the main thread; this stub deletes the files on any thread.
     */
    public void clearDiskCache() {
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
