// Stand-in for the Tencent GDT user-action SDK (an outside ad/analytics service no registry here
// serves). It only records what it receives in EVENTS, so a tracker's forwarding can be seen.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class GDTAction {

    /** Every call of this vendor's stand-ins, as "name:arg:arg...". */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    static void record(Object... parts) {
        EVENTS.add(Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining(":")));
    }

    public static void init(Context context, String actionSetId, String secretKey, String channel) {
        record("init", actionSetId, channel);
    }

    public static void logAction(String action) {
        record("logAction", action);
    }

    public static void logAction(String action, JSONObject params) {
        record("logAction", action, params);
    }

    public static void setUserUniqueId(String id) {
        record("setUserUniqueId", id);
    }
}
