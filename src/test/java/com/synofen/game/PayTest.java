/*
 * Drives the SDK's payment flow end to end under Robolectric. Most tests log a player in on the
 * game screen, start a payment, and then walk the SDK screens, dialogs and web pay page by
 * clicking views found by resource name. The test server, shared through the base class, records
 * every request path in server.paths and keeps that request's body at the same index in
 * server.requests. It also keeps placed orders in server.orders, so tests can check what was sent
 * as well as what is shown. Started activities are taken one by one from the application's queue
 * and built with Robolectric, which is why tests clear that queue before the step they check.
 * Delayed work on the main looper runs only when a helper advances its clock, and results are read
 * from YZXSDK log lines and toasts.
 */
package com.synofen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.PayModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.YZXUserPayActivity;
import com.core.sdk.ui.YZXVoucherActivity;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayParams;
import com.lanlevio.platfrom.platform.YZXGameSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;

/** Pay: pay button → age limits → pay screen (vouchers, discounts) → order → pay page → result. */
public class PayTest extends SdkTestBase {

    /**
     * Adult phone login with the default pay selection: the order goes through the web page to the
     * WeChat scheme. The result arrives only after the order is marked paid on the server and the
     * player presses the check button.
     */
    @Test
    public void payButtonPaysAnOrderOnceItIsMarkedPaid() throws Exception {
        MainActivity game = startGame();
        // Age 30 clears every minor limit, so the pay screen opens with no notice first.
        verify(loginByPhone(game, "13800000011"), 30);
        click(game, "pay");
        YZXUserPayActivity pay = payScreen();
        assertEquals("100元宝", text(pay, "yzx_top_pay_pro_name"));
        // The paybill is in fen, so 100 shows as 1.0 yuan.
        assertEquals("￥ 1.0", text(pay, "yzx_top_pay_pro_price"));
        // Config, voucher list and price calculation are all requested before the screen's content
        // is read.
        assertTrue(server.paths.containsAll(Arrays.asList("/pay/config", "/game/voucherList", "/pay/calculation")));

        click(pay, "yzx_top_pay_pro_to_pay");
        // The pay screen finishes once the order is answered and the web pay page has been
        // started.
        await("pay page", pay::isFinishing);
        // Only one order is placed in this test, so the first stored one is it.
        Map<String, Object> order = server.orders.values().iterator().next();
        assertEquals("100", order.get("paybill"));
        // With nothing chosen, the default pay row is ordered as type 103.
        assertEquals("103", String.valueOf(order.get("type")));
        ActivityController<YZXCoreActivity> page = open(YZXCoreActivity.class);
        assertEquals("ACTION_TO_PAY_WEB", page.get().getIntent().getStringExtra("ACTION"));

        // The page sends the browser on to WeChat; the player comes back and says the payment is done.
        PackageInfo weChat = new PackageInfo();
        // Registers a package by that name with the shadow package manager, so lookups for the app
        // find it.
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        WebView web = view(page.get(), "yzx_top_webview");
        // The loaded URL is opened against the test server by hand with redirects off, so its
        // Location header gives the address the browser would be sent on to.
        HttpURLConnection pageRequest = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        pageRequest.setInstanceFollowRedirects(false);
        // Reporting that address as a page start lets the page's client act on it; the intent
        // checked next carries the weixin scheme and this order's number.
        shadowOf(web).getWebViewClient().onPageStarted(web, pageRequest.getHeaderField("Location"), null);
        assertEquals("weixin://wap/pay?ordernum=" + order.get("ordernum"), shadowOf(app).getNextStartedActivity().getDataString());
        // Pausing and resuming stands for the player leaving for the app and coming back; after it
        // the check button must show.
        page.pause().resume();
        assertEquals(View.VISIBLE, view(page.get(), "yzx_top_pay_loading_check_pay_btn").getVisibility());
        // Status 2 in the stored order makes the next status query answer paid.
        order.put("status", 2);
        click(page.get(), "yzx_top_pay_loading_check_pay_btn");
        await("order status", () -> "订单已到账,请返回游戏查看".equals(text(page.get(), "yzx_top_pay_loading_tv")));
        // paths and requests share indices, so the last status path finds the body sent with it.
        assertEquals(order.get("ordernum"), server.requests.get(server.paths.lastIndexOf("/pay/orderstatus")).get("ordernum"));
        // Advancing two seconds lets the delayed result callback and the page's closing run.
        later(2);
        assertTrue(logged("YZXSDK", "onPayResult(10, 支付成功)"));
        assertEquals("支付成功", lastToast());
        assertTrue(page.get().isFinishing());
    }

    /**
     * With no login, pay reports code 11 at once and starts no screen.
     */
    @Test
    public void payBeforeLoginFails() {
        MainActivity game = startGame();
        click(game, "pay");
        assertTrue(logged("YZXSDK", "onPayResult(11, 支付失败)"));
        assertEquals("支付失败", lastToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** YZXTopSDK.pay: under 8 never pays; 8-15 up to 50 yuan, 16-17 up to 100 yuan, after a notice. */
    @Test
    public void minorsPayOnlyWithinTheirAgeLimits() {
        MainActivity game = startGame();
        // Age 7: the pay is refused with the under-eight title and no screen opens, so payAs
        // returns the title alone.
        verify(loginByPhone(game, "13800000021"), 7);
        assertEquals("未满八岁无法充值", payAs(game, 100));

        click(game, "logout");
        // Earlier log lines are dropped between accounts, so each login starts with an empty log.
        ShadowLog.clear();
        verify(loginByPhone(game, "13800000022"), 8);
        // Age 8: 5000 fen is exactly 50 yuan and passes after the notice, while 5001 is one fen
        // over and gets the refusal title.
        assertEquals("温馨提示 → 5000", payAs(game, 5000));
        assertEquals("本次单笔消费超过50元", payAs(game, 5001));

        click(game, "logout");
        ShadowLog.clear();
        verify(loginByPhone(game, "13800000023"), 16);
        // Age 16: the limit moves to 10000 fen, inclusive, as 10001 shows.
        assertEquals("温馨提示 → 10000", payAs(game, 10000));
        assertEquals("本次单笔消费超过100元", payAs(game, 10001));
    }

    /**
     * An unverified user (counted as 17) with auth[1] status 2: after the age notice the real-name
     * screen comes first, then the pending payment (FragmentPay), paid through Alipay.
     */
    @Test
    public void realNameDemandedForPayLeadsOnToThePayment() {
        // Status 0 leaves login without a real-name demand, so the account stays unverified and no
        // verify step follows the login.
        server.loginAuthStatus = 0;
        MainActivity game = startGame();
        loginByPhone(game, "13800000031");
        click(game, "pay");
        // The age notice comes before any screen; confirming it opens the real-name screen with
        // data 2.
        assertEquals("温馨提示", dialogText("yzx_top_dialog_title"));
        clickDialog("yzx_top_dialog_submit");
        YZXCoreActivity iden = next(YZXCoreActivity.class);
        assertEquals("2", iden.getIntent().getStringExtra(SDKEntity.KEY_DATA));
        // Verifying as an adult finishes the real-name screen and starts the pending payment
        // screen.
        verify(iden, 30);
        assertTrue(iden.isFinishing());
        YZXCoreActivity pay = next(YZXCoreActivity.class);
        assertEquals("ACTION_TO_PAY", pay.getIntent().getStringExtra("ACTION"));
        assertEquals("￥ 1.0", text(pay, "yzx_top_pay_pro_price"));
        // Choosing the Alipay row before paying changes the ordered type from 103 to 105.
        click(pay, "yzx_top_pay_pro_zfb");
        click(pay, "yzx_top_pay_pro_to_pay");
        await("pay page", pay::isFinishing);
        Map<String, Object> order = server.orders.values().iterator().next();
        assertEquals("105", String.valueOf(order.get("type")));
        ActivityController<YZXCoreActivity> page = open(YZXCoreActivity.class);
        assertEquals("ACTION_TO_PAY_WEB", page.get().getIntent().getStringExtra("ACTION"));

        // The page's link opens the Alipay app; back from it, "已完成支付" finds the order unpaid.
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "AlipayEntry");
        // An activity with a VIEW filter for the alipays scheme lets the link resolve to an app
        // when the page starts it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(alipay, filter);
        WebView web = view(page.get(), "yzx_top_webview");
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        String link = html.substring(html.indexOf("alipays://"), html.indexOf("\">"));
        // A true result means the client took over the link and started the intent itself, rather
        // than loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals("alipays://platformapi/startapp?ordernum=" + order.get("ordernum"),
                shadowOf(app).getNextStartedActivity().getDataString());
        // Back from the app with the order still unpaid on the server, the check ends in code 11.
        page.pause().resume();
        click(page.get(), "yzx_top_pay_loading_check_pay_btn");
        await("unpaid result", () -> {
            // Each poll advances the clock by a second, so the page's delayed status checks get to
            // run.
            later(1);
            return logged("YZXSDK", "onPayResult(11, 支付失败)");
        });
        assertTrue(server.paths.contains("/pay/orderstatus"));
    }

    /** A pay list of Alipay alone: the pending payment (FragmentPay) orders by Alipay with no choice made. */
    @Test
    public void payListOfAlipayAloneOrdersByAlipay() {
        server.loginAuthStatus = 0;
        MainActivity game = startGame();
        loginByPhone(game, "13800000032");
        // Filtering the cached config after login leaves type 105 as the only pay entry the pay
        // screen sees.
        TopManager.getInstance().getSDKConfig().getData().getPaylist().removeIf(p -> p.getType() != 105);
        click(game, "pay");
        clickDialog("yzx_top_dialog_submit");
        verify(next(YZXCoreActivity.class), 30);
        YZXCoreActivity pay = next(YZXCoreActivity.class);
        // The WeChat row is hidden, and pressing pay with no choice still orders type 105.
        assertEquals(View.GONE, view(pay, "yzx_top_pay_pro_wx_ll").getVisibility());
        click(pay, "yzx_top_pay_pro_to_pay");
        await("pay page", pay::isFinishing);
        assertEquals("105", String.valueOf(server.orders.values().iterator().next().get("type")));
    }

    /** With no real-name demand the pay screen opens, and the server's 10009 refusal sends the player to it. */
    @Test
    public void orderBeforeRealNameIsRefused() {
        // Both statuses are 0: neither login nor pay asks for real-name, so TopManager.pay opens
        // the pay screen directly.
        server.loginAuthStatus = 0;
        server.payAuthStatus = 0;
        MainActivity game = startGame();
        loginByPhone(game, "13800000041");
        TopManager.getInstance().pay(game, module());
        YZXUserPayActivity pay = payScreen();
        click(pay, "yzx_top_pay_pro_to_pay");
        await("refusal", pay::isFinishing);
        // The order request is sent but refused, so nothing is stored; the refusal starts the
        // real-name screen with data 4.
        assertTrue(server.paths.contains("/pay/dopay"));
        assertTrue(server.orders.isEmpty());
        Intent iden = shadowOf(app).getNextStartedActivity();
        assertEquals("ACTION_IDEN", iden.getStringExtra("ACTION"));
        assertEquals("4", iden.getStringExtra(SDKEntity.KEY_DATA));
    }

    /**
     * Worked numbers for 3000 fen (30 yuan): a 9.0 discount takes 3.0 and the first voucher takes
     * 1.0, so 4.0 off leaves 26.0. With no voucher only 3.0 is taken off, and 27.0 remains.
     */
    @Test
    public void voucherAndGameDiscountShowAndNoVoucherCanBeChosen() {
        server.gameDiscount = 9;
        MainActivity game = startGame();
        verify(loginByPhone(game, "13800000051"), 30);
        YZXGameSDK.getInstance().pay(game, params(3000));
        YZXUserPayActivity pay = payScreen();
        assertEquals(" 9.0折", text(pay, "yzx_top_pay_discount_des"));
        assertEquals("-3.0 元", text(pay, "yzx_top_pay_discount_content_text"));
        assertEquals("-1.0  >", text(pay, "yzx_top_pay_discount_voucher"));
        assertEquals("已优惠 4.0", text(pay, "yzx_top_pay_discount_count"));
        assertEquals("￥ 26.0", text(pay, "yzx_top_pay_pro_price"));

        click(pay, "yzx_top_pay_voucher");
        // The voucher screen is started for a result; it is built from that intent, and its result
        // is handed back by hand below.
        ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
        YZXVoucherActivity voucher = Robolectric.buildActivity(YZXVoucherActivity.class, pick.intent).setup().get();
        ListView list = view(voucher, "yzx_top_voucher_list");
        // The list's adapter is set only once the voucher list has loaded.
        await("voucher list", () -> list.getAdapter() != null);
        assertEquals(3, list.getCount());
        assertEquals("1元代金券  -1 元", list.getItemAtPosition(0));
        assertEquals("5元代金券  -5 元", list.getItemAtPosition(1));
        assertEquals("不使用代金券", list.getItemAtPosition(2));
        // Clicking the third row, the no-voucher entry, sets the voucher screen's result.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(10000, shadowOf(voucher).getResultIntent().getIntExtra("position", -1));
        // The calculation count is taken before the result is delivered, so the wait below needs a
        // new request and not one already made.
        int calculations = count("/pay/calculation");
        shadowOf(pay).receiveResult(pick.intent, shadowOf(voucher).getResultCode(), shadowOf(voucher).getResultIntent());
        await("calculation", () -> count("/pay/calculation") > calculations && "￥ 27.0".equals(text(pay, "yzx_top_pay_pro_price")));
        assertEquals("请选择代金券  >", text(pay, "yzx_top_pay_discount_voucher"));
        assertEquals("已优惠 3.0", text(pay, "yzx_top_pay_discount_count"));

        // Another pay type reloads the vouchers and keeps "no voucher".
        click(pay, "yzx_top_pay_pro_zfb");
        // Switching pay type sends one more calculation; the voucher field must still read no
        // voucher afterwards.
        await("calculation", () -> count("/pay/calculation") > calculations + 1);
        // idle runs the UI updates posted once the calculation is answered.
        idle();
        assertEquals("请选择代金券  >", text(pay, "yzx_top_pay_discount_voucher"));
        assertEquals("￥ 27.0", text(pay, "yzx_top_pay_pro_price"));
        click(pay, "yzx_top_pay_pro_to_pay");
        await("order", () -> !server.orders.isEmpty());
        Map<String, Object> order = server.orders.values().iterator().next();
        assertEquals("0", order.get("isusevoucher"));
        assertEquals("105", String.valueOf(order.get("type")));
        // The amount is in fen: 2700 for the 27.0 shown.
        assertEquals(2700L, order.get("amount"));
    }

    /** Back on the pay page asks first and stays; an order that stays unpaid reports 11. */
    @Test
    public void backOnThePayPageAsksAndAnUnpaidOrderFails() {
        MainActivity game = startGame();
        verify(loginByPhone(game, "13800000061"), 30);
        // A balance of 500 on the server covers the 100 fen price, so the T-coin row is
        // preselected.
        server.users.get("13800000061").tbSurplus = 500;
        click(game, "pay");
        YZXUserPayActivity pay = payScreen();
        assertEquals(View.VISIBLE, view(pay, "yzx_top_pay_pro_tb_select").getVisibility());
        click(pay, "yzx_top_pay_pro_to_pay");
        // T-coin pay asks for confirmation before the order is sent.
        assertEquals("确定使用T币账户支付吗？", dialogText("yzx_top_dialog_content"));
        clickDialog("yzx_top_dialog_submit");
        await("pay page", pay::isFinishing);
        assertEquals("118", String.valueOf(server.orders.values().iterator().next().get("type")));
        YZXCoreActivity page = next(YZXCoreActivity.class);
        WebView web = view(page, "yzx_top_webview");
        // Starting the loaded URL makes the page begin its order checks.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);

        // Back is sent as a down and up pair; the page answers with a cancel question instead of
        // closing.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("是否取消本次支付", dialogText("yzx_top_dialog_content"));
        assertFalse(page.isFinishing());
        // The cancel button closes only the dialog; the page stays, and no result is reported yet.
        clickDialog("yzx_top_dialog_cancel");
        assertFalse(page.isFinishing());
        assertFalse(logged("YZXSDK", "onPayResult(11, 支付失败)"));

        await("unpaid result", () -> {
            later(1); // the page re-checks the order every 2 s, four times in all
            return logged("YZXSDK", "onPayResult(11, 支付失败)");
        });
        // After four status requests, the page reports cancel and code 11, then closes.
        assertEquals(4, count("/pay/orderstatus"));
        assertEquals("支付取消", text(page, "yzx_top_pay_loading_tv"));
        assertEquals("支付失败", lastToast());
        assertTrue(page.isFinishing());
    }

    /** A debuggable build places the order directly through /pay/simulate, with no age limits. */
    @Test
    public void debugBuildSimulatesTheOrder() {
        server.loginAuthStatus = 0;
        MainActivity game = startGame();
        loginByPhone(game, "13800000071");
        // The flag is set after login, so only the pay path sees a debuggable build.
        game.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Earlier started screens are dropped, so the null check below sees only what the pay
        // started.
        shadowOf(app).clearNextStartedActivities();
        click(game, "pay");
        await("simulated order", () -> server.paths.contains("/pay/simulate"));
        // The body at the same index as the path carries the bill and the account's openid.
        Map<String, Object> request = server.requests.get(server.paths.indexOf("/pay/simulate"));
        assertEquals("100", request.get("paybill"));
        assertEquals(server.users.get("13800000071").openid, request.get("openid"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(dialogText("yzx_top_dialog_title"));
    }

    /** Pay config with neither game discount nor vouchers: the price is calculated at once. */
    @Test
    public void payScreenWithNeitherDiscountNorVouchersShowsThePrice() {
        // With allowVoucher 0 and no game discount, no voucher list is fetched and the price shows
        // undiscounted.
        server.allowVoucher = 0;
        MainActivity game = startGame();
        verify(loginByPhone(game, "13800000081"), 30);
        click(game, "pay");
        YZXUserPayActivity pay = payScreen();
        assertEquals("￥ 1.0", text(pay, "yzx_top_pay_pro_price"));
        assertFalse(server.paths.contains("/game/voucherList"));
    }

    /** A voucher answer without a list still gets the game discount and a T-coin balance check. */
    @Test
    public void voucherAnswerWithoutAListStillAppliesTheGameDiscount() {
        // A discount of 9 on 100 fen gives 0.9 yuan, even though the voucher answer holds no list.
        server.gameDiscount = 9;
        server.voucherList = false;
        MainActivity game = startGame();
        verify(loginByPhone(game, "13800000082"), 30);
        // The balance is raised after login, before the pay screen reads it.
        server.users.get("13800000082").tbSurplus = 500;
        click(game, "pay");
        YZXUserPayActivity pay = payScreen();
        await("game discount", () -> "￥ 0.9".equals(text(pay, "yzx_top_pay_pro_price")));
        assertEquals("暂无可用代金券  >", text(pay, "yzx_top_pay_discount_voucher"));
        // Enough balance makes the T-coin confirmation appear.
        click(pay, "yzx_top_pay_pro_to_pay");
        assertEquals("确定使用T币账户支付吗？", dialogText("yzx_top_dialog_content"));
    }

    /** The balance covers the price, but the paylist offers no T-coin: WeChat stays chosen. */
    @Test
    public void tCoinIsNotChosenWhenThePaylistLacksIt() {
        // Keeps only the first two pay entries; the T-coin entry is not among them, so its row is
        // hidden even with balance to spare.
        server.paylist = server.paylist.subList(0, 2);
        MainActivity game = startGame();
        verify(loginByPhone(game, "13800000083"), 30);
        server.users.get("13800000083").tbSurplus = 500;
        click(game, "pay");
        YZXUserPayActivity pay = payScreen();
        assertEquals(View.GONE, view(pay, "yzx_top_pay_pro_tb_ll").getVisibility());
        assertEquals(View.VISIBLE, view(pay, "yzx_top_pay_pro_wx_select").getVisibility());
        click(pay, "yzx_top_pay_pro_to_pay");
        await("order", () -> !server.orders.isEmpty());
        assertEquals("103", String.valueOf(server.orders.values().iterator().next().get("type")));
    }

    /** A refused T-coin order may be confirmed again; pressed and confirmed twice before the answer, it is sent once. */
    @Test
    public void aSecondTCoinConfirmSendsNoSecondOrder() throws Exception {
        MainActivity game = startGame();
        verify(loginByPhone(game, "13800000084"), 30);
        server.users.get("13800000084").tbSurplus = 500;
        click(game, "pay");
        YZXUserPayActivity pay = payScreen();
        // The screen has already chosen T-coin from the 500 balance; the server now sees 0 and
        // refuses the first order.
        server.users.get("13800000084").tbSurplus = 0; // the server refuses the first order
        click(pay, "yzx_top_pay_pro_to_pay");
        clickDialog("yzx_top_dialog_submit");
        await("refused", () -> "T币余额不足".equals(lastToast()));
        server.users.get("13800000084").tbSurplus = 500;
        // Each pass presses pay and confirms; of the two passes, only one makes a request.
        for (int i = 0; i < 2; i++) {
            click(pay, "yzx_top_pay_pro_to_pay");
            clickDialog("yzx_top_dialog_submit");
        }
        await("pay page", pay::isFinishing);
        // The sleep and idle give a second request time to land before counting; the total of two
        // is the refused order plus one.
        Thread.sleep(500);
        idle();
        assertEquals(2, count("/pay/dopay"));
    }

    /** Logged in, but the stored login info is gone: pay and the debug payOrder each report 11 once and send nothing. */
    @Test
    public void payWithoutStoredLoginInfoFailsOnce() {
        server.loginAuthStatus = 0;
        MainActivity game = startGame();
        loginByPhone(game, "13800000081");
        // Clearing the stored login info leaves the player logged in, but the pay has no account
        // to send.
        TopManager.getInstance().setLoginInfo("");
        shadowOf(app).clearNextStartedActivities();
        ShadowLog.clear();
        click(game, "pay");
        // The plain pay reports 11 once and opens nothing.
        assertEquals(1, payResults(11));
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the debuggable flag the simulate path is taken; it too reports 11 and sends no
        // request.
        game.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        click(game, "pay");
        long end = System.currentTimeMillis() + 500; // time for a request to arrive, were one sent
        await("a pause", () -> System.currentTimeMillis() > end);
        assertEquals(2, payResults(11));
        assertFalse(server.paths.contains("/pay/simulate"));
    }

    /** The order request cannot reach the server: the player is told, and the pay screen stays for another try. */
    @Test
    public void orderNetworkFailureIsShown() {
        server.loginAuthStatus = 0;
        server.payAuthStatus = 0;
        MainActivity game = startGame();
        loginByPhone(game, "13800000082");
        TopManager.getInstance().pay(game, module());
        YZXUserPayActivity pay = payScreen();
        // Stopping the server makes the order request fail to connect; the error shows in a dialog
        // and the pay screen stays open.
        server.stop();
        click(pay, "yzx_top_pay_pro_to_pay");
        await("network error", () -> "网络错误,请稍后再试".equals(dialogText("yzx_top_dialog_content")));
        assertFalse(pay.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Real-name verification on the screen checkAuth or ACTION_IDEN opened, as a player of the given age. */
    private void verify(Activity screen, int age) {
        // The intro's next button leads to the form; the id number sets the age the SDK records.
        click(screen, "yzx_top_guest_ver_next");
        type(screen, "yzx_top_guest_name", "张三");
        type(screen, "yzx_top_guest_number", idCard(age));
        click(screen, "yzx_top_guest_ver_submit");
        // The success dialog shows once the server accepts; confirming it closes the flow.
        await("real-name result", () -> "身份认证成功,请开始您的游戏体验".equals(dialogText("yzx_top_dialog_content")));
        clickDialog("yzx_top_dialog_submit");
    }

    /** An id number of someone born this day the given number of years ago. */
    private static String idCard(int age) {
        // The 17 characters are six fixed digits, the birth date as yyyyMMdd and three fixed
        // digits.
        String body = "110101" + LocalDate.now().minusYears(age).format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        // sum % 11 lies in 0..10, one index for each character of the 11-character table.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    /** The game pays the price (in fen); returns the notice title confirmed, and "→ paybill" if the pay screen opened. */
    private String payAs(MainActivity game, int price) {
        // The queue is cleared first, so the intent read after the dialog is the one this pay
        // started, or null.
        shadowOf(app).clearNextStartedActivities();
        YZXGameSDK.getInstance().pay(game, params(price));
        idle();
        // The title is read before its button is pressed; with no dialog, title is null and the
        // click does nothing.
        String title = dialogText("yzx_top_dialog_title");
        clickDialog("yzx_top_dialog_submit");
        Intent next = shadowOf(app).getNextStartedActivity();
        // A started screen means the pay went on: its data is the order JSON, whose paybill is
        // appended, as in 温馨提示 → 5000.
        return next == null ? title : title + " → "
                + SDKGsonUtil.GsonToBean(next.getStringExtra(SDKEntity.KEY_DATA), PayModule.class).getPaybill();
    }

    /**
     * Builds game-side pay params from a JSON string with the price inserted as given, one item,
     * and fixed server and role fields.
     */
    private static YZXPayParams params(int price) {
        return SDKGsonUtil.GsonToBean("{productName='礼包', price=" + price + ", buyNum=1, serverId='1', roleId='r1', roleLevel=12}",
                YZXPayParams.class);
    }

    /**
     * The order used when TopManager.pay is called directly: 100 fen, one item, with the same
     * string as order id and ext string.
     */
    private static PayModule module() {
        PayModule module = new PayModule();
        module.setWarename("100元宝");
        module.setPaybill("100");
        module.setCount("1");
        module.setOrderId("cp-1");
        module.setExtstr("cp-1");
        return module;
    }

    /**
     * Tests read prices only after the content view turns visible, which marks the end of loading.
     */
    private YZXUserPayActivity payScreen() {
        YZXUserPayActivity pay = next(YZXUserPayActivity.class);
        await("pay screen", () -> view(pay, "yzx_top_pay_content").getVisibility() == View.VISIBLE);
        return pay;
    }

    /**
     * Takes the next started intent, checks that it names the wanted class, and builds the
     * activity with Robolectric up to resumed.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** A view's text in the dialog on screen, or null when none shows. */
    private static String dialogText(String id) {
        // Only the latest dialog is looked at, and a dismissed one counts as none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(SDKRes.getId(dialog.getContext(), id))).getText().toString();
    }

    /**
     * Does nothing when no dialog shows, so a step that expects one checks its text first.
     */
    private static void clickDialog(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(SDKRes.getId(dialog.getContext(), id)).performClick();
            idle();
        }
    }

    /**
     * Counts how many times the path was requested in all.
     */
    private int count(String path) {
        return (int) server.paths.stream().filter(path::equals).count();
    }

    private static long payResults(int code) {
        // The comma after the code keeps 11 from matching codes such as 110.
        return ShadowLog.getLogsForTag("YZXSDK").stream().filter(l -> l.msg.startsWith("onPayResult(" + code + ",")).count();
    }

    private static void later(int seconds) {
        // Advances the main looper's clock and runs the posted tasks that fall due within the
        // given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
