package com.lanlevio.platfrom.core.plugin;

/**
 * Creates plugins by type, loading the class by name so the aggregation layer does not depend on
 * a channel. Type 1 is the user plugin; 4 (OAID) has no channel class, so YZXOaid uses DefaultOaid.
 */
public class YZXPluginFactory {

    public static final int TYPE_USER = 1;

    private static YZXPluginFactory instance;

    public static YZXPluginFactory getInstance() {
        if (instance == null) {
            instance = new YZXPluginFactory();
        }
        return instance;
    }

    /**
     * Returns null for a type without a plugin, or when the class cannot be built.
     */
    public Object factoryCreated(int type) {
        if (type != TYPE_USER) {
            return null;
        }
        try {
            return Class.forName("com.lanlevio.game.ChannelGameUser").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
