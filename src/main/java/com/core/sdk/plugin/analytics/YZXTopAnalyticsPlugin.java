/*
 * Contract each analytics backend implements: a setup call, channel and version queries, activity
 * lifecycle and permission callbacks, and reporting hooks for purchases, login, registration, role
 * creation and level changes.
 */
package com.core.sdk.plugin.analytics;

import com.core.sdk.module.TopRoleModule;

/**
 * 广告接口规范
 */
public interface YZXTopAnalyticsPlugin {

    void init();

    String getTTVersion();

    String getTTChannel();

    void onResume();

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults);

    // 内购
    void payRequest(String orderNo, String productName, int money, String payType);

    // 支付
    void paySuccess(String orderNo, String productName, int money, String payType);

    // 登录
    void login(String username);

    // 注册
    void register();

    // 创建角色
    void createRole(TopRoleModule roleModule);

    //角色升级
    void updateLevel(TopRoleModule roleModule);
}
