/*
 * Decides after init, from the version status in the init config, whether the game continues or
 * shows the update screen. A missing config, data or version runs the given runnable at once, as
 * does status 0. Statuses 1, 2 and 3 open the update activity instead, and any other status does
 * nothing.
 */
package com.core.sdk.platfrom;

import android.app.Activity;

import com.core.sdk.module.TopInitModule;
import com.core.sdk.utils.SDKTools;

public class TopManagerHelp {


    public static Runnable versionRunnable;

    public static void checkVersion(Activity context, TopInitModule topInitModule, Runnable runnable) {
        versionRunnable = runnable;

        if (topInitModule != null && topInitModule.getData() != null) {
            if (topInitModule.getData().getVersion() != null) {
                switch (topInitModule.getData().getVersion().getStatus()) {
                    case 0:
                        runnable.run();
                        return;
                    case 1:
                        SDKTools.openActivity(context, "ACTION_UPDATA");
                        return;
                    case 2:
                        SDKTools.openActivity(context, "ACTION_UPDATA");
                        return;
                    case 3:
                        SDKTools.openActivity(context, "ACTION_UPDATA");
                        return;
                }
            } else {
                runnable.run();
            }
        } else {
            runnable.run();
        }
    }
}
