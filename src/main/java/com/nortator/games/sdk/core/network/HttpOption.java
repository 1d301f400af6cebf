/*
 * Immutable holder for a request URL and its headers, filled through Builder and fixed by build().
 * Fields that were never set stay null. The headers map is stored by reference, so later changes
 * to the map passed in show through getHeaders(). A Builder can be reused to build further
 * options.
 */
package com.nortator.games.sdk.core.network;

import java.util.Map;

/**
 * 请求参数: 地址与请求头
 */
public class HttpOption {

    private final String url;
    private final Map<String, Object> headers;

    private HttpOption(Builder builder) {
        this.url = builder.url;
        this.headers = builder.headers;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public static class Builder {
        private String url;
        private Map<String, Object> headers;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHeaders(Map<String, Object> headers) {
            this.headers = headers;
            return this;
        }

        public HttpOption build() {
            return new HttpOption(this);
        }
    }
}
