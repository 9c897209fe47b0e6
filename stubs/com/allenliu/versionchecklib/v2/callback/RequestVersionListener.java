// Stand-in for the version-check library (com.allenliu.versionchecklib), not served: receives the
// version file's text, or the reason the request failed.
package com.allenliu.versionchecklib.v2.callback;

import android.support.annotation.Nullable;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {

    /** Returns what the update dialog shows, or null when there is nothing to show. */
    @Nullable
    UIData onRequestVersionSuccess(String result);

    void onRequestVersionFailure(String message);
}
