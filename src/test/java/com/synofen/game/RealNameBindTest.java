/*
 * Exercises real-name verification and account binding on the SDK's core screen under Robolectric,
 * reaching it through login, through a payment or by starting an action directly. Each screen
 * hosts a stack of fragments. Helpers find the topmost one that is not hidden and look views up in
 * it by resource name, since hidden fragments below keep views with the same ids. Each tap and
 * press idles the main looper, so the click's posted work runs before the next step. Requests and
 * SMS codes are read back from the test server, and outcomes from toasts, dialogs, the SDK token
 * and log lines.
 */
package com.synofen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.PayModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentGuestBindAccount;
import com.core.sdk.ui.fragment.FragmentGuestBindPhone;
import com.core.sdk.ui.fragment.FragmentGuestBindPhoneAlt;
import com.core.sdk.ui.fragment.FragmentIdentityVerification;
import com.core.sdk.ui.fragment.FragmentIdentityVerificationAlt;
import com.core.sdk.ui.fragment.FragmentRealName;
import com.core.sdk.ui.fragment.FragmentRegisterTop;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import stub.server.SdkStubServer;

/** Real-name verification, bind phone / rebind / bind guest account. */
public class RealNameBindTest extends SdkTestBase {

    /**
     * A birth date old enough to count as an adult on any run date.
     */
    static final LocalDate ADULT = LocalDate.of(1990, 3, 7);
    /**
     * The content of the success dialog after verification.
     */
    static final String DONE = "身份认证成功,请开始您的游戏体验";

    @Test
    public void loginPromptVerifiesAnAdultThenReturnsAPhoneAccountToTheGame() {
        Activity screen = loginByPhone(startGame(), "13800000011");
        // Login of an unverified account opens the intro fragment first; next moves to the form.
        assertTrue(top(screen) instanceof FragmentIdentityVerificationAlt);
        tap(screen, "yzx_top_guest_ver_next");
        assertTrue(top(screen) instanceof FragmentIdentityVerification);
        fillForm(screen, ADULT);
        await("verified", () -> dialogWith(DONE) != null);
        SdkStubServer.User user = server.users.values().iterator().next();
        // The authentication request carries the name, the id built for ADULT and the login token.
        Map<String, Object> sent = sent("/user/authentication");
        assertEquals("张三", sent.get("realname"));
        assertEquals(idNumber(ADULT), sent.get("cardid"));
        assertEquals(user.token, sent.get("token"));
        assertEquals(1, user.isauth);
        // Confirming ends the flow for a phone account: the screen finishes with the form still on
        // top.
        press(dialogWith(DONE), "yzx_top_dialog_submit");
        // A phone-login account is no guest (resetflag 0): no phone binding is offered.
        assertTrue(screen.isFinishing());
        assertTrue(top(screen) instanceof FragmentIdentityVerification);
        assertEquals("1", TopManager.getInstance().getToken().getIsauth());
        // The age comes from the birth date in the id number.
        assertTrue(TopManager.getInstance().getToken().getAge() >= 18);
    }

    @Test
    public void formChecksTheIdCheckCharacterAndShowsTheServersRefusal() {
        Activity screen = loginByPhone(startGame(), "13800000012");
        tap(screen, "yzx_top_guest_ver_next");
        enter(screen, "yzx_top_guest_name", "张三");
        String id = idNumber(ADULT);
        // Keeps the first 17 characters and swaps the check character for another digit. For ADULT
        // the correct 3 becomes 0, so the local check refuses it and nothing is sent.
        enter(screen, "yzx_top_guest_number", id.substring(0, 17) + (id.endsWith("0") ? "1" : "0"));
        tap(screen, "yzx_top_guest_ver_submit");
        assertEquals("身份号码不正确", lastToast());
        assertFalse(server.paths.contains("/user/authentication"));
        // A birth date a year ahead passes the check character, but the server refuses it; the
        // form stays and the token stays unverified.
        fillForm(screen, LocalDate.now().plusYears(1));
        await("refusal", () -> "身份证号码有误".equals(lastToast()));
        assertTrue(top(screen) instanceof FragmentIdentityVerification);
        assertEquals("0", TopManager.getInstance().getToken().getIsauth());
    }

    @Test
    public void promptFromAnOrderVerifiesAMinorAndReturnsToTheGame() {
        MainActivity game = startGame();
        loginByPhone(game, "13800000013");
        // Data 4 is what a refused order passes; after verification the screen closes and nothing
        // follows.
        Activity screen = open(game, "ACTION_IDEN", "4");
        verify(this, screen, LocalDate.now().minusYears(10));
        assertTrue(screen.isFinishing());
        assertNull(nextScreen(app));
        assertEquals(10, TopManager.getInstance().getToken().getAge());
    }

    @Test
    public void verificationAskedForByAPaymentReopensThatPayment() {
        MainActivity game = startGame();
        loginByPhone(game, "13800000014");
        PayModule order = new PayModule();
        order.setWarename("60元宝");
        order.setCount("1");
        order.setPaybill("600");
        // pay passes the order to the real-name screen as data 2, and verification reopens the pay
        // screen with that order.
        TopManager.getInstance().pay(game, order); // pay auth status 2: verification first
        Activity screen = next(YZXCoreActivity.class);
        assertEquals("2", screen.getIntent().getStringExtra(SDKEntity.KEY_DATA));
        verify(this, screen, ADULT);
        Intent pay = nextScreen(app);
        assertEquals("ACTION_TO_PAY", pay.getStringExtra("ACTION"));
        // The order's JSON keeps paybill 600.
        assertTrue(pay.getStringExtra(SDKEntity.KEY_DATA).contains("\"paybill\":\"600\""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closingSkipsAnOptionalPromptButNotOneForPayment() {
        MainActivity game = startGame();
        Activity screen = loginAsGuest(game);
        tap(screen, "yzx_top_guest_ver_next");
        // Closing shows the anti-addiction notice; after it, the optional prompt gives way to
        // phone binding.
        tap(screen, "yzx_top_guest_ver_close");
        pressNotice();
        // A guest account (resetflag 1) and init's visitor_popup "1": phone binding is offered.
        assertTrue(top(screen) instanceof FragmentGuestBindPhoneAlt);
        assertEquals("0", TopManager.getInstance().getToken().getIsauth());
        // The optional prompt was shown once today (popupnum 1): no second prompt.
        SDKTools.checkAuthAuto(game);
        assertNull(nextScreen(app));

        // Data 2 marks a prompt for payment: its close button returns to the form, and the screen
        // stays.
        screen = open(game, "ACTION_IDEN", "2");
        tap(screen, "yzx_top_guest_ver_next");
        tap(screen, "yzx_top_guest_ver_close_back");
        pressNotice();
        assertTrue(top(screen) instanceof FragmentIdentityVerification);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void realNameActionOpensTheRealNameForm() {
        MainActivity game = startGame();
        loginByPhone(game, "13800000016");
        Activity screen = open(game, "ACTION_RN", null);
        assertTrue(top(screen) instanceof FragmentRealName);
        // The real-name form has no close button, and success finishes the screen.
        assertEquals(View.GONE, find(screen, "yzx_top_guest_ver_close").getVisibility());
        fillForm(screen, ADULT);
        await("verified", screen::isFinishing);
        assertEquals("1", TopManager.getInstance().getToken().getIsauth());
        assertEquals(1, server.users.values().iterator().next().isauth);
    }

    @Test
    public void bindPhoneGivesAnAccountWithoutOneItsNumber() {
        MainActivity game = startGame();
        loginByPhone(game, "13800000021");
        SdkStubServer.User user = server.users.values().iterator().next();
        user.phone = null; // an account with no phone bound yet, as a guest's
        Activity screen = open(game, "ACTION_BIND", null); // as the user centre opens it
        assertTrue(top(screen) instanceof FragmentGuestBindPhone);
        // Ten digits are refused locally, before any code is asked for.
        enter(screen, "yzx_top_guest_phone_bind_phone", "1390000002");
        tap(screen, "yzx_top_guest_phone_bind_code_get");
        assertEquals("请输入正确的手机号", lastToast());
        sendCode(screen, "yzx_top_guest_phone_bind_phone", "yzx_top_guest_phone_bind_code_get", "13900000021");
        assertEquals(4L, sent("/comm/validatecode").get("type"));
        // A three-character code is refused as if none were entered.
        enter(screen, "yzx_top_guest_phone_bind_code", "123");
        tap(screen, "yzx_top_guest_phone_bind_code_submit");
        assertEquals("请输入验证码", lastToast());
        // The code the server sent for this number is entered; binding stores the number on the
        // account, and the token's phone type becomes 1.
        enter(screen, "yzx_top_guest_phone_bind_code", server.smsCodes.get("13900000021"));
        tap(screen, "yzx_top_guest_phone_bind_code_submit");
        await("bound", screen::isFinishing);
        assertEquals("手机号绑定成功", lastToast());
        assertEquals(user.token, sent("/user/bindphone").get("token"));
        assertEquals("13900000021", user.phone);
        assertEquals("1", TopManager.getInstance().getToken().getPhoneType());
    }

    @Test
    public void rebindMovesTheAccountToANewNumber() {
        MainActivity game = startGame();
        loginByPhone(game, "13800000023");
        Activity screen = open(game, "ACTION_UNBIND", null);
        sendCode(screen, "yzx_top_unbind_phone", "yzx_top_unbind_code_get", "13900000023");
        String code = server.smsCodes.get("13900000023");
        // Builds a code that differs from the sent one in its last place, which the server
        // refuses.
        enter(screen, "yzx_top_unbind_code", code.substring(0, 5) + (code.endsWith("0") ? "1" : "0"));
        tap(screen, "yzx_top_unbind_submit");
        await("refusal", () -> "验证码错误".equals(lastToast()));
        enter(screen, "yzx_top_unbind_code", code);
        tap(screen, "yzx_top_unbind_submit");
        await("rebound", screen::isFinishing);
        assertEquals("手机号修改成功", lastToast());
        assertEquals("13900000023", server.users.values().iterator().next().phone);
    }

    @Test
    public void bindAccountGivesTheGuestANameAndPassword() {
        MainActivity game = startGame();
        loginAsGuest(game);
        Activity screen = open(game, "ACTION_BIND_ACCOUNT", null);
        assertTrue(top(screen) instanceof FragmentGuestBindAccount);
        // A name of letters only is refused, and so is a password with an underscore; both rules
        // are checked before any request.
        enter(screen, "yzx_top_bind_account_name", "player");
        tap(screen, "yzx_top_bind_account_submit");
        assertEquals("账号格式错误，6到15位英文和数字组合,不能包含符号或中文", lastToast());
        enter(screen, "yzx_top_bind_account_name", "player01");
        enter(screen, "yzx_top_bind_account_pw", "pass_1");
        tap(screen, "yzx_top_bind_account_submit");
        assertEquals("密码格式不正确，长度为6-15英文和数字组合", lastToast());
        enter(screen, "yzx_top_bind_account_pw", "pass1234");
        tap(screen, "yzx_top_bind_account_submit");
        await("bound", screen::isFinishing);
        assertEquals("账号绑定成功", lastToast());
        // The server keeps the password, while the saved name-to-password map stores an empty
        // entry for the name.
        assertEquals("pass1234", server.users.get("player01").password);
        assertEquals("", SDKSharedPreferenceUtils.getHashMapData(app, SDKEntity.KEY_NAME_PW).get("player01"));
        // The user centre shows the token's name; the game hears of no second login.
        assertEquals("player01", TopManager.getInstance().getToken().getUsername());
        // resetflag turns 0: the account is no longer a guest.
        assertEquals("0", TopManager.getInstance().getToken().getResetflag());
        assertEquals(1, ShadowLog.getLogsForTag("YZXSDK").stream().filter(l -> l.msg.startsWith("onLoginResult(4")).count());
    }

    @Test
    public void guestPromptsLeadToPhoneBindingOrBackToTheGame() {
        MainActivity game = startGame();
        // No login is needed to open the guest prompts; the bind button moves to the phone form,
        // and its close button finishes the screen.
        Activity screen = open(game, "ACTION_GUEST_BIND_ALT", null);
        tap(screen, "yzx_top_guest_bind_alt_bind");
        assertTrue(top(screen) instanceof FragmentGuestBindPhone);
        tap(screen, "yzx_top_guest_phone_bind_code_close");
        assertTrue(screen.isFinishing());

        // KEY_DATA and KEY_EXT carry the name and password that the info fragment labels.
        game.startActivity(new Intent(game, YZXCoreActivity.class).putExtra("ACTION", "ACTION_GUEST_ALT")
                .putExtra(SDKEntity.KEY_DATA, "abcd123456").putExtra(SDKEntity.KEY_EXT, "ab123456"));
        screen = next(YZXCoreActivity.class);
        assertEquals("账号: abcd123456", ((TextView) find(screen, "yzx_top_guest_info_name")).getText().toString());
        assertEquals("密码: ab123456", ((TextView) find(screen, "yzx_top_guest_info_pw")).getText().toString());
        tap(screen, "yzx_top_guest_info_bind");
        assertTrue(top(screen) instanceof FragmentGuestBindPhone);
    }

    // ---------------------------------------------------------------- helpers

    /** A guest account (regtype 3) from the login screen's register link; returns the SDK screen. */
    private Activity loginAsGuest(MainActivity game) {
        // Opens login, goes to register, and waits for the register fragment, which arrives with
        // an account filled in.
        click(game, "login");
        Activity screen = next(YZXCoreActivity.class);
        tap(screen, "yzx_top_account_to_register");
        await("random account", () -> top(screen) instanceof FragmentRegisterTop);
        ((CheckBox) find(screen, "yzx_check_info")).setChecked(true);
        tap(screen, "yzx_top_account_register_submit");
        await("registered", () -> dialogWith("注册成功,请牢记自己的账户密码,建议您在浮标,用户设置绑定您的手机号,防止账户丢失") != null);
        // Confirming the success dialog leaves the screen at its next step for the caller.
        press(ShadowDialog.getLatestDialog(), "yzx_top_dialog_submit");
        return screen;
    }

    /** The anti-addiction notice's only button, "我知道了" (the one that exits is never pressed). */
    private static void pressNotice() {
        Dialog notice = ShadowDialog.getLatestDialog();
        // Asserting the content first keeps the press from landing on some other dialog.
        assertTrue(text(notice, "yzx_top_dialog_content").contains("未成年人将受到防沉迷功能限制"));
        press(notice, "yzx_top_dialog_submit");
    }

    private void sendCode(Activity screen, String phoneId, String buttonId, String phone) {
        enter(screen, phoneId, phone);
        tap(screen, buttonId);
        // Waits for the server to store the code and then for the toast, as both follow the same
        // request.
        await("SMS code", () -> server.smsCodes.containsKey(phone));
        await("code toast", () -> "验证码发送成功,请注意查收".equals(lastToast()));
    }

    /** The shown fragment on top of an SDK screen's stack. */
    static Fragment top(Activity screen) {
        List<Fragment> all = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
        // Scans from the end of the list, the last added, back to the start; returns null when
        // every fragment is hidden or none exists.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (!all.get(i).isHidden()) {
                return all.get(i);
            }
        }
        return null;
    }

    /** A view of the top fragment (hidden fragments below keep their views). */
    static View find(Activity screen, String id) {
        // Ids are resolved by name through SDKRes, then searched only within that fragment's view.
        return top(screen).getView().findViewById(SDKRes.getId(screen, id));
    }

    static void tap(Activity screen, String id) {
        // idle runs what the click posts, so the next step sees its result.
        find(screen, id).performClick();
        idle();
    }

    static void enter(Activity screen, String id, String text) {
        ((EditText) find(screen, id)).setText(text);
    }

    private Activity open(MainActivity game, String action, String data) {
        // openActivity starts the core screen with this action and data, and next builds it.
        SDKTools.openActivity(game, action, data);
        return next(YZXCoreActivity.class);
    }

    /** From the intro screen on top: verifies with this birth date and confirms the success dialog. */
    static void verify(SdkTestBase test, Activity screen, LocalDate birth) {
        tap(screen, "yzx_top_guest_ver_next");
        fillForm(screen, birth);
        // await is an instance method of the base class, hence the test parameter.
        test.await("verified", () -> dialogWith(DONE) != null);
        press(dialogWith(DONE), "yzx_top_dialog_submit");
    }

    static void fillForm(Activity screen, LocalDate birth) {
        enter(screen, "yzx_top_guest_name", "张三");
        enter(screen, "yzx_top_guest_number", idNumber(birth));
        tap(screen, "yzx_top_guest_ver_submit");
    }

    /** An 18-character id number for the birth date, with its GB 11643 check character. */
    static String idNumber(LocalDate birth) {
        // For ADULT the body is 11010119900307123; the weights give 174, 174 % 11 is 9, and index
        // 9 of the table is 3, so the id is 110101199003071233.
        String body = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    /** The next started screen's intent, past permission prompts; null when none. */
    static Intent nextScreen(android.app.Application app) {
        Intent i;
        do {
            // Intents with no component are skipped; the loop stops at the first one that has a
            // component, or at null.
            i = shadowOf(app).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    /** The dialog on screen when it shows this content, else null. */
    static Dialog dialogWith(String content) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Matches only when the latest dialog is showing and its content equals the text exactly.
        return d != null && d.isShowing() && content.equals(text(d, "yzx_top_dialog_content")) ? d : null;
    }

    static String text(Dialog d, String id) {
        // The view id is resolved by name in the dialog's own context.
        return ((TextView) d.findViewById(SDKRes.getId(d.getContext(), id))).getText().toString();
    }

    static void press(Dialog d, String id) {
        // Clicks and then idles, so what the button posts runs before the caller goes on.
        d.findViewById(SDKRes.getId(d.getContext(), id)).performClick();
        idle();
    }
}
