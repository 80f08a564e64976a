/*
 * Extends the top game application so the crash handler is registered after the parent's onCreate
 * has run.
 */
package com.lanlevio.game;

import com.lanlevio.platfrom.crash.MyCrashHandler;

public class GameApplication extends com.lanlevio.top.game.GameApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        //注册崩溃处理
        MyCrashHandler.getInstance().init(this);
    }
}
