// Stand-in for XUI (com.xuexiang.xui), the UI widget library, not served by any Maven registry:
// only the start-up calls the app makes. Its widgets here take everything from their own Context,
// and the activities already run on the application's AppCompat theme, so there is nothing to set.
package com.xuexiang.xui;

import android.app.Activity;
import android.app.Application;

public final class XUI {

    private XUI() {
    }

    /**
     * Called once from Application.onCreate; the stand-in widgets need no global set-up.
     */
    public static void init(Application application) {
    }

    /**
     * Debug logging switch; the stand-in writes no debug log.
     */
    public static void debug(boolean isDebug) {
    }

    /**
     * Called before super.onCreate of an activity; the activity keeps the theme from the manifest
     * (AppTheme, an AppCompat theme).
     */
    public static void initTheme(Activity activity) {
    }
}
