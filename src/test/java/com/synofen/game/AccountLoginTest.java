/*
 * Robolectric tests that start the game and drive the SDK's account login, registration,
 * auto-login, password reset and password change screens. Each test checks the outcome in several
 * places: the YZXSDK log lines the game writes, the requests and users held by the test server,
 * and the toasts, dialogs and shared preferences. Screen helpers act on the top visible fragment
 * of an SDK activity, find views by resource name through SDKRes, and fail the test when an id is
 * missing. Successful logins are counted from the log, so several waits compare that count with
 * its value before the action. Input-matching rules and response filtering are checked directly,
 * without any screen.
 */
package com.synofen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.core.sdk.base.mvp.SDKDataFilter;
import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentAccountRegister;
import com.core.sdk.ui.fragment.FragmentForgetTop;
import com.core.sdk.ui.fragment.FragmentLoginAccount;
import com.core.sdk.ui.fragment.FragmentLoginPhone;
import com.core.sdk.ui.fragment.FragmentRegisterTop;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stub.server.SdkStubServer;

/** Account login, register, auto-login, forgot/change password, and their rules. */
public class AccountLoginTest extends SdkTestBase {
    /**
     * Resource names of the account login and register fields, plus the toast text that confirms
     * an SMS code was sent.
     */
    private static final String NAME = "yzx_top_account_to_name", PW = "yzx_top_account_to_pw",
            LOGIN = "yzx_top_account_to_submit", REG_NAME = "yzx_top_account_register_name",
            REG_PW = "yzx_top_account_register_pw", REG = "yzx_top_account_register_submit",
            SENT = "验证码发送成功,请注意查收";

    @Test
    public void accountLoginGivesTheGameATokenAndListsSavedAccountsNextTime() {
        SdkStubServer.User a = account("player01", "secret01", null);
        account("player02", "secret02", null);
        server.loginAuthStatus = 0;
        MainActivity game = startGame();
        Activity screen = loginByAccount(game, "player01", "secret01");
        // Success shows as code 4 with the account's openid, and the password reaches the server
        // exactly as it was typed.
        assertTrue(logged("YZXSDK", "onLoginResult(4, " + a.openid + ")"));
        assertEquals("secret01", sent("/user/login").get("password"));
        assertTrue(screen.isFinishing());
        click(game, "logout");
        loginByAccount(game, "player02", "secret02");
        click(game, "logout");

        // After two logins the most recent account, player02, is preselected with an empty
        // password field.
        Activity next = accountScreen(game);
        assertEquals("player02", text(next, NAME));
        assertEquals("", text(next, PW));
        // Only the names are kept; the player types the password again.
        assertEquals("{player02=, player01=}", SDKSharedPreferenceUtils.getHashMapData(app, SDKEntity.KEY_NAME_PW).toString());
        tap(next, "yzx_top_account_to_name_arrowdown");
        ListPopupWindow popup = shadowOf(app).getLatestListPopupWindow();
        assertEquals(2, popup.getListView().getAdapter().getCount());
        // The list is newest first, as the map prints player02 first, so item 1 is player01.
        popup.performItemClick(1);
        assertEquals("player01", text(next, NAME));
        assertEquals("", text(next, PW));
        put(next, PW, "secret01");
        tap(next, LOGIN);
        // Three logins in total: the two earlier ones plus this one made from the saved name.
        await("saved name logs in", () -> logins() == 3);
    }

    @Test
    public void accountLoginRefusesBadNamesAndPasswordsWithToasts() {
        account("player03", "secret03", null);
        server.clientShowProtocolEvery = 1;
        Activity screen = accountScreen(startGame());
        // Each row passes the checks that the previous rows failed, so a later rule is reached.
        // The last row is a valid pair, refused only because the privacy box is still unchecked.
        String[][] cases = {
                {"", "secret03", "请输入正确的账户/手机号"},
                {"player_03", "secret03", "账号格式错误，6到15位英文和数字组合,不能包含符号或中文"},
                {"player03", "", "请输入密码 6-15英文和数字组合"},
                {"player03", "secret#3", "密码格式不正确，长度为6-15英文和数字组合"},
                {"player03", "secret03", "请先同意用户隐私"},
        };
        for (String[] c : cases) {
            fill(screen, NAME, c[0], PW, c[1]);
            tap(screen, LOGIN);
            assertEquals(c[2], lastToast());
        }
        // Every refusal in the loop happens on the device, without a login request.
        assertFalse(server.paths.contains("/user/login"));
        agree(screen);
        // Once the box is checked, a wrong password reaches the server and its error message comes
        // back as a toast.
        put(screen, PW, "wrong0303");
        tap(screen, LOGIN);
        awaitToast("账号或密码错误");
        // An 11-digit mobile number is accepted in the name field and sent as the account. No
        // seeded user matches it, so no login succeeds.
        put(screen, NAME, "13800000013");
        tap(screen, LOGIN);
        await("phone as name", () -> "13800000013".equals(sent("/user/login").get("account")));
        assertEquals(0, logins());
    }

    @Test
    public void registerLinkGivesARandomAccountThatIsRegisteredAndScreenshot() throws Exception {
        // Storage permission lets the register step save its screenshot to the image store.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.loginAuthStatus = 0;
        click(startGame(), "login");
        Activity screen = next(YZXCoreActivity.class);
        tap(screen, "yzx_top_account_to_register");
        await("random account", () -> top(screen) instanceof FragmentRegisterTop);
        String name = text(screen, REG_NAME), pw = text(screen, REG_PW);
        // The generated name is shown but cannot be edited.
        assertFalse(topView(screen, REG_NAME).isEnabled());
        tap(screen, REG);
        assertEquals("请先同意用户协议及隐私政策", lastToast());
        agree(screen);
        tap(screen, REG);
        await("register", () -> logins() == 1);

        assertEquals(name, sent("/user/register").get("account"));
        // Regtype 3 marks this generated-account path; the manual form sends 1.
        assertEquals(3L, sent("/user/register").get("regtype"));
        assertEquals(pw, server.users.get(name).password);
        // The name is remembered with an empty password, and the guest account file must not hold
        // the password as plain text.
        assertEquals("", SDKSharedPreferenceUtils.getHashMapData(app, SDKEntity.KEY_NAME_PW).get(name));
        assertFalse(new String(Files.readAllBytes(new File(app.getFilesDir(), "yzx_top_guest_account").toPath())).contains(pw));
        assertTrue(shadowOf(screen.getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)));
        assertEquals("账号密码已成功截图保存到相册", dialogText("yzx_top_dialog_title"));
        press("yzx_top_dialog_submit");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTakenRandomNameIsReplacedByANewRandomAccount() {
        Activity screen = accountScreen(startGame());
        tap(screen, "yzx_top_account_to_guest");
        await("random account", () -> top(screen) instanceof FragmentRegisterTop);
        String name = text(screen, REG_NAME);
        // Another user takes the generated name before submit, so the registration must clash.
        account(name, "other001", null);
        agree(screen);
        tap(screen, REG);
        await("new random account", () -> !name.equals(text(screen, REG_NAME)));
        assertTrue(ShadowToast.showedToast("该账号已被注册"));
        // Two random-account requests are made, the first and its replacement after the clash, and
        // the other user's password is left untouched.
        assertEquals(2, server.paths.stream().filter("/user/randomaccount"::equals).count());
        assertEquals(0, logins());
        assertEquals("other001", server.users.get(name).password);
    }

    @Test
    public void accountRegisterFormChecksItsFieldsAndRegistersWithRegtype1() {
        account("taken0001", "secret01", null);
        server.authorizeShowStatus = 4;
        server.loginAuthStatus = 0;
        Activity screen = accountScreen(startGame());
        tap(screen, "yzx_top_account_register");
        assertTrue(top(screen) instanceof FragmentAccountRegister);
        // The same order-by-rule pattern applies; an empty name gets a message without 错误, unlike
        // a malformed one.
        String[][] cases = {
                {"", "secret01", "secret01", "账号格式，6到15位英文和数字组合,不能包含符号或中文"},
                {"onlyletters", "secret01", "secret01", "账号格式错误，6到15位英文和数字组合,不能包含符号或中文"},
                {"newbie001", "sec01", "sec01", "密码格式不正确，长度为6-15英文和数字组合"},
                {"newbie001", "secret01", "secret02", "两次输入的密码不一致,请重新输入"},
                {"newbie001", "secret01", "secret01", "请先同意用户协议及隐私政策"},
        };
        for (String[] c : cases) {
            fill(screen, REG_NAME, c[0], REG_PW, c[1], "yzx_top_account_register_pw_again", c[2]);
            tap(screen, REG);
            assertEquals(c[3], lastToast());
        }
        agree(screen);
        put(screen, REG_NAME, "taken0001");
        tap(screen, REG);
        awaitToast("该账号已被注册");
        put(screen, REG_NAME, "newbie001");
        tap(screen, REG);
        await("screenshot prompt", () -> ShadowDialog.getLatestDialog() != null);
        // Regtype 1 marks the manual form, unlike the generated account's 3.
        assertEquals(1L, sent("/user/register").get("regtype"));
        assertEquals("是否同意截图当前账户密码到本地,以防账户丢失", dialogText("yzx_top_dialog_content"));
        // Declining the screenshot still completes the login and closes the screen.
        press("yzx_top_dialog_cancel");
        assertTrue(logged("YZXSDK", "onLoginResult(4, " + server.users.get("newbie001").openid + ")"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storedTokenLogsInThroughTheAutoLoginDialogAfterThreeSeconds() {
        server.loginAuthStatus = 0;
        MainActivity game = startGame();
        // The phone login leaves a token stored, so the next press of login shows the auto-login
        // dialog and sends that token to /user/logintoken.
        loginByPhone(game, "13800000021");
        click(game, "login");
        await("auto-login dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("13800000021", dialogText("yzx_top_auto_login_username"));
        assertEquals(server.users.get("13800000021").token, sent("/user/logintoken").get("token"));
        // The dialog waits about three seconds: after 2.5 s of looper time only the first login
        // exists, and by 3.5 s the second has happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, logins());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, logins());
        assertTrue(ShadowToast.showedToast("欢迎回来，13800000021"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void autoLoginSwitchOpensPhoneLoginAndABadTokenReportsFailure() {
        server.loginAuthStatus = 0;
        MainActivity game = startGame();
        loginByPhone(game, "13800000022");
        click(game, "login");
        await("auto-login dialog", () -> ShadowDialog.getLatestDialog() != null);
        // Switching cancels the pending auto-login: even 4 s later there is still one login.
        press("yzx_top_auto_switch");
        assertTrue(top(next(YZXCoreActivity.class)) instanceof FragmentLoginPhone);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, logins());
        // The stored token becomes an empty string (the "x" default would show if the key were
        // absent), and TopManager holds no token.
        assertEquals("", SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "x"));
        assertNull(TopManager.getInstance().getToken());

        // A token the server does not know yields onLoginResult(5, null) and is cleared in the
        // same way.
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "expired");
        click(game, "login");
        await("failure", () -> logged("YZXSDK", "onLoginResult(5, null)"));
        assertEquals("expired", sent("/user/logintoken").get("token"));
        assertEquals("", SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "x"));
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheNewOneLogsIn() {
        SdkStubServer.User u = account("player04", "oldpass4", "13800000004");
        server.loginAuthStatus = 0;
        Activity screen = accountScreen(startGame());
        tap(screen, "yzx_top_account_to_forget");
        assertTrue(top(screen) instanceof FragmentForgetTop);
        put(screen, "yzx_top_forget_phone", "13800000004");
        tap(screen, "yzx_top_forget_code_get");
        awaitToast(SENT);
        // The code is read from the server's record of the codes it sent to each phone.
        put(screen, "yzx_top_forget_code", server.smsCodes.get("13800000004"));
        tap(screen, "yzx_top_forget_next");
        await("password step", () -> topView(screen, "yzx_top_forget_step_pw").getVisibility() == View.VISIBLE);
        fill(screen, "yzx_top_forget_pw", "newpass4", "yzx_top_forget_pw_again", "newpass5");
        tap(screen, "yzx_top_forget_submit");
        // Mismatched new passwords are refused with a toast, and the reset only happens after the
        // second field is fixed.
        assertEquals("两次输入的密码不一致,请重新输入", lastToast());
        put(screen, "yzx_top_forget_pw_again", "newpass4");
        tap(screen, "yzx_top_forget_submit");
        awaitToast("密码重置成功,请使用新密码登录");
        assertEquals("newpass4", u.password);
        assertEquals("13800000004", sent("/user/resetpassword").get("phone"));
        // After the reset the screen returns to account login, where the new password works.
        assertTrue(top(screen) instanceof FragmentLoginAccount);
        fill(screen, NAME, "player04", PW, "newpass4");
        tap(screen, LOGIN);
        await("login", () -> logins() == 1);
    }

    @Test
    public void wrongSmsCodesAreRefused() {
        account("player05", "oldpass5", "13800000005");
        Activity screen = accountScreen(startGame());
        tap(screen, "yzx_top_account_to_forget");
        // Ten digits are refused before any code is requested.
        put(screen, "yzx_top_forget_phone", "1380000000");
        tap(screen, "yzx_top_forget_code_get");
        assertEquals("请输入正确的手机号", lastToast());
        put(screen, "yzx_top_forget_phone", "13800000005");
        tap(screen, "yzx_top_forget_code_get");
        awaitToast(SENT);
        // A five-digit code is refused locally. The six-digit wrong code below goes to the server,
        // which answers with the 校验失败 dialog and keeps the password step hidden.
        put(screen, "yzx_top_forget_code", "12345");
        tap(screen, "yzx_top_forget_next");
        assertEquals("请输入验证码", lastToast());
        put(screen, "yzx_top_forget_code", wrongCode("13800000005"));
        tap(screen, "yzx_top_forget_next");
        await("check refused", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("校验失败", dialogText("yzx_top_dialog_content"));
        assertEquals(View.GONE, topView(screen, "yzx_top_forget_step_pw").getVisibility());

        // Back out to the account screen, where a phone number in the name field can request a
        // code and log in with it.
        tap(screen, "yzx_top_forget_back");
        tap(screen, "yzx_top_account_back");
        put(screen, NAME, "13800000005");
        // Cleared so that the wait below cannot be met by the sent-code toast from the first
        // request.
        ShadowToast.reset();
        tap(screen, "yzx_top_account_phone_to_code_get");
        awaitToast(SENT);
        put(screen, "yzx_top_account_phone_to_code", wrongCode("13800000005"));
        tap(screen, "yzx_top_account_phone_to_submit");
        awaitToast("验证码错误");
        assertEquals(0, logins());
    }

    @Test
    public void changePasswordChecksItsFieldsThenChangesItAndDropsTheToken() {
        SdkStubServer.User u = account("player06", "oldpass6", null);
        server.loginAuthStatus = 0;
        MainActivity game = startGame();
        loginByAccount(game, "player06", "oldpass6");
        // Opens the change-password screen for the player who just logged in.
        SDKTools.openActivity(game, "ACTION_CHANGE_PW");
        Activity screen = next(YZXCoreActivity.class);
        // The rows are: an old password too short, a new one with a space, a mismatch, a wrong old
        // password refused by the server, and finally a valid change.
        String[][] cases = {
                {"old", "newpass6", "newpass6", "请输入密码 6-15英文和数字组合"},
                {"oldpass6", "new pass6", "new pass6", "请输入密码 6-15英文和数字组合"},
                {"oldpass6", "newpass6", "newpass7", "两次输入的密码不一致,请重新输入"},
                {"badpass6", "newpass6", "newpass6", "原密码错误"},
                {"oldpass6", "newpass6", "newpass6", null},
        };
        for (String[] c : cases) {
            // Reset for each row, so a toast from the previous row cannot satisfy this row's wait.
            ShadowToast.reset();
            fill(screen, "yzx_top_account_change_name", c[0], "yzx_top_account_change_pw", c[1],
                    "yzx_top_account_change_again", c[2]);
            tap(screen, "yzx_top_account_change_submit");
            // A dialog may come up once the local checks pass; it is confirmed so the request goes
            // out.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                press("yzx_top_dialog_submit");
            }
            // The valid row expects no toast; it is checked below through the server's stored
            // password and the closing screen.
            if (c[3] != null) {
                awaitToast(c[3]);
            }
        }
        await("changed", () -> "newpass6".equals(u.password));
        await("token dropped", screen::isFinishing);
        assertEquals(u.token, sent("/user/changepassword").get("token"));
        // After the change the SDK no longer holds a login token.
        assertNull(TopManager.getInstance().getToken());
    }

    @Test
    public void matchRulesFollowTheToasts() {
        // A name needs 6 to 15 letters and digits with both kinds present, so abcdef and 123456
        // fail, or it must be a mobile number. 12912345678 fails because its second digit is 2.
        rule(SDKMatchUtils::matchUserName, true, "abc123", "A1b2C3d4E5f6G7h", "13912345678");
        rule(SDKMatchUtils::matchUserName, false, "abc12", "A1b2C3d4E5f6G7h8", "abcdef", "123456", "abc_123",
                "张三abc123", "12912345678", null);
        // matchAccountName, unlike matchUserName, refuses a mobile number.
        rule(SDKMatchUtils::matchAccountName, false, "13912345678");
        rule(SDKMatchUtils::isPwd, true, "abc123", "Abcdefghij12345");
        // Passwords must be 6 to 15 characters; a space, a symbol or Chinese text fails, and so
        // does the empty string.
        rule(SDKMatchUtils::isPwd, false, "ab123", "Abcdefghij123456", "abc 123", "abc@123", "密码abc123", "");
        rule(SDKMatchUtils::isMobileNO, true, "19912345678");
        // Mobile numbers have exactly 11 digits starting with 1 and a valid second digit.
        rule(SDKMatchUtils::isMobileNO, false, "12912345678", "1391234567", "139123456789", "1391234567a");
        rule(SDKMatchUtils::isLegalId, true, "11010519491231002X", "11010519491231002x");
        // The 18-character id passes with X in either case. A changed check character, month 13,
        // year 1749 or only 17 characters all fail.
        rule(SDKMatchUtils::isLegalId, false, "110105194912310021", "11010519491331002X", "11010517491231002X",
                "11010519491231002");
    }

    @Test
    public void dataFilterSendsCodesToTheRightCallback() {
        // Every non-null response first reaches onBackResult. Code 200 then gives onSuccess;
        // another code with a msg gives both onError forms; a code without a msg, a non-numeric
        // code or non-JSON text gives onFail; null gives only onFail.
        assertEquals("[back, ok]", filter("{\"code\":200,\"msg\":\"成功\",\"data\":null}"));
        assertEquals("[back, error 账号或密码错误, error 10002 账号或密码错误]",
                filter("{\"code\":10002,\"msg\":\"账号或密码错误\",\"data\":null}"));
        assertEquals("[back, fail]", filter("{\"code\":10002,\"data\":null}"));
        assertEquals("[back, fail]", filter("{\"code\":\"x\",\"msg\":\"m\"}"));
        assertEquals("[back, fail]", filter("<html>"));
        assertEquals("[fail]", filter(null));
    }

    // ---------------------------------------------------------------- helpers

    private SdkStubServer.User account(String name, String password, String phone) {
        // Seeds the server with a user keyed by name. The openid is "openid" plus the name, and
        // the userid counts up from 200000 by the number of users already stored, so the third
        // seeded user gets 200002.
        SdkStubServer.User u = new SdkStubServer.User();
        u.openid = "openid" + name;
        u.userid = String.valueOf(200000 + server.users.size());
        u.username = name;
        u.password = password;
        u.phone = phone;
        server.users.put(name, u);
        return u;
    }

    /** Login button, then the phone screen's link to account login. */
    private Activity accountScreen(MainActivity game) {
        click(game, "login");
        Activity screen = next(YZXCoreActivity.class);
        tap(screen, "yzx_top_account_to_account");
        // Account login must be the top fragment; otherwise the later field lookups would fail on
        // the wrong screen.
        assertTrue(top(screen) instanceof FragmentLoginAccount);
        return screen;
    }

    private Activity loginByAccount(MainActivity game, String name, String password) {
        Activity screen = accountScreen(game);
        fill(screen, NAME, name, PW, password);
        // The count is taken before the tap, so the wait ends on this login and not on an earlier
        // one.
        long before = logins();
        tap(screen, LOGIN);
        await("account login", () -> logins() > before);
        return screen;
    }

    private String wrongCode(String phone) {
        // A six-digit code that differs from the one the server sent: 000000, unless that is the
        // real code.
        return "000000".equals(server.smsCodes.get(phone)) ? "111111" : "000000";
    }

    private static long logins() {
        // Only code 4 lines count, so failures such as onLoginResult(5, null) are excluded.
        return ShadowLog.getLogsForTag("YZXSDK").stream().filter(l -> l.msg.startsWith("onLoginResult(4")).count();
    }

    private void awaitToast(String text) {
        await(text, () -> text.equals(lastToast()));
    }

    /** The shown fragment on top of an SDK screen's stack (the others are hidden). */
    private static Fragment top(Activity screen) {
        List<Fragment> fragments = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
        // Scans from the end of the fragment list, so the most recently added fragment that is
        // added, not hidden and has a view wins; null if none does.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T topView(Activity screen, String id) {
        Fragment f = top(screen);
        // SDKRes.getId turns the resource name into an id for this screen's package.
        View view = f == null ? null : f.getView().findViewById(SDKRes.getId(screen, id));
        // Fails with the id and the fragment named, rather than returning null and failing later
        // with a cast or null error.
        if (view == null) {
            fail("no " + id + " in " + f);
        }
        return (T) view;
    }

    private static void put(Activity screen, String id, String text) {
        ((EditText) topView(screen, id)).setText(text);
    }

    private static void fill(Activity screen, String... idsAndTexts) {
        // Expects an even count of arguments: pairs of field id and text, filled in order.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            put(screen, idsAndTexts[i], idsAndTexts[i + 1]);
        }
    }

    /**
     * Ticks the agreement box that the login and register forms require before sending anything.
     */
    private static void agree(Activity screen) {
        ((CheckBox) topView(screen, "yzx_check_info")).setChecked(true);
    }

    private static String text(Activity screen, String id) {
        return ((TextView) topView(screen, id)).getText().toString();
    }

    /**
     * Clicks the view and then calls idle() before returning.
     */
    private static void tap(Activity screen, String id) {
        topView(screen, id).performClick();
        idle();
    }

    private static String dialogText(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The id is resolved against the latest dialog's own context and views.
        return ((TextView) dialog.findViewById(SDKRes.getId(dialog.getContext(), id))).getText().toString();
    }

    private void press(String id) {
        // Waits until the latest dialog actually contains the button, because a dialog may open
        // only after a reply arrives.
        await("a dialog with " + id, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(SDKRes.getId(app, id)) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(SDKRes.getId(dialog.getContext(), id)).performClick();
        idle();
    }

    private static void rule(Predicate<String> rule, boolean expected, String... values) {
        for (String value : values) {
            // The value is used as the assertion message, so a failure names the input that broke
            // the rule.
            assertEquals(value, expected, rule.test(value));
        }
    }

    private static String filter(String response) {
        // Records each callback in the order it is called and returns the list as text, for
        // example "[back, ok]".
        List<String> calls = new ArrayList<>();
        SDKDataFilter.create().filter(response, new IResultCallback<String>() {
            public void onBackResult(String r) { calls.add("back"); }
            public void onSuccess(String r) { calls.add("ok"); }
            public void onError(String msg) { calls.add("error " + msg); }
            public void onError(String code, String msg) { calls.add("error " + code + " " + msg); }
            public void onFail(String reason) { calls.add("fail"); }
        });
        return calls.toString();
    }
}
