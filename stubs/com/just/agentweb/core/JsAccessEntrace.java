// Stand-in for the AgentWeb library (com.just.agentweb), not served: calls JavaScript functions
// of the loaded page, e.g. quickCallJs("onScan", "a", "b") runs onScan('a','b').
package com.just.agentweb.core;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class JsAccessEntrace {

    private final WebView mWebView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    JsAccessEntrace(WebView webView) {
        mWebView = webView;
    }

    public void quickCallJs(String method, String... params) {
        final String js = "javascript:" + buildCall(method, params);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(js);
            }
        });
    }

    public void quickCallJs(String method, final ValueCallback<String> callback, String... params) {
        final String js = buildCall(method, params);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(js, callback);
            }
        });
    }

    // WebView methods must run on the main thread; JS bridge and network callbacks come from others.
    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    static String buildCall(String method, String... params) {
        StringBuilder sb = new StringBuilder(method).append('(');
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('\'').append(escape(params[i])).append('\'');
        }
        return sb.append(')').toString();
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
