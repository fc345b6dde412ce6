/*
 * Robolectric tests of entering the app: the first-launch intro pages that lead to the main
 * screen, and phone-and-password login against the stub server. A launch counter in
 * FmAppUsageManager decides whether the intro shows, and login results are checked through
 * FmAccountManager's current account and its state.
 */
package com.obnotro.freshman.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.EditText;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.FmTestBase;
import com.obnotro.freshman.activity.MainActivity;
import com.obnotro.freshman.activity.login.FirstLaunchActivity;
import com.obnotro.freshman.activity.login.LoginPhoneActivity;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.service.FmAppUsageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginJobsTest extends FmTestBase {

    @Test
    public void firstLaunchShowsIntroThenEnterOpensMain_laterLaunchGoesStraightToMain() {
        FirstLaunchActivity intro = start(FirstLaunchActivity.class, null);
        ViewPager pager = intro.findViewById(R.id.pager);
        // Jumps straight to the last intro page, where the enter button is, without animating;
        // idle lets the page settle before the click.
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last, false);
        idle();
        click(pager, intro.getString(R.string.first_launch_enter_text));
        assertEquals(MainActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // Once the launch count has gone up, the intro screen starts the main screen at once and
        // finishes itself.
        FmAppUsageManager.increaseLaunchTimes();
        FirstLaunchActivity later = start(FirstLaunchActivity.class, null);
        assertEquals(MainActivity.class.getName(), nextStarted(later).getComponent().getClassName());
        assertTrue("Back from the main screen would show an empty window", later.isFinishing());
    }

    @Test
    public void loginWithPhoneAndPassword_wrongPasswordShowsServerMessage() {
        LoginPhoneActivity login = start(LoginPhoneActivity.class, null);
        ((EditText) login.findViewById(R.id.phone_number)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("bad-password");
        click(login.getWindow().getDecorView(), login.getString(R.string.login_button_login));
        // The toast shows the server's own message, and no account is kept after the failed
        // attempt.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, FmAccountManager.currentAccount());

        ((EditText) login.findViewById(R.id.password)).setText("123456");
        click(login.getWindow().getDecorView(), login.getString(R.string.login_button_login));
        assertTrue(login.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(login).getResultCode());
        // This account's profile is already filled in, so login ends in InfoFilled rather than
        // Registered.
        assertEquals(FmAccountManager.AccountState.InfoFilled, FmAccountManager.currentAccountState());
    }
}
