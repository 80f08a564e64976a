package com.synofen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.widget.floatwindow.FloatWindow;
import com.lanlevio.game.SDKUtils;
import com.lanlevio.platfrom.core.YZXSDK;
import com.lanlevio.platfrom.platform.YZXGameSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import stub.server.SdkStubServer;

/**
 * Runs the app as it runs here: its own manifest, Application and MainActivity under Robolectric,
 * against the SDK server stand-in on a free loopback port (put into mf.top.basehost).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected SdkStubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = SdkStubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("mf.top.basehost", "localhost:" + server.port());
        // The SDK's singletons outlive a test inside Robolectric's sandbox; start each test logged out.
        FloatWindow.destroy();
        for (Class<?> type : new Class<?>[]{YZXGameSDK.class, YZXSDK.class, SDKUtils.class, YZXTopSDK.class}) {
            field(type, "instance").set(null, null);
        }
        Timer timer = (Timer) field(TopManager.class, "timer").get(TopManager.getInstance());
        if (timer != null) {
            timer.cancel();
        }
        for (String name : new String[]{"mTopToken", "topInitModule", "payModule", "timer"}) {
            field(TopManager.class, name).set(TopManager.getInstance(), null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Lets the main looper and the request threads run until the condition holds. */
    protected void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The demo game started as the launcher, with SDK init answered by the server. */
    protected MainActivity startGame() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("SDK init", () -> logged("YZXSDK", "onInitResult(1, 初始化成功)"));
        return game;
    }

    /** The next activity the app started, created as the system would. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Permission prompts are queued as started activities too; they are not screens.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends View> T view(Activity activity, String id) {
        int res = SDKRes.getId(activity, id);
        assertEquals("no id " + id, true, res != 0);
        return activity.findViewById(res);
    }

    protected static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    protected static void click(Activity activity, String id) {
        View v = view(activity, id);
        assertNotNull(id, v);
        v.performClick();
        idle();
    }

    /** The params of the last request the server got on a path. */
    protected Map<String, Object> sent(String path) {
        int i = server.paths.lastIndexOf(path);
        assertTrue("nothing sent to " + path, i >= 0);
        return server.requests.get(i);
    }

    /** The shown fragment of a type in an SDK screen, or null. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> message.equals(item.msg));
    }

    /** Phone + SMS login from the game's login button; returns the SDK screen it ran in. */
    protected Activity loginByPhone(MainActivity game, String phone) {
        click(game, "login");
        Activity screen = next(com.core.sdk.ui.YZXCoreActivity.class);
        type(screen, "yzx_top_account_to_name", phone);
        click(screen, "yzx_top_account_phone_to_code_get");
        await("SMS code", () -> server.smsCodes.containsKey(phone));
        type(screen, "yzx_top_account_phone_to_code", server.smsCodes.get(phone));
        ((android.widget.CheckBox) view(screen, "yzx_check_info")).setChecked(true);
        click(screen, "yzx_top_account_phone_to_submit");
        await("login result", () -> ShadowLog.getLogsForTag("YZXSDK").stream().anyMatch(l -> l.msg.startsWith("onLoginResult(4")));
        return screen;
    }
}
