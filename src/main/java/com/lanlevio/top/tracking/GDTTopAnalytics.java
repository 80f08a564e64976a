/*
 * Reports game events through GDTAction and its ActionUtils helpers as one YZXTopAnalyticsPlugin.
 * The constructor loads id, key and channel from the analyticsconfig.json asset and calls
 * GDTAction.init with the application. init() repeats that call with the application context and
 * sets isInit, which gates the START_APP action in onResume. Orders, purchases, registration, role
 * creation and level-ups go to ActionUtils, while login only sets the user id.
 */
package com.lanlevio.top.tracking;

import android.content.Context;
import android.util.Log;

import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;
import com.core.sdk.utils.SDKTools;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

public class GDTTopAnalytics implements YZXTopAnalyticsPlugin {
    public static final String TAG = "TopAnalytics";
    private String actionSetID;
    private String appSecretKey;
    private String channel;
    private Context mContext;
    /**
     * Set only after init() completes GDTAction.init without throwing; until then onResume reports
     * nothing.
     */
    private boolean isInit = false;

    public GDTTopAnalytics() {
        mContext = TopManager.getInstance().getApplication();

        String json = null;
        try {
            //广点通初始化
            Log.d(TAG, "广点通初始化");
            json = SDKTools.getJson(mContext, "analyticsconfig.json");
            Log.d(TAG, "Assets 配置文件");
            JSONObject jsonObject = new JSONObject(json);

            actionSetID = jsonObject.getString("id");
            appSecretKey = jsonObject.getString("key");
            channel = jsonObject.getString("channel");

            GDTAction.init(mContext, actionSetID, appSecretKey,channel);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Assets 配置文件有误");
        }
    }

    @Override
    public void init() {
        try {
            Log.d(TAG, "广点通初始化");
            Log.d(TAG, "id:" + actionSetID);
            GDTAction.init(mContext.getApplicationContext(), actionSetID, appSecretKey,channel);
            isInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "广点通初始化错误");
        }
    }

    @Override
    public void onResume() {
        if (isInit) {
            GDTAction.logAction("START_APP");
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
    }

    @Override
    public void payRequest(String trade_no, String product, int money, String payType) {
        Log.d(TAG, "下单上报");

        try {
            // The product string fills both of the first two fields and the quantity is fixed at
            // 1. The money argument is not sent with this checkout.
            ActionUtils.onCheckout(product, product, trade_no, 1, false,"钻石","CNY", true);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void paySuccess(String trade_no, String product, int money, String payType) {
        try {
            // money is scaled by 100, so 6 is reported as 600, together with payType and a fixed
            // quantity of 1.
            ActionUtils.onPurchase(product, product, trade_no, 1, payType, "CNY", money * 100, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(String uid) {
        Log.d(TAG, "登录上报");

        GDTAction.setUserUniqueId(uid);
    }

    @Override
    public void register() {
        try {
            JSONObject jsonPara = new JSONObject();

            GDTAction.logAction("REGISTER", jsonPara);
            // Registration is reported both as a raw REGISTER action and as the ActionUtils
            // registration event.
            ActionUtils.onRegister("YZX", true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createRole(TopRoleModule topRoleModule) {
        Log.d(TAG, "创建角色上报");
        ActionUtils.onCreateRole(topRoleModule.getRoleid());
    }

    @Override
    public void updateLevel(TopRoleModule topRoleModule) {
        Log.d(TAG, "升级上报");

        try {
            // The role level string must parse as an integer. A non-numeric level throws
            // NumberFormatException, which the catch prints, so no level-up is sent.
            ActionUtils.onUpdateLevel(Integer.parseInt(topRoleModule.getRolelevel()));
        } catch (Exception e) {
            e.printStackTrace();
        }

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
