package com.cyvinex.base.webview;

import android.view.KeyEvent;

/**
 * Describe: Fragment里的物理按键回调
 */
public interface FragmentKeyDown {

    /**
     * Fragment物理按键回调接口
     */
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);

}
