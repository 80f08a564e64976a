package com.core.sdk.manager;

/**
 * Keys of the SDKConfigurator map.
 */
public enum SDKConfigKeys {
    CONGIG_READY,
    HANDLER,
    API_HOES,
    GAME_ID,
    PACKET_ID,
    DEBUG
}
