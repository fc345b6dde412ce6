/*
 * Checks how screens answer error and result codes: an invalid session finishes a screen with
 * result 8000, other errors only show a toast, and a screen given a child's result passes up 8000
 * and codes from 10001 to 19999 but not 10000 or 20000. MainActivity, at the top, answers 8000 by
 * starting LoginActivity and 10002 by showing the club tab. Both logins go through the stub
 * server, whose sessions are cleared in between to make the stored session invalid.
 */
package com.obnotro.freshman.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;

import com.obnotro.freshman.FmTestBase;
import com.obnotro.freshman.activity.login.LoginActivity;
import com.obnotro.freshman.activity.login.LoginFillInfoActivity;
import com.obnotro.freshman.activity.me.AboutActivity;
import com.obnotro.freshman.model.service.FmAccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NavigationRulesTest extends FmTestBase {

    /** The result a fresh screen passes up after receiving this result code from a child. */
    private static int passedUp(int resultCode) {
        // A new AboutActivity on every call, since a finished screen can't take another result; -1
        // means it stayed open, which none of the checked codes equals.
        AboutActivity about = start(AboutActivity.class, null);
        about.onActivityResult(9101, resultCode, null);
        return about.isFinishing() ? shadowOf(about).getResultCode() : -1;
    }

    @Test
    public void invalidSession3020_climbsWith8000AndTabCodesToMain_otherErrorsToast() {
        FmAccountManager.loginAsync("13800000000", "123456", null);
        idle();
        // After login the sessions are cleared, so the next server call fails with the
        // invalid-session error.
        server.state.sessions.clear();
        // The screen calls the server on start; the invalid session finishes it with 8000.
        LoginFillInfoActivity screen = start(LoginFillInfoActivity.class, null);
        assertTrue(screen.isFinishing());
        assertEquals(8000, shadowOf(screen).getResultCode());

        AboutActivity about = start(AboutActivity.class, null);
        // 1002 is handled as an ordinary error: a toast with the message, and the screen stays
        // open.
        about.handleError(1002, "手机号或密码错误");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(about.isFinishing());

        assertEquals(8000, passedUp(8000));
        assertEquals(10001, passedUp(10001));
        assertEquals(19999, passedUp(19999));
        // 10000 and 20000 lie just outside the passed range, while 10001 and 19999 lie inside it.
        assertEquals(-1, passedUp(10000));
        assertEquals(-1, passedUp(20000));

        // Logged in again, so MainActivity starts without being sent to login, as the null check
        // shows.
        FmAccountManager.loginAsync("13800000000", "123456", null);
        idle();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onActivityResult(9101, 8000, null);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.onActivityResult(9101, 10002, null);
        // The tab is read after a pause and resume, as when coming back from a child screen.
        controller.pause().resume();
        assertEquals("club", ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertFalse(main.isFinishing());
    }
}
