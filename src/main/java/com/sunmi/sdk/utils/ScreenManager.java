package com.sunmi.sdk.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Finds the presentation (customer) display through DisplayManager.
 */
public class ScreenManager {

    private static final ScreenManager instance = new ScreenManager();

    private DisplayManager displayManager;

    private ScreenManager() {
    }

    public static ScreenManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    /**
     * @return 第一块副屏，没有副屏时为null
     */
    public Display getPresentationDisplays() {
        if (displayManager == null) {
            return null;
        }
        Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        return displays.length > 0 ? displays[0] : null;
    }

    /**
     * 副屏是否是小屏: its smallest side measured in dp is below 600 (the usual phone/tablet
     * boundary). False when there is no presentation display.
     */
    public boolean isMinScreen() {
        Display display = getPresentationDisplays();
        if (display == null) {
            return false;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        int smallestPx = Math.min(metrics.widthPixels, metrics.heightPixels);
        return smallestPx / metrics.density < 600;
    }
}
