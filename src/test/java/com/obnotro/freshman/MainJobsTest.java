/*
 * Drives MainActivity after a stub login and checks what it sets up on start: the push switch read
 * from shared preferences, the RongCloud connection made with the account's token, five tab specs,
 * and the photo tab starting CreateActivityActivity while the shown tab stays put. It then clears
 * the push preference and the server's sessions and starts MainActivity again, expecting push back
 * on and a jump to LoginActivity. FmTestBase runs AsyncTasks inline, so each idle() completes the
 * server round trip and its callback before the next assertion.
 */
package com.obnotro.freshman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentTabHost;

import com.obnotro.freshman.activity.MainActivity;
import com.obnotro.freshman.activity.create.CreateActivityActivity;
import com.obnotro.freshman.activity.login.LoginActivity;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.umeng.message.PushAgent;

import org.junit.Test;

import java.util.Arrays;

import io.rong.imkit.RongIM;

public class MainJobsTest extends FmTestBase {

    @Test
    public void mainShowsFiveTabs_photoTabOpensCreation_pushAndRongCloud_invalidSessionBackToLogin() {
        // No callback is passed; idle() runs the login request to its end, so currentAccount() is
        // set before MainActivity starts.
        FmAccountManager.loginAsync("13800000000", "123456", null);
        idle();
        // Disconnects first, so the current user id checked below comes from the connection
        // MainActivity makes rather than from one left by the login.
        RongIM.disconnect();
        SharedPreferences push = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.obnotro.freshman.push_settings", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the disabled flag is stored before MainActivity reads
        // it on start.
        push.edit().putBoolean("ument_push_disabled", true).commit();

        MainActivity main = start(MainActivity.class, null);
        // False because of the flag written above; the second start, after the preferences are
        // cleared, expects true.
        assertFalse(PushAgent.getInstance(main).isEnabled());
        // The token and user id must match what the stub issued for this phone, showing the
        // activity connected with the account's own token.
        assertEquals("rc-1", FmAccountManager.currentAccount().getRongCloudToken());
        assertEquals("1", RongIM.getCurrentUserId());
        // Robolectric's TabHost keeps the tab indicators in the host itself, not in its TabWidget.
        FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        // Five tags must each have a spec, while only four indicator labels are checked below.
        for (String tag : Arrays.asList("activity", "club", "photo", "message", "me")) {
            assertNotNull(shadowOf(host).getSpecByTag(tag));
        }
        assertTrue(texts(host).containsAll(Arrays.asList("活动", "社团", "消息", "我")));

        host.setCurrentTabByTag("club");
        // Selecting club first gives a tab to fall back to: picking photo starts
        // CreateActivityActivity instead of staying on it, so the current tag afterwards is still
        // club.
        host.setCurrentTabByTag("photo");
        idle();
        assertEquals(CreateActivityActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("club", host.getCurrentTabTag());

        // Removes the disabled flag, so push is expected to be enabled on the next start.
        push.edit().clear().commit();
        // With no sessions left on the stub the stored session is invalid, so the second
        // MainActivity is sent to LoginActivity.
        server.state.sessions.clear();
        MainActivity again = start(MainActivity.class, null);
        assertTrue(PushAgent.getInstance(again).isEnabled());
        assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }
}
