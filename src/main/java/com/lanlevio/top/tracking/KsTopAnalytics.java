/*
 * Reports game events to TurboAgent as one YZXTopAnalyticsPlugin. The constructor only reads id,
 * currency and channel from the analyticsconfig.json asset. init() fetches the current activity,
 * builds a TurboConfig with the id and channel, and marks the app active. Page resume and pause,
 * orders, payments, registration, role creation and level-ups are forwarded to TurboAgent, while
 * login reports nothing.
 */
package com.lanlevio.top.tracking;

import android.app.Activity;
import android.util.Log;

import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;
import com.core.sdk.utils.SDKTools;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import org.json.JSONObject;

public class KsTopAnalytics implements YZXTopAnalyticsPlugin {
    /**
     * Set only in init(), so onResume and onPause pass null to TurboAgent if they run before
     * init().
     */
    private Activity mContext;

    public static final String TAG = "TopAnalytics";
    private String id;
    private String currency;
    private String channel;

    public KsTopAnalytics() {
        String json = null;
        try {
            json = SDKTools.getJson(TopManager.getInstance().getApplication(), "analyticsconfig.json");
            Log.d(TAG, "Assets 配置文件" + json);
            JSONObject jsonObject = new JSONObject(json);

            id = jsonObject.getString("id");
            currency = jsonObject.getString("currency");
            channel  = jsonObject.getString("channel");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Assets 配置文件有误");
        }

    }

    @Override
    public void init() {

        try {
            mContext = TopManager.getInstance().getActivity();

            Log.d(TAG, "快手初始化");
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(mContext)
                    .setAppId(id)
                    .setAppName(channel)
                    .setAppChannel(channel)
                    .setEnableDebug(false)
                    .build());

            TurboAgent.onAppActive();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "快手错误");
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        TurboAgent.onPageResume(mContext);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        TurboAgent.onPagePause(mContext);
    }

    @Override
    public void payRequest(String trade_no, String product, int money, String payType) {
        Log.d(TAG, "payRequest");
        // money is passed unscaled, unlike the plugins that multiply it by 100.
        TurboAgent.onOrderSubmit(money);
    }

    @Override
    public void paySuccess(String trade_no, String product, int money, String payType) {
        Log.d(TAG, "快手支付成功");
        TurboAgent.onOrderPayed(money);
    }

    @Override
    public void login(String uid) {
        Log.d(TAG, "快手没有登录事件");

    }

    @Override
    public void register() {
        Log.d(TAG, "register");
        TurboAgent.onRegister();
    }

    @Override
    public void createRole(TopRoleModule topRoleModule) {
        Log.d(TAG, "createRole");
        // Sends the role name, where the other plugins send the role id.
        TurboAgent.onGameCreateRole(topRoleModule.getRolename());
    }

    @Override
    public void updateLevel(TopRoleModule topRoleModule) {
        Log.d(TAG, "updateLevel");
        // There is no try here, so a non-numeric level throws NumberFormatException to the caller.
        TurboAgent.onGameUpgradeRole(Integer.parseInt(topRoleModule.getRolelevel()));
    }

    @Override
    public String getTTChannel() {
        return null;
    }

    @Override
    public String getTTVersion() {
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[]  permissions, int[] grantResults) {

    }
}
