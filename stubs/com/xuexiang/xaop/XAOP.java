// Stand-in for XAOP (com.xuexiang.xaop), the aspect library behind permission checks, not served
// by any Maven registry: there is no weaving, so it only keeps the listener a refused permission
// check reports to.
package com.xuexiang.xaop;

import android.app.Application;

import com.xuexiang.xaop.util.PermissionUtils;

public final class XAOP {

    private static PermissionUtils.OnPermissionDeniedListener sOnPermissionDeniedListener;

    private XAOP() {
    }

    /**
     * Called once from Application.onCreate; without weaving there is nothing to set up.
     */
    public static void init(Application application) {
    }

    /**
     * Debug logging switch; the stand-in writes no debug log.
     */
    public static void debug(boolean isDebug) {
    }

    public static void setOnPermissionDeniedListener(PermissionUtils.OnPermissionDeniedListener listener) {
        sOnPermissionDeniedListener = listener;
    }

    public static PermissionUtils.OnPermissionDeniedListener getOnPermissionDeniedListener() {
        return sOnPermissionDeniedListener;
    }
}
