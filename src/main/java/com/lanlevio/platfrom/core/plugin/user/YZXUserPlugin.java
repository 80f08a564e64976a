/*
 * Base class of a channel's user plugin. YZXSDK.init creates it through YZXPluginFactory type 1
 * and calls init, and YZXGameSDK then sends the game's user calls to these abstract methods.
 */
package com.lanlevio.platfrom.core.plugin.user;

import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;

/**
 * 渠道用户插件
 */
public abstract class YZXUserPlugin {

    /**
     * The body is empty, so a channel that needs no setup can leave init as it is.
     */
    public void init() {
    }

    public abstract void login();

    public abstract void switchLogin();

    public abstract void logout();

    public abstract void submitExtraData(YZXAnalyticsParams params);

    public abstract boolean showAccountCenter();

    public abstract void exit();

    public abstract boolean isSupportMethod(String method);

    public abstract void changeLanguage(String method);

    public abstract void postGiftCode(String code);

    public abstract void realNameRegister();

    public abstract void queryAntiAddiction();

    public abstract void queryProducts();

    public abstract void loginCustom(String jsonData);

    public abstract void checkOrShowGMStore(String jsonData);
}
