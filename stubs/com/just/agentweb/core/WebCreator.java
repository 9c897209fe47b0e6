// Stand-in for the AgentWeb library (com.just.agentweb), not served: gives access to the WebView.
package com.just.agentweb.core;

import android.webkit.WebView;

public class WebCreator {

    private final WebView mWebView;

    WebCreator(WebView webView) {
        mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }
}
