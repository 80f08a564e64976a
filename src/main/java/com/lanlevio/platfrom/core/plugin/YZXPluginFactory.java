package com.lanlevio.platfrom.core.plugin;

import com.lanlevio.game.ChannelGameUser;

/**
 * Creates plugins by type: 1 is the channel's user plugin; 4 (OAID) has no channel class, so
 * YZXOaid uses DefaultOaid.
 */
public class YZXPluginFactory {

    private static YZXPluginFactory instance;

    public static YZXPluginFactory getInstance() {
        if (instance == null) {
            instance = new YZXPluginFactory();
        }
        return instance;
    }

    /**
     * Returns null for a type without a plugin.
     */
    public Object factoryCreated(int type) {
        return type == 1 ? new ChannelGameUser() : null;
    }
}
