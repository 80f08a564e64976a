/*
 * Drives the game's MainActivity under Robolectric to check SDK calls beyond login and pay. It
 * covers the device OAID travelling in the init request and back to the game, and the
 * qualification answer before and after a phone login. It covers the READ_PHONE_STATE prompt and
 * its 48-hour quiet period, stored in the yzx_top_sdk preferences, and how TopManager result codes
 * turn into toasts and listener logs. Each test starts with startGame and checks outcomes through
 * recorded requests, ShadowLog entries, toasts, dialogs and started activities. The permission
 * test is order-dependent: it denies, retries inside the window, backdates the stored time by 49
 * hours, then grants.
 */
package com.synofen.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentAccountRegister;
import com.core.sdk.ui.fragment.FragmentLoginAccount;
import com.core.sdk.utils.SDKRes;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.lanlevio.platfrom.core.YZXSDK;
import com.lanlevio.platfrom.platform.YZXGameSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** OAID, other game calls, permission prompts; result-code mapping and the AES request body. */
public class GameCallsTest extends SdkTestBase {

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000. The denial-time checks require the
     * stored time to lie within one HOURS of now, and 49 * HOURS backdates it one hour past a
     * 48-hour window.
     */
    private static final long HOURS = 60 * 60 * 1000L;

    @Test
    public void deviceOaidReachesInitAndTheGame() {
        MainActivity game = startGame();
        // Read after startGame, so the expected value is whatever DeviceIdentifier returns in this
        // environment rather than a fixed string.
        String oaid = DeviceIdentifier.getOAID(app);
        // the stand-in server decodes the AES body AesUtil made: the common parameters arrive as sent
        Map<String, Object> init = sent("/comm/init");
        // gameid and packetid go through String.valueOf, so the check passes whether the decoded
        // body holds them as numbers or as strings.
        assertEquals("1001", String.valueOf(init.get("gameid")));
        assertEquals("2001", String.valueOf(init.get("packetid")));
        assertEquals(oaid, init.get("oaid"));
        // The SDK-OAID entry is checked after the logout click, showing that the same OAID also
        // reaches the game's side.
        click(game, "logout");
        assertTrue(logged("SDK-OAID", oaid));
    }

    @Test
    public void qualificationIsAnsweredAndOtherCallsOpenNothing() {
        MainActivity game = startGame();
        click(game, "switchs");
        // Before any login the qualification answer has no extension, which prints as
        // YZXQualificationParams{null}.
        assertTrue(logged("Test-qualification", "qualification:YZXQualificationParams{null}"));
        loginByPhone(game, "13800000005");
        // Clearing the log means the check below only matches entries written by the second click,
        // after login.
        ShadowLog.clear();
        click(game, "switchs");
        // The token extension is a JSON string. After this phone login it holds age 0 and game id
        // 1001, and the assertion message prints the whole extension if either is missing.
        String extension = YZXSDK.getInstance().getNTToken().getExtension();
        assertTrue(extension, extension.contains("\"age\":0") && extension.contains("\"yzx_game_id\":\"1001\""));
        assertTrue(logged("Test-qualification", "qualification:YZXQualificationParams{" + extension + "}"));
        // checkOrShowGMStore (same button) and showUserCenter are no-ops in this channel
        shadowOf(app).clearNextStartedActivities();
        // The latest dialog is kept so that finding the same one afterwards proves neither call
        // opened a dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        YZXGameSDK.getInstance().showUserCenter();
        YZXGameSDK.getInstance().checkOrShowGMStore("{\"type\":\"GMStore\"}");
        // Runs posted main-looper work, so a delayed activity start or dialog would already be
        // visible to the checks.
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void permissionPromptIsQuietFor48HoursAfterADenial() {
        MainActivity game = startGame();
        String permission = Manifest.permission.READ_PHONE_STATE;
        // The first login opens YZXCoreActivity, which asks for READ_PHONE_STATE with request code
        // 100.
        click(game, "login");
        YZXCoreActivity first = next(YZXCoreActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        assertArrayEquals(new String[]{permission}, asked.requestedPermissions);
        assertEquals(100, asked.requestCode);
        // Calling onRequestPermissionsResult directly acts as the user's denial; the screen then
        // records the time under PermissionDeniedTime.
        first.onRequestPermissionsResult(100, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        SharedPreferences prefs = app.getSharedPreferences("yzx_top_sdk", Context.MODE_PRIVATE);
        // The stored time must be less than an hour old, so it was written by this denial and not
        // left over.
        assertTrue(System.currentTimeMillis() - prefs.getLong("PermissionDeniedTime", 0) < HOURS);

        // A second login straight after the denial falls inside the quiet window, so the new
        // screen records no request.
        click(game, "login");
        assertNull(shadowOf(next(YZXCoreActivity.class)).getLastRequestedPermission());

        // Sets the denial 49 hours back, one past the 48-hour window. commit() writes
        // synchronously, so the next screen reads the new value.
        prefs.edit().putLong("PermissionDeniedTime", System.currentTimeMillis() - 49 * HOURS).commit();
        click(game, "login");
        // With the window passed, the next screen asks for READ_PHONE_STATE again.
        assertArrayEquals(new String[]{permission}, shadowOf(next(YZXCoreActivity.class)).getLastRequestedPermission().requestedPermissions);

        // once granted nothing is asked; a fragment asks too: the screenshot offer after an account registration
        shadowOf(app).grantPermissions(permission);
        // Once the permission is granted on the Robolectric application, the login screen records
        // no request.
        click(game, "login");
        YZXCoreActivity screen = next(YZXCoreActivity.class);
        assertNull(shadowOf(screen).getLastRequestedPermission());
        // The account link swaps in FragmentLoginAccount. Fragment transactions run later on the
        // main looper, so the test awaits the fragment before looking it up.
        click(screen, "yzx_top_account_to_account");
        await("account login", () -> fragment(screen, FragmentLoginAccount.class) != null);
        // The register link on the account-login fragment swaps in FragmentAccountRegister; in()
        // needs its view, hence the next await.
        in(fragment(screen, FragmentLoginAccount.class), "yzx_top_account_register").performClick();
        await("account register", () -> fragment(screen, FragmentAccountRegister.class) != null);
        // Fills in a name and two matching passwords and ticks the agreement box, which is enough
        // for the register request to be sent.
        Fragment form = fragment(screen, FragmentAccountRegister.class);
        ((EditText) in(form, "yzx_top_account_register_name")).setText("player01");
        ((EditText) in(form, "yzx_top_account_register_pw")).setText("ab123456");
        ((EditText) in(form, "yzx_top_account_register_pw_again")).setText("ab123456");
        ((CheckBox) in(form, "yzx_check_info")).setChecked(true);
        // After a successful registration the screen offers a dialog whose submit button reads
        // 开始截图; the await matches on that label.
        in(form, "yzx_top_account_register_submit").performClick();
        await("screenshot offer", () -> ShadowDialog.getLatestDialog() != null
                && "开始截图".equals(text(ShadowDialog.getLatestDialog(), "yzx_top_dialog_submit")));
        // Pressing the offer's submit button makes the screen request WRITE_EXTERNAL_STORAGE.
        ShadowDialog.getLatestDialog().findViewById(SDKRes.getId(app, "yzx_top_dialog_submit")).performClick();
        idle();
        asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // The storage request uses a code other than 100, so its answer cannot be mistaken for the
        // READ_PHONE_STATE one.
        assertNotEquals(100, asked.requestCode);
        // Storage is denied too. The stored time had been pushed 49 hours back, so finding it
        // under an hour old again shows this denial also rewrote PermissionDeniedTime.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(ShadowToast.showedToast("账户密码截图保存失败"));
        assertTrue(System.currentTimeMillis() - prefs.getLong("PermissionDeniedTime", 0) < HOURS);
    }

    @Test
    public void sdkResultCodesReachTheGame() {
        startGame();
        TopManager top = TopManager.getInstance();
        // Each code yields its own toast: 5 login failure, 10 and 11 pay success and failure, 8
        // channel logout, which also reaches the game's onLogout. Code 2 reports init failure
        // through onInitResult.
        top.onResult(5);
        assertEquals("登录失败！请查看日志信息", lastToast());
        top.onResult(10);
        assertEquals("支付成功", lastToast());
        top.onResult(11);
        assertEquals("支付失败", lastToast());
        top.onResult(8);
        assertEquals("渠道登出成功 CP可进行操作", lastToast());
        assertTrue(logged("YZXSDK", "onLogout()"));
        top.onResult(2);
        assertTrue(logged("YZXSDK", "onInitResult(2, 初始化失败)"));

        // an SDK screen opened without an ACTION reports a failed login and closes
        ShadowLog.clear();
        // Built with an Intent that carries no ACTION extra; setup() runs the create-to-resume
        // steps, during which the screen finishes and reports login code 5 with a null token.
        YZXCoreActivity bare = Robolectric.buildActivity(YZXCoreActivity.class, new Intent(app, YZXCoreActivity.class))
                .setup().get();
        assertTrue(bare.isFinishing());
        assertTrue(logged("YZXSDK", "onLoginResult(5, null)"));
        assertEquals("登录失败！请查看日志信息", lastToast());
    }

    /**
     * Finds a view by resource name inside a fragment's view. getView() is null until the fragment
     * has created its view, so callers await the fragment first.
     */
    private View in(Fragment fragment, String id) {
        return fragment.getView().findViewById(SDKRes.getId(app, id));
    }

    /**
     * Reads the text of a dialog view found by resource name; the view must be a TextView or
     * Button, or the cast fails.
     */
    private String text(Dialog dialog, String id) {
        return ((android.widget.TextView) dialog.findViewById(SDKRes.getId(app, id))).getText().toString();
    }
}
