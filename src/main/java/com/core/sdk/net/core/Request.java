/*
 * Carries one request from its Builder to RequestManager, which reads the url, body text and
 * callback through the getters on a worker thread. Fields are final and copied once when the
 * request is built, so a Request never changes after it is made.
 */
package com.core.sdk.net.core;

import android.content.Context;

import com.core.sdk.net.callback.StringCallback;

/**
 * One POST request: url, body text and callback. Built with Request.Builder ... build().
 */
public class Request {

    public enum RequestType {
        POST
    }

    private final String url;
    private final String params;
    private final StringCallback callback;

    private Request(Builder builder) {
        url = builder.url;
        params = builder.params;
        callback = builder.callback;
    }

    public String getUrl() {
        return url;
    }

    public String getParams() {
        return params;
    }

    public StringCallback getCallback() {
        return callback;
    }

    /**
     * Each setter returns the same Builder so calls chain; a later call to the same setter
     * replaces the earlier value.
     */
    public static class Builder {
        private String url;
        private String params;
        private StringCallback callback;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        //请求只有 POST，context 与类型都用不到
        public Builder setContext(Context context) {
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public Builder setRequestType(RequestType requestType) {
            return this;
        }

        public Builder setCallback(StringCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * build checks nothing; a null url or body surfaces only when RequestManager sends the
         * request, as an exception passed to onFailure.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
