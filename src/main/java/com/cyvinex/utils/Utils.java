/*
 * Tests whether text looks like an address, using one regex.
 */
package com.cyvinex.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class Utils {

    // 可选协议 + 主机名或IP + 可选端口 + 可选路径；"usb" 也是合法主机名（USB打印机）
    private static final Pattern URL = Pattern.compile(
            "^([a-zA-Z][a-zA-Z0-9+.-]*://)?[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(:\\d{1,5})?([/?#]\\S*)?$");

    public static boolean isUrl(String text) {
        // Null or empty text is false before the regex runs. The port check counts only 1 to 5
        // digits.
        return !TextUtils.isEmpty(text) && URL.matcher(text).matches();
    }
}
