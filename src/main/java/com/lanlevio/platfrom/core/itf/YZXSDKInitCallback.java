/*
 * YZXSDK.init calls initSuc last, after the user plugin and OAID setup.
 */
package com.lanlevio.platfrom.core.itf;

/**
 * 渠道在聚合层初始化完成后才开始自身的初始化
 */
public interface YZXSDKInitCallback {

    void initSuc();
}
