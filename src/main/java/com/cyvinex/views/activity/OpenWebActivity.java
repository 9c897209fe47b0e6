/*
 * Shows the URL from the starting intent's "url" extra in an X5WebView built in code that fills
 * the window, with no layout file, and link taps stay in that view.
 */
package com.cyvinex.views.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.cyvinex.third.x5.X5WebView;

/**
 * 打开页面传入的网址（extras 中的 "url"）
 */
public class OpenWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        X5WebView webView = new X5WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
