package com.obnotro.freshman.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obnotro.freshman.FmTestBase;
import com.obnotro.freshman.activity.me.AboutActivity;
import com.obnotro.freshman.model.service.FmAccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.rong.imkit.RongIM;

public class AppStatusRulesTest extends FmTestBase {

    @Test
    public void rongCloudFollowsForegroundAndBackground_switchingScreensStaysForeground() {
        FmAccountManager.loginAsync("13800000000", "123456", null);
        idle();
        RongIM.disconnect();

        ActivityController<AboutActivity> first = Robolectric.buildActivity(AboutActivity.class).setup();
        assertEquals("1", RongIM.getCurrentUserId());

        // Another screen opens over the first: one more resume, then the first one stops.
        ActivityController<AboutActivity> second = Robolectric.buildActivity(AboutActivity.class).setup();
        first.pause().stop();
        assertEquals("1", RongIM.getCurrentUserId());

        // The last screen stops: the app is in the background until one resumes again.
        second.pause().stop();
        assertNull(RongIM.getCurrentUserId());
        second.restart().resume();
        assertEquals("1", RongIM.getCurrentUserId());
    }
}
