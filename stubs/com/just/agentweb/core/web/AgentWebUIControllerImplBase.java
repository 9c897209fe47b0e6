// Stand-in for the AgentWeb library (com.just.agentweb), not served: the UI the web shell shows
// for pages (messages as Toasts, item choices as a list dialog).
package com.just.agentweb.core.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

public class AgentWebUIControllerImplBase {

    protected String TAG = getClass().getSimpleName();

    private Activity mBoundActivity;

    public AgentWebUIControllerImplBase() {
    }

    /** Called by AgentWeb with the activity that hosts the WebView. */
    public void bindActivity(Activity activity) {
        mBoundActivity = activity;
    }

    public void onShowMessage(String message, String from) {
        Toast.makeText(mBoundActivity, message, Toast.LENGTH_SHORT).show();
    }

    public void onSelectItemsPrompt(WebView view, String url, String[] items, final Handler.Callback callback) {
        new AlertDialog.Builder(view.getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Message msg = Message.obtain();
                        msg.what = which;
                        callback.handleMessage(msg);
                    }
                })
                .show();
    }
}
