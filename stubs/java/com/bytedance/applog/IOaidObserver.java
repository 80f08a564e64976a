// Stand-in for the ByteDance AppLog SDK's OAID observer interface (outside analytics service).
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public String id;
    }
}
