/*
 * Sets up process-wide state when the app process starts. It creates the shared RongCloud wrapper,
 * registers an AppStatusChecker that drops the IM connection on background and reopens it on
 * foreground, and keeps the application context in a static field. RongIM is initialised only in
 * the main process or the "io.rong.push" process, and user, group and conversation hooks are
 * installed only in the main process. The push click handler is set in every process. Static
 * getters expose the context and wrapper to the rest of the app.
 */
package com.obnotro.freshman.context;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.rongcloud.FmConversationBehaviorListener;
import com.obnotro.freshman.model.rongcloud.FmGroupInfoProvider;
import com.obnotro.freshman.model.rongcloud.FmRongCloud;
import com.obnotro.freshman.model.rongcloud.FmUserInfoProvider;
import com.obnotro.freshman.model.umeng.FmUmengNotificationClickHandler;
import com.umeng.message.PushAgent;

import io.rong.imkit.RongIM;

public class FmApplication extends MultiDexApplication {
    private static FmRongCloud rongCloudInstance;
    @Override
    public void onCreate() {
        super.onCreate();
        // The wrapper is created before the callbacks are registered, because the listener calls
        // it on the first foreground switch.
        rongCloudInstance= new FmRongCloud();
        registerActivityLifecycleCallbacks(new AppStatusChecker(new AppStatusChecker.AppStatusChanged() {
            @Override
            public void appEnterBackground() {
                rongCloudInstance.disconnect();
            }

            @Override
            public void appEnterForeground() {
                rongCloudInstance.connect();
            }
        }));

        sContext = getApplicationContext();

        // When the process name cannot be found, getCurProcessName returns null and both checks
        // fail, so RongIM is not initialised.
        if ("cn.obnotro.freshman".equals(getCurProcessName(getApplicationContext()))
                ||"io.rong.push".equals(getCurProcessName(getApplicationContext()))) {

            /**
             * IMKit SDK调用第一步 初始化
             */
            RongIM.init(this);

            if ("cn.obnotro.freshman".equals(getCurProcessName(getApplicationContext()))) {
                // userInfoProvider is only assigned here, in the main process, so setActivity
                // works only there.
                userInfoProvider = new FmUserInfoProvider();
                RongIM.setUserInfoProvider(userInfoProvider, true);
                RongIM.setConversationBehaviorListener(new FmConversationBehaviorListener());
                RongIM.setGroupInfoProvider(new FmGroupInfoProvider(), true);
            }
        }

        /** 友盟 **/
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setNotificationClickHandler(new FmUmengNotificationClickHandler());
    }

    public static Context getFmContext() {
        return sContext;
    }

    public static FmRongCloud getRongCloudInstance() {
        return rongCloudInstance;
    }

    private static FmUserInfoProvider userInfoProvider;
    /**
     * Passes the activity to the user info provider, which must already exist from onCreate in the
     * main process.
     */
    public static void setActivity(FmActivity activity){
        userInfoProvider.setActivity(activity);
    }

    private static Context sContext;

    /**
     * Finds the entry whose pid matches this process among the running app processes, and returns
     * its name or null if there is none.
     */
    private static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }
}
