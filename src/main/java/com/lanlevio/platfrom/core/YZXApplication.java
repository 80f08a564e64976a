/*
 * Adds a WebView cache interceptor to the game application's startup, after the parent onCreate
 * has registered the crash handler.
 */
package com.lanlevio.platfrom.core;

import com.lanlevio.game.GameApplication;

import java.io.File;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class YZXApplication extends GameApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // Both cache folders sit under the app's cache directory, and the size limit works out to
        // 629,145,600 bytes.
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        //设置缓存文件夹
        builder.setCachePath(new File(this.getCacheDir(), "yzx_wd_cache"))
                //设置动态缓存文件夹
                .setDynamicCachePath(new File(this.getCacheDir(), "dynamic_yzx_wd_cache"))
                //是否开启打印WebViewCache信息
                .setDebug(false)
                //600M
                .setCacheSize(600 * 1024 * 1024L)
                //连接服务器超时时间
                .setConnectTimeoutSecond(20L)
                //读取数据超时时间
                .setReadTimeoutSecond(20L);
        //设置文件缓存后缀名白名单或者黑名单
        CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
        // json, sk, ktx, mp3, fnt and png are added to the cached extensions, and html is removed
        // from them.
        cacheExtensionConfig
                .addExtension("json")
                .addExtension("sk")
                .addExtension("ktx")
                .addExtension("mp3")
                .addExtension("fnt")
                .removeExtension("html")
                .addExtension("png");
        builder.setCacheExtensionConfig(cacheExtensionConfig);
        builder.setDebug(false);

        // The interceptor singleton is initialized only after the builder and its extension config
        // are complete, so every setting above is in the builder it receives.
        WebViewCacheInterceptorInst.getInstance().init(builder);
    }
}
