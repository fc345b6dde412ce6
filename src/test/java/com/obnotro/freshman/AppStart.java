package com.obnotro.freshman;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: the stub server, then FmApplication and the manifest's launcher activity as a
 * phone starts them; prints what the screen shows. Not a test (surefire runs it only by name).
 */
public class AppStart extends FmTestBase {
    @Test
    public void start() throws Exception {
        System.out.println("Stub server at " + server.baseUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.obnotro.freshman");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = start(type, launch);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
