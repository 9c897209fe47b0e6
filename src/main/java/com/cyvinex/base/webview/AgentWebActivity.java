/*
 * Hosts a full-screen web page fragment whose URL comes from the intent's data URI, then from a
 * key_url extra, and otherwise from a default page picked by device type. Under request code 1001,
 * startScan launches a QR scanner and stores a callback, and onActivityResult answers that
 * callback. Every activity result is also relayed to the fragment. The activity checks for app
 * updates one second after creation. On the home page, the back key becomes a press-twice-to-exit
 * gesture.
 */
package com.cyvinex.base.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.cyvinex.third.qrcode.ActScanQRCode;
import com.cyvinex.third.qrcode.ScanCallback;
import com.cyvinex.third.sunmi.SunmiManager;
import com.cyvinex.third.update.AppUpdateManager;
import com.cyvinex.utils.PreferenceUtil;
import com.cyvinex.utils.SystemUIUtils;
import com.cyvinex.views.R;
import com.xuexiang.xui.XUI;
import com.xuexiang.xutil.common.ClickUtils;

import java.util.Date;

public class AgentWebActivity extends AppCompatActivity {
    private AgentWebFragment mAgentWebFragment;
    private ScanCallback callback = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before the layout is inflated, so the
        // views of this activity use it.
        XUI.initTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_web);
        Uri uri = getIntent().getData();
        if (uri != null) {
            openFragment(uri.toString());
        } else {
            String data = getIntent().getStringExtra("key_url");
            if (data != null) {
                openFragment(data);
            } else {
                // Tablets load the index page and other devices the app page; the current time in
                // milliseconds is added as the v query value, so each launch builds a different
                // URL.
                String url = String.format("https://catering.shop.example/%s.html?v=%d&app=android/#/home", (SunmiManager.isTablet() ? "index" : "app"), new Date().getTime());
                openFragment(url);
            }
        }
        SystemUIUtils.setFullScreen(this, true);
        SunmiManager.isTablet();
        // The update check runs one second later through a handler on the creating thread's
        // looper, rather than during onCreate itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUpdateManager.check(AgentWebActivity.this);
            }
        }, 1000);
    }

    private void openFragment(String url) {
        // After a recreation the restored fragment already shows the page.
        mAgentWebFragment = (AgentWebFragment) getSupportFragmentManager().findFragmentById(R.id.container_frame_layout);
        if (mAgentWebFragment != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mAgentWebFragment = AgentWebFragment.getInstance(url);
        transaction.add(R.id.container_frame_layout, mAgentWebFragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed to the fragment first, whatever its request code, so requests made
        // by the fragment also get their answers.
        mAgentWebFragment.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && callback != null) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // A result_type of 1 carries the scanned text in result_data, and 2 reports a
                    // failure. Any other value, a non-OK result or a missing bundle calls neither
                    // callback method.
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
        // Full screen is applied again on each resume.
        setFullScreen(1);
    }

    public void startScan(ScanCallback callback) {
        // Only the latest callback is kept, so a second startScan before a result arrives replaces
        // the first one.
        this.callback = callback;
        ActScanQRCode.start(this, 1001);
    }

    public void setFullScreen(int value) {
        SystemUIUtils.setFullScreen(this, value == 1);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mAgentWebFragment != null) {
            // When the isHomePage preference is true, back is consumed by the double-press exit
            // helper and never reaches the fragment.
            if (PreferenceUtil.find("isHomePage", Boolean.class) && keyCode == KeyEvent.KEYCODE_BACK) {
                ClickUtils.exitBy2Click(); //连续点击2次，退出应用
                return true;
            }
            // Otherwise the fragment sees the key first, and keys it does not handle fall through
            // to the default activity handling.
            if (mAgentWebFragment.onFragmentKeyDown(keyCode, event))
                return true;
            else return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
