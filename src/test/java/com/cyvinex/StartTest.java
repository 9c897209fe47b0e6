/*
 * Boots the launcher WebActivity under Robolectric through AppHost. It checks which page the
 * launcher loads and which bridge that page gets. It also checks that the X5 SDK's background init
 * reports completion in the log. Each test goes through the start helper, so a system property
 * overridden before a start affects only the loads that follow it.
 */
package com.cyvinex;

import com.cyvinex.third.x5.AndroidInterface;
import com.cyvinex.views.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds a fresh WebActivity and returns the shadow of its X5WebView, so each call observes a
     * new first load.
     */
    private ShadowWebView start() {
        WebActivity activity = AppHost.startWebActivity();
        return AppHost.page(AppHost.webView(activity));
    }

    @Test
    public void launcherOpensTheShopPageForThisDeviceWithTheBridge() {
        ShadowWebView page = start();
        assertTrue(page.getLastLoadedUrl().startsWith("https://catering.shop.example/app.html?v="));
        assertTrue(page.getJavascriptInterface("android") instanceof AndroidInterface);

        // With the model overridden, the second start must load index.html instead of app.html,
        // which the default model gets.
        ShadowSystemProperties.override("ro.product.model", "T2");
        assertTrue(start().getLastLoadedUrl().startsWith("https://catering.shop.example/index.html?v="));
    }

    /** The SDK's pre-init thread posts onViewInitFinished to the main looper. */
    @Test
    public void x5InitRunsToItsEndWhenThereIsNoCoreToDownload() throws InterruptedException {
        start();
        boolean finished = false;
        // Polls at most 100 times at 50 ms, about 5 s. It idles the main looper on each pass
        // because the SDK posts the finish callback there from its own thread.
        for (int wait = 0; !finished && wait < 100; wait++) {
            Thread.sleep(50);
            AppHost.idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QbSdk")) {
                finished |= item.msg.contains("onViewInitFinished is");
            }
        }
        assertTrue(finished);
    }
}
