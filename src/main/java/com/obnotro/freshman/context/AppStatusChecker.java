/*
 * Decides whether the whole app is in the foreground by counting activity resumes against activity
 * stops, and tells the listener only when that state flips. Each counting callback checks the
 * state before and after raising its counter, so only a crossing fires. For example, counts (0,0)
 * are background; a resume gives (1,0) and fires appEnterForeground; moving A to B gives (2,0)
 * then (2,1), still foreground; stopping B gives (2,2) and fires appEnterBackground.
 */
package com.obnotro.freshman.context;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppStatusChecker implements Application.ActivityLifecycleCallbacks {
    private AppStatusChanged appStatusChanged;
    private int resumeCount=0;
    private int stoppedCount=0;

    public interface AppStatusChanged{
        void appEnterBackground();
        void appEnterForeground();
    }

    public AppStatusChecker(AppStatusChanged statusChanged) {
        this.appStatusChanged=statusChanged;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity) {
        boolean backgroundStart=isBackground();
        resumeCount++;
        boolean backgroundEnd=isBackground();
        if(!backgroundEnd&&backgroundStart) {
            appStatusChanged.appEnterForeground();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean backgroundStart=isBackground();
        stoppedCount++;
        boolean backgroundEnd=isBackground();
        if(!backgroundStart&&backgroundEnd) {
            appStatusChanged.appEnterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    /**
     * Background means every resume has been matched by a stop; both counters only grow, so only
     * their difference matters.
     */
    private boolean isBackground(){
        return stoppedCount>=resumeCount;
    }
}
