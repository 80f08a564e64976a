// Stand-in for the CacheWebView library's shared interceptor holder (an outside library no registry
// here serves): init creates the builder's cache folders.
package ren.yale.android.cachewebviewlib;

public class WebViewCacheInterceptorInst {

    private static WebViewCacheInterceptorInst instance;

    public static WebViewCacheInterceptorInst getInstance() {
        if (instance == null) {
            instance = new WebViewCacheInterceptorInst();
        }
        return instance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        builder.cachePath.mkdirs();
        builder.dynamicCachePath.mkdirs();
    }
}
