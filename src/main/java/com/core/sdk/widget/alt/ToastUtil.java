package com.core.sdk.widget.alt;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts in the middle of the screen. Callable from any thread: the toast is always shown
 * on the main thread. Nothing is shown before {@link #init(Application)}.
 */
public class ToastUtil {
    private static Application sApplication;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        sApplication = application;
    }

    public static void showAtCenter(final String text) {
        final Application application = sApplication;
        if (application == null || text == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sMainHandler.post(show);
        }
    }
}
