/*
 * Tests the role report sent on submit and the heartbeat loop that times unverified players and
 * minors. Each heartbeat test shortens TopManager.HEART_BEAT_LOOP to one second after login,
 * clicks submit, then counts the /user/heartBeat requests the server recorded. Daily limits come
 * from server.minorDailyMinutes, set before the beats that should reach them. Helpers imported
 * from RealNameBindTest verify identity, find dialogs by text and return the next started screen.
 * Role analytics are checked through AppLog.EVENTS.
 */
package com.synofen.game;

import static com.synofen.game.RealNameBindTest.DONE;
import static com.synofen.game.RealNameBindTest.nextScreen;
import static com.synofen.game.RealNameBindTest.dialogWith;
import static com.synofen.game.RealNameBindTest.verify;
import static com.synofen.game.RealNameBindTest.press;
import static com.synofen.game.RealNameBindTest.text;
import static com.synofen.game.RealNameBindTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.bytedance.applog.AppLog;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentIdentityVerificationAlt;
import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.platform.YZXGameSDK;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.Map;

import stub.server.SdkStubServer;

/** Role report, heartbeat and anti-addiction limits, role analytics. */
public class HeartbeatRoleTest extends SdkTestBase {

    /** Heartbeat interval for the tests: long enough for each answer to arrive before the next beat. */
    private static final long LOOP = 1000;

    @After
    public void restoreInterval() {
        // Puts the interval on the TopManager instance back to 5 * 60 * 1000 = 300,000 ms after
        // every test, so the one-second value does not stay set for later tests.
        TopManager.getInstance().HEART_BEAT_LOOP = 5 * 60 * 1000;
    }

    @Test
    public void submitReportsTheRoleAndTimesAnUnverifiedPlayer() {
        MainActivity game = startGame();
        loginByPhone(game, "13800000031");
        // The interval is changed after login and before submit, so the loop that submit starts
        // beats every second.
        TopManager.getInstance().HEART_BEAT_LOOP = LOOP;
        click(game, "submit");
        assertEquals("渠道数据提交完毕的回调 没有成功失败之分", lastToast());
        // Polls until the server has recorded at least one heartbeat.
        await("heartbeat", () -> beats() > 0);
        SdkStubServer.User user = server.users.values().iterator().next();
        Map<String, Object> role = user.roles.get(0);
        String[] keys = {"openid", "roleid", "rolename", "rolelevel", "serverid", "servername", "type"};
        // Expected values are what the game's submit button sends: name and server name ss, level
        // and server id 2, type 3. The openid must be the logged-in user's.
        String[] values = {user.openid, "ss", "ss", "2", "2", "ss", "3"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], values[i], role.get(keys[i]));
        }
        // Reads server.requests at the index of the first heartbeat path, relying on requests and
        // paths being recorded in the same order.
        Map<String, Object> beat = server.requests.get(server.paths.indexOf("/user/heartBeat"));
        assertEquals(user.openid, beat.get("openid"));
        // Compared with 101L, so the decoded body holds heartBeatVer as a Long.
        assertEquals(101L, beat.get("heartBeatVer"));
    }

    @Test
    public void verifiedAdultIsNoLongerTimed() {
        MainActivity game = startGame();
        Activity screen = loginByPhone(game, "13800000032");
        TopManager.getInstance().HEART_BEAT_LOOP = LOOP;
        click(game, "submit");
        await("heartbeat", () -> beats() > 0);
        // Completes real-name verification on the login screen with an adult birth date while the
        // heartbeat loop is already running.
        verify(this, screen, RealNameBindTest.ADULT);
        // The next heartbeat is answered stop=1, which ends the loop.
        await("heartbeat after verification",
                () -> server.paths.lastIndexOf("/user/heartBeat") > server.paths.indexOf("/user/authentication"));
        // Lets the stop answer be handled on the main looper before the count is taken.
        idle();
        // With the loop stopped, the count must not change across 1,500 ms, one and a half
        // intervals, which rules out merely sitting between two beats.
        int beats = beats();
        pause(LOOP * 3 / 2);
        assertEquals(beats, beats());
        click(game, "submit"); // an adult's token starts no heartbeat
        // Waiting for the second /user/collinfo shows the second submit did run, so the unchanged
        // count below is not because nothing happened.
        await("role report", () -> server.paths.stream().filter("/user/collinfo"::equals).count() == 2);
        pause(LOOP * 3 / 2);
        assertEquals(beats, beats());
    }

    @Test
    public void limitsWarnFirstThenSendTheUnverifiedToVerification() {
        server.minorDailyMinutes = 10; // 5 minutes per heartbeat: the first leaves 5, the second 0
        MainActivity game = startGame();
        loginByPhone(game, "13800000033");
        TopManager.getInstance().HEART_BEAT_LOOP = LOOP;
        click(game, "submit");
        String tip = "您今日的游戏时间还剩5分钟，请合理安排游戏时间";
        // With 10 minutes allowed, the first beat leaves 5 and the answer shows this warning.
        await("warning", () -> dialogWith(tip) != null);
        Dialog warning = dialogWith(tip);
        assertEquals("温馨提示", text(warning, "yzx_top_dialog_title"));
        // Exactly one beat so far, so the warning came from the first answer.
        assertEquals(1, beats());
        press(warning, "yzx_top_dialog_cancel"); // continue playing; the other button exits
        Intent[] opened = new Intent[1];
        // nextScreen returns the next started Intent or null. The one-element array holds it
        // because the lambda can only capture effectively final variables.
        await("identity screen", () -> (opened[0] = nextScreen(app)) != null);
        // The second beat leaves 0 minutes, and for an unverified player it opens the identity
        // screen rather than a notice.
        assertEquals(2, beats());
        // Robolectric only records started Intents, so the screen is built by hand from the
        // recorded one.
        Activity screen = Robolectric.buildActivity(YZXCoreActivity.class, opened[0]).setup().get();
        // The screen gets "2" under SDKEntity.KEY_DATA and shows FragmentIdentityVerificationAlt
        // on top.
        assertEquals("2", screen.getIntent().getStringExtra(SDKEntity.KEY_DATA));
        assertTrue(top(screen) instanceof FragmentIdentityVerificationAlt);
        // Verified with no payment pending: back to the game, no pay screen.
        verify(this, screen, RealNameBindTest.ADULT);
        assertTrue(screen.isFinishing());
        // No further screen, such as a pay screen, is started after the verified screen finishes.
        assertNull(nextScreen(app));
    }

    @Test
    public void verifiedMinorOutOfTimeIsToldToStop() {
        MainActivity game = startGame();
        Activity screen = loginByPhone(game, "13800000034");
        // A birth date twelve years back makes a verified minor. This runs before the limit is
        // set, with the loop still at its long default.
        verify(this, screen, LocalDate.now().minusYears(12));
        // At 5 minutes per beat, the first beat uses up the whole 5 minutes: 5 - 5 = 0.
        server.minorDailyMinutes = 5;
        TopManager.getInstance().HEART_BEAT_LOOP = LOOP;
        click(game, "submit");
        String tip = "您今日的游戏时间已用完，请注意休息";
        await("time-up notice", () -> dialogWith(tip) != null);
        Dialog notice = dialogWith(tip);
        // Its only button exits the game, so the test leaves it unpressed.
        assertEquals("我知道了", text(notice, "yzx_top_dialog_submit"));
        // One beat and no new screen: the verified minor gets the time-up notice instead of the
        // identity screen.
        assertEquals(1, beats());
        assertNull(nextScreen(app));
    }

    @Test
    public void roleCreationAndLevelUpReachTheTrackerAndNothingIsPostedBeforeLogin() {
        MainActivity game = startGame();
        YZXGameSDK.getInstance().submitExtraData(role("2", "r100", "1"));
        click(game, "submit"); // type 3: the heartbeat needs a login
        // The submit before login is refused with a toast, and neither it nor the earlier type 2
        // report is posted.
        assertEquals("尚未登录，无法启用心跳检测", lastToast());
        assertFalse(server.paths.contains("/user/collinfo"));
        loginByPhone(game, "13800000035");
        YZXGameSDK.getInstance().submitExtraData(role("2", "r101", "1"));
        YZXGameSDK.getInstance().submitExtraData(role("4", "r101", "30"));
        SdkStubServer.User user = server.users.values().iterator().next();
        // Only the two reports made after login, type 2 and type 4, are stored for the user.
        await("role reports", () -> user.roles.size() == 2);
        assertTrue(AppLog.EVENTS.contains("onEventCreateGameRole:r101"));
        assertTrue(AppLog.EVENTS.contains("onEventUpdateLevel:30"));
        assertTrue(user.roles.stream().anyMatch(role -> "4".equals(role.get("type"))));
        // No heartbeats: the pre-login submit was refused, and reports of types 2 and 4 started
        // none.
        assertEquals(0, beats());
    }

    /** The game reports a role without a type: it is posted without one and the answer is handled. */
    @Test
    public void roleWithoutTypeIsReported() {
        MainActivity game = startGame();
        loginByPhone(game, "13800000036");
        YZXGameSDK.getInstance().submitExtraData(role(null, "r102", "1"));
        SdkStubServer.User user = server.users.values().iterator().next();
        await("role report", () -> user.roles.size() == 1);
        pause(LOOP / 2); // lets the answer arrive and be handled
        assertEquals("r102", user.roles.get(0).get("roleid"));
        // The stored role has no type key at all, rather than an empty value.
        assertFalse(user.roles.get(0).containsKey("type"));
    }

    /**
     * Sets only type, role id and level; a null type is passed through unchanged and every other
     * field keeps its default.
     */
    private static YZXAnalyticsParams role(String type, String id, String level) {
        YZXAnalyticsParams params = new YZXAnalyticsParams();
        params.setType(type);
        params.setRoleid(id);
        params.setRolelevel(level);
        return params;
    }

    /**
     * Counts the heartbeat requests the server has recorded so far.
     */
    private int beats() {
        return (int) server.paths.stream().filter("/user/heartBeat"::equals).count();
    }

    /**
     * Waits real time by polling await until the deadline has passed; a zero or negative millis
     * returns on the first check.
     */
    private void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        await("pause", () -> System.currentTimeMillis() >= end);
    }
}
