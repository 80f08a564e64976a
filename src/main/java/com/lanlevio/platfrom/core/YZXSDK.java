package com.lanlevio.platfrom.core;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.utils.SDKTools;
import com.lanlevio.platfrom.core.itf.YZXSDKInitCallback;
import com.lanlevio.platfrom.core.plugin.YZXPluginFactory;
import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.oaid.YZXOaid;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayOrderCallback;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayParams;
import com.lanlevio.platfrom.core.plugin.user.YZXUserPlugin;
import com.lanlevio.platfrom.platform.YZXInitCallback;
import com.lanlevio.platfrom.verify.NTToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 聚合层核心: holds the host activity, the game's callback, the channel's user plugin and
 * lifecycle proxies, and the current token; maps the channel's result codes to the game.
 */
public class YZXSDK {

    private static final String TAG = "YZXSDK";
    private static YZXSDK instance;
    private static YZXSDKInitCallback initCallback;

    private Activity activity;
    private YZXInitCallback callback;
    private YZXUserPlugin userPlugin;
    private NTToken ntToken = new NTToken();
    private final List<ActivityProxyImlp> proxies = new ArrayList<>();

    public static YZXSDK getInstance() {
        if (instance == null) {
            instance = new YZXSDK();
        }
        return instance;
    }

    /**
     * Set by the channel while its plugin inits; initSuc is fired at the end of init.
     */
    public static void setinitCallback(YZXSDKInitCallback cb) {
        initCallback = cb;
    }

    public void init(Activity activity, YZXInitCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // A new plugin registers its proxies again, so the old ones go.
        proxies.clear();
        userPlugin = (YZXUserPlugin) YZXPluginFactory.getInstance().factoryCreated(1);
        userPlugin.init();
        YZXOaid.getInstance().init(activity.getApplication());
        initCallback.initSuc();
    }

    public Activity getActivity() {
        return activity;
    }

    public YZXUserPlugin getUserPlugin() {
        return userPlugin;
    }

    public void registerActivity(ActivityProxyImlp proxy) {
        proxies.add(proxy);
    }

    public void forEachProxy(Consumer<ActivityProxyImlp> call) {
        proxies.forEach(call);
    }

    /**
     * Before login (and after logout) the token is empty, not null.
     */
    public NTToken getNTToken() {
        return ntToken;
    }

    public void onLoginResult(NTToken token) {
        ntToken = token;
        Log.d(TAG, "onLoginResult(4, " + token.getSdkUserID() + ")");
        if (callback != null) {
            callback.onLoginResult(4, token);
        }
    }

    public void onLogout() {
        ntToken = new NTToken();
        Log.d(TAG, "onLogout()");
        if (callback != null) {
            callback.onLogout();
        }
    }

    /**
     * 1/2 初始化成功/失败, 5 登录失败, 10/11 支付成功/失败
     */
    public void onResult(int code) {
        if (callback == null) {
            return;
        }
        switch (code) {
            case 1:
            case 2:
                String init = code == 1 ? "初始化成功" : "初始化失败";
                Log.d(TAG, "onInitResult(" + code + ", " + init + ")");
                callback.onInitResult(code, init);
                break;
            case 5:
                Log.d(TAG, "onLoginResult(5, null)");
                callback.onLoginResult(5, null);
                break;
            case 10:
            case 11:
                String pay = code == 10 ? "支付成功" : "支付失败";
                Log.d(TAG, "onPayResult(" + code + ", " + pay + ")");
                callback.onPayResult(code, pay);
                break;
        }
    }

    /**
     * The channel has the role data already; only the game is told (no result code to give).
     */
    public void submitInfo(YZXAnalyticsParams params) {
        if (callback != null) {
            callback.onSubmitExtraDataResult(0);
        }
    }

    /**
     * Gives the order a local id (time + random digits), readable through onPayOrderID().
     */
    public void onPayOrder(YZXPayParams params, Map<String, Object> ext, YZXPayOrderCallback cb) {
        params.setOrderID(System.currentTimeMillis() + String.valueOf((int) (Math.random() * 9000) + 1000));
        cb.order(params);
    }

    public void toExitWithUI() {
        InfoAltManager.showAltDialog(activity, "温馨提示", "确定退出游戏吗？", () -> {
            if (callback != null) {
                callback.onExit();
            }
        }, null);
    }

    /**
     * A debuggable build.
     */
    public boolean isDebug() {
        return activity != null && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Manifest meta-data as text (numbers and booleans too); null when absent.
     */
    public String getMetaData(String key) {
        return SDKTools.getMetaData(activity, key);
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
