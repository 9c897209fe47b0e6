/*
 * Hooks into AgentWeb's chrome-client middleware chain to log JavaScript alerts and loading
 * progress, and hands each event to the base class unchanged.
 */
package com.cyvinex.base.webview;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.just.agentweb.core.client.MiddlewareWebChromeBase;

public class MiddlewareChromeClient extends MiddlewareWebChromeBase {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Log.i("Info", "onJsAlert:" + url);
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Logs after delegating; the progress value itself is not logged.
        Log.i("Info", "onProgressChanged:");
    }
}
