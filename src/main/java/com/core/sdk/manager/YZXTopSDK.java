/*
 * Public entry point that a game calls to start the SDK, log in, report role info, pay, run the
 * heartbeat and forward lifecycle events. Most calls first pass the current Activity to
 * TopManager, then hand off to TopManager, which holds the login state and token. initSDK must run
 * first: it checks the network, reads the gameid and packetid meta-data, picks the API base URL,
 * configures SDKManager, then starts TopManager with the callback wrapped in PlatformBindTop. pay
 * adds age-based checks on the logged-in player before it forwards the order, and some lifecycle
 * calls also go to YZXTopAnalytics.
 */
package com.core.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.core.sdk.itf.TopSDKCallback;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.PlatformBindTop;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Holds no state of its own; every query and action reads or changes the TopManager singleton.
 */
public class YZXTopSDK {

    /**
     * These two constants are the values for initSDK's isDebug flag, so the two-argument initSDK
     * always uses the release URL.
     */
    public static final boolean SDK_MODULE_DEBUG = true;
    public static final boolean SDK_MODULE_RELEASE = false;

    private static YZXTopSDK instance;

    /**
     * Creates the instance lazily on first use; the second null check inside the lock stops two
     * threads that both saw null from each making one.
     */
    public static YZXTopSDK getInstance() {
        if (instance == null) {
            synchronized (YZXTopSDK.class) {
                if (instance == null) {
                    instance = new YZXTopSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Called at the start of most calls so TopManager works with the Activity that made the latest
     * call.
     */
    private void setActivity(Activity ac) {
        TopManager.getInstance().setActivity(ac);
    }

    /**
     * 是否初始化sdk
     *
     * @return
     */
    public boolean isInit() {
        return TopManager.getInstance().isInit();
    }

    /**
     * 查询登录
     *
     * @return
     */
    public boolean isLogin() {
        return TopManager.getInstance().isLogin();
    }

    /**
     * get openId
     *
     * @return
     */
    public String getOpenId() {
        // Reads the openid from TopManager's token only while logged in, so a missing token is not
        // touched.
        if (isLogin()) {
            return TopManager.getInstance().getToken().getOpenid();
        }
        // Placeholder returned when no one is logged in; it is not empty, so passing it to
        // heartBeat does not trigger that method's empty-openid toast.
        return "00000000";
    }

    /**
     * 初始化sdk
     *
     * @param activity
     * @param callback
     * @param isDebug  true使用测试地址，false为正式版
     */
    public void initSDK(final Activity activity, TopSDKCallback callback, boolean isDebug) {
        setActivity(activity);
        // With no network, init stops here without calling the callback; the dialog's button opens
        // the system settings screen.
        if (!SDKTools.isNetworkAvailable(activity)) {
            InfoAltManager.showDialog(activity, "温馨提示", "当前手机无网络,请检查您的网络设置并重新进入游戏", "我知道了", new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            });
            return;
        }
        // Both values come from the manifest meta-data and are required; if either is empty, a
        // toast is shown and the callback is never called.
        String gameId = SDKTools.getMetaData(activity, "mf.top.gameid");
        String appId = SDKTools.getMetaData(activity, "mf.top.packetid");
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(appId)) {
            Toast.makeText(activity, "参数配置不合法", Toast.LENGTH_LONG).show();
            return;
        }
        // Debug builds use the fixed test URL. Release builds build the host from the
        // "mf.top.basehost" meta-data plus the version path, and fall back to the default
        // production URL when that meta-data is empty.
        String baseUrl = SDKEntity.PARAMS_TEST_BASEURL;
        if (!isDebug) {
            baseUrl = "https://" + SDKTools.getMetaData(activity, "mf.top.basehost") + SDKEntity.VERSION;
            if (TextUtils.isEmpty(SDKTools.getMetaData(activity, "mf.top.basehost"))) {
                baseUrl = SDKEntity.PARAMS_BASEURL;
            }
        }
        // SDKManager must be configured before init so that requests from TopManager find the API
        // host, appid and gameId.
        SDKManager.init(activity)
                .withAndroidP()
                .withFragmentation()
                .withToast(activity.getApplication())
                .withApiHost(baseUrl)
                .withAppid(appId)
                .withFragmentation()
                .withGameId(gameId)
                .configure();
        init(activity, callback);
    }

    public void initSDK(final Activity activity, TopSDKCallback callback) {
        initSDK(activity, callback, SDK_MODULE_RELEASE);
    }

    private void init(Activity activity, TopSDKCallback callback) {
        // A null callback throws NullPointerException here, after SDKManager is already configured
        // but before TopManager is touched.
        Objects.requireNonNull(callback, "YZXInitCallback cant be null");
        try {
            onCreate();
            TopManager.getInstance().setSDKListener(new PlatformBindTop(callback));
            TopManager.getInstance().initTopSDK(activity);
        } catch (Exception e) {
            // Any exception thrown during TopManager setup is reported to the game as init result
            // code 2 with the exception message.
            callback.onInitResult(2, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Empty hook that init calls before TopManager setup.
     */
    public void onCreate() {
    }

    public void login(Activity activity) {
        setActivity(activity);
        TopManager.getInstance().login();
    }

    /**
     * logout
     */
    public void logout() {
        TopManager.getInstance().logout();
    }

    /**
     * 上报角色信息
     *
     * @param module
     */
    public void submitInfo(TopRoleModule module) {
        // Type "2" also reports role creation and "4" reports a level change to analytics. Every
        // type is still forwarded to TopManager.
        if ("2".equals(module.getType())) {
            YZXTopAnalytics.getInstance().createRole(module);
        }
        if ("4".equals(module.getType())) {
            YZXTopAnalytics.getInstance().updateLevel(module);
        }
        TopManager.getInstance().submitInfo(module);
    }

    /**
     * 定价点充值接口
     *
     * @param activity
     * @param paymodule
     */
    public void pay(Activity activity, PayModule paymodule) {
        setActivity(activity);
        // Age comes from the stored login info JSON. Players 18 and over pay directly; under 18
        // the limits below apply. With no login info TopManager.pay reports the failure.
        TopUserBean topUserBean = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
        // Ages 8 to 17 get a dialog and pay only if the bill is under that band's cap. Under 8
        // only the dialog is shown and no pay call is made. Paybill must parse as an integer, or
        // parseInt throws NumberFormatException.
        if (topUserBean != null && topUserBean.getData().getAge() < 18) {
            if (topUserBean.getData().getAge() < 8) {
                InfoAltManager.showDialog(activity, "未满八岁无法充值", SDKBaseInfo.alt8, "我知道了", new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            // Example: age 12 with paybill "6000" gets the over-limit title, and since 6000 > 5000
            // the dismiss action does not pay; with "3000" the order goes through after the player
            // taps the button.
            if (topUserBean.getData().getAge() >= 8 && topUserBean.getData().getAge() < 16) {
                String title = "温馨提示";
                if (Integer.parseInt(paymodule.getPaybill()) > 5000) {
                    title = "本次单笔消费超过50元";
                }
                InfoAltManager.showDialog(activity, title, SDKBaseInfo.alt16, "我知道了", new Runnable() {
                    @Override
                    public void run() {
                        // Payment starts only from the dialog's button, so the order waits on the
                        // player's acknowledgement.
                        if (Integer.parseInt(paymodule.getPaybill()) <= 5000) {
                            TopManager.getInstance().pay(activity, paymodule);
                        }
                    }
                });
            }
            // Same flow as the 8–15 band with a cap of 10000; for example age 17 with "8000" pays
            // after the dialog.
            if (topUserBean.getData().getAge() >= 16 && topUserBean.getData().getAge() < 18) {
                String title = "温馨提示";
                if (Integer.parseInt(paymodule.getPaybill()) > 10000) {
                    title = "本次单笔消费超过100元";
                }
                InfoAltManager.showDialog(activity, title, SDKBaseInfo.alt18, "我知道了", new Runnable() {
                    @Override
                    public void run() {
                        if (Integer.parseInt(paymodule.getPaybill()) <= 10000) {
                            TopManager.getInstance().pay(activity, paymodule);
                        }
                    }
                });
            }
        } else {
            TopManager.getInstance().pay(activity, paymodule);
        }
    }

    /**
     * 非定价点充值接口
     *
     * @param activity
     * @param paymodule
     */
    public void payOrder(Activity activity, PayModule paymodule) {
        // Payments with no fixed price point skip the age checks and go straight to TopManager.
        setActivity(activity);
        TopManager.getInstance().payOrder(activity, paymodule);
    }

    public void exitGame(Activity activity) {
        // Only records the Activity; no exit work happens here.
        setActivity(activity);
    }

    /**
     * Pause and resume go to both TopManager and analytics, while stop and destroy go to
     * TopManager only.
     */
    public void onPause() {
        TopManager.getInstance().onPause();
        YZXTopAnalytics.getInstance().onPause();
    }

    public void onResume() {
        TopManager.getInstance().onResume();
        YZXTopAnalytics.getInstance().onResume();
    }

    public void onStop() {
        TopManager.getInstance().onStop();
    }

    /**
     * Permission results are forwarded only to analytics.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        YZXTopAnalytics.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 启动心跳检测
     *
     * @param openid
     */
    public void heartBeat(Activity activity , String openid) {
        // An empty openid shows a "not logged in" toast; otherwise the loop starts only when a
        // token exists and its age is under 18, and it is skipped for a null token or adults.
        if (!openid.isEmpty()) {
            System.out.println("启用心跳检测");
            Map<String, Object> params = new HashMap<>();
            params.put("openid", openid);
            TopToken topToken = TopManager.getInstance().getToken();
            if (topToken != null && topToken.getAge() < 18) {
                TopManager.getInstance().heartBeatLoop(activity, params);
            } else {
                System.out.println("大于18岁不启用心跳检测");
            }
        } else {
            Toast.makeText(activity, "尚未登录，无法启用心跳检测", Toast.LENGTH_LONG).show();
        }
    }

    public void onDestroy() {
        TopManager.getInstance().onDestroy();
    }
}
