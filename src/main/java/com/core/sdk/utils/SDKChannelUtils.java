package com.core.sdk.utils;

import android.content.Context;

/**
 * The channel package id, read from the manifest meta-data "mf.top.channel"; "" when it is not
 * set (SDKUtils then uses the packet id).
 */
public class SDKChannelUtils {
    public static String getChannel(Context context) {
        String channel = SDKTools.getMetaData(context, "mf.top.channel");
        return channel == null ? "" : channel;
    }
}
