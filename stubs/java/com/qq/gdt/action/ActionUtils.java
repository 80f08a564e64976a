// Stand-in for the Tencent GDT user-action SDK's event helpers (outside ad/analytics service):
// records each event in GDTAction.EVENTS.
package com.qq.gdt.action;

public class ActionUtils {

    /**
     * Unlike the real SDK, nothing is reported; isVirtual and virtualType are also left out of the
     * record.
     */
    public static void onCheckout(String type, String name, String id, int num, boolean isVirtual,
                                  String virtualType, String currency, boolean success) {
        GDTAction.record("onCheckout", type, name, id, num, currency, success);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int value, boolean success) {
        GDTAction.record("onPurchase", type, name, id, num, channel, currency, value, success);
    }

    public static void onRegister(String method, boolean success) {
        GDTAction.record("onRegister", method, success);
    }

    public static void onCreateRole(String role) {
        GDTAction.record("onCreateRole", role);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.record("onUpdateLevel", level);
    }
}
