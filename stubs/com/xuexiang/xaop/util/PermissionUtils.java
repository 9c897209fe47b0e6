// Stand-in for XAOP's permission helper (com.xuexiang.xaop.util), not served by any Maven
// registry: only the callback for refused permissions.
package com.xuexiang.xaop.util;

import java.util.List;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    public interface OnPermissionDeniedListener {
        void onDenied(List<String> permissionsDenied);
    }
}
