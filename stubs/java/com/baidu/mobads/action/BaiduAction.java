// Stand-in for the Baidu ad-conversion action SDK (an outside ad/analytics service no registry here
// serves). It only records what it receives in EVENTS, so a tracker's forwarding can be seen.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class BaiduAction {

    /** Every call, as "name:arg:arg...". */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private static void record(Object... parts) {
        EVENTS.add(Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining(":")));
    }

    public static void init(Context context, long userActionSetId, String secretKey) {
        record("init", userActionSetId);
    }

    public static void enableClip(boolean enable) {
        record("enableClip", enable);
    }

    public static void setOaid(String oaid) {
        record("setOaid", oaid);
    }

    public static void setPrintLog(boolean print) {
        record("setPrintLog", print);
    }

    public static void setActivateInterval(Context context, int days) {
        record("setActivateInterval", days);
    }

    public static void setPrivacyStatus(int status) {
        record("setPrivacyStatus", status);
    }

    public static void logAction(String action, JSONObject params) {
        record("logAction", action, params);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult", requestCode);
    }
}
