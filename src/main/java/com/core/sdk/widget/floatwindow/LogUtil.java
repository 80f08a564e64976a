package com.core.sdk.widget.floatwindow;

import android.util.Log;

/** Log output of the float window. */
class LogUtil {
    private static final String TAG = "FloatWindow";

    static void e(String message) {
        Log.e(TAG, message);
    }
}
