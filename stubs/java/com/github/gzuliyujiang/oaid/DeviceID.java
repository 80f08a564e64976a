// Stand-in for the gzuliyujiang OAID device-identifier library (an outside device service no
// registry here serves). Always supported, and always answers at once, so SDK init can go on.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {

    public static boolean supportedOAID(Context context) {
        return true;
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetComplete(DeviceIdentifier.getOAID(context));
    }
}
