/*
 * Keeps one shared TopManager that holds the current activity, the application, the server config
 * from init and the login token, and routes every SDK step through it. The expected order is
 * initTopAnalyticsToApplication, then initTopSDK, then login. initTopSDK fetches the OAID, runs
 * the remote init and stores its config. login either offers auto-login or opens the login screen.
 * A successful login passes through saveUserToken, setToken and onLoginResult, and other results
 * reach the registered TopCallbackListener as integer codes through onResult. Payment, role
 * reports and heartbeats read the in-memory token and the login JSON kept in shared preferences,
 * and one Timer field drives the heartbeat.
 */
package com.core.sdk.platfrom;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.HeartBeatBean;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.TopInitModule;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.ui.common.YZXAutoLoginDialog;
import com.core.sdk.utils.DevicesUtil;
import com.core.sdk.utils.IdentityUtils;
import com.core.sdk.utils.MiitHelper;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.floatwindow.utils.FloatWindowHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TopManager {
    //方法执行的Tag
    public static String TAG = "TOPSDK_2.0";
    /**
     * Set only by initTopAnalyticsToApplication, so it stays null until that has run.
     */
    private Application mApplication;
    /**
     * Replaced by every setActivity call, including each heartBeat, so it always points at the
     * activity handed in most recently; screens, meta-data reads and preference writes here go
     * through it.
     */
    private Activity mActivity;
    //全局token：用于换取玩家信息，与游戏透传的属性
    private TopToken mTopToken;

    //SDK配置信息
    private TopInitModule topInitModule;
    //回调监听
    private TopCallbackListener listener;

    /**
     * Created on the first getInstance call and then reused, so all state below is shared by every
     * caller.
     */
    private static TopManager instance;
    //心跳间隔，默认5分钟
    public long HEART_BEAT_LOOP = 5 * 60 * 1000;
    /**
     * Heartbeat timer: heartBeatLoop replaces it, while login, logout and a server stop reply
     * cancel it.
     */
    private Timer timer;
    /**
     * ttChannel and ttVersion stay null until initTopAnalyticsToApplication copies them from the
     * analytics module.
     */
    public String getTtChannel() {
        return ttChannel;
    }

    public String getTtVersion() {
        return ttVersion;
    }

    private String ttChannel;
    private String ttVersion;

    /**
     * Sends the user to the home screen and then ends this process with killProcess and
     * System.exit.
     */
    public void toExit()
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);

        manager.killBackgroundProcesses(getActivity().getPackageName());
    }


    /**
     * Returns the one shared instance and builds it on the first call.
     */
    public static TopManager getInstance() {
        if (instance == null) {
            instance = new TopManager();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }


    public Activity getActivity() {
        return mActivity;
    }

    public Application getApplication() {
        return mApplication;
    }

    //对外整合SDK返回的Token
    public TopToken getToken() {
        return mTopToken;
    }

    public void setTopToken(TopToken token) {
        this.mTopToken = token;
    }

    public void setSDKListener(TopCallbackListener listener) {
        this.listener = listener;
    }

    public TopInitModule getSDKConfig() {
        return topInitModule;
    }

    /**
     * Reads manifest meta-data through the current activity, so setActivity or initTopSDK must
     * have run first.
     */
    public String getTopRegisterProtocolUrl() {
        return SDKTools.getMetaData(getActivity(), "top_register_protocol_url");
    }

    public String getTopPrivacyProtocolUrl() {
        return SDKTools.getMetaData(getActivity(), "top_privacy_protocol_url");
    }

    //是否请求权限
    public boolean isRequestPermission() {
        // Only the exact string "true" enables permission requests; a missing entry or any other
        // value gives false.
        String request = SDKTools.getMetaData(getActivity(), "top_is_request_permission");
        return "true".equals(request);
    }

    //对外提供的接口
    public String getGameId() {
        return SDKManager.getGameId();
    }

    //sdk是否初始化
    public boolean isInit() {
        // True only after initTopSDK's remote init succeeded and its JSON was parsed into
        // topInitModule; a failed init leaves this false.
        return getSDKConfig() != null;
    }

    public boolean isLogin() {
        // Needs both a token and a non-empty openid; logout clears the token, so this turns false
        // after it.
        return getToken() != null && !TextUtils.isEmpty(getToken().getOpenid());
    }

    /**
     * Bound to the main looper when the instance is built and never reassigned here, so
     * runOnMainThread posts through it rather than the activity.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    /**
     * Needs an application context, an activity and a parsed init config; otherwise it only prints
     * a message and returns without telling the listener.
     */
    public void login() {
        if (SDKManager.getApplicationContext() == null || getActivity() == null) {
            System.out.println("Activity/Application must be not null, 必须先初始化");
            return;
        }

        if (getInstance().getSDKConfig() == null || getInstance().getSDKConfig().getData() == null) {
            System.out.println("Activity/Application must be not null, 必须先初始化");
            return;
        }

        // Stops any heartbeat left from an earlier session before the new login starts.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        //判断是否已经登录并存在数据
        String token = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            new YZXAutoLoginDialog().initData(getActivity());
        } else {
            SDKTools.openActivity(getActivity(), "ACTION_LOGIN_CODE");
        }
    }

    /**
     * Stores the application and starts analytics; the channel and version read here are what
     * getTtChannel and getTtVersion later return.
     */
    public void initTopAnalyticsToApplication(Application application)
    {
        this.mApplication = application;
        //初始化统计
        YZXTopAnalytics.getInstance().init(application);
        ttVersion = YZXTopAnalytics.getInstance().getTTVersion();
        ttChannel = YZXTopAnalytics.getInstance().getTTChannel();
    }

    /**
     * Init starts only after the OAID lookup calls back, so the result reaches the listener
     * asynchronously. Success sends code 1; an error or failure sends code 2 with an empty
     * message.
     */
    public void initTopSDK(Activity context) {
        setActivity(context);
        //初始化sdk
        DevicesUtil.getOaid(new MiitHelper.AppIdsUpdater() {
            @Override
            public void onIdsValid(String oaid) {
                TopSDKModule.create().initTopSDK(context, new IResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("YZX_1.2.1", "自有SDK:初始化成功");
                        YZXTopAnalytics.getInstance().initAnalytics();
                        // topInitModule must be set before checkVersion, because versionRunnable
                        // reads it when the version status is 0 or missing.
                        topInitModule = SDKGsonUtil.GsonToBean(result, TopInitModule.class);
                        TopManagerHelp.checkVersion(context, topInitModule, versionRunnable);
                        FloatWindowHelper.getInstance().initFloatWindow(context);
                        onResult(1);
                    }

                    @Override
                    public void onError(String error) {
                        Log.d("YZX_1.2.1", "自有SDK:初始化失败");
                        Log.d("TAG", "onError: "+error);
                        onResult(2, "");
                    }

                    @Override
                    public void onFail(String reason) {
                        Log.d("TAG", "onError: "+reason);
                        Log.d("YZX_1.2.1", "自有SDK:初始化失败");
                        onResult(2, "");
                    }

                }, new HashMap<>());
            }
        });
    }

    /**
     * Forwards to the listener; with no listener set, the result is dropped.
     */
    public void onResult(int result, String message) {
        if (listener != null) {
            listener.onResult(result, message);
        }
    }

    //登录回调
    public void onLoginResult(int result, TopToken token) {
        // Keeps the token in memory and saves its token string to preferences, so the next login
        // call offers the auto-login dialog.
        mTopToken = token;
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, mTopToken.getToken());
        FloatWindowHelper.getInstance().initFloatWindow(getActivity());
        FloatWindowHelper.getInstance().showFloatWindow();

        Log.d("YZX_1.2.1", "自有SDK:登录成功");

        if (listener != null) {
            listener.onAuthResult(token);
        }
    }

    //登录回调
    private void onAuthResult(TopToken token) {
        if (listener != null) {
            listener.onAuthResult(token);
        }
    }

    public void onResult(int result) {
        if (listener != null) {
            listener.onResult(result, "");
        }

    }
    /**
     * Stores the account and password map under KEY_NAME_PW, apart from the login JSON kept under
     * KEY_LOGIN_INFO.
     */
    public void setLoginInfo(Context context,Map<String, String> pwMap) {
        //设置账号密码数据
        SDKSharedPreferenceUtils.putHashMapData(context, SDKEntity.KEY_NAME_PW, pwMap);

    }
    public void setLoginInfoString(Context context,String data) {
        //保存登录信息
        SDKSharedPreferenceUtils.setParam(context, SDKEntity.KEY_LOGIN_INFO, data);

    }
    /**
     * Returns the JSON written by saveUserToken, or an empty string if nothing is stored; the
     * payment checks parse it back into a TopUserBean.
     */
    public String getLoginInfoBean() {
        //读取登录信息
        return (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_LOGIN_INFO, "");

    }

    public void setLoginInfo(String data) {
        //保存登录信息
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_LOGIN_INFO, data);

    }

    /**
     * Keys are per user and per day: openid, then today's date in the given format, then the
     * suffix, so the count restarts at the default 1 on a new day. A logged-in token is required.
     */
    public int getPayOpenAuthCount(String keySuffix) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");

        Date date = new Date(System.currentTimeMillis());
        return (int)SDKSharedPreferenceUtils.getParam(getToken().getOpenid()+formatter.format(date) + keySuffix, 1);
    }

    /**
     * Writes to the same per-day key that getPayOpenAuthCount reads, so both calls must pass the
     * same suffix.
     */
    public void setPayOpenAuthCount(Context context, int authCount,String keySuffix) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");

        Date date = new Date(System.currentTimeMillis());
        SDKSharedPreferenceUtils.setParam(context, getToken().getOpenid() + formatter.format(date) + keySuffix, authCount);
    }

    /**
     * flag picks the auth entry and the key suffix: true uses index 1 and suffix "true", false
     * uses index 0 and "false". Returns true while today's count is at most that entry's popupnum;
     * for example, count 2 with popupnum 3 gives true and count 4 gives false.
     */
    public boolean checkPayCount(boolean flag) {

        TopUserBean userBean = SDKGsonUtil.GsonToBean(getInstance().getLoginInfoBean(), TopUserBean.class);

        int authCount = getInstance().getPayOpenAuthCount(""+flag);
        int maxCount = userBean.getData().getAuth().get(flag ? 1 : 0).getPopupnum();


        if (authCount <= maxCount) {
            return true;
        }
        return false;
    }
    /**
     * Runs after a successful login reply. It reports the openid to analytics, saves the whole
     * bean as JSON for later payment checks, then builds the token with suc 4 and hands it to
     * onLoginResult.
     */
    public void saveUserToken(TopUserBean bean) {
        //数据上报
        YZXTopAnalytics.getInstance().login(bean.getData().getOpenid());
        //保存数据
        getInstance().setLoginInfoString(getActivity(), SDKGsonUtil.GsonString(bean));
        // 拼接参数
        onLoginResult(4, setToken(4, bean));
    }


    /**
     * Sends nothing without a role bean or a login token. Only non-empty role fields are added, so
     * the server gets the openid plus whichever role and server fields are set.
     */
    public void submitInfo(TopRoleModule bean) {
        if (bean == null || getToken() == null) {
            System.out.println("SDK没有登录");
            return;
        }
        Map<String, Object> roleMap = new HashMap<>();
        roleMap.put("openid", getToken().getOpenid());
        if (!TextUtils.isEmpty(bean.getRoleid())) {
            roleMap.put("roleid", bean.getRoleid());
        }
        if (!TextUtils.isEmpty(bean.getRolename())) {
            roleMap.put("rolename", bean.getRolename());
        }
        if (!TextUtils.isEmpty(bean.getRolelevel())) {
            roleMap.put("rolelevel", bean.getRolelevel());
        }
        if (!TextUtils.isEmpty(bean.getServerid())) {
            roleMap.put("serverid", bean.getServerid());
        }
        if (!TextUtils.isEmpty(bean.getServername())) {
            roleMap.put("servername", bean.getServername());
        }
        if (!TextUtils.isEmpty(bean.getType())) {
            roleMap.put("type", bean.getType());
        }

        TopSDKModule.create().submitInfo(getActivity(), new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Types "1", "2" and "3" only log a success line; any other type, including null,
                // sends codes 37 and 39 to the listener.
                String type = bean.getType() == null ? "" : bean.getType();
                switch (type){
                    case "1":
                        des = "自有SDK:选服上报成功";
                        Log.d("YZX_1.2.1", des);
                        return;
                    case "2":
                        des = "自有SDK:创角上报成功";
                        Log.d("YZX_1.2.1", des);
                        return;
                    case "3":
                        des = "自有SDK:进入游戏上报成功";
                        Log.d("YZX_1.2.1", des);
                        return;
                    default:
                        onResult(37);
                        onResult(39);
                }
            }

            @Override
            public void onError(String error) {
                // Every failure sends code 38 first; the type switch after it only sets des.
                onResult(38);
                String type = bean.getType() == null ? "" : bean.getType();
                switch (type){
                    case "1":
                        des = "自有SDK:选服上报失败";
                        return ;
                    case "2":
                        des = "自有SDK:创角上报失败";
                        return ;
                    case "3":
                        des = "自有SDK:进入游戏上报失败";
                        return ;
                    default:

                }
            }

            @Override
            public void onFail(String reason) {
                onResult(38);
                String type = bean.getType() == null ? "" : bean.getType();
                switch (type){
                    case "1":
                        des = "自有SDK:选服上报失败";
                         return;
                    case "2":
                         des = "自有SDK:创角上报失败";
                         return;
                    case "3":
                         des = "自有SDK:进入游戏上报失败";
                         return;
                }
            }
        }, roleMap);
    }


    /**
     * Copies the login reply into a new TopToken and makes it the current token. It needs
     * topInitModule, because the channel id and the show-protocol flag come from the init config;
     * suc 4 gives true, and any other value gives false.
     */
    public TopToken setToken(int suc, TopUserBean bean) {
        //透传的数据 token + 渠道id，注意区分这里包括登录时使用的token和游戏的token
        TopToken token = new TopToken();
        token.setSuc(suc == 4);
        token.setOpenid(bean.getData().getOpenid());
        token.setChannelid(topInitModule.getData().getChannelid());
        token.setUserid(bean.getData().getUserid());
        token.setPw(bean.getData().getPassword());
        token.setToken(bean.getData().getToken());
        token.setSign(bean.getData().getSign());
        token.setUsername(bean.getData().getUsername());
        token.setId(bean.getData().getUserid());
        // Numeric flags become strings by appending "", so 0 becomes "0"; pay compares getIsauth
        // with "0".
        token.setResetflag(bean.getData().getResetflag() + "");
        token.setIsauth(bean.getData().getIsauth() + "");
        token.setPhoneType(bean.getData().getIsbindphone() + "");
        token.setPhone(bean.getData().getTimestamp() + "");
        token.setAuthtype(bean.getData().getAuthtype());
        // rnClose is true for any antiaddiction status other than 1.
        token.setRnClose(bean.getData().getAntiaddiction().getStatus() != 1);
        token.setAge(bean.getData().getAge());
        token.setShowAgreement(getInstance().getSDKConfig().getData().getClient_show_protocol_every());
        mTopToken = token;
        return token;
    }

    /**
     * Only a logged-in session is torn down (timer, float window, saved token and in-memory
     * token), but code 8 reaches the listener either way.
     */
    public void logout() {

        if (isLogin()) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            FloatWindowHelper.getInstance().destroyFloatWindow();
            SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
            mTopToken = null;
        }
        onResult(8);
    }

    /**
     * 心跳上传
     *
     * @param activity
     * @param params
     */
    public void heartBeatLoop(final Activity activity, Map<String, Object> params) {
        // Uses HEART_BEAT_LOOP, 5 * 60 * 1000 = 300000 ms, as both the first delay and the period.
        heartBeatLoop(activity, params, HEART_BEAT_LOOP);
    }

    /*
     * 可配置心跳间隔
     */
    public void heartBeatLoop(final Activity context, Map<String, Object> params, Long loop) {
        // Cancels any running timer first, so only one heartbeat schedule exists at a time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                heartBeat(context, params);
            }
        };
        // The first beat comes after one full interval, not at once, and then repeats every loop
        // ms on the Timer's own background thread.
        timer.schedule(timerTask, loop, loop);
    }

    public void heartBeat(Activity activity, Map<String, Object> params) {
        setActivity(activity);
        TopSDKModule sdkModule = TopSDKModule.create();
        // Writes heartBeatVer into the caller's map, so the same map is changed and sent again on
        // every beat.
        params.put("heartBeatVer", 101);
        sdkModule.heartBeat(activity, new IResultCallback<String>() {

            @Override
            public void onSuccess(String result) {
                HeartBeatBean bean = SDKGsonUtil.GsonToBean(result, HeartBeatBean.class);
                // A reply with stop equal to 1 cancels the timer. Any other reply goes to
                // IdentityUtils.checkStatus with the timer and a runnable that restarts the loop.
                if (bean.getData() != null && bean.getData().getStop() == 1) {
                    if (timer != null) {
                        timer.cancel();
                    }
                } else {
                    IdentityUtils.getInstance().checkStatus(timer, activity, bean, "", new Runnable() {
                        @Override
                        public void run() {
                            // Restarts through the two-argument form, so an interval passed
                            // earlier is replaced by HEART_BEAT_LOOP.
                            heartBeatLoop(activity, params);
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onFail(String reason) {

            }
        }, params);
    }

    /**
     * Each failed precondition sends code 11 and stops: no token, no init config, no saved login
     * JSON, or an empty auth list.
     */
    public void payOrder(Activity context, PayModule payModule) {
        if (getToken() == null) {
            onResult(11);
            return;
        }
        if (getSDKConfig() == null) {
            onResult(11);
            return;
        }
        TopUserBean userBean = SDKGsonUtil.GsonToBean(getInstance().getLoginInfoBean(), TopUserBean.class);

        if (userBean == null || userBean.getData().getAuth().size() == 0) {
            onResult(11);
            return;
        }

        payModule.setOpenid(getToken().getOpenid());

        Map<String, Object> orders = new HashMap<>();
        orders.put("openid", getInstance().getToken().getOpenid());
        orders.put("warename", payModule.getWarename());
        orders.put("count", payModule.getCount());
        orders.put("paybill", payModule.getPaybill());

        orders.put("serverid", payModule.getServerid());
        orders.put("servername", payModule.getServername());
        orders.put("roleid", payModule.getRoleid());
        orders.put("rolename", payModule.getRolename());
        orders.put("rolelevel", payModule.getRolelevel());
        orders.put("extstr", payModule.getExtstr());
        orders.put("timestamp", payModule.getTimestamp());
        orders.put("signature", payModule.getSignature());
        orders.put("type", 103);

        orders.put("isusevoucher", "");
        orders.put("vouchercode", "0");
        orders.put("isusevoucher", "0");

        orders.put("token", getToken().getToken());
        orders.put("redirecturl", "");

        //上报充值信息
        YZXTopAnalytics.getInstance().payRequest(payModule.getOrderId(), payModule.getWarename(), Integer.parseInt(payModule.getPaybill())/100,"WXPay");

        // The analytics call above parses paybill as an int and divides it by 100 with integer
        // division, so "1999" reports 19; a non-numeric paybill throws before this request is
        // made. Only failures from the request reach the listener, as code 11.
        new TopSDKModule().topGetOrderSimulate(context, new IResultCallback() {
            @Override
            public void onBackResult(String s) {
            }

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFail(String reason) {
                onResult(11);
            }

            @Override
            public void onError(String error) {
                onResult(11);
            }

            @Override
            public void onError(String tag, String error) {

            }
        }, orders);
    }


    /**
     * Holds the last PayModule given to pay, so getPayModule can return it after pay has opened
     * another screen.
     */
    private PayModule payModule;

    /**
     * Checks the same preconditions as payOrder. When isauth is "0", auth entry 1 decides: status
     * 0 opens payment; status 1 opens identity screen "3" while checkPayCount(true) holds and
     * payment after that; status 2 always opens identity screen "2"; other statuses open payment.
     * Any other isauth goes straight to payment.
     */
    public void pay(Activity context, PayModule payModule) {
        if (getToken() == null) {
            onResult(11);
            return;
        }
        if (getSDKConfig() == null) {
            onResult(11);
            return;
        }
        TopUserBean userBean = SDKGsonUtil.GsonToBean(getInstance().getLoginInfoBean(), TopUserBean.class);

        if (userBean == null || userBean.getData().getAuth().size() == 0) {
            onResult(11);
            return;
        }
        payModule.setOpenid(getToken().getOpenid());
        this.payModule = payModule;

        if (getToken().getIsauth().equals("0")) {
            if (userBean.getData().getAuth().get(1).getStatus() == 0) {
                SDKTools.openPay(context, "ACTION_TO_PAY", SDKGsonUtil.GsonString(payModule));
            } else if (userBean.getData().getAuth().get(1).getStatus() == 1) {
                if (getInstance().checkPayCount(true)) {
                    SDKTools.openActivity(context, "ACTION_IDEN", "3");
                } else {
                    SDKTools.openPay(context, "ACTION_TO_PAY", SDKGsonUtil.GsonString(payModule));
                }
            } else if (userBean.getData().getAuth().get(1).getStatus() == 2) {
                SDKTools.openActivity(context, "ACTION_IDEN", "2");
            } else {
                SDKTools.openPay(context, "ACTION_TO_PAY", SDKGsonUtil.GsonString(payModule));
            }
        } else {
            SDKTools.openPay(context, "ACTION_TO_PAY", SDKGsonUtil.GsonString(payModule));
        }
    }

    public PayModule getPayModule() {
        return payModule;
    }

    /**
     * checkVersion runs this when no update screen is needed. It opens the notice board only if
     * the init config has a notice with a non-empty htmlUrl.
     */
    private Runnable versionRunnable = new Runnable() {
        @Override
        public void run() {
            if (topInitModule.getData().getNotice() != null && !TextUtils.isEmpty(topInitModule.getData().getNotice().getHtmlUrl())) {
                SDKTools.openActivity(getActivity(), "ACTION_INIT_BOARD");
            }
        }
    };

    /**
     * Activity lifecycle hooks: pause and stop hide the float window, resume shows it, and destroy
     * removes it.
     */
    public void onPause() {
        FloatWindowHelper.getInstance().hideFloatWindow();
    }

    public void onResume() {
        FloatWindowHelper.getInstance().showFloatWindow();
    }

    public void onStop() {
        FloatWindowHelper.getInstance().hideFloatWindow();
    }

    public void onDestroy() {
        FloatWindowHelper.getInstance().destroyFloatWindow();
    }

    public boolean isNoSpecial() {
        return true;
    }

    /**
     * Holds the last report message set in submitInfo's callbacks; each report overwrites it.
     */
    String des = "";


}
