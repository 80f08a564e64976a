/*
 * Runs a test screen for a game SDK. onCreate initializes the SDK with this activity as its
 * callback, forwards the creation, then inflates a layout found by resource name and wires five
 * buttons: login, OAID lookup plus logout, qualification plus store check, role data submission,
 * and payment. Results come back through the YZXInitCallback methods, several of which show a
 * toast. The overridden lifecycle, intent, activity-result, permission, configuration and
 * state-saving hooks each forward to the same SDK singleton. Back presses go to the SDK's exit
 * flow.
 */
package com.synofen.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lanlevio.platfrom.core.YZXSDK;
import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.game.YZXQualificationCallback;
import com.lanlevio.platfrom.core.plugin.game.YZXQualificationParams;
import com.lanlevio.platfrom.core.plugin.oaid.YZXOaidCallback;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayParams;
import com.core.sdk.utils.SDKGsonUtil;
import com.lanlevio.platfrom.platform.YZXGameSDK;
import com.lanlevio.platfrom.platform.YZXInitCallback;
import com.lanlevio.platfrom.utils.SDKMD5;
import com.core.sdk.utils.SDKRes;
import com.lanlevio.platfrom.verify.NTProductQueryResult;
import com.lanlevio.platfrom.verify.NTToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements YZXInitCallback {

    /**
     * Buttons looked up in onCreate after setContentView; they are used only to attach click
     * handlers.
     */
    private Button submit, pay,switchs, logout,login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init passes this activity as both context and callback before the SDK's onCreate is
        // forwarded and before any button can trigger an SDK call.
        init();
        YZXGameSDK.getInstance().onCreate(this, savedInstanceState);
        // The layout and view ids are resolved at runtime from name and type strings via SDKRes
        // rather than generated constants, so renaming a resource means changing these strings.
        // The findViewById lookups only work after this setContentView.
        setContentView(SDKRes.getResId(this, "activity_main_test", "layout"));
        logout = findViewById(SDKRes.getResId(this, "logout", "id"));
        switchs = findViewById(SDKRes.getResId(this, "switchs", "id"));
        submit = findViewById(SDKRes.getResId(this, "submit", "id"));
        pay = findViewById(SDKRes.getResId(this, "pay", "id"));
        login = findViewById(SDKRes.getResId(this, "login", "id"));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without a result; the outcome arrives later through onLoginResult.
                YZXGameSDK.getInstance().login(MainActivity.this);

            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The OAID request is asynchronous: success is only logged and errors are ignored.
                // logOut is called right after without waiting for it, and its completion is
                // reported through onLogout.
                YZXGameSDK.getInstance().getOaid(new YZXOaidCallback() {
                    @Override
                    public void onSuccess(String oaid) {
                        Log.e("SDK-OAID",oaid);
                    }

                    @Override
                    public void onError(String message) {
                        
                    }
                });
                YZXGameSDK.getInstance().logOut();
            }
        });
        switchs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Qualification data arrives asynchronously and is only logged; the store check
                // below runs without waiting for it.
                YZXGameSDK.getInstance().getQualificationParams(MainActivity.this, new YZXQualificationCallback() {
                    @Override
                    public void qualification(YZXQualificationParams params) {
                        Log.e("Test-qualification","qualification:"+params.toString());
                    }
                });
                // Builds the payload {"type":"GMStore"}; with a non-null key and a string value,
                // org.json's put does not throw here, so the catch only satisfies the checked
                // exception.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "GMStore");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                YZXGameSDK.getInstance().checkOrShowGMStore(jsonObject.toString());
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed sample role data, every field passed as a string. The outcome arrives in
                // onSubmitExtraDataResult.
                YZXAnalyticsParams params = new YZXAnalyticsParams();
                params.setServername("ss");
                params.setServerid("2");
                params.setRoleid("ss");
                params.setRolename("ss");
                params.setRolelevel("2");
                params.setType("3");
                params.setVip("1");
                params.setMoneyNum("1");
                params.setRoleCreateTime("1");
                YZXGameSDK.getInstance().submitExtraData(params);
            }
        });
        pay.setOnClickListener(view -> {
            String data = "{productId='100元宝', productName='100元宝', productDesc='null', productBill='null', props='0', price=100, ratio=0, buyNum=1, coinNum=0, serverId='1', serverName='齐天大圣', roleId='1621415414672', roleName='秀儿1621415414672', roleLevel=12, payNotifyUrl='null', vip='0', orderID='null', extension1='20180704xbx827bx74116621552458750744', extension2='null', sign='6b80cf1723005f65dee687d57cf12c8c', time='null', openid='null', userName='null', userID='null', transid='null', cpOrderId='null', partyID='', partyName='', partyRoleID='', partyRoleName='', moneyNum='', corderid='null', ckey='null', paykey='null', gamemoney=0, tradecode='null', status=0}";
            // SDKGsonUtil turns the sample order text into YZXPayParams. Quoted 'null' entries are
            // text, and getSign concatenates such values as they are.
            YZXPayParams params = SDKGsonUtil.GsonToBean(data, YZXPayParams.class);
            // The trade code must be set before signing because getSign includes it as
            // cptradecode.
            params.setTradecode("这里传唯一id");
            // Signing comes after all signed fields are final and replaces the sample's sign.
            // Changing price, buyNum, props, productName, serverId, roleId, extension1 or the
            // trade code after this line would make the sign no longer match the order.
            params.setSign(getSign(params));
            YZXGameSDK.getInstance().pay(this, params);
        });
    }

    /**
     * Joins fields in a fixed order: openid, cptradecode, props, warename, count, paybill,
     * serverid, roleid, extstr, then "&" and the secret with no key name. Values are not
     * URL-encoded. For example, the sample's buyNum 1 and price 100 give
     * "...&count=1&paybill=100&...". The MD5 hex of the bytes is returned, or "" if hashing
     * throws. openid is read from YZXSDK's current NTToken, so a token must exist when pay is
     * pressed.
     */
    public String getSign(YZXPayParams yzxPayParams){
        String signSource = "openid=" + YZXSDK.getInstance().getNTToken().getOpenid() +
                "&cptradecode=" + yzxPayParams.getTradecode() +
                "&props=" + yzxPayParams.getProps() +
                "&warename=" + yzxPayParams.getProductName() +
                "&count=" + yzxPayParams.getBuyNum() +
                "&paybill=" + yzxPayParams.getPrice() +
                "&serverid=" + yzxPayParams.getServerId() +
                "&roleid=" + yzxPayParams.getRoleId() +
                "&extstr=" + yzxPayParams.getExtension1() +
                //自己后台密钥
                "&" + "YOUR_APP_SECRET";
        try {
            // getBytes() uses the platform default charset, which is UTF-8 on Android. The Chinese
            // product name therefore hashes as UTF-8 bytes.
            return SDKMD5.getMD5(signSource.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void init() {
        YZXGameSDK.getInstance().init(this, this);
    }

    @Override
    public void onLoginResult(int code, NTToken yzxToken) {
        // Only codes 4 and 5 are handled; any other login code does nothing.
        switch (code) {
            case 4://成功
                yzxToken.getGameId();
                yzxToken.getChannelid();
                yzxToken.getVersionId();
                yzxToken.getChannelPackageId();
                yzxToken.getGameId();
                // Success goes through the SDK's own toast helper, while failure uses the platform
                // Toast.
                YZXSDK.getInstance().showToast("登录成功");
                break;
            case 5://失败
                Toast.makeText(this, "登录失败！请查看日志信息", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onSwitchAccount(NTToken yzxToken) {
        Toast.makeText(this, "onSwitchAccount", Toast.LENGTH_LONG).show();
        // An account switch opens the SDK user center right after the toast.
        YZXGameSDK.getInstance().showUserCenter();
    }

    @Override
    public void onLogout() {
        Toast.makeText(this, "渠道登出成功 CP可进行操作", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPayResult(int code, String message) {
        // Only code 10 counts as success. Every other code reports failure, and message is never
        // shown.
        if (code == 10) {
            Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSubmitExtraDataResult(int code) {
        // The same toast appears whatever the code.
        Toast.makeText(MainActivity.this, "渠道数据提交完毕的回调 没有成功失败之分", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProductQueryResult(List<NTProductQueryResult> list) {

    }

    @Override
    public void onGMStoreResult(int code, String message) {

    }

    @Override
    public void onInitResult(int code, String message) {

    }

    @Override
    public void onAdRewardVerify() {

    }

    @Override
    public void onAuthentication(int resultCode, boolean adult) {

    }

    @Override
    public void onExit() {
        Toast.makeText(MainActivity.this, "渠道退出成功 CP可进行操作", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity is not finished here. Exiting is left to the SDK,
        // which reports back through onExit.
        YZXGameSDK.getInstance().exit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        YZXGameSDK.getInstance().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YZXGameSDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YZXGameSDK.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YZXGameSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YZXGameSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YZXGameSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("onActivityResult");
        YZXGameSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult:onActivityResult");
        // The SDK sees the result before the superclass does. The permission handler below keeps
        // the same order.
        YZXGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        YZXGameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs after super, so the base context is already attached when the SDK is notified. The
        // SDK call takes no arguments.
        YZXGameSDK.getInstance().attachBaseContext();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YZXGameSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        YZXGameSDK.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        YZXGameSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bars are hidden again on every focus change, whether focus is gained or lost, so
        // they go away again after focus returns to the window.
        hideBottomUIMenu();
    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideBottomUIMenu() {
        // API 12 to 18 can only hide the navigation bar. API 19 and later also hide the status bar
        // and use sticky immersive mode, so a swipe shows the bars briefly and they hide again.
        // API 11 and below are left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of the back key triggers exit and is consumed. Repeats from
        // holding the key fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            YZXGameSDK.getInstance().exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
