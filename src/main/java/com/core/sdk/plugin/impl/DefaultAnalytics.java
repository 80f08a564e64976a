/*
 * No-op backend that YZXTopAnalytics installs when no channel class could be built or the config
 * could not be read. Every hook does nothing, so reported events are dropped without error.
 */
package com.core.sdk.plugin.impl;

import com.core.sdk.module.TopRoleModule;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;

public class DefaultAnalytics implements YZXTopAnalyticsPlugin {

    public DefaultAnalytics() {

    }

    @Override
    public void init() {

    }

    @Override
    public String getTTVersion() {
        // Returns an empty string rather than null, so the facade's getTTVersion and getTTChannel
        // always hand callers a non-null value.
        return "";
    }

    @Override
    public String getTTChannel() {
        return "";
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

    }

    @Override
    public void payRequest(String orderNo, String productName, int money, String payType) {

    }

    @Override
    public void paySuccess(String orderNo, String productName, int money, String payType) {

    }

    @Override
    public void login(String username) {

    }

    @Override
    public void register() {

    }

    @Override
    public void createRole(TopRoleModule roleModule) {

    }

    @Override
    public void updateLevel(TopRoleModule roleModule) {

    }
}
