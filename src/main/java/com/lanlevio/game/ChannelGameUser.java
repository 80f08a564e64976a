/*
 * Passes the YZX user plugin's init, login, account-switch, logout, data-submission and exit calls
 * to the shared SDKUtils instance, and init runs the base plugin's init first. The account center
 * and method-support queries answer false. The language, gift code, real-name, anti-addiction,
 * product, custom login and store hooks do nothing.
 */
package com.lanlevio.game;

import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.user.YZXUserPlugin;

public class ChannelGameUser extends YZXUserPlugin {

    @Override
    public void init() {
        super.init();
        SDKUtils.getInstance().init();
    }

    @Override
    public void login() {
        SDKUtils.getInstance().login();
    }

    @Override
    public void switchLogin() {
        // Switching accounts goes through SDKUtils.switchAccount, which only logs out of
        // YZXTopSDK.
        SDKUtils.getInstance().switchAccount();
    }

    @Override
    public void logout() {
        SDKUtils.getInstance().logout();
    }

    @Override
    public void submitExtraData(YZXAnalyticsParams params) {
        SDKUtils.getInstance().submit(params);
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void exit() {
        SDKUtils.getInstance().exit();
    }

    @Override
    public boolean isSupportMethod(String method) {
        return false;
    }

    @Override
    public void changeLanguage(String method) {

    }

    @Override
    public void postGiftCode(String code) {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void queryProducts() {

    }

    @Override
    public void loginCustom(String jsonData) {

    }

    @Override
    public void checkOrShowGMStore(String jsonData) {

    }
}
