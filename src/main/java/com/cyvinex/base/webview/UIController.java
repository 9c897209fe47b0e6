/*
 * Customizes AgentWeb's default UI controller by logging each message it shows, while keeping the
 * base behavior for messages and item-selection prompts.
 */
package com.cyvinex.base.webview;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.just.agentweb.core.web.AgentWebUIControllerImplBase;

public class UIController extends AgentWebUIControllerImplBase {

    private Activity mActivity;

    public UIController(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onShowMessage(String message, String from) {
        super.onShowMessage(message, from);
        // Logged after the base class has handled the message; TAG is inherited from the base
        // class.
        Log.i(TAG, "message:" + message);
    }

    @Override
    public void onSelectItemsPrompt(WebView webView, String url, String[] items, Handler.Callback call) {
        super.onSelectItemsPrompt(webView, url, items, call);
    }

}
