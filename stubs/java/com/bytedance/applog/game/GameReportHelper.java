// Stand-in for the ByteDance AppLog SDK's game event helper (outside analytics service): records
// each event in AppLog.EVENTS.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

/**
 * Events are only appended to the list; nothing reaches the real analytics service, which these
 * calls report to.
 */
public class GameReportHelper {

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.record("onEventPurchase", type, name, id, num, channel, currency, success, amount);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.record("onEventLogin", method, success);
    }

    public static void onEventRegister(String method, boolean success) {
        AppLog.record("onEventRegister", method, success);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.record("onEventCreateGameRole", roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.record("onEventUpdateLevel", level);
    }
}
