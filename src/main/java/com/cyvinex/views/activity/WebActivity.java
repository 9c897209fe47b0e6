/*
 * Launch activity that hosts the shop page in an X5WebView and injects an AndroidInterface bridge
 * named "android". startScan stores a callback and opens the scanner under request code 1001, and
 * onActivityResult answers that callback from the result_type extra. Full screen is applied again
 * on every resume. Back double-taps to exit while the "isHomePage" flag is set, and otherwise
 * steps back through web history.
 */
package com.cyvinex.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvinex.third.qrcode.ActScanQRCode;
import com.cyvinex.third.qrcode.ScanCallback;
import com.cyvinex.third.sunmi.SunmiManager;
import com.cyvinex.third.x5.AndroidInterface;
import com.cyvinex.third.x5.X5WebView;
import com.cyvinex.utils.PreferenceUtil;
import com.cyvinex.utils.SystemUIUtils;
import com.cyvinex.views.R;
import com.xuexiang.xui.XUI;
import com.xuexiang.xutil.common.ClickUtils;

import java.util.Date;

/**
 * 启动页：在X5内核中打开店铺页面，并以 "android" 注入JS桥
 */
public class WebActivity extends AppCompatActivity {
    private X5WebView mWebView;
    private ScanCallback callback = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it takes effect on the window being
        // created.
        XUI.initTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mWebView = new X5WebView(this);
        ((ViewGroup) findViewById(R.id.web_container)).addView(mWebView);
        mWebView.addJavascriptInterface(new AndroidInterface(mWebView, this), "android");
        // The timestamp in the query changes on each launch, so the HTML is fetched fresh instead
        // of from cache. The tablet check chooses which page file loads.
        String url = String.format("https://catering.shop.example/%s.html?v=%d&app=android/#/home", (SunmiManager.isTablet() ? "index" : "app"), new Date().getTime());
        mWebView.loadUrl(url);
        SystemUIUtils.setFullScreen(this, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, a non-OK code or no extras are ignored, and the stored
        // callback is kept after use.
        if (requestCode == 1001 && callback != null) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_data");
                        callback.success(result);
                    } else if (bundle.getInt("result_type") == 2) {
                        callback.fail();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFullScreen(1);
    }

    public void startScan(ScanCallback callback) {
        this.callback = callback;
        ActScanQRCode.start(this, 1001);
    }

    public void setFullScreen(int value) {
        SystemUIUtils.setFullScreen(this, value == 1);
    }

    public void reload() {
        mWebView.reload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // find returns Boolean.FALSE for a key never saved, so the unboxing here does not hit
            // null before the flag is first written.
            if (PreferenceUtil.find("isHomePage", Boolean.class)) {
                ClickUtils.exitBy2Click(); //连续点击2次，退出应用
                return true;
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
