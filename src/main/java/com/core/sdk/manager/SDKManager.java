/*
 * Static front over the SDKConfigurator singleton. init stores the application context and returns
 * the configurator for setup. The getters read the base URL, game id and packet id back from its
 * map by SDKConfigKeys.
 */
package com.core.sdk.manager;

import android.content.Context;

/**
 * Static access to the SDKConfigurator values and the application context (null before init).
 */
public class SDKManager {

    private static Context sApplicationContext;

    public static SDKConfigurator init(Context context) {
        // Stores the application context rather than the given one, so an activity passed here is
        // not held; a null context throws here.
        sApplicationContext = context.getApplicationContext();
        return SDKConfigurator.getInstance();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static String getBaseUrl() {
        return SDKConfigurator.getInstance().getConfiguration(SDKConfigKeys.API_HOES);
    }

    public static String getGameId() {
        return SDKConfigurator.getInstance().getConfiguration(SDKConfigKeys.GAME_ID);
    }

    public static String getPacketid() {
        return SDKConfigurator.getInstance().getConfiguration(SDKConfigKeys.PACKET_ID);
    }
}
