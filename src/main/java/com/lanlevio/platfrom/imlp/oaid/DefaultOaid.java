/*
 * OAID plugin built on the DeviceID library. init stores the application that getOaid(callback)
 * needs. Each successful lookup caches the id, so getOaid() can return it later without a
 * callback.
 */
package com.lanlevio.platfrom.imlp.oaid;

import android.app.Application;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.lanlevio.platfrom.core.plugin.oaid.YZXOaidCallback;
import com.lanlevio.platfrom.core.plugin.oaid.YZXOaidPlugin;

/**
 * 默认oaid插件: asks the OAID library, as DevicesUtil does, and keeps the id it gets.
 */
public class DefaultOaid implements YZXOaidPlugin {

    private Application application;
    private String oaid;

    @Override
    public void init(Application application) {
        this.application = application;
    }

    @Override
    public void getOaid(final YZXOaidCallback callback) {
        try {
            // On a device without OAID support the caller gets onError at once, and the library is
            // never asked.
            if (!DeviceID.supportedOAID(application)) {
                callback.onError("当前设备不支持oaid");
                return;
            }
            DeviceID.getOAID(application, new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    // Only this path sets the cache, so an error leaves any earlier id in place.
                    oaid = result;
                    callback.onSuccess(result);
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    callback.onError(String.valueOf(error));
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while the lookup starts also reach the caller as onError and are
            // not rethrown.
            callback.onError(e.toString());
        }
    }

    /**
     * "" until the library has answered a getOaid(callback).
     */
    @Override
    public String getOaid() {
        return oaid == null ? "" : oaid;
    }
}
