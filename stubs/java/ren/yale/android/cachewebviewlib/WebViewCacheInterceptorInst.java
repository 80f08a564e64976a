// Stand-in for the CacheWebView library's shared interceptor holder (an outside library no registry
// here serves).
package ren.yale.android.cachewebviewlib;

public class WebViewCacheInterceptorInst {

    private static WebViewCacheInterceptorInst instance;
    private WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        if (instance == null) {
            instance = new WebViewCacheInterceptorInst();
        }
        return instance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = new WebViewCacheInterceptor(builder);
    }
}
