package com.lanlevio.platfrom.imlp.oaid;

import android.app.Application;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.lanlevio.platfrom.core.plugin.oaid.YZXOaidCallback;
import com.lanlevio.platfrom.core.plugin.oaid.YZXOaidPlugin;

/**
 * 默认oaid插件: asks the OAID library, as DevicesUtil does, and keeps the first id it gets.
 */
public class DefaultOaid implements YZXOaidPlugin {

    private Application application;
    private String oaid;

    @Override
    public void init(Application application) {
        this.application = application;
        getOaid((YZXOaidCallback) null);
    }

    @Override
    public void getOaid(final YZXOaidCallback callback) {
        if (oaid != null) {
            if (callback != null) {
                callback.onSuccess(oaid);
            }
            return;
        }
        try {
            if (!DeviceID.supportedOAID(application)) {
                onError(callback, "当前设备不支持oaid");
                return;
            }
            DeviceID.getOAID(application, new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    oaid = result;
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    onError(callback, String.valueOf(error));
                }
            });
        } catch (Exception e) {
            onError(callback, e.toString());
        }
    }

    private static void onError(YZXOaidCallback callback, String message) {
        if (callback != null) {
            callback.onError(message);
        }
    }

    /**
     * "" until the library has answered.
     */
    @Override
    public String getOaid() {
        return oaid == null ? "" : oaid;
    }
}
