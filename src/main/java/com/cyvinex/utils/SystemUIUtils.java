/*
 * Switches an activity in and out of full screen by setting the window FLAG_FULLSCREEN together
 * with the decor view's system UI flags. Leaving full screen clears both.
 */
package com.cyvinex.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * 系统栏显示控制
 */
public class SystemUIUtils {

    /**
     * These flags hide the status and navigation bars; with sticky immersive a swipe shows the
     * bars briefly without clearing the flags.
     */
    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void setFullScreen(Activity activity, boolean isFull) {
        View decorView = activity.getWindow().getDecorView();
        if (isFull) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(FULL_SCREEN_FLAGS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
