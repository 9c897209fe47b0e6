/*
 * Checks the update prompt that the web activity raises after its start-up delay. A local HTTP
 * server serves a version JSON whose code is set relative to the installed versionCode, and the
 * activity is started against that server's address. The test then looks for the latest
 * AlertDialog, or confirms that none appears. When a dialog does appear, its positive button must
 * open the served download URL. An equal code, an unreachable server and an overridden product
 * brand must each leave no dialog.
 */
package com.cyvinex.third.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cyvinex.AppHost;
import com.cyvinex.base.webview.AgentWebActivity;
import com.cyvinex.standin.UpdateServerStandIn;
import com.cyvinex.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The update check that AgentWebActivity runs 1 s after it starts, against a stand-in file server. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerTest {

    /**
     * Builds a server whose advertised code is the installed versionCode plus codeAboveInstalled.
     * For example, with an installed code of 1, an argument of 1 advertises 2 (newer) and 0
     * advertises 1 (same).
     */
    private static UpdateServerStandIn server(int codeAboveInstalled) throws Exception {
        int installed = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
        return new UpdateServerStandIn("{\"version\":\"9.9.9\",\"code\":" + (installed + codeAboveInstalled)
                + ",\"url\":\"http://127.0.0.1/app.apk\",\"desc\":\"修复问题\"}");
    }

    /** Starts AgentWebActivity against the base address, passes 1 s, waits for a dialog up to waitMs. */
    private static AlertDialog dialogAfterCheck(String base, long waitMs) throws InterruptedException {
        // The base address is stored under updateBaseUrl before the activity is built, so it is
        // already in place when the scheduled check runs.
        PreferenceUtil.save(base, "updateBaseUrl");
        AppHost.bindPrinterService();
        Robolectric.buildActivity(AgentWebActivity.class, new Intent()).setup();
        // Advances the paused main-looper clock by one second so the delayed check gets posted.
        // Its answer then arrives in real time, so the loop below polls with real sleeps, idling
        // the host between tries, until a dialog exists or waitMs runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (long end = System.currentTimeMillis() + waitMs;
             ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            AppHost.idle();
        }
        // Null means no dialog appeared within waitMs; the negative test relies on that.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerCodeShowsDialogThatOpensTheDownload() throws Exception {
        UpdateServerStandIn server = server(1);
        try {
            AlertDialog dialog = dialogAfterCheck(server.getBaseUrl(), 10000);
            assertNotNull(dialog);
            assertEquals("发现新版本v9.9.9，请及时升级~", shadowOf(dialog).getTitle().toString());
            assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
            // Clicking the positive button must start an activity whose data string is the url
            // from the served JSON.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.idle();
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("http://127.0.0.1/app.apk", open.getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void noDialogWhenNotNewerServerMissingOrSunmi() throws Exception {
        // All three servers are made up front. The one named missing is stopped at once but its
        // base address is kept, so that check goes to a closed port.
        UpdateServerStandIn same = server(0), newer = server(1), missing = server(1);
        String missingBase = missing.getBaseUrl();
        missing.stop();
        try {
            assertNull(dialogAfterCheck(same.getBaseUrl(), 2000));
            assertNull(dialogAfterCheck(missingBase, 2000));
            // Set only after the first two checks, so those have no dialog for their own reason.
            // With the brand set, even a newer code must show no dialog.
            ShadowSystemProperties.override("ro.product.brand", "SUNMI");
            assertNull(dialogAfterCheck(newer.getBaseUrl(), 2000));
        } finally {
            same.stop();
            newer.stop();
        }
    }
}
