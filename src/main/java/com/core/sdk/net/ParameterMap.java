/*
 * Gathers shared request fields from the SDK manager, the platform manager and the device helpers
 * each time getParameterMap is called, so later changes to those sources show up in the next
 * request.
 */
package com.core.sdk.net;

import android.content.Context;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.DevicesUtil;
import com.core.sdk.utils.PhoneUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters every request carries: game, packet, channel, SDK version and device data.
 */
public class ParameterMap {

    private final Context context;

    private ParameterMap(Context context) {
        this.context = context;
    }

    /**
     * Returns a new object on every call; nothing is cached between calls.
     */
    public static ParameterMap getInstance(Context context) {
        return new ParameterMap(context);
    }

    public Map<String, Object> getParameterMap() {
        // A fresh HashMap per call lets each caller add its own keys without touching other
        // requests.
        Map<String, Object> map = new HashMap<>();
        map.put("gameid", SDKManager.getGameId());
        map.put("packetid", SDKManager.getPacketid());
        map.put("channel", text(TopManager.getInstance().getTtChannel()));
        map.put("channelver", text(TopManager.getInstance().getTtVersion()));
        map.put("sdkver", SDKEntity.SDKVER);
        map.put("sdkverid", SDKEntity.SDKVERID);
        map.put("oaid", text(DevicesUtil.getOaid()));
        map.put("imei", text(PhoneUtil.getInstance(context).getIMEI()));
        map.put("brand", PhoneUtil.getBrand());
        map.put("model", PhoneUtil.getModel());
        map.put("osver", PhoneUtil.getVersion());
        return map;
    }

    /**
     * Only the channel, channel version, oaid and imei values pass through here, turning null into
     * an empty string.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
