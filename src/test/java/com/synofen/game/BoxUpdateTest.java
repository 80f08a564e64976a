package com.synofen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.BoxLoginActivity;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.utils.SDKRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import stub.server.SdkStubServer;

/** TFun box, app update. */
public class BoxUpdateTest extends SdkTestBase {

    /**
     * MIME type that installer intents carry.
     */
    private static final String APK = "application/vnd.android.package-archive";

    /** Robolectric keeps this flag across tests; each test here starts and ends without it. */
    @Before
    @After
    public void noInstallPermission() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
    }

    private String base() {
        // The test server's HTTPS address on localhost at its current port.
        return "https://localhost:" + server.port();
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static long count(String message) {
        // Counts only log lines equal to the whole message, unlike a prefix match.
        return ShadowLog.getLogsForTag("YZXSDK").stream().filter(l -> message.equals(l.msg)).count();
    }

    /** Presses the confirm button of the latest dialog, whose text must contain the given words. */
    private static void confirm(String words) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        String content = ((TextView) dialog.findViewById(SDKRes.getId(dialog.getContext(),
                "yzx_top_dialog_content"))).getText().toString();
        assertTrue(content, content.contains(words));
        // The dialog text is checked first, so the wrong dialog is never confirmed.
        dialog.findViewById(SDKRes.getId(dialog.getContext(), "yzx_top_dialog_submit")).performClick();
        idle();
    }

    private void installBox() {
        // Registers a package with the box's package name in the shadow package manager; tests
        // call it to switch from download prompts to box links.
        PackageInfo box = new PackageInfo();
        box.packageName = "com.lanlevio.tfun.box";
        box.applicationInfo = new ApplicationInfo();
        box.applicationInfo.packageName = box.packageName;
        shadowOf(app.getPackageManager()).installPackage(box);
    }

    private static void assertBoxLink(Intent intent, String page) {
        Uri uri = intent.getData();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tfunbox://box/outside", uri.getScheme() + "://" + uri.getHost() + uri.getPath());
        assertEquals(page, uri.getQueryParameter("t"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private Intent boxData(String json) {
        // The JSON is percent-encoded with Uri.encode so it survives as the intent's data URI.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(Uri.encode(json))).setClass(app, BoxLoginActivity.class);
    }

    @Test
    public void boxLoginOffersTheBoxDownloadThenLinksToTheInstalledBox() {
        server.authorizeShowStatus = 2;
        // The phone-state prompt of the SDK screens was answered earlier; only the install prompt is left.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity game = startGame();
        click(game, "login");
        // Built from the intent the game started, so the test keeps the controller and can pause
        // and resume the screen later.
        ActivityController<YZXCoreActivity> login = Robolectric.buildActivity(YZXCoreActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        YZXCoreActivity screen = login.get();
        click(screen, "yzx_top_account_to_register");
        click(screen, "yzx_top_login_box_submit");
        confirm("TFUN游戏中心");
        // The size label reads 下载完成 once the download has finished.
        await("box download", () -> "下载完成".equals(text(screen, "yzx_top_download_box_size")));
        assertTrue(server.paths.contains("/download/box.apk"));
        assertEquals("立即安装", text(screen, "yzx_top_download_box_install"));
        // Installing from unknown sources is not yet allowed: it is asked for, then the installer opens.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, asked.requestedPermissions[0]);
        // The grant is simulated: the flag is set before the result callback, and earlier started
        // activities are cleared so the next one is the installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(app).clearNextStartedActivities();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(APK, shadowOf(app).getNextStartedActivity().getType());

        // Back from the installer with the box present: the download screen goes, the link opens the box.
        installBox();
        // The pause and resume stand for returning from the installer, after which the box counts
        // as installed.
        login.pause().resume();
        idle();
        click(screen, "yzx_top_login_box_submit");
        assertBoxLink(shadowOf(app).getNextStartedActivity(), "SdkLogin");
    }

    @Test
    public void boxPagesOpenTheDownloadScreenUntilTheBoxIsInstalled() {
        MainActivity game = startGame();
        // Without the box, the page request asks to download it and opens the ACTION_DOWNLOAD_BOX
        // screen, which closing ends.
        SDKBoxManager.openBoxPage(game, SDKBoxManager.ToVoucherList, "{}");
        idle();
        confirm("此功能需要下载TFun盒子使用");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("ACTION_DOWNLOAD_BOX", intent.getStringExtra("ACTION"));
        YZXCoreActivity screen = Robolectric.buildActivity(YZXCoreActivity.class, intent).setup().get();
        await("box download", () -> server.paths.contains("/download/box.apk"));
        click(screen, "yzx_top_download_box_close");
        assertTrue(screen.isFinishing());

        installBox();
        // With the box installed, the same call links straight to the requested page.
        SDKBoxManager.openBoxPage(game, SDKBoxManager.ToVoucherList, "{}");
        assertBoxLink(shadowOf(app).getNextStartedActivity(), SDKBoxManager.ToVoucherList);
    }

    @Test
    public void boxDownloadGoesToTheBrowserWhenTheServerSaysSo() {
        // openBrowser 1 sends the download to a browser VIEW intent for the box URL instead of the
        // in-app download.
        server.openBrowser = 1;
        MainActivity game = startGame();
        SDKBoxManager.boxOpen(game);
        idle();
        confirm("此功能需要下载TFun盒子使用");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(base() + "/download/box.apk", intent.getDataString());
    }

    @Test
    public void boxDataLogsThePlayerInFromBoxLoginActivityAndTheBoxLoginScreen() {
        MainActivity game = startGame();
        loginByPhone(game, "13800000051");
        // Takes the first stored user, whose openid and token then form the box JSON.
        SdkStubServer.User user = server.users.values().iterator().next();
        String json = "{\"openid\":\"" + user.openid + "\",\"token\":\"" + user.token + "\",\"username\":\"盒子 玩家\"}";
        String loggedIn = "onLoginResult(4, " + user.openid + ")";

        click(game, "logout");
        BoxLoginActivity box = Robolectric.buildActivity(BoxLoginActivity.class, boxData(json)).setup().get();
        // A count of 2 means the earlier phone login plus this box login.
        await("box login", () -> count(loggedIn) == 2);
        assertTrue(box.isFinishing());
        // The last /user/logintoken request must carry the user's token.
        assertEquals(user.token, server.requests.get(server.paths.lastIndexOf("/user/logintoken")).get("token"));

        click(game, "logout");
        Intent intent = new Intent(app, YZXCoreActivity.class).putExtra("ACTION", "ACTION_BOXLOGIN")
                .putExtra(SDKEntity.KEY_DATA, json);
        Robolectric.buildActivity(YZXCoreActivity.class, intent).setup();
        // The third login comes through the YZXCoreActivity box action instead of
        // BoxLoginActivity.
        await("box data login", () -> count(loggedIn) == 3);
        assertEquals(user.openid, TopManager.getInstance().getToken().getOpenid());
        assertEquals("登录成功", lastToast());
    }

    @Test
    public void boxDataWithoutAValidOpenidOrTokenLogsNobodyIn() {
        startGame();
        // A 32-character openid. Dropping its first character leaves 31, which is refused without
        // any server request.
        String openid = "0123456789abcdef0123456789abcdef";
        BoxLoginActivity shortId = Robolectric.buildActivity(BoxLoginActivity.class,
                boxData("{\"openid\":\"" + openid.substring(1) + "\",\"token\":\"t\"}")).setup().get();
        idle();
        assertTrue(shortId.isFinishing());
        assertFalse(server.paths.contains("/user/logintoken"));

        // A well-formed openid with a token the server does not know is refused with a toast, and
        // the activity finishes.
        BoxLoginActivity unknown = Robolectric.buildActivity(BoxLoginActivity.class,
                boxData("{\"openid\":\"" + openid + "\",\"token\":\"unknown\"}")).setup().get();
        await("refusal", () -> "盒子登录授权失败".equals(lastToast()));
        assertTrue(unknown.isFinishing());

        // Without a token, the box action reports a failed login and nobody is logged in.
        Intent noToken = new Intent(app, YZXCoreActivity.class).putExtra("ACTION", "ACTION_BOXLOGIN")
                .putExtra(SDKEntity.KEY_DATA, "{\"openid\":\"" + openid + "\"}");
        Robolectric.buildActivity(YZXCoreActivity.class, noToken).setup();
        idle();
        assertEquals("登录失败！请查看日志信息", lastToast());
        assertFalse(TopManager.getInstance().isLogin());
    }

    @Test
    public void optionalUpdateCanBeSkippedAndTheNoticeBoardFollows() {
        // Status 1 gives an optional update: the continue button reads 暂不更新, and skipping it leads
        // to the notice board screen.
        server.version = Map.of("status", 1);
        server.notice = Map.of("htmlUrl", base() + "/notice", "title", "公告", "canclose", 1);
        startGame();
        YZXCoreActivity update = next(YZXCoreActivity.class);
        assertEquals("ACTION_UPDATA", update.getIntent().getStringExtra("ACTION"));
        assertEquals("暂不更新", text(update, "yzx_top_update_continue"));
        click(update, "yzx_top_update_continue");
        assertTrue(update.isFinishing());
        assertEquals("ACTION_INIT_BOARD", shadowOf(app).getNextStartedActivity().getStringExtra("ACTION"));
    }

    @Test
    public void updateDownloadsFromTheServerAndStartsTheInstaller() {
        // Status 2 gives a forced update; install permission is granted first so that the
        // installer can open.
        server.version = Map.of("status", 2);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        startGame();
        YZXCoreActivity update = next(YZXCoreActivity.class);
        // Forced: the other button leaves the game (it ends the process, so it is never pressed here).
        assertEquals("退出游戏", text(update, "yzx_top_update_continue"));
        shadowOf(app).clearNextStartedActivities();
        click(update, "yzx_top_update_submit");
        await("installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        // The apk is shared through the game's own FileProvider authority.
        assertEquals("com.synofen.game.fileprovider", install.getData().getAuthority());
        // The game's own new version (init data version.downloadurl), not the box app.
        assertTrue(server.paths.contains("/download/game.apk"));
        assertFalse(server.paths.contains("/download/box.apk"));
        assertEquals("下载完成", text(update, "yzx_top_update_size"));
    }
}
