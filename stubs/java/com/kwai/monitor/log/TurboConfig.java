// Stand-in for the Kuaishou TurboAgent SDK's settings and their builder (outside ad/analytics
// service). Keeps the app id and channel for TurboAgent's record.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {

    String appId;
    String appChannel;

    public static class TurboConfigBuilder {

        private final TurboConfig config = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            return this;
        }

        public TurboConfigBuilder setAppChannel(String channel) {
            config.appChannel = channel;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean debug) {
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
