// Stand-in for the AgentWeb library (com.just.agentweb), not served: a WebChromeClient link of a
// chain; each call it does not handle itself goes on to the next client.
package com.just.agentweb.core.client;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MiddlewareWebChromeBase extends WebChromeClient {

    private WebChromeClient mNext;

    public MiddlewareWebChromeBase() {
    }

    /** Sets the client that receives the calls after this one. */
    public void setNext(WebChromeClient next) {
        mNext = next;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (mNext != null) {
            return mNext.onJsAlert(view, url, message, result);
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mNext != null) {
            mNext.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }
}
