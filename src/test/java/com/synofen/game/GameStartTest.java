/*
 * Checks the first steps of a session: MainActivity shows five buttons with their labels and sends
 * /comm/init, whose answer leaves a pay list of three entries in the SDK config. It also checks
 * that a phone login gives the game a token whose openid matches the server's stored user.
 */
package com.synofen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.core.sdk.platfrom.TopManager;

import org.junit.Test;

/** App start, SDK init, phone login. */
public class GameStartTest extends SdkTestBase {

    @Test
    public void startShowsTheFiveButtonsAndInitIsAnswered() {
        MainActivity game = startGame();
        String[] ids = {"login", "logout", "switchs", "submit", "pay"};
        String[] texts = {"登录", "注销", "切换", "提交", "支付"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((Button) view(game, ids[i])).getText().toString());
        }
        assertTrue(server.paths.contains("/comm/init"));
        assertEquals(3, TopManager.getInstance().getSDKConfig().getData().getPaylist().size());
    }

    @Test
    public void phoneLoginGivesTheGameAToken() {
        MainActivity game = startGame();
        loginByPhone(game, "13800000001");
        assertEquals("登录成功", lastToast());
        // Takes the first user in server.users and compares its openid with the openid on the
        // token the game received.
        assertEquals(server.users.values().iterator().next().openid,
                com.lanlevio.platfrom.core.YZXSDK.getInstance().getNTToken().getOpenid());
    }
}
