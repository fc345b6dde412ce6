/*
 * Counts app launches in the private "com.obnotro.freshman.account_cache" preferences under
 * "account.app_usage.count", which reads as 0 before the first increment.
 */
package com.obnotro.freshman.model.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnotro.freshman.context.FmApplication;

public class FmAppUsageManager {

    public static int appLaunchTimes() {
        SharedPreferences sp = FmApplication.getFmContext().getSharedPreferences("com.obnotro.freshman.account_cache",
                Context.MODE_PRIVATE);
        int launchTimes = sp.getInt("account.app_usage.count", 0);
        return launchTimes;
    }

    public static void increaseLaunchTimes() {
        SharedPreferences sp = FmApplication.getFmContext().getSharedPreferences("com.obnotro.freshman.account_cache",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Reads, adds one and writes back. commit stores the value before returning, so a later
        // appLaunchTimes call sees 5 after 4.
        int launchTimes = sp.getInt("account.app_usage.count", 0);
        launchTimes++;
        editor.putInt("account.app_usage.count", launchTimes);
        editor.commit();
    }
}
