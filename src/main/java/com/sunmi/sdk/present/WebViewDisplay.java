/*
 * Hosts a WebView on a secondary display to show a page by URL. init returns null when
 * ScreenManager finds no presentation display. onCreate inflates the layout, and initSettings
 * turns on JavaScript, DOM storage, file access and geolocation, turns off caching and installs a
 * client that keeps navigation inside this view. load passes a URL straight to the WebView and
 * needs onCreate to have run first.
 */
package com.sunmi.sdk.present;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sunmi.sdk.BasePresentation;
import com.sunmi.sdk.R;
import com.sunmi.sdk.utils.ScreenManager;

public class WebViewDisplay extends BasePresentation {

    private WebView webView;

    public WebViewDisplay(Context outerContext, Display display) {
        super(outerContext, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_display_layout);
        webView = findViewById(R.id.webView);

        initSettings();
    }

    private void initSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE makes each load fetch from the network rather than reuse cached responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        webView.setWebViewClient(new MyWebViewClient());
    }

    public static WebViewDisplay init(Context ctx) {
        ScreenManager screenManager = ScreenManager.getInstance();
        screenManager.init(ctx);
        Display presentationDisplays = screenManager.getPresentationDisplays();
        if (presentationDisplays == null) {
            return null;
        }
        return new WebViewDisplay(ctx, presentationDisplays);
    }


    public void load(String url) {
        webView.loadUrl(url);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 所有链接都在当前WebView中打开
            view.loadUrl(url);
            // Returning true tells WebView the navigation was handled here, after this same view
            // was told to load the URL.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * The body is empty, so a load error gets no handling from this class and no fallback page
         * is shown.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }


}
