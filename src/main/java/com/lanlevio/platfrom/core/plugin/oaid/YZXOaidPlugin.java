/*
 * OAID source set up with the Application, then read via callback or directly.
 */
package com.lanlevio.platfrom.core.plugin.oaid;

import android.app.Application;

public interface YZXOaidPlugin {

    void init(Application application);

    void getOaid(YZXOaidCallback callback);

    String getOaid();
}
