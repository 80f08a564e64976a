/*
 * Looks up resource ids by name and type through Resources.getIdentifier, so the SDK can refer to
 * resources of the host package without generated R constants. A null context falls back to
 * SDKManager's application context. A name that does not exist yields 0.
 */
package com.core.sdk.utils;

import android.content.Context;
import android.content.res.Resources;

import com.core.sdk.manager.SDKManager;

public class SDKRes {
    public static int getResId(Context context, String resName, String type) {
        if(context==null)
            context=SDKManager.getApplicationContext();
        Resources res = context.getResources();
        String packageName = context.getPackageName();
        return res.getIdentifier(resName, type, packageName);
    }
    /**
     * Always uses SDKManager's application context; a null context from SDKManager would throw
     * here.
     */
    public static int getResId(String resName, String type) {
        Context context =SDKManager.getApplicationContext();
        Resources res = context.getResources();
        String packageName = context.getPackageName();
        return res.getIdentifier(resName, type, packageName);
    }

    public static int getLayoutId(Context context, String name) {
        if(context==null)
            context=SDKManager.getApplicationContext();
        // The package name comes from the application context even when another context was
        // passed, unlike getId, which uses the passed context's package.
        return context.getResources().getIdentifier(name, "layout", SDKManager.getApplicationContext().getPackageName());
    }

    public static int getId(Context context, String name) {
        if(context==null)
            context=SDKManager.getApplicationContext();
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
