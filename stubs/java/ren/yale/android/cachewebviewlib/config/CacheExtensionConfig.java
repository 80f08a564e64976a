// Stand-in for the CacheWebView library's cache extension list (an outside library no registry here
// serves): the file extensions whose responses may be cached.
package ren.yale.android.cachewebviewlib.config;

import java.util.HashSet;
import java.util.Set;

public class CacheExtensionConfig {

    final Set<String> extensions = new HashSet<>();

    public CacheExtensionConfig addExtension(String extension) {
        extensions.add(extension);
        return this;
    }

    public CacheExtensionConfig removeExtension(String extension) {
        extensions.remove(extension);
        return this;
    }
}
