/*
 * Process-wide key-value configuration, filled through chained with* calls and read through
 * getConfiguration. All settings live in one static HashMap shared by every instance. Construction
 * seeds CONGIG_READY as false and stores a shared Handler, and configure() flips the flag so reads
 * can succeed. Reading before configure() throws RuntimeException, and reading a key that was
 * never set throws NullPointerException.
 */
package com.core.sdk.manager;

import android.app.Application;
import android.os.Handler;

import com.core.sdk.ui.fragmentation.Fragmentation;
import com.core.sdk.ui.fragmentation.helper.ExceptionHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * SDK核心配置类
 */

@SuppressWarnings("unused")
public class SDKConfigurator {
    private static final HashMap<Object, Object> SERPENT_CONFIGS = new HashMap<>();
    /**
     * Created once at class initialisation with the no-argument constructor, which binds it to the
     * Looper of the thread loading the class and throws on a thread without one.
     */
    private static final Handler HANDLER = new Handler();
    @SuppressWarnings("unused")
    private static class Holder{
        private static final SDKConfigurator CONFIGURATOR = new SDKConfigurator();
    }
    public static SDKConfigurator getInstance(){
        return Holder.CONFIGURATOR;
    }
    @SuppressWarnings("unused")
    final HashMap<Object,Object> getSerpentConfigs() {
        return SERPENT_CONFIGS;
    }
    /**
     * Public, so extra instances can be made; each construction writes CONGIG_READY back to false
     * in the shared map, which undoes an earlier configure().
     */
    @SuppressWarnings("unused")
    public SDKConfigurator() {
        SERPENT_CONFIGS.put(SDKConfigKeys.CONGIG_READY, false);
        SERPENT_CONFIGS.put(SDKConfigKeys.HANDLER, HANDLER);
    }

    public final void configure() {
        SERPENT_CONFIGS.put(SDKConfigKeys.CONGIG_READY, true);//配置完成
    }

    public final SDKConfigurator withApiHost(String host) {
        SERPENT_CONFIGS.put(SDKConfigKeys.API_HOES, host);
        return this;
    }

    public void withSDKInft() {

    }

    public final SDKConfigurator withToast(Application application) {
        return this;
    }

    public final SDKConfigurator withUpdata(Application application) {
        return this;
    }

    public final SDKConfigurator withGameId(String gameId) {
        SERPENT_CONFIGS.put(SDKConfigKeys.GAME_ID, gameId);
        return this;
    }
    public final SDKConfigurator withAppid(String appId) {
        SERPENT_CONFIGS.put(SDKConfigKeys.PACKET_ID, appId);
        return this;
    }
    public final SDKConfigurator isDebug(boolean debug) {
        SERPENT_CONFIGS.put(SDKConfigKeys.DEBUG, debug);
        return this;
    }
    /**
     * Opens the PackageParser$Package String constructor for reflection, then sets
     * mHiddenApiWarningShown to true on the current ActivityThread. Failures of the first step are
     * printed, those of the second are ignored, and the method returns this either way.
     */
    public final SDKConfigurator withAndroidP(){//防止 android P 拦截反射
        try {
            Class<?> cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = cls.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }
        return this;
    }
    /**
     * The cast is unchecked, so T must match what was stored, for example Boolean for
     * SDKConfigKeys.DEBUG, or a ClassCastException appears at the caller.
     */
    @SuppressWarnings("unused")
    final <T> T getConfiguration(Object key) {
        checkConfigurator();
        final Object value = SERPENT_CONFIGS.get(key);
        if (value == null) {
            throw  new NullPointerException(key.toString()+" IS NULL");
        }
        return (T) value;
    }

    private static void checkConfigurator(){
        // The cast unboxes the flag; the key is present whenever an instance exists, which calling
        // instance method getConfiguration guarantees.
        final boolean ready = (boolean) SERPENT_CONFIGS.get(SDKConfigKeys.CONGIG_READY);
        if (!ready){
            throw new RuntimeException("Configurator is not ready,call config");
        }
    }

    /********************第三方配置引入***************************/

    /**
     * 开启 fragmentation
     */
    public final SDKConfigurator withFragmentation() {
        // Skips install when Fragmentation.INSTANCE is already set, so later calls keep the first
        // setup: stack view mode 0, debug off, and a handler that discards every exception.
        if (Fragmentation.INSTANCE == null) {
            Fragmentation.builder()
                    .stackViewMode(0)
                    .debug(false)
                    .handleException(new ExceptionHandler() {
                        @Override
                        public void onException(Exception e) {
                        }
                    })
                    .install();
        }
        return this;
    }
}
