/*
 * Reports game events to AppLog and its GameReportHelper as one YZXTopAnalyticsPlugin. The
 * constructor reads id, currency and channel from the analyticsconfig.json asset. init() builds an
 * InitConfig from id and channel and starts AppLog with the current activity, which onResume and
 * onPause then reuse. Purchases, login, registration, role creation and level-ups go through
 * GameReportHelper. The values returned by getTTChannel and getTTVersion come from HumeSDK rather
 * than from the config.
 */
package com.lanlevio.top.tracking;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.convert.hume.readapk.HumeSDK;
import com.bytedance.applog.game.GameReportHelper;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;
import com.core.sdk.utils.DevicesUtil;
import com.core.sdk.utils.SDKTools;

import org.json.JSONObject;

/**
 * 头条平台的数据分析
 */
public class TopAnalytics implements YZXTopAnalyticsPlugin {

    public static final String TAG = "TopAnalytics";

    private String id;
    private String currency;
    private String channel;

    /**
     * Holds the activity fetched in init(). onResume and onPause pass it to AppLog, so init() must
     * run first.
     */
    private Context mContext;


    public TopAnalytics() {
        String json = null;
        try {
            //拿到配置文件
            json = SDKTools.getJson(TopManager.getInstance().getApplication(), "analyticsconfig.json");
            Log.d("YZX_1.2.1", "Assets 配置文件" + json);

            //解析
            JSONObject jsonObject = new JSONObject(json);

            id = jsonObject.getString("id");
            currency = jsonObject.getString("currency");
            channel = jsonObject.getString("channel");


        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Assets 配置文件有误");
        }
    }

    @Override
    public void init() {
        try {
            mContext = TopManager.getInstance().getActivity();

            Log.d("YZX_1.2.1", "自有SDK:追踪初始化成功");

            Log.d(TAG, "头条初始化");
            Log.d(TAG, "id:" + id);
            Log.d(TAG, "id:" + channel);
            // InitConfig takes the config id and channel; if the constructor failed to load them,
            // both are null here.
            final InitConfig config = new InitConfig(id, channel);

            config.setUriConfig(0);
            config.setEnablePlay(true);
            config.setAutoStart(true);

            // Only the exact meta-data value "true" turns off IMEI and MAC collection. A missing
            // value or any other value leaves both on.
            String top_strict_privacy = SDKTools.getMetaData(mContext, "top_strict_privacy");
            if ("true".equals(top_strict_privacy)) {
                config.setImeiEnable(false);
                config.setMacEnable(false);
            } else {
                config.setImeiEnable(true);
                config.setMacEnable(true);
            }

            config.setLogEnable(false);

            // Routes the library's log messages to Logcat under TAG, dropping null messages; the
            // attached Throwable is ignored.
            config.setLogger(new ILogger() {
                @Override
                public void log(String msg, Throwable e) {

                    if (msg != null) {
                        Log.d(TAG, "ttlog: " + msg);
                    }
                }
            });

            AppLog.init(mContext, config, TopManager.getInstance().getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "头条初始化错误");
        }

    }


    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        AppLog.onResume(mContext);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        AppLog.onPause(mContext);

        // The oaid observer is registered on pause. When it fires, the id is stored in
        // DevicesUtil, where BDTopAnalytics.init reads it.
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(IOaidObserver.Oaid oaid) {
                Log.d(TAG, "oaid" + oaid.id);
                DevicesUtil.setOaid(oaid.id);
            }
        });

    }

    @Override
    public void payRequest(String trade_no, String product, int money, String payType) {
        Log.d("YZX_1.2.1", "自有SDK:追踪下单上报成功");

        // Sends the same call as paySuccess except that the success flag is false here. Quantity
        // is fixed at 1 and money is passed unscaled.
        GameReportHelper.onEventPurchase(currency, product, trade_no, 1, payType, "¥", false, money);
    }

    @Override
    public void paySuccess(String trade_no, String product, int money, String payType) {
        Log.d(TAG, "paySuccess");
        Log.d(TAG, "paySuccess:" + currency);
        Log.d(TAG, "paySuccess:" + product);
        Log.d(TAG, "paySuccess:" + trade_no);
        Log.d(TAG, "paySuccess:" + payType);
        Log.d(TAG, "paySuccess:" + money);

        Log.d("YZX_1.2.1", "自有SDK:追踪支付上报成功");
        GameReportHelper.onEventPurchase(currency, product, trade_no, 1, payType, "¥", true, money);

    }

    @Override
    public void login(String uid) {
        Log.d("YZX_1.2.1", "自有SDK:追踪登录上报成功");
        Log.d(TAG, "login");
        GameReportHelper.onEventLogin(uid, true);
    }

    @Override
    public void register() {
        Log.d("YZX_1.2.1", "自有SDK:追踪注册上报成功");
        Log.d(TAG, "register");
        GameReportHelper.onEventRegister("register", true);
    }

    @Override
    public void createRole(TopRoleModule topRoleModule) {
        Log.d("YZX_1.2.1", "自有SDK:追踪创角上报成功");
        Log.d(TAG, "createRole");
        GameReportHelper.onEventCreateGameRole(topRoleModule.getRoleid());
    }

    @Override
    public void updateLevel(TopRoleModule topRoleModule) {
        Log.d(TAG, "updateLevel");
        // A non-numeric role level makes Integer.valueOf throw NumberFormatException, which is not
        // caught here.
        GameReportHelper.onEventUpdateLevel(Integer.valueOf(topRoleModule.getRolelevel()));
    }

    @Override
    public String getTTChannel() {
        // Reads the channel from HumeSDK, not the config field.
        Log.d(TAG, "Channel:" + HumeSDK.getChannel(TopManager.getInstance().getApplication()));
        // 获取渠道号
        return HumeSDK.getChannel(TopManager.getInstance().getApplication());
    }

    @Override
    public String getTTVersion() {
        // Returns the HumeSDK extra value, not the config id that BDTopAnalytics returns from this
        // method.
        Log.d(TAG, "Version:" + HumeSDK.getExtra(TopManager.getInstance().getApplication()));
        // 获取extra
        return HumeSDK.getExtra(TopManager.getInstance().getApplication());
    }

    @Override
    public void onRequestPermissionsResult( int requestCode,  String[]  permissions,  int[]  grantResults){
    }

}
