package com.obnotro.freshman;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.obnotro.freshman.model.service.FmAssociationManager;
import com.obnotro.freshman.model.service.FmCollegeManager;
import com.obnotro.freshman.model.service.FmUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/**
 * Each test gets a fresh stub server that the app reaches through freshman.server. AsyncTasks run
 * on the calling thread, so idle() finishes every request and its UI update.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FmTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        server.start();
        System.setProperty("freshman.server", server.baseUrl());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The app keeps its account and caches in statics, which outlive a test in this JVM; each
        // server numbers new records from 101 again, so a cached user of another test would leak in.
        FmAccountManager.exitLocal();
        for (Class<?> manager : new Class<?>[] {FmUserManager.class, FmActivityManager.class,
                FmAssociationManager.class, FmCollegeManager.class}) {
            for (Field field : manager.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && Map.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    ((Map<?, ?>) field.get(null)).clear();
                }
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** The texts of the visible TextViews (buttons and edits included) under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /** Clicks the first shown text that a tap reaches (itself or its clickable row), as a user does. */
    protected static void click(View root, String text) {
        for (View view : views(root, text)) {
            for (Object target = view; target instanceof View; target = ((View) target).getParent()) {
                if (((View) target).isClickable()) {
                    ((View) target).performClick();
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("nothing to click shows " + text);
    }

    /** The visible TextViews under the view that show the text. */
    protected static List<View> views(View view, String text) {
        List<View> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(views(group.getChildAt(i), text));
            }
        }
        return found;
    }

    /** The first view of the type under the view (itself included), or null. */
    protected static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }
}
