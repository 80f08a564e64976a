// Stand-in for the CacheWebView library's interceptor and its builder (an outside library no
// registry here serves). No WebView here routes requests through it, so it keeps the settings and
// creates the cache folders.
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheInterceptor {

    final Builder settings;

    WebViewCacheInterceptor(Builder builder) {
        settings = builder;
        if (builder.cachePath != null) {
            builder.cachePath.mkdirs();
        }
        if (builder.dynamicCachePath != null) {
            builder.dynamicCachePath.mkdirs();
        }
    }

    public static class Builder {

        File cachePath;
        File dynamicCachePath;
        boolean debug;
        long cacheSize;
        long connectTimeoutSecond;
        long readTimeoutSecond;
        CacheExtensionConfig cacheExtensionConfig;

        public Builder(Context context) {
        }

        public Builder setCachePath(File file) {
            cachePath = file;
            return this;
        }

        public Builder setDynamicCachePath(File file) {
            dynamicCachePath = file;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setCacheSize(long bytes) {
            cacheSize = bytes;
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            connectTimeoutSecond = seconds;
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            readTimeoutSecond = seconds;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            cacheExtensionConfig = config;
            return this;
        }
    }
}
