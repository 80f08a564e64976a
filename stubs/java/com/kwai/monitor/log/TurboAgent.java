// Stand-in for the Kuaishou TurboAgent ad-monitoring SDK (an outside ad/analytics service no
// registry here serves). It only records what it receives in EVENTS, so forwarding can be seen.
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class TurboAgent {

    /** Every call, as "name:arg:arg...". */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private static void record(Object... parts) {
        EVENTS.add(Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining(":")));
    }

    public static void init(TurboConfig config) {
        record("init", config.appId, config.appChannel);
    }

    public static void onAppActive() {
        record("onAppActive");
    }

    public static void onPageResume(Activity activity) {
        record("onPageResume");
    }

    public static void onPagePause(Activity activity) {
        record("onPagePause");
    }

    public static void onOrderSubmit(int money) {
        record("onOrderSubmit", money);
    }

    public static void onOrderPayed(int money) {
        record("onOrderPayed", money);
    }

    public static void onRegister() {
        record("onRegister");
    }

    public static void onGameCreateRole(String roleName) {
        record("onGameCreateRole", roleName);
    }

    public static void onGameUpgradeRole(int level) {
        record("onGameUpgradeRole", level);
    }
}
