/*
 * Keeps one OAID source for the process. A value set from outside takes priority; otherwise the
 * plugin chosen in init answers.
 */
package com.lanlevio.platfrom.core.plugin.oaid;

import android.app.Application;
import android.util.Log;

import com.lanlevio.platfrom.core.plugin.YZXPluginFactory;
import com.lanlevio.platfrom.imlp.oaid.DefaultOaid;

/**
 * oaid获取的简单封装, 外部传入的oaid优先
 */
public class YZXOaid {

    private YZXOaidPlugin yzxOaidPlugin;
    public static YZXOaid instance;
    private String oaid = null;


    public static YZXOaid getInstance() {
        if (instance == null) {
            instance = new YZXOaid();
        }
        return instance;
    }

    public void init(Application application) {
        //从插件工厂获取实现
        yzxOaidPlugin = (YZXOaidPlugin) YZXPluginFactory.getInstance().factoryCreated(4);
        if (yzxOaidPlugin == null) {
            yzxOaidPlugin = new DefaultOaid();
        }
        yzxOaidPlugin.init(application);
    }

    public void getOaid(YZXOaidCallback callback) {
        // Before init there is no plugin, and the callback is never invoked.
        if (yzxOaidPlugin == null) {
            return;
        }
        yzxOaidPlugin.getOaid(callback);
    }


    public String getOaid() {
        if (oaid != null) {
            Log.d("YZXOaid","获取到外部传入的oaid:"+oaid);
            return oaid;
        }
        // Lookup order is the stored value first, then an empty string if init never ran, then the
        // plugin.
        if (yzxOaidPlugin == null) {
            return "";
        }
        return yzxOaidPlugin.getOaid();
    }


    public void setOaid(String oaid) {
        // Null is ignored, so a stored value can be replaced but not cleared. SDKUtils sets it
        // after a successful init.
        if (oaid != null) {
            this.oaid = oaid;
        }
    }
}
