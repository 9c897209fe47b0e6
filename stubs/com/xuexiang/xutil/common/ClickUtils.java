// Stand-in for XUtil's click helper (com.xuexiang.xutil.common), not served by any Maven registry:
// only the "press back twice to quit" check.
package com.xuexiang.xutil.common;

import android.content.Context;
import android.os.SystemClock;

import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.tip.ToastUtils;

public final class ClickUtils {

    private static final long EXIT_INTERVAL = 2000;

    private static long sLastPressTime;
    /** Application of the remembered press; a press from an earlier application run never counts. */
    private static Context sLastPressContext;

    private ClickUtils() {
    }

    /**
     * The first press shows a toast; a second press within 2000 ms finishes the app's activities.
     */
    public static void exitBy2Click() {
        long now = SystemClock.elapsedRealtime();
        Context context = XUtil.getContext();
        if (sLastPressContext == context && now - sLastPressTime < EXIT_INTERVAL) {
            sLastPressContext = null;
            XUtil.get().exitApp();
        } else {
            sLastPressTime = now;
            sLastPressContext = context;
            ToastUtils.toast("再按一次退出程序");
        }
    }
}
