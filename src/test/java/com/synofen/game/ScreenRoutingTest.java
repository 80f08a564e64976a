/*
 * Checks that YZXCoreActivity, opened through SDKTools.openActivity with an ACTION name and an
 * optional data string, shows the matching fragment with its view created. After a phone login,
 * each table row is opened from the game, next() turns the queued intent into a running activity,
 * and fragment() looks for an instance of the expected class. One guest screen is built directly
 * from a hand-made intent, and two actions are checked to finish at once instead of showing a
 * screen.
 */
package com.synofen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentBoxLogin;
import com.core.sdk.ui.fragment.FragmentChangePassWord;
import com.core.sdk.ui.fragment.FragmentDownloadBox;
import com.core.sdk.ui.fragment.FragmentForgetTop;
import com.core.sdk.ui.fragment.FragmentGuestBindAccount;
import com.core.sdk.ui.fragment.FragmentGuestBindPhone;
import com.core.sdk.ui.fragment.FragmentGuestBindPhoneAlt;
import com.core.sdk.ui.fragment.FragmentGuestInfo;
import com.core.sdk.ui.fragment.FragmentGuestUnBindPhone;
import com.core.sdk.ui.fragment.FragmentIdentityVerificationAlt;
import com.core.sdk.ui.fragment.FragmentInitBoard;
import com.core.sdk.ui.fragment.FragmentLoginAccount;
import com.core.sdk.ui.fragment.FragmentLoginPhone;
import com.core.sdk.ui.fragment.FragmentRealName;
import com.core.sdk.ui.fragment.FragmentUpdateAlt;
import com.core.sdk.ui.fragment.FragmentWebview;
import com.core.sdk.utils.SDKTools;

import org.junit.Test;
import org.robolectric.Robolectric;

/** YZXCoreActivity loads the screen each ACTION names, with its views bound. */
public class ScreenRoutingTest extends SdkTestBase {

    @Test
    public void everyActionOpensItsScreen() {
        server.loginAuthStatus = 0;
        MainActivity game = startGame();
        // loginByPhone consumes the YZXCoreActivity that the login button opened, so each next()
        // in the loop below reads the screen started by the row just before it.
        loginByPhone(game, "13800000090");
        // Each row holds the action name, the data string passed as the third argument (null where
        // none is given), and the fragment class that must be shown. ACTION_FORGET and
        // ACTION_NEW_PW both expect FragmentForgetTop with data "2", and the web row passes a
        // URL-encoded loopback address.
        Object[][] routes = {
                {"ACTION_LOGIN", null, FragmentLoginAccount.class},
                {"ACTION_BOXLOGIN", null, FragmentBoxLogin.class},
                {"ACTION_BIND", null, FragmentGuestBindPhone.class},
                {"ACTION_BIND_ACCOUNT", null, FragmentGuestBindAccount.class},
                {"ACTION_LOGIN_CODE", null, FragmentLoginPhone.class},
                {"ACTION_UNBIND", null, FragmentGuestUnBindPhone.class},
                {"ACTION_DOWNLOAD_BOX", "open", FragmentDownloadBox.class},
                {"ACTION_GUEST_BIND_ALT", null, FragmentGuestBindPhoneAlt.class},
                {"ACTION_IDEN", "1", FragmentIdentityVerificationAlt.class},
                {"ACTION_UPDATA", null, FragmentUpdateAlt.class},
                {"ACTION_FORGET", "2", FragmentForgetTop.class},
                {"ACTION_NEW_PW", "2", FragmentForgetTop.class},
                {"ACTION_CHANGE_PW", null, FragmentChangePassWord.class},
                {"ACTION_INIT_BOARD", null, FragmentInitBoard.class},
                {"ACTION_WEB", "https%3A%2F%2Flocalhost%2Fpage", FragmentWebview.class},
                {"ACTION_RN", null, FragmentRealName.class},
        };
        // Rows run in order against one game activity, and each openActivity must queue an intent
        // that next() takes before the following row runs.
        for (Object[] route : routes) {
            SDKTools.openActivity(game, (String) route[0], (String) route[1]);
            YZXCoreActivity screen = next(YZXCoreActivity.class);
            // The cast is unchecked because the table holds Object. A class that is not a fragment
            // would give a null result here, not a cast error.
            @SuppressWarnings("unchecked")
            Fragment shown = fragment(screen, (Class<? extends Fragment>) route[2]);
            // fragment() also requires getView() to be non-null, so this fails when a fragment was
            // added but its layout was never inflated.
            assertNotNull(route[0] + " opens " + route[2], shown);
        }
        // This screen is built by hand rather than through openActivity, carrying "guest01" under
        // KEY_DATA and "pw0001" under KEY_EXT.
        Intent guest = new Intent(game, YZXCoreActivity.class).putExtra("ACTION", "ACTION_GUEST_ALT")
                .putExtra(SDKEntity.KEY_DATA, "guest01").putExtra(SDKEntity.KEY_EXT, "pw0001");
        assertNotNull(fragment(Robolectric.buildActivity(YZXCoreActivity.class, guest).setup().get(), FragmentGuestInfo.class));

        // An action with no route must finish its screen at once rather than show a fragment.
        SDKTools.openActivity(game, "ACTION_UNKNOWN");
        assertTrue(next(YZXCoreActivity.class).isFinishing());
        // ACTION_TO_PAY with empty data also finishes at once and leaves the toast checked below.
        SDKTools.openActivity(game, "ACTION_TO_PAY", "");
        assertTrue(next(YZXCoreActivity.class).isFinishing());
        assertEquals("支付失败", lastToast());
    }
}
