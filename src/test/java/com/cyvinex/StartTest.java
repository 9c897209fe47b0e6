package com.cyvinex;

import com.cyvinex.third.x5.AndroidInterface;
import com.cyvinex.views.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ShadowWebView start() {
        WebActivity activity = AppHost.startWebActivity();
        return AppHost.page(AppHost.webView(activity));
    }

    @Test
    public void launcherOpensTheShopPageForThisDeviceWithTheBridge() {
        ShadowWebView page = start();
        assertTrue(page.getLastLoadedUrl().startsWith("https://catering.shop.example/app.html?v="));
        assertTrue(page.getJavascriptInterface("android") instanceof AndroidInterface);

        ShadowSystemProperties.override("ro.product.model", "T2");
        assertTrue(start().getLastLoadedUrl().startsWith("https://catering.shop.example/index.html?v="));
    }
}
