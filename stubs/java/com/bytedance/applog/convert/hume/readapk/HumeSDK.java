// Stand-in for the ByteDance Hume channel reader (part of an outside analytics service). This build
// carries no channel block, so both values are empty; it never throws.
package com.bytedance.applog.convert.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }

    public static String getExtra(Context context) {
        return "";
    }
}
