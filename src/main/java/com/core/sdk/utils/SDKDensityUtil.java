/*
 * Reads pixel sizes from the context's display metrics at the time of each call.
 */
package com.core.sdk.utils;

import android.content.Context;

/**
 * Screen size in pixels and dp conversion.
 */
public class SDKDensityUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest for positive dp: 10 dp at density 2.75 is
        // 27.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
