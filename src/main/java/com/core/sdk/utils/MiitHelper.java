/*
 * Starts an OAID query through the DeviceID library and forwards the id to an AppIdsUpdater,
 * recording in YZXTopApplication whether the device supports OAID. getDeviceIds stores the
 * application, registers the identifier library and then queries. As a result the completion
 * callback normally reads the id from DeviceIdentifier instead of parsing the raw result.
 */
package com.core.sdk.utils;

import android.app.Application;

import com.core.sdk.base.YZXTopApplication;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

import org.json.JSONException;
import org.json.JSONObject;

public class MiitHelper implements IGetter {

    public interface AppIdsUpdater {

        void onIdsValid(String oaid);

    }
    private AppIdsUpdater listener;
    private Application application;

    public MiitHelper(AppIdsUpdater callback) {
        listener = callback;
    }

    public void getDeviceIds(Application cxt) {
        this.application=cxt;
        DeviceIdentifier.register(cxt);
        DeviceID.getOAID(cxt,this);
    }

    //获取OAID成功的回调
    @Override
    public void onOAIDGetComplete(String result) {
        // Support is recorded before the listener check, so the flag is set even when no listener
        // was given.
        YZXTopApplication.setIsSupportOaid(true);
        if (listener == null) {
            return;
        }
        // After getDeviceIds the application is set, so this branch answers and the JSON path
        // below is skipped.
        if (application!=null) {
            listener.onIdsValid(DeviceIdentifier.getOAID(application));
            return;
        }
        // JSON parsing only runs when no application is stored. A parse failure clears the support
        // flag and the listener gets no call, since the application check inside the catch cannot
        // pass.
        try {
            JSONObject object = new JSONObject(result);
            listener.onIdsValid(object.getString("id"));

        } catch (JSONException e) {
            if (application!=null) {
                listener.onIdsValid(DeviceIdentifier.getOAID(application));
            }
            YZXTopApplication.setIsSupportOaid(false);
            e.printStackTrace();
        }
    }

    @Override
    public void onOAIDGetError(Exception error) {
        // A failed query only clears the support flag; the listener is not told.
        YZXTopApplication.setIsSupportOaid(false);
    }
}
