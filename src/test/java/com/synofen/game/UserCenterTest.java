/*
 * Exercises the SDK user centre opened from the float button, its web tabs and their "TopWeb"
 * JavaScript bridge, and the logout and exit flows, all against the stub server. Each test starts
 * the game, usually logs in by phone, drives views by resource id, and then checks started
 * intents, toasts, dialogs, YZXSDK log lines and the requests the server recorded. tapFloatButton
 * and loggedInCentre turn the float window's click into a resumed YZXUserCenterActivity. dialog
 * and press read and answer the SDK's confirm dialogs.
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
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.YZXTBWebViewActivity;
import com.core.sdk.ui.YZXUserCenterActivity;
import com.core.sdk.ui.fragment.FragmentWeb;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.widget.floatwindow.FloatWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stub.server.SdkStubServer;

/** User centre, logout / switch / exit. */
public class UserCenterTest extends SdkTestBase {

    /** A further activity of the game, which initialises the SDK itself; it keeps what it starts. */
    public static class OtherGameActivity extends MainActivity {
        /**
         * Filled by the startActivity override, so a test can tell whether an intent was launched
         * from this activity and not from another one.
         */
        final List<Intent> started = new ArrayList<>();

        /**
         * Recording happens before calling super, so the normal launch still runs and Robolectric
         * still queues the intent for next() and peek.
         */
        @Override
        public void startActivity(Intent intent, Bundle options) {
            started.add(intent);
            super.startActivity(intent, options);
        }
    }

    /**
     * HTTPS origin of the stub server on loopback; loaded URLs are compared against it.
     */
    private String base() {
        return "https://localhost:" + server.port();
    }

    /**
     * Counts exact matches of one YZXSDK log message. For example, the init success line appears
     * twice once two game activities have each initialised the SDK.
     */
    private static long count(String message) {
        return ShadowLog.getLogsForTag("YZXSDK").stream().filter(l -> message.equals(l.msg)).count();
    }

    /** Taps the float button (a tap on the edge icon first restores it) and returns what it started. */
    private Intent tapFloatButton() {
        // Clearing first ensures that the intent read below came from this tap and not from the
        // login flow.
        shadowOf(app).clearNextStartedActivities();
        View button = FloatWindow.get().getView();
        button.performClick();
        // The first click may only restore the button from the screen edge. peek checks the queue
        // without consuming it, and a second click then opens the centre.
        if (shadowOf(app).peekNextStartedActivity() == null) {
            button.performClick();
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the float button opened nothing", intent);
        assertEquals(YZXUserCenterActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Logs in with a fixed number on a freshly started game, then builds the centre from the
     * float-button intent through setup(), so the returned activity is already resumed.
     */
    private YZXUserCenterActivity loggedInCentre() {
        loginByPhone(startGame(), "13800000031");
        return Robolectric.buildActivity(YZXUserCenterActivity.class, tapFloatButton()).setup().get();
    }

    /**
     * Takes the newest dialog and compares the text of its yzx_top_dialog_content view. The test
     * fails if no dialog was shown or if it says something else.
     */
    private static Dialog dialog(String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(content, ((TextView) dialog.findViewById(SDKRes.getId(dialog.getContext(),
                "yzx_top_dialog_content"))).getText().toString());
        return dialog;
    }

    /**
     * Clicks a dialog button by id, then drains the main looper so the button's handler has run
     * before the next assertion.
     */
    private static void press(Dialog dialog, String button) {
        dialog.findViewById(SDKRes.getId(dialog.getContext(), button)).performClick();
        idle();
    }

    @Test
    public void floatButtonOpensTheUserCentreFromTheCurrentActivity() {
        // With openJump set to 1, the centre below shows yzx_top_center_game as visible.
        // userCentreLogoutAsksFirst leaves it unset, and there the same view is GONE.
        server.openJump = 1;
        startGame();
        // A second game activity initialises the SDK again, so the await waits until the init
        // success line has been logged twice.
        OtherGameActivity game = Robolectric.buildActivity(OtherGameActivity.class).setup().get();
        await("second init", () -> count("onInitResult(1, 初始化成功)") == 2);
        // Logging in from the second activity makes it the current one, and the float button must
        // start the centre from that activity.
        loginByPhone(game, "13800000021");
        SdkStubServer.User user = server.users.values().iterator().next();
        // Set after login, so only the balance refresh that runs when the tab opens can pick it
        // up. 1250 is shown as 12.5, that is, divided by 100.
        user.tbSurplus = 1250;

        Intent intent = tapFloatButton();
        // List.contains uses Intent.equals, which Intent does not override, so this holds only if
        // this very object passed through OtherGameActivity.startActivity.
        assertTrue("not started from the current activity", game.started.contains(intent));
        YZXUserCenterActivity centre = Robolectric.buildActivity(YZXUserCenterActivity.class, intent).setup().get();
        assertEquals(user.userid, ((TextView) view(centre, "yzx_top_center_id")).getText().toString());
        assertEquals("13800000021", ((TextView) view(centre, "yzx_top_center_name")).getText().toString());
        assertEquals("前往认证", ((TextView) view(centre, "yzx_top_center_ver_status")).getText().toString());
        assertEquals("修改绑定", ((TextView) view(centre, "yzx_top_center_bind_status")).getText().toString());
        assertEquals(View.VISIBLE, view(centre, "yzx_top_center_game").getVisibility());
        // The balance is refreshed from /user/logintoken when the tab opens.
        TextView balance = view(centre, "yzx_top_center_bt_balance");
        await("balance", () -> "(余额：12.5)".equals(balance.getText().toString()));

        // The balance status button finishes the centre and opens YZXTBWebViewActivity on the
        // stub's /tb/recharge page.
        click(centre, "yzx_top_center_bt_status");
        assertTrue(centre.isFinishing());
        YZXTBWebViewActivity tb = next(YZXTBWebViewActivity.class);
        WebView web = view(tb, "yzx_top_webview");
        assertEquals(base() + "/tb/recharge", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // An ordinary link of the recharge page loads in the page itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base() + "/tb/recharge?amount=10"));
    }

    @Test
    public void webTabsLoadTheirPagesAndAnswerTheTopWebBridge() {
        YZXUserCenterActivity centre = loggedInCentre();
        SdkStubServer.User user = server.users.values().iterator().next();
        // The centre holds FragmentWeb tabs that are told apart by the TYPE argument: "1" marks
        // the service tab, and any other value marks the faq tab.
        FragmentWeb service = null, faq = null;
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentWeb) {
                if ("1".equals(f.getArguments().getString("TYPE"))) {
                    service = (FragmentWeb) f;
                } else {
                    faq = (FragmentWeb) f;
                }
            }
        }
        WebView serviceWeb = service.getView().findViewById(SDKRes.getId(centre, "yzx_top_webview"));
        WebView faqWeb = faq.getView().findViewById(SDKRes.getId(centre, "yzx_top_webview"));

        // Clicking the server tab unhides the service fragment. Its URL arrives only after a
        // /user/ucurl request, hence the await.
        click(centre, "yzx_top_center_server");
        assertFalse(service.isHidden());
        await("user centre url", () -> shadowOf(serviceWeb).getLastLoadedUrl() != null);
        // indexOf finds the first /user/ucurl request, and that request must carry the logged-in
        // user's token.
        int at = server.paths.indexOf("/user/ucurl");
        assertEquals(user.token, server.requests.get(at).get("token"));
        assertTrue(shadowOf(serviceWeb).getLastLoadedUrl(), shadowOf(serviceWeb).getLastLoadedUrl()
                .startsWith(base() + "/usercenter?uid=" + user.userid + "&style=default"));
        // The faq tab has loaded its URL, which carries the token, without its tab ever being
        // clicked.
        assertTrue(shadowOf(faqWeb).getLastLoadedUrl(), shadowOf(faqWeb).getLastLoadedUrl()
                .startsWith(base() + "/service?token=" + user.token + "&"));

        // The page posts its messages to the "TopWeb" object.
        FragmentWeb.MyJavascriptInterface bridge =
                (FragmentWeb.MyJavascriptInterface) shadowOf(serviceWeb).getJavascriptInterface("TopWeb");
        // Bridge messages are JSON with a type and an optional data object. idle lets the UI work
        // they post run before the check.
        bridge.postMessage("{\"type\":\"Toast\",\"data\":{\"text\":\"领取成功\"}}");
        idle();
        assertEquals("领取成功", lastToast());
        // Clearing the queue makes the next started activity the one opened by the RealNameAuth
        // message.
        shadowOf(app).clearNextStartedActivities();
        bridge.postMessage("{\"type\":\"RealNameAuth\"}");
        idle();
        Intent iden = shadowOf(app).getNextStartedActivity();
        assertEquals(YZXCoreActivity.class.getName(), iden.getComponent().getClassName());
        assertEquals("ACTION_IDEN", iden.getStringExtra("ACTION"));
        // The bridge opens identity verification with data "4", while the routing table in
        // ScreenRoutingTest opens it with "1".
        assertEquals("4", iden.getStringExtra(SDKEntity.KEY_DATA));

        // A download in the 48 h quiet period after a denied prompt: the permission counts as
        // answered, and the APK goes to the installer once.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        // Stores the denial time as now, inside the quiet period. commit writes synchronously, so
        // the SDK reads it straight away.
        app.getSharedPreferences("yzx_top_sdk", Context.MODE_PRIVATE).edit()
                .putLong("PermissionDeniedTime", System.currentTimeMillis()).commit();
        shadowOf(app).clearNextStartedActivities();
        bridge.postMessage("{\"type\":\"DownloadAPK\",\"data\":{\"url\":\"" + base() + "/download/gift.apk\",\"linkText\":\"gift.apk\"}}");
        // The download is a real request to the stub, so the test waits for the installer intent,
        // whose MIME type is the APK type.
        await("installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        idle();
        // After draining the looper again no second intent is queued, so the APK went to the
        // installer once.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(server.paths.contains("/download/gift.apk"));
    }

    /** The user tab keeps outside pages out and tells the page of a real-name result only when asked. */
    @Test
    public void webTabKeepsOutsidePagesOutAndAnswersOnlyWhatItWasAsked() {
        loginByPhone(startGame(), "13800000031");
        // The controller is kept instead of calling get(), so the centre can be paused and resumed
        // later.
        ActivityController<YZXUserCenterActivity> centre =
                Robolectric.buildActivity(YZXUserCenterActivity.class, tapFloatButton()).setup();
        click(centre.get(), "yzx_top_center_server");
        FragmentWeb service = fragment(centre.get(), FragmentWeb.class);
        WebView web = service.getView().findViewById(SDKRes.getId(centre.get(), "yzx_top_webview"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        await("user centre url", () -> shadowOf(web).getLastLoadedUrl() != null);
        String page = shadowOf(web).getLastLoadedUrl();
        shadowOf(app).clearNextStartedActivities();
        // For an outside host the client returns true, starts a view intent with that exact URL,
        // and leaves the WebView's page unchanged.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/"));
        assertEquals("https://www.example.com/", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // A stub-origin link is loaded by the WebView itself, so the last loaded URL changes to
        // it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base() + "/usercenter/gift");
        assertEquals(base() + "/usercenter/gift", shadowOf(web).getLastLoadedUrl());

        // A pause and resume with no pending bridge request must evaluate no JavaScript.
        centre.pause().resume();
        idle();
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        // Back from the real-name screen still unverified: the page hears of the failure.
        ((FragmentWeb.MyJavascriptInterface) shadowOf(web).getJavascriptInterface("TopWeb"))
                .postMessage("{\"type\":\"RealNameAuth\"}");
        // The resume after the RealNameAuth message stands for coming back from the real-name
        // screen while still unverified.
        centre.pause().resume();
        idle();
        // The evaluated script carries base64 JSON between its first and last double quote.
        // Decoded, it must give code -200 with type RealNameAuth.
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertEquals("{\"code\":-200,\"msg\":\"失败\",\"type\":\"RealNameAuth\"}", new String(
                Base64.getDecoder().decode(js.substring(js.indexOf('"') + 1, js.lastIndexOf('"'))), StandardCharsets.UTF_8));
    }

    @Test
    public void logoutButtonTellsTheGameAndTheNextLoginAsksAgain() {
        MainActivity game = startGame();
        loginByPhone(game, "13800000041");
        click(game, "logout");
        assertEquals("渠道登出成功 CP可进行操作", lastToast());
        assertEquals(1, count("onLogout()"));
        assertFalse(TopManager.getInstance().isLogin());
        assertNull(FloatWindow.get());
        // The default "x" proves the stored token was emptied rather than left absent.
        assertEquals("", SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "x"));
        // No stored token: login opens the phone login screen, not the auto-login dialog.
        shadowOf(app).clearNextStartedActivities();
        click(game, "login");
        // With the token gone, login opens the phone code screen instead of the auto-login dialog.
        assertEquals("ACTION_LOGIN_CODE", shadowOf(app).getNextStartedActivity().getStringExtra("ACTION"));
    }

    @Test
    public void userCentreLogoutAsksFirst() {
        YZXUserCenterActivity centre = loggedInCentre();
        assertEquals(View.GONE, view(centre, "yzx_top_center_game").getVisibility());
        click(centre, "yzx_top_center_logout");
        // Cancel keeps the user logged in and the centre open. Only submit, pressed below,
        // finishes the centre and logs out.
        press(dialog("退出当前账户,您需要重新登录"), "yzx_top_dialog_cancel");
        assertTrue(TopManager.getInstance().isLogin());
        assertFalse(centre.isFinishing());

        click(centre, "yzx_top_center_logout");
        press(dialog("退出当前账户,您需要重新登录"), "yzx_top_dialog_submit");
        assertTrue(centre.isFinishing());
        assertFalse(TopManager.getInstance().isLogin());
        assertEquals("渠道登出成功 CP可进行操作", lastToast());
    }

    @Test
    public void backKeyAsksBeforeTheGameIsToldToExit() {
        MainActivity game = startGame();
        // Only an ACTION_DOWN back event is sent, and idle lets the confirm dialog appear before
        // it is read.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        press(dialog("确定退出游戏吗？"), "yzx_top_dialog_cancel");
        assertFalse(game.isFinishing());
        // Calling equals on the literal also handles a null latest toast; cancelling must not
        // produce the exit toast.
        assertFalse("渠道退出成功 CP可进行操作".equals(lastToast()));

        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        press(dialog("确定退出游戏吗？"), "yzx_top_dialog_submit");
        // Submit in the same dialog produces the exit toast.
        assertEquals("渠道退出成功 CP可进行操作", lastToast());
    }
}
