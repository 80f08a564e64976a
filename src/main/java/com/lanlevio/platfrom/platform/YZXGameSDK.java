/*
 * Singleton entry point the game calls. init must run first, because each user call fetches the
 * channel plugin from YZXSDK when it is made, and that plugin is null until init. Pay goes to the
 * channel's SDKUtils, and qualification is built from the current token. Lifecycle callbacks go,
 * in registration order, to the proxies YZXSDK holds.
 */
package com.lanlevio.platfrom.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lanlevio.game.SDKUtils;
import com.lanlevio.platfrom.core.ActivityProxyImlp;
import com.lanlevio.platfrom.core.YZXSDK;
import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.game.YZXQualificationCallback;
import com.lanlevio.platfrom.core.plugin.game.YZXQualificationParams;
import com.lanlevio.platfrom.core.plugin.oaid.YZXOaid;
import com.lanlevio.platfrom.core.plugin.oaid.YZXOaidCallback;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayParams;
import com.lanlevio.platfrom.core.plugin.user.YZXUserPlugin;

import java.util.function.Consumer;

/**
 * 游戏调用的聚合层入口: user calls go to the channel's user plugin, pay to the channel's SDKUtils,
 * lifecycle to every registered ActivityProxyImlp.
 */
public class YZXGameSDK {

    private static YZXGameSDK instance;

    public static YZXGameSDK getInstance() {
        if (instance == null) {
            instance = new YZXGameSDK();
        }
        return instance;
    }

    /**
     * Calling init again replaces the activity, callback and user plugin. It also clears the
     * registered proxies, so only proxies registered after that point receive lifecycle calls.
     */
    public void init(Activity activity, YZXInitCallback callback) {
        YZXSDK.getInstance().init(activity, callback);
    }

    /**
     * Nothing is cached here; the call returns YZXSDK's current plugin at that moment.
     */
    private YZXUserPlugin user() {
        return YZXSDK.getInstance().getUserPlugin();
    }

    private void proxies(Consumer<ActivityProxyImlp> call) {
        YZXSDK.getInstance().forEachProxy(call);
    }

    public void login(Activity activity) {
        user().login();
    }

    public void logOut() {
        user().logout();
    }

    public void submitExtraData(YZXAnalyticsParams params) {
        user().submitExtraData(params);
    }

    public void showUserCenter() {
        // The boolean from showAccountCenter is dropped, so the game cannot tell from this call
        // whether a center was shown.
        user().showAccountCenter();
    }

    public void checkOrShowGMStore(String jsonData) {
        user().checkOrShowGMStore(jsonData);
    }

    public void exit() {
        user().exit();
    }

    public void pay(Activity activity, YZXPayParams params) {
        // Payment skips the user plugin, and the activity argument is not passed on.
        SDKUtils.getInstance().pay(params);
    }

    public void getOaid(YZXOaidCallback callback) {
        YZXOaid.getInstance().getOaid(callback);
    }

    public void getQualificationParams(Activity activity, YZXQualificationCallback callback) {
        // The extension comes from the token held now; before login or after logout that is a new
        // empty NTToken. The callback runs at once on the calling thread.
        callback.qualification(new YZXQualificationParams(YZXSDK.getInstance().getNTToken().getExtension()));
    }

    /**
     * Runs before onCreate and init; nothing to pass on yet.
     */
    public void attachBaseContext() {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Only proxies registered by then, during init, receive onCreate, so the order of init and
        // onCreate decides whether they see it.
        proxies(p -> p.onCreate(savedInstanceState));
    }

    public void onStart() {
        proxies(ActivityProxyImlp::onStart);
    }

    public void onRestart() {
        proxies(ActivityProxyImlp::onRestart);
    }

    public void onResume() {
        proxies(ActivityProxyImlp::onResume);
    }

    public void onPause() {
        proxies(ActivityProxyImlp::onPause);
    }

    public void onStop() {
        proxies(ActivityProxyImlp::onStop);
    }

    public void onDestroy() {
        proxies(ActivityProxyImlp::onDestroy);
    }

    public void onNewIntent(Intent intent) {
        proxies(p -> p.onNewIntent(intent));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        proxies(p -> p.onActivityResult(requestCode, resultCode, data));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The game-facing name is plural; it forwards to the proxies' singular
        // onRequestPermissionResult.
        proxies(p -> p.onRequestPermissionResult(requestCode, permissions, grantResults));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        proxies(p -> p.onConfigurationChanged(newConfig));
    }

    public void onSaveInstanceState(Bundle outState) {
        proxies(p -> p.onSaveInstanceState(outState));
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        proxies(p -> p.onRestoreInstanceState(savedInstanceState));
    }
}
