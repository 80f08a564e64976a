package com.core.sdk.net.core;

import android.content.Context;

import com.core.sdk.net.callback.StringCallback;

/**
 * One request: url, body text and callback. Built with Request.Builder ... builder().
 */
public class Request {

    public enum RequestType {
        POST
    }

    private final String url;
    private final Context context;
    private final String params;
    private final RequestType requestType;
    private final StringCallback callback;

    private Request(Builder builder) {
        url = builder.url;
        context = builder.context;
        params = builder.params;
        requestType = builder.requestType;
        callback = builder.callback;
    }

    public String getUrl() {
        return url;
    }

    public String getParams() {
        return params;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public StringCallback getCallback() {
        return callback;
    }

    public static class Builder {
        private String url;
        private Context context;
        private String params;
        private RequestType requestType = RequestType.POST;
        private StringCallback callback;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        //可为空
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public Builder setRequestType(RequestType requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder setCallback(StringCallback callback) {
            this.callback = callback;
            return this;
        }

        public Request builder() {
            return new Request(this);
        }
    }
}
