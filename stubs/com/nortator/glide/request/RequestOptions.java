// Stand-in for Glide's RequestOptions (Glide renamed into com.nortator.glide): the images shown
// while loading, on failure and for an empty address, the disk cache strategy and the crops.
package com.nortator.glide.request;

import com.nortator.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {

    public int placeholderId;
    public int errorId;
    public int fallbackId;
    /**
     * Null unless set, where Glide defaults to AUTOMATIC.
     */
    public DiskCacheStrategy diskCacheStrategy;
    public boolean centerCrop;
    public boolean circleCrop;

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestOptions fallback(int resourceId) {
        fallbackId = resourceId;
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public RequestOptions centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestOptions circleCrop() {
        circleCrop = true;
        return this;
    }
}
