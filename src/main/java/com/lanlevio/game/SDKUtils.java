/*
 * Connects the YZX platform and YZXTopSDK through one shared instance. init registers this object
 * as the platform init callback and installs an activity proxy, and initSuc then starts YZXTopSDK
 * with this object as its TopSDKCallback. Requests go out to YZXTopSDK, and its results come back
 * through the callback methods below as YZXSDK result codes, a login token or a logout.
 */
package com.lanlevio.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.core.sdk.itf.TopSDKCallback;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.utils.DevicesUtil;
import com.core.sdk.utils.SDKChannelUtils;
import com.lanlevio.platfrom.core.ActivityProxyImlp;
import com.lanlevio.platfrom.core.YZXSDK;
import com.lanlevio.platfrom.core.itf.YZXSDKInitCallback;
import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.oaid.YZXOaid;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayOrderCallback;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayParams;
import com.lanlevio.platfrom.verify.NTToken;

import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class SDKUtils implements YZXSDKInitCallback, TopSDKCallback {
    public static SDKUtils instance;
    private static final int HEARTBEAT_TIME = 5 * 60 * 1000;
    private Handler handler;

    /**
     * Double-checked lazy creation, so ChannelGameUser and the SDK callbacks all work with the
     * same instance.
     */
    public static SDKUtils getInstance() {
        if (instance == null) {
            synchronized (SDKUtils.class) {
                if (instance == null) {
                    instance = new SDKUtils();
                }
            }
        }
        return instance;
    }

    public Activity getActivity() {
        return YZXSDK.getInstance().getActivity();
    }

    /**
     * This has to run first, because it registers this object as the init callback that later
     * calls initSuc.
     */
    public void init() {
        YZXSDK.setinitCallback(this);
        // Lifecycle and permission events reach YZXTopSDK through this proxy. onStop and onDestroy
        // skip the base proxy, and onStart does nothing.
        YZXSDK.getInstance().registerActivity(new ActivityProxyImlp() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                YZXTopSDK.getInstance().onCreate();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onPause() {
                super.onPause();
                YZXTopSDK.getInstance().onPause();

            }

            @Override
            public void onResume() {
                super.onResume();
                YZXTopSDK.getInstance().onResume();
            }

            @Override
            public void onStop() {
                YZXTopSDK.getInstance().onStop();
            }

            @Override
            public void onDestroy() {
                YZXTopSDK.getInstance().onDestroy();
            }


            @Override
            public void onBackPressed() {
                super.onBackPressed();
                // Back presses lead to the same toExitWithUI flow that exit and onExit use.
                YZXSDK.getInstance().toExitWithUI();
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                YZXTopSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    private void initSDK() {
        // Passing this object as the callback is what lets onInitResult and the later result
        // methods receive YZXTopSDK's answers.
        YZXTopSDK.getInstance().initSDK(getActivity(), this, false);
    }


    /**
     * 登录
     */
    public void login() {
        YZXTopSDK.getInstance().login(getActivity());
    }

    /**
     * 登出
     */
    public void logout() {
        YZXTopSDK.getInstance().logout();
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        // Switching only logs out of YZXTopSDK. Any logout the SDK reports back is passed on to
        // YZXSDK.onLogout.
        YZXTopSDK.getInstance().logout();
    }

    /**
     * 退出
     */
    public void exit() {
        YZXSDK.getInstance().toExitWithUI();
    }

    /**
     * 提交游戏数据
     */
    public void submit(final YZXAnalyticsParams params) {
        // Type "3" also needs a login token, because the heartbeat reads the user id from it.
        YZXSDK.getInstance().submitInfo(params);
        // The comparison is exact and null-safe: a type of "3" sends the heartbeat, while null or
        // "03" does not.
        if ("3".equals(params.getType())) {
            YZXTopSDK.getInstance().heartBeat(getActivity(), YZXSDK.getInstance().getNTToken().getSdkUserID());
        }
        // Every submission, whatever its type, is also copied into a TopRoleModule for YZXTopSDK,
        // after the platform submission and any heartbeat.
        TopRoleModule module = new TopRoleModule();
        module.setRoleid(params.getRoleid());
        module.setRolename(params.getRolename());
        module.setRolelevel(params.getRolelevel());
        module.setServerid(params.getServerid());
        module.setServername(params.getServername());
        module.setType(params.getType());
        YZXTopSDK.getInstance().submitInfo(module);
    }


    /**
     * 支付
     */
    public void pay(final YZXPayParams yzxPayParams) {
        // cuserid is the logged-in user's SDK id, so pay reads the login token on every call.
        Map<String, Object> payExt = new WeakHashMap<>();
        payExt.put("cuserid",YZXSDK.getInstance().getNTToken().getSdkUserID());
        // The platform order comes first. Only its callback, which supplies the order id, time and
        // signature, builds and sends the YZXTopSDK payment.
        YZXSDK.getInstance().onPayOrder(yzxPayParams, payExt,new YZXPayOrderCallback() {
            @Override
            public void order(YZXPayParams params) {
                PayModule module = new PayModule();
                module.setWarename(params.getProductName());
                // The platform order id fills both orderId and extstr.
                module.setOrderId(params.onPayOrderID());
                // Count, price and role level are sent as decimal strings, so a buy count of 2
                // becomes "2".
                module.setCount(params.getBuyNum() + "");
                module.setPaybill(params.getPrice() + "");
                module.setServerid(params.getServerId());
                module.setServername(params.getServerName());
                module.setRoleid(params.getRoleId());
                module.setRolename(params.getRoleName());
                module.setRolelevel(params.getRoleLevel() + "");
                module.setExtstr(params.onPayOrderID());
                module.setOpenid(YZXTopSDK.getInstance().getOpenId());
                module.setTimestamp(params.getTime());
                module.setSignature(params.getSign());
                // In debug mode the same module is sent through payOrder, otherwise through pay.
                if (YZXSDK.getInstance().isDebug()) {
                    YZXTopSDK.getInstance().payOrder(getActivity(), module);

                } else {
                    YZXTopSDK.getInstance().pay(getActivity(), module);
                }
            }
        });

    }

    @Override
    public void initSuc() {
        // YZXTopSDK is initialized only once the platform reports its own init through this
        // callback.
        initSDK();
    }

    @Override
    public void onInitResult(int code, String msg) {
        // On code 1 the device OAID is stored in YZXOaid, where a non-null value then takes
        // priority over the OAID plugin. Any other code reports result 2.
        if (code == 1) {
            //初始化成功
            YZXSDK.getInstance().onResult(1);
            YZXOaid.getInstance().setOaid(DevicesUtil.getOaid());
        } else {
            YZXSDK.getInstance().onResult(2);
        }
    }

    @Override
    public void onLoginResult(int code, TopToken topToken) {
        // Only code 4 builds a platform token. Any other code reports result 5.
        if (code == 4) {
            try {
                JSONObject extJson = new JSONObject();
                extJson.put("age",0);//0=成年人   1=未成年  ,这里只是一个案例,需要游戏自行判断玩家年龄
                // The flag is inverted: a TopToken value of 1 writes showAgreement 0, and any
                // other value writes 1.
                if (topToken.getShowAgreement() == 1) {//官方表达标记为1时不显示服务协议与隐私政策  游戏如果不做用户协议与隐私政策请传入0,这里只是一个案例
                    extJson.put("showAgreement",0);
                }else{
                    extJson.put("showAgreement",1);
                }
                // This is true only when the meta-data value is exactly the string true. A missing
                // value gives false.
                extJson.put("isToggleServer", "true".equals(YZXSDK.getInstance().getMetaData("isToggleServer")));//读取聚合配置中的isToggleServer, 这里只是一个案例
                extJson.put("yzx_game_id",YZXSDK.getInstance().getMetaData("mf.top.gameid"));//这里必须传入 官方提供给游戏的yzxgameid id 编号  这里只是一个案例
                extJson.put("yzx_channel_id",topToken.getChannelid());
                Log.d("YZX_1.2.1","onLoginResult: " + extJson.toString());
                // When SDKChannelUtils returns null or an empty channel, the packet id from
                // SDKManager is used instead.
                String channel = SDKChannelUtils.getChannel(TopManager.getInstance().getActivity());
                if(TextUtils.isEmpty(channel)){
                    channel = SDKManager.getPacketid();
                }
                NTToken ntToken = new NTToken();
                ntToken.setSdkUserID(topToken.getOpenid());//设置用户登录成功后的用户的ID
                ntToken.setChannelPackageId(channel);//设置用户登录的渠道ID
                ntToken.setExtension(extJson.toString());//设置扩展内容
                YZXSDK.getInstance().onLoginResult(ntToken);
            } catch (Exception e) {
                // A failure while building the token is only printed, so the platform gets neither
                // a token nor a failure result.
                e.printStackTrace();
            }
        } else {
            YZXSDK.getInstance().onResult(5);
        }
    }

    @Override
    public void onSwitchAccount(TopToken topToken) {
        // The TopToken from a switch is not used. The platform only sees a logout, as with
        // onLogout.
        YZXSDK.getInstance().onLogout();
    }

    @Override
    public void onLogout() {
        YZXSDK.getInstance().onLogout();
    }

    @Override
    public void onPayResult(int code, String message) {
        // Code 10 reports result 10, and every other code reports result 11.
        if (code == 10) {
            YZXSDK.getInstance().onResult(10);
        } else {
            YZXSDK.getInstance().onResult(11);
        }
    }

    @Override
    public void onExit() {
        YZXSDK.getInstance().toExitWithUI();
    }

    @Override
    public void onSubmitExtraDataResult(int code) {

    }
}
