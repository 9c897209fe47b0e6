// Stand-in for the AgentWeb library (com.just.agentweb), not served: a small WebView wrapper with
// only the members this project calls (builder, JS access, back key handling).
package com.just.agentweb.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.just.agentweb.core.client.MiddlewareWebChromeBase;
import com.just.agentweb.core.web.AgentWebUIControllerImplBase;

public class AgentWeb {

    private final WebView mWebView;
    private final JsAccessEntrace mJsAccessEntrace;

    @SuppressLint("SetJavaScriptEnabled")
    private AgentWeb(Builder b) {
        mWebView = new WebView(b.activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // keep page navigation inside this WebView
        mWebView.setWebViewClient(new WebViewClient());
        b.uiController.bindActivity(b.activity);
        b.middleware.setNext(new UIChromeClient(b.uiController));
        mWebView.setWebChromeClient(b.middleware);
        b.parent.addView(mWebView, b.layoutParams);
        mJsAccessEntrace = new JsAccessEntrace(mWebView);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Adds a Java object reachable from the page's JavaScript as window.name. */
    @SuppressLint("JavascriptInterface")
    public AgentWeb addJavascriptInterface(String name, Object object) {
        mWebView.addJavascriptInterface(object, name);
        return this;
    }

    public AgentWeb go(String url) {
        mWebView.loadUrl(url);
        return this;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return mJsAccessEntrace;
    }

    /** Goes back in the WebView's history if it can; returns whether it did. */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return back();
        }
        return false;
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private MiddlewareWebChromeBase middleware;
        private AgentWebUIControllerImplBase uiController;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            this.middleware = middleware;
            return this;
        }

        public Builder setAgentWebUIController(AgentWebUIControllerImplBase uiController) {
            this.uiController = uiController;
            return this;
        }

        /** Creates the WebView in the parent; load a page with go(url). */
        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }

    /** End of the chrome client chain: JS alerts are shown through the UI controller. */
    private static class UIChromeClient extends WebChromeClient {
        private final AgentWebUIControllerImplBase controller;

        UIChromeClient(AgentWebUIControllerImplBase controller) {
            this.controller = controller;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            controller.onShowMessage(message, "onJsAlert");
            result.confirm();
            return true;
        }
    }
}
