/*
 * Sets up the SDK at process start and keeps process-wide OAID state in static fields. onCreate
 * always initialises toasts and analytics, but it starts the MiitHelper device-id lookup only when
 * the stored privacy consent flag is true. The id then comes back through appIdsUpdater into oaid,
 * which getOaid returns.
 */
package com.core.sdk.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.MiitHelper;
import com.core.sdk.widget.alt.ToastUtil;

/**
 * SDK入口程序
 */
@SuppressWarnings("unused")
public class YZXTopApplication extends Application {

    private static final String PRIVACY_CONSENT_SP_KEY = "PRIVACY_CONSENT_SP_KEY";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
    public static String getOaid() { return oaid; }

    /**
     * Returns "0" until setIsSupportOaid(boolean, int) stores a code, because the int field
     * defaults to 0.
     */
    public static String getErrorCode(){ return String.valueOf(errorCode); }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    private static boolean isSupportOaid = true;

    private static int errorCode;

    /**
     * Stays null until onIdsValid runs, which cannot happen without privacy consent.
     */
    private static String oaid;

    public static void setIsSupportOaid(boolean supportOaid) {
        isSupportOaid = supportOaid;
    }

    public static void setIsSupportOaid(boolean supportOaid, int errorCode) {
        isSupportOaid = supportOaid;
        YZXTopApplication.errorCode = errorCode;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtil.init(this);
        // Consent is read from the "crash_config" file and defaults to false, so a fresh install
        // skips the id lookup.
        SharedPreferences sp = getSharedPreferences("crash_config", Context.MODE_PRIVATE);
        boolean privacyConsented = sp.getBoolean(PRIVACY_CONSENT_SP_KEY,false);
        //初始化统计SDK
        TopManager.getInstance().initTopAnalyticsToApplication(this);
        if(privacyConsented){ //如果是同意协议的情况下
            Log.d("OAID : ","自有初始化");
            MiitHelper miitHelper = new MiitHelper(appIdsUpdater);
            try {
                miitHelper.getDeviceIds(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Initialised when the instance is constructed, before onCreate runs, so it is already set
     * when passed to MiitHelper.
     */
    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {

        @Override
        public void onIdsValid(String ids) {
            Log.e("++++++ids: ", ids);
            oaid = ids;

        }
    };
};
