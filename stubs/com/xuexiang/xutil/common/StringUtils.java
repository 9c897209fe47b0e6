// Stand-in for XUtil's string helpers (com.xuexiang.xutil.common), not served by any Maven
// registry: only the list joining the app uses.
package com.xuexiang.xutil.common;

import java.util.List;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Joins the items with the separator between them; an empty or null list gives "".
     */
    public static String listToString(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }
}
