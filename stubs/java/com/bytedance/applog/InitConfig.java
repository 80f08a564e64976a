// Stand-in for the ByteDance AppLog SDK's init settings (outside analytics service). Only the app
// id and channel are kept; the other settings have no effect here.
package com.bytedance.applog;

public class InitConfig {

    final String id;
    final String channel;

    public InitConfig(String id, String channel) {
        this.id = id;
        this.channel = channel;
    }

    public void setUriConfig(int config) {
    }

    public void setEnablePlay(boolean enable) {
    }

    public void setAutoStart(boolean autoStart) {
    }

    public void setImeiEnable(boolean enable) {
    }

    public void setMacEnable(boolean enable) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void setLogger(ILogger logger) {
    }
}
