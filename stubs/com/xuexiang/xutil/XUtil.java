// Stand-in for XUtil (com.xuexiang.xutil), the utility library, not served by any Maven registry:
// keeps the application context for the other xutil stand-ins and tracks the started activities
// so exitApp can finish them all.
package com.xuexiang.xutil;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class XUtil {

    private static final XUtil INSTANCE = new XUtil();
    private static Application sContext;
    private static final List<Activity> sActivities = new ArrayList<>();

    private XUtil() {
    }

    public static void init(Application application) {
        sContext = application;
        sActivities.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivities.remove(activity);
            }
        });
    }

    /**
     * Debug logging switch; the stand-in writes no debug log.
     */
    public static void debug(boolean isDebug) {
    }

    public static Context getContext() {
        return sContext;
    }

    public static XUtil get() {
        return INSTANCE;
    }

    /**
     * Finishes every activity that is still alive, newest first. The process is left running
     * (no System.exit), so it also works inside a test run.
     */
    public void exitApp() {
        List<Activity> activities = new ArrayList<>(sActivities);
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
