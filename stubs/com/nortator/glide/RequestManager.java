// Stand-in for Glide's RequestManager (Glide renamed into com.nortator.glide): default options and
// the start of a load.
package com.nortator.glide;

import com.nortator.glide.request.RequestOptions;

/**
 * Unlike Glide's, this is not tied to any lifecycle.
 */
public class RequestManager {

    private final Glide glide;
    private RequestOptions defaultOptions = new RequestOptions();

    RequestManager(Glide glide) {
        this.glide = glide;
    }

    public RequestManager setDefaultRequestOptions(RequestOptions options) {
        defaultOptions = options;
        return this;
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(glide, defaultOptions, url, 0);
    }

    public RequestBuilder load(int resourceId) {
        return new RequestBuilder(glide, defaultOptions, null, resourceId);
    }
}
