// Stand-in for XUtil's toast helper (com.xuexiang.xutil.tip), not served by any Maven registry:
// a short Toast on the context given to XUtil.init.
package com.xuexiang.xutil.tip;

import android.widget.Toast;

import com.xuexiang.xutil.XUtil;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void toast(String text) {
        Toast.makeText(XUtil.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
