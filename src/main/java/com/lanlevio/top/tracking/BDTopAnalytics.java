/*
 * Reports game events to the BaiduAction library as one YZXTopAnalyticsPlugin. The constructor
 * reads id, key and channel from the analyticsconfig.json asset and initialises BaiduAction with
 * the id parsed as an integer. init() then applies runtime settings, including the oaid that
 * DevicesUtil holds once TopAnalytics's oaid observer has stored it. Each event method builds a
 * JSONObject and passes it to logAction under a fixed action name, printing any failure.
 * getTTChannel and getTTVersion return the config's channel and id, or null if the config failed
 * to load.
 */
package com.lanlevio.top.tracking;

import android.content.Context;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;
import com.core.sdk.utils.DevicesUtil;
import com.core.sdk.utils.SDKTools;

import org.json.JSONObject;

public class BDTopAnalytics implements YZXTopAnalyticsPlugin {
    private Context mContext;

    public static final String TAG = "TopAnalytics";
    private String actionSetID;
    private String appSecretKey;
    private String channel;

    /**
     * Fields are assigned in order, so a missing 'key' leaves actionSetID set but appSecretKey and
     * channel null. Clipboard reading is turned off before BaiduAction.init and only turned on
     * later in init(). A non-numeric id makes parseInt throw into the inner catch, so the fields
     * stay loaded while BaiduAction stays uninitialised.
     */
    public BDTopAnalytics() {
        mContext = TopManager.getInstance().getApplication();

        String bdjson = null;
        try {
            bdjson = SDKTools.getJson(mContext, "analyticsconfig.json");
            Log.d(TAG, "Assets 配置文件");
            JSONObject jsonObject = new JSONObject(bdjson);

            actionSetID = jsonObject.getString("id");
            appSecretKey = jsonObject.getString("key");
            channel = jsonObject.getString("channel");

            BaiduAction.enableClip(false);
            try {
                BaiduAction.init(mContext, Integer.parseInt(actionSetID), appSecretKey);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "百度初始化错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Assets 配置文件有误");
        }
    }

    /**
     * 百度 - 设置项：oaid、日志、剪贴板、激活间隔与隐私状态
     */
    @Override
    public void init() {
        try {
            Log.d(TAG, "百度初始化 - 设置项");
            // The oaid is passed on only when DevicesUtil has one and it does not contain the
            // failure message text. A null or failed lookup leaves BaiduAction without an oaid.
            if (DevicesUtil.getOaid() != null && !DevicesUtil.getOaid().contains("获取失败，ErrorCode:"))
            {
                Log.d(TAG, "百度初始化 - 设置项，并获取oaid设置"+DevicesUtil.getOaid());
                BaiduAction.setOaid(DevicesUtil.getOaid());
            }
            BaiduAction.setPrintLog(false);
            BaiduAction.enableClip(true);
            BaiduAction.setActivateInterval(mContext, 7);
            BaiduAction.setPrivacyStatus(1);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "百度初始化错误 - 设置项");
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
    }

    @Override
    public void payRequest(String trade_no, String product, int money, String payType) {
        Log.d(TAG, "下单上报");

        try {
            JSONObject jsonPara = new JSONObject();
            jsonPara.put("order_id", trade_no);
            jsonPara.put("product", product);
            // Amounts are multiplied by 100 before reporting, so a money value of 6 is sent as
            // 600. paySuccess applies the same scaling for purchase_money.
            jsonPara.put("money", money * 100);
            jsonPara.put("type", payType);

            BaiduAction.logAction("COMPLETE_ORDER", jsonPara);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

    }

    @Override
    public void paySuccess(String trade_no, String product, int money, String payType) {
        try {
            JSONObject jsonPara = new JSONObject();
            jsonPara.put("purchase_money", money * 100);   //付费金额（ 单位：分     ）
            BaiduAction.logAction("PURCHASE", jsonPara);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(String uid) {
        Log.d(TAG, "登录上报");

        try {
            JSONObject jsonPara = new JSONObject();
            jsonPara.put("userID", uid);

            BaiduAction.logAction("LOGIN", jsonPara);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void register() {
        try {
            JSONObject jsonPara = new JSONObject();

            BaiduAction.logAction("REGISTER", jsonPara);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createRole(TopRoleModule topRoleModule) {
        Log.d(TAG, "创建角色上报");

        try {
            JSONObject jsonPara = new JSONObject();
            jsonPara.put("roleid", topRoleModule.getRoleid());

            BaiduAction.logAction("CREATE_ROLE", jsonPara);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateLevel(TopRoleModule topRoleModule) {
        Log.d(TAG, "升级上报");

        try {
            JSONObject jsonPara = new JSONObject();
            jsonPara.put("rolelevel", topRoleModule.getRolelevel());
            jsonPara.put("roleid", topRoleModule.getRoleid());

            BaiduAction.logAction("UPGRADE", jsonPara);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将权限请求结果转发给百度SDK
     */
    @Override
    public void onRequestPermissionsResult( int requestCode,  String[]  permissions,  int[]  grantResults){
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String getTTChannel() {
        return channel;
    }

    /**
     * Returns the config id rather than a version string; it is null if the config did not load.
     */
    @Override
    public String getTTVersion() {
        return actionSetID;
    }


}
