// Stand-in for Glide's DiskCacheStrategy (Glide renamed into com.nortator.glide): ALL keeps the
// downloaded image on disk.
package com.nortator.glide.load.engine;

public final class DiskCacheStrategy {

    /**
     * Glide's other strategies are absent.
     */
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
