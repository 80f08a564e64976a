// Stand-in for the ByteDance AppLog ad-attribution/analytics SDK (an outside service no registry
// here serves). It only records what it receives in EVENTS, so a tracker's forwarding can be seen.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class AppLog {

    /** Every call of this vendor's stand-ins, as "name:arg:arg...". */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void record(Object... parts) {
        EVENTS.add(Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining(":")));
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        record("init", config.id, config.channel);
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void setOaidObserver(IOaidObserver observer) {
        record("setOaidObserver");
    }
}
