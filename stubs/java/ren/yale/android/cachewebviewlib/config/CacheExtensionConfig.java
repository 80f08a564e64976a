// Stand-in for the CacheWebView library's cache extension list (an outside library no registry here
// serves); the list has no effect here.
package ren.yale.android.cachewebviewlib.config;

public class CacheExtensionConfig {

    public CacheExtensionConfig addExtension(String extension) {
        return this;
    }

    public CacheExtensionConfig removeExtension(String extension) {
        return this;
    }
}
