/*
 * Picks one analytics backend from the bundled analyticsconfig.json and forwards lifecycle,
 * permission, payment, account and role events to it. init(Context) must run first. It reads the
 * "type" field and asks TopPluginFactory for the matching class: gdt gives 2, tt or tt_live give
 * 1, ks gives 3 and bd gives 4. If no backend results, it falls back to DefaultAnalytics. The
 * event methods return quietly while no backend is set.
 */
package com.core.sdk.plugin.analytics;

import android.content.Context;
import android.util.Log;

import com.core.sdk.module.TopRoleModule;
import com.core.sdk.plugin.TopPluginFactory;
import com.core.sdk.plugin.impl.DefaultAnalytics;
import com.core.sdk.utils.SDKTools;

import org.json.JSONObject;

public class YZXTopAnalytics {

    private YZXTopAnalyticsPlugin analyticsPlugin;

    public static YZXTopAnalytics instance;

    /**
     * Creates the facade on the first call and returns that same object afterwards.
     */
    public static YZXTopAnalytics getInstance() {
        if (instance == null) {
            instance = new YZXTopAnalytics();
        }
        return instance;
    }

    /**
     * A type value outside the four handled ones leaves analyticsPlugin unchanged, so on a first
     * call it stays null and gets the default below. A missing file, malformed JSON or an absent
     * "type" key throws into the catch, which also installs DefaultAnalytics. A factory result
     * that does not implement YZXTopAnalyticsPlugin fails the cast and ends there too.
     */
    public void init(Context context) {
        try {
            String json = SDKTools.getJson(context, "analyticsconfig.json");
            JSONObject jsonObject = new JSONObject(json);
            String type = jsonObject.getString("type");
            Log.d("TopAnalytics", json);
            if (type.equals("gdt")) {
                analyticsPlugin = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(2);
            }
            if (type.equals("tt") || type.equals("tt_live")) {
                analyticsPlugin = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(1);
                // The tt types query channel and version immediately and discard the results. If
                // the factory returned null, this call throws and the catch installs
                // DefaultAnalytics.
                analyticsPlugin.getTTChannel();
                analyticsPlugin.getTTVersion();
            }
            if (type.equals("ks")) {
                analyticsPlugin = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(3);
            }
            if (type.equals("bd")) {
                analyticsPlugin = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(4);
            }
            if (analyticsPlugin == null) {
                //未集成对应渠道时使用默认实现
                analyticsPlugin = new DefaultAnalytics();
            }
        } catch (Exception e) {
            //配置文件读取失败
            Log.d("TopAnalytics", e.getMessage());
            e.printStackTrace();
            analyticsPlugin = new DefaultAnalytics();
        }

    }

    /**
     * Unlike the event methods, this and getTTVersion have no null check, so they must only be
     * called after init.
     */
    public String getTTChannel() {
        return analyticsPlugin.getTTChannel();
    }

    public String getTTVersion() {
        return analyticsPlugin.getTTVersion();
    }

    /**
     * Starts the chosen backend; this is separate from init(Context), which only chooses it.
     */
    public void initAnalytics() {
        if (analyticsPlugin == null) return;
        analyticsPlugin.init();
    }

    public void onResume() {
        if (analyticsPlugin == null) return;
        analyticsPlugin.onResume();
    }

    public void onPause() {
        if (analyticsPlugin == null) return;
        analyticsPlugin.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (analyticsPlugin == null) return;
        analyticsPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void payRequest(String orderNo, String productName, int money, String payType) {
        if (analyticsPlugin == null) return;
        analyticsPlugin.payRequest(orderNo, productName, money, payType);
    }

    public void paySuccess(String orderNo, String productName, int money, String payType) {
        if (analyticsPlugin == null) return;
        analyticsPlugin.paySuccess(orderNo, productName, money, payType);
    }

    public void login(String username) {
        if (analyticsPlugin == null) return;
        analyticsPlugin.login(username);
    }

    public void register() {
        if (analyticsPlugin == null) return;
        analyticsPlugin.register();
    }

    public void createRole(TopRoleModule roleModule) {
        if (analyticsPlugin == null) return;
        analyticsPlugin.createRole(roleModule);
    }

    public void updateLevel(TopRoleModule roleModule) {
        if (analyticsPlugin == null) return;
        analyticsPlugin.updateLevel(roleModule);
    }
}
