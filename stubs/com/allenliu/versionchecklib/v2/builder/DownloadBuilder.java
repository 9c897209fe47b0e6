// Stand-in for the version-check library (com.allenliu.versionchecklib), not served: fetches the
// version file over HTTP, hands the body to the listener and, when it returns a UIData, shows an
// update dialog whose button opens the download address.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBuilder {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String requestUrl;
    private final RequestVersionListener listener;
    private boolean showDownloadFailDialog = true;
    private boolean showNotification = true;

    DownloadBuilder(String requestUrl, RequestVersionListener listener) {
        this.requestUrl = requestUrl;
        this.listener = listener;
    }

    /**
     * The flag is stored but never read in this stub, so no failure dialog is ever shown; in the
     * library it decides whether a dialog appears when the download fails.
     */
    public DownloadBuilder setShowDownloadFailDialog(boolean show) {
        this.showDownloadFailDialog = show;
        return this;
    }

    /**
     * The flag is also stored and never read here, so no download notification appears, unlike in
     * the library.
     */
    public DownloadBuilder setShowNotification(boolean show) {
        this.showNotification = show;
        return this;
    }

    public void executeMission(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder().url(requestUrl).build();
                    String body;
                    try (Response response = CLIENT.newCall(request).execute()) {
                        if (!response.isSuccessful()) {
                            listener.onRequestVersionFailure("HTTP " + response.code());
                            return;
                        }
                        body = response.body().string();
                    }
                    final UIData uiData = listener.onRequestVersionSuccess(body);
                    if (uiData != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showDialog(context, uiData);
                            }
                        });
                    }
                } catch (Exception e) {
                    listener.onRequestVersionFailure(String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    private static void showDialog(final Context context, final UIData uiData) {
        new AlertDialog.Builder(context)
                .setTitle(uiData.getTitle())
                .setMessage(uiData.getContent())
                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uiData.getDownloadUrl())));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
