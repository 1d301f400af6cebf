package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nortator.glide.Glide;
import com.nortator.glide.load.engine.DiskCacheStrategy;
import com.nortator.glide.request.RequestOptions;

public class GlideUtils {
    /**
     * 加载网络图片
     * @param context 上下文
     * @param url 图片网络地址
     * @param imageView 图片显示ImageView
     */
    public static void loadImageView(Context context, String url, ImageView imageView) {
        // The request follows the lifecycle of the given context.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载本地图片
     * @param context 上下文
     * @param mipmapResId 本地图片资源ID
     * @param imageView 图片显示ImageView
     */
    public static void loadImageView(Context context, int mipmapResId, ImageView imageView) {
        Glide.with(context).load(mipmapResId).into(imageView);
    }

    /**
     * 加载圆形裁剪图片
     * @param context 上下文
     * @param url 图片网络地址
     * @param imageView 图片显示ImageView
     */
    public static void loadCircleCropImage(Context context, String url, ImageView imageView) {
        // The same logo is shown while loading, on failure and when url is null.
        RequestOptions options = new RequestOptions()
                .placeholder(ResourcesUtil.getMipmap("dl_sdk_acc_logo"))
                .error(ResourcesUtil.getMipmap("dl_sdk_acc_logo"))
                .fallback(ResourcesUtil.getMipmap("dl_sdk_acc_logo"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .circleCrop();
        Glide.with(context).setDefaultRequestOptions(options).load(url).into(imageView);
    }

    /**
     * 释放磁盘文件
     * @param context 上下文
     */
    public static void clearDiskCache(Context context){
        // Glide requires the disk cache to be cleared off the main thread.
        Glide.get(context).clearDiskCache();
    }

    /**
     * 释放内存缓存
     * @param context 上下文
     */
    public static void clearMemory(Context context){
        // Glide requires the memory cache to be cleared on the main thread.
        Glide.get(context).clearMemory();
    }
}
