/*
 * Stand-in for the Umeng push agent (com.umeng.message.PushAgent): enable, disable and isEnabled
 * (kept in shared preferences), and the notification click handler the app registers. There is no
 * push server: a push "arrives" when the registered handler is called with a UMessage.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class PushAgent {
    private static final String PREFERENCES = "com.umeng.message.stand_in";
    private static final String KEY_ENABLED = "enabled";

    private static PushAgent instance;

    private Context context;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    /**
     * One agent per application context.
     */
    public static synchronized PushAgent getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (null == instance || instance.context != appContext) {
            instance = new PushAgent(appContext);
        }
        return instance;
    }

    public void enable() {
        setEnabled(true);
    }

    public void disable() {
        setEnabled(false);
    }

    /**
     * False until enable() is called.
     */
    public boolean isEnabled() {
        return getPreferences().getBoolean(KEY_ENABLED, false);
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    private void setEnabled(boolean enabled) {
        getPreferences().edit().putBoolean(KEY_ENABLED, enabled).commit();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
