/*
 * Process-wide crash hook. init installs the singleton as the default uncaught-exception handler
 * and keeps the handler it replaced. uncaughtException logs the crash and appends the trace to
 * crash.log in the app's files directory. It then calls the replaced handler, so the usual crash
 * handling still follows.
 */
package com.lanlevio.platfrom.crash;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 崩溃处理: writes each uncaught exception to files/crash.log, then hands it to the handler that
 * was installed before.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    private static MyCrashHandler instance;
    private Thread.UncaughtExceptionHandler previous;
    private Context context;

    public static MyCrashHandler getInstance() {
        if (instance == null) {
            instance = new MyCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // This check stops a second init from storing this handler as its own previous one, which
        // would make uncaughtException call itself endlessly.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("MyCrashHandler", "crash in " + thread.getName(), ex);
        // Opening the file in append mode keeps earlier crashes. Because any write error is
        // caught, the previous handler still runs.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
            out.println(new Date() + " " + thread.getName());
            ex.printStackTrace(out);
        } catch (Exception ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
