/*
 * Turns an integer plugin type into an analytics object by loading a class by name through
 * reflection and calling its no-argument constructor. Callers share one factory through
 * getInstance and cast the returned Object themselves; a null result means nothing could be built.
 */
package com.core.sdk.plugin;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class TopPluginFactory {

    private static TopPluginFactory instance;
    private Map<Integer, String> supportedPlugins;

    /**
     * Creates the factory on the first call and returns that same object afterwards.
     */
    public static TopPluginFactory getInstance() {
        if (instance == null) {
            instance = new TopPluginFactory();
        }
        return instance;
    }

    public TopPluginFactory() {
        supportedPlugins = new HashMap<Integer, String>();
    }


    /**
     * Types 1 to 4 each pick one class name. Any other value leaves cls null, so
     * getDeclaredConstructor throws, both catch blocks absorb it, and the method returns null. A
     * class that is not on the classpath fails at Class.forName and ends the same way.
     */
    public Object factoryCreated(int type) {
        Class<?> cls = null;
        //头条
        try {
            if (type == 1) {
                cls = Class.forName("com.lanlevio.top.tracking.TopAnalytics");
            }
            //广点通
            if (type == 2) {
                cls = Class.forName("com.lanlevio.top.tracking.GDTTopAnalytics");
            }
            //快手
            if (type == 3) {
                cls = Class.forName("com.lanlevio.top.tracking.KsTopAnalytics");
            }
            //百度
            if (type == 4) {
                cls = Class.forName("com.lanlevio.top.tracking.BDTopAnalytics");
            }
            Constructor<?> constructor = cls.getDeclaredConstructor();
            return constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            return constructor.newInstance();
        } catch (Exception e) {
            //用户没集成广点通等sdk 用默认类
            e.printStackTrace();
        }

        return null;
    }

}
