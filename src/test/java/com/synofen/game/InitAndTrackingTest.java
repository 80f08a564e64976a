/*
 * Covers the init branches and the forwarding of game events to trackers. One test walks three
 * init failures in order on the same application. First there is no active network, which gives a
 * dialog linking to system settings. Then mf.top.gameid is removed from the meta-data, which gives
 * a toast and no request. Last, the base host points at a port with no listener, which gives
 * onInitResult 2. Another test puts a notice in the init answer and checks the board screen and
 * its WebView link handling. The tracking tests read the EVENTS lists of AppLog, GDTAction,
 * TurboAgent and BaiduAction, and drive each plugin from TopPluginFactory through the same session
 * sequence.
 */
package com.synofen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.plugin.TopPluginFactory;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.YZXUserPayActivity;
import com.core.sdk.ui.fragment.FragmentInitBoard;
import com.core.sdk.ui.fragment.FragmentRegisterTop;
import com.core.sdk.utils.DevicesUtil;
import com.core.sdk.utils.SDKRes;
import com.kwai.monitor.log.TurboAgent;
import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.platform.YZXGameSDK;
import com.lanlevio.top.tracking.TopAnalytics;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.server.SdkStubServer;

/** Init branches, ad/analytics tracking. */
public class InitAndTrackingTest extends SdkTestBase {

    @Test
    public void initStopsWithoutNetworkOrGameIdAndReportsAFailedRequest() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored before the second step.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, init shows the no-network dialog instead of sending a request.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前手机无网络,请检查您的网络设置并重新进入游戏",
                ((TextView) dialog.findViewById(SDKRes.getId(app, "yzx_top_dialog_content"))).getText().toString());
        // The dialog's submit button opens the system settings screen.
        dialog.findViewById(SDKRes.getId(app, "yzx_top_dialog_submit")).performClick();
        idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Edits the live meta-data Bundle of the package in place; each later MainActivity build
        // reads these changes.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // Kept so it can be put back before the third step.
        int gameId = meta.getInt("mf.top.gameid");
        meta.remove("mf.top.gameid");
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Without a game id, init stops at the config check with a toast.
        assertEquals("参数配置不合法", lastToast());
        Thread.sleep(300); // a request that should not be sent gets its chance to arrive
        idle();
        // Neither an init request nor an init result was produced by the second start.
        assertFalse(server.paths.contains("/comm/init"));
        assertFalse(logged("YZXSDK", "onInitResult(1, 初始化成功)") || logged("YZXSDK", "onInitResult(2, 初始化失败)"));

        // Binding port 0 lets the system pick a free port; the socket is closed when the try block
        // ends, so connections to that port are refused.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        meta.putInt("mf.top.gameid", gameId);
        // The base host is given as host:port, pointing init at the port with no listener.
        meta.putString("mf.top.basehost", "localhost:" + closed);
        Robolectric.buildActivity(MainActivity.class).setup();
        await("init failure", () -> logged("YZXSDK", "onInitResult(2, 初始化失败)"));
        assertFalse(logged("YZXSDK", "onInitResult(1, 初始化成功)"));
        // After the failed request the SDK still reports itself as not initialised.
        assertFalse(YZXTopSDK.getInstance().isInit());
    }

    @Test
    public void initDataWithANoticeOpensTheBoard() {
        String url = "https://localhost:" + server.port() + "/notice";
        // The copy is changed and put in place of server.notice, leaving the original map
        // untouched.
        Map<String, Object> notice = new LinkedHashMap<>(server.notice);
        notice.put("htmlUrl", url);
        notice.put("title", "停服维护公告");
        server.notice = notice;
        startGame();
        // A notice in the init answer opens YZXCoreActivity with ACTION_INIT_BOARD and
        // FragmentInitBoard.
        YZXCoreActivity board = next(YZXCoreActivity.class);
        assertEquals("ACTION_INIT_BOARD", board.getIntent().getStringExtra("ACTION"));
        assertNotNull(fragment(board, FragmentInitBoard.class));
        assertEquals("停服维护公告", ((TextView) view(board, "yzx_init_title")).getText().toString());
        WebView web = view(board, "yzx_init_content");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The board's WebView never allows mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // An outside link opens in the browser, not in the board with its TopWeb bridge.
        shadowOf(app).clearNextStartedActivities();
        // For an outside host the client returns true and starts a browser Intent with that URL,
        // while the loaded URL stays the notice.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/news"));
        assertEquals("https://www.example.com/news", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // A link under the notice's address on the same host loads inside the board.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "/2");
        assertEquals(url + "/2", shadowOf(web).getLastLoadedUrl());
        // The enter-game button closes the board.
        click(board, "yzx_init_in_game");
        assertTrue(board.isFinishing());
    }

    @Test
    public void gameEventsReachTheConfiguredTracker() {
        SdkStubServer.User adult = new SdkStubServer.User(); // a verified adult who may pay
        adult.openid = "0123456789abcdef0123456789abcdef";
        adult.userid = "900001";
        adult.username = adult.phone = "13900000009";
        adult.password = "ab123456";
        // isauth 1 with age 30 makes a verified adult, stored under the username, which equals the
        // phone number.
        adult.isauth = 1;
        adult.age = 30;
        server.users.put(adult.username, adult);
        // Cleared before the start, so the init and onResume entries must come from this start.
        AppLog.EVENTS.clear();
        MainActivity game = startGame();
        assertTrue(AppLog.EVENTS.containsAll(Arrays.asList("init:100001:demo", "onResume")));

        // register from the login screen's register link
        click(game, "login");
        YZXCoreActivity screen = next(YZXCoreActivity.class);
        click(screen, "yzx_top_account_to_register");
        await("register screen", () -> fragment(screen, FragmentRegisterTop.class) != null);
        View form = fragment(screen, FragmentRegisterTop.class).getView();
        ((CheckBox) in(form, "yzx_check_info")).setChecked(true);
        // No name or password is typed, so the registered account is read back from the register
        // request.
        in(form, "yzx_top_account_register_submit").performClick();
        // The login event follows the register answer, so the await waits for both the request and
        // that event.
        await("register login", () -> server.paths.contains("/user/register") && AppLog.EVENTS.stream().anyMatch(e -> e.startsWith("onEventLogin")));
        String openid = server.users.get(String.valueOf(sent("/user/register").get("account"))).openid;
        assertTrue(AppLog.EVENTS.containsAll(Arrays.asList("onEventRegister:register:true", "onEventLogin:" + openid + ":true")));

        // role creation (type 2) and level change (type 4); the Chinese role name survives the AES body
        YZXAnalyticsParams role = new YZXAnalyticsParams();
        role.setServerid("1");
        role.setServername("齐天大圣");
        role.setRoleid("r1");
        role.setRolename("秀儿");
        role.setRolelevel("1");
        role.setType("2");
        YZXGameSDK.getInstance().submitExtraData(role);
        // The same params object is reused: only the type, 4, and the level, 12, change for the
        // level-up report.
        role.setType("4");
        role.setRolelevel("12");
        YZXGameSDK.getInstance().submitExtraData(role);
        await("role reports", () -> server.paths.stream().filter("/user/collinfo"::equals).count() == 2);
        // Either report carries the role name, so whichever one sent() returns must hold it
        // unchanged.
        assertEquals("秀儿", sent("/user/collinfo").get("rolename"));
        assertTrue(AppLog.EVENTS.containsAll(Arrays.asList("onEventCreateGameRole:r1", "onEventUpdateLevel:12")));

        // an order placed by a verified adult
        click(game, "logout");
        // Drops screens queued by the registration so next() below finds the screens of this phone
        // login.
        shadowOf(app).clearNextStartedActivities();
        loginByPhone(game, adult.phone);
        // The adult's login reaches the game as onLoginResult 4 with the stored openid.
        await("adult login", () -> logged("YZXSDK", "onLoginResult(4, " + adult.openid + ")"));
        shadowOf(app).clearNextStartedActivities();
        click(game, "pay");
        YZXUserPayActivity pay = next(YZXUserPayActivity.class);
        // The pay content is shown only after it has loaded, so the pay button is pressed after
        // this await.
        await("pay screen", () -> view(pay, "yzx_top_pay_content").getVisibility() == View.VISIBLE);
        click(pay, "yzx_top_pay_pro_to_pay");
        await("order event", () -> AppLog.EVENTS.stream().anyMatch(e -> e.startsWith("onEventPurchase")));
        // Takes the first order key in server.orders as the id to look for in the purchase event.
        String order = server.orders.keySet().iterator().next();
        // The purchase entry holds the server's order id among the fixed fields of the game's demo
        // order.
        assertTrue(AppLog.EVENTS.contains("onEventPurchase:CNY:100元宝:" + order + ":1:WXPay:¥:false:1"));

        AppLog.EVENTS.clear();
        // Pause then resume records exactly three entries, with setOaidObserver between onPause
        // and onResume.
        YZXGameSDK.getInstance().onPause();
        YZXGameSDK.getInstance().onResume();
        assertEquals(Arrays.asList("onPause", "setOaidObserver", "onResume"), AppLog.EVENTS);
    }

    @Test
    public void otherTrackersForwardTheirEventsAndUnreadableConfigFallsBack() {
        startGame();
        TopPluginFactory factory = TopPluginFactory.getInstance();
        // Type 1 gives TopAnalytics and type 5 gives null; types 2, 3 and 4 give the plugins
        // driven below.
        assertTrue(factory.factoryCreated(1) instanceof TopAnalytics);
        assertNull(factory.factoryCreated(5));
        // The recorders are cleared after startGame, so every entry checked below comes from the
        // factory calls and drive().
        GDTAction.EVENTS.clear();
        TurboAgent.EVENTS.clear();
        BaiduAction.EVENTS.clear();

        YZXTopAnalyticsPlugin gdt = (YZXTopAnalyticsPlugin) factory.factoryCreated(2);
        drive(gdt);
        // Both init entries come after the clear. The amount 6 passed to paySuccess is recorded as
        // 600 on onPurchase, 6 * 100, while onCheckout carries 1 before CNY.
        assertEquals(Arrays.asList("init:100001:demo", "init:100001:demo", "logAction:START_APP",
                "setUserUniqueId:u1", "logAction:REGISTER:{}", "onRegister:YZX:true", "onCreateRole:r1",
                "onUpdateLevel:12", "onCheckout:钻石:钻石:o1:1:CNY:true",
                "onPurchase:钻石:钻石:o1:1:WXPay:CNY:600:true"), GDTAction.EVENTS);

        // TurboAgent records the amount as passed, 6, for both the order submit and the payment.
        drive((YZXTopAnalyticsPlugin) factory.factoryCreated(3));
        assertEquals(Arrays.asList("init:100001:demo", "onAppActive", "onPageResume", "onPagePause", "onRegister",
                "onGameCreateRole:秀儿", "onGameUpgradeRole:12", "onOrderSubmit:6", "onOrderPayed:6"), TurboAgent.EVENTS);

        YZXTopAnalyticsPlugin bd = (YZXTopAnalyticsPlugin) factory.factoryCreated(4);
        drive(bd);
        // BaiduAction brackets init with enableClip false and true, and records 6 as money and
        // purchase_money 600. The expected OAID is whatever DevicesUtil.getOaid() returns.
        assertEquals(Arrays.asList("enableClip:false", "init:100001", "setOaid:" + DevicesUtil.getOaid(),
                "setPrintLog:false", "enableClip:true", "setActivateInterval:7", "setPrivacyStatus:1",
                "logAction:LOGIN:{\"userID\":\"u1\"}", "logAction:REGISTER:{}",
                "logAction:CREATE_ROLE:{\"roleid\":\"r1\"}", "logAction:UPGRADE:{\"rolelevel\":\"12\",\"roleid\":\"r1\"}",
                "logAction:COMPLETE_ORDER:{\"order_id\":\"o1\",\"product\":\"钻石\",\"money\":600,\"type\":\"WXPay\"}",
                "logAction:PURCHASE:{\"purchase_money\":600}"), BaiduAction.EVENTS);
        // The channel and version match the demo and 100001 passed to the trackers' init.
        assertEquals("demo", bd.getTTChannel());
        assertEquals("100001", bd.getTTVersion());

        // a config that cannot be read leaves the no-op DefaultAnalytics
        YZXTopAnalytics fallback = new YZXTopAnalytics();
        // getAssets throws, so reading the config fails inside init. The following calls must
        // still run without throwing and without reaching any recorder.
        fallback.init(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("no assets");
            }
        });
        AppLog.EVENTS.clear();
        GDTAction.EVENTS.clear();
        fallback.initAnalytics();
        fallback.login("u1");
        fallback.onResume();
        assertEquals("", fallback.getTTChannel());
        assertTrue(AppLog.EVENTS.isEmpty() && GDTAction.EVENTS.isEmpty());
    }

    /** Every event the SDK forwards, in the order a game session sends them. */
    private static void drive(YZXTopAnalyticsPlugin plugin) {
        // The role carries id, name and level only; every plugin receives the same object for
        // createRole and updateLevel.
        TopRoleModule role = new TopRoleModule();
        role.setRoleid("r1");
        role.setRolename("秀儿");
        role.setRolelevel("12");
        plugin.init();
        plugin.onResume();
        plugin.onPause();
        plugin.login("u1");
        plugin.register();
        plugin.createRole(role);
        plugin.updateLevel(role);
        // The same order id, product, amount 6 and pay type go to both payRequest and paySuccess,
        // so each tracker's order and purchase entries match.
        plugin.payRequest("o1", "钻石", 6, "WXPay");
        plugin.paySuccess("o1", "钻石", 6, "WXPay");
    }

    /**
     * Searches below any root View, here a fragment's view, by resource name resolved through
     * SDKRes.
     */
    private View in(View root, String id) {
        return root.findViewById(SDKRes.getId(app, id));
    }
}
