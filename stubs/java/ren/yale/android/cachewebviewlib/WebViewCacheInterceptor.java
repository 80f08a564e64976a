// Stand-in for the CacheWebView library's interceptor builder (an outside library no registry here
// serves). No WebView here routes requests through it, so only the cache folders matter; the other
// settings have no effect.
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheInterceptor {

    public static class Builder {

        File cachePath;
        File dynamicCachePath;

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
            return this;
        }

        public Builder setCacheSize(long bytes) {
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            return this;
        }
    }
}
