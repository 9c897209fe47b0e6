package com.cyvinex;

import com.cyvinex.third.x5.X5WebView;
import com.cyvinex.views.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app under Robolectric, its host here: App, then the launcher WebActivity, then prints
 * what the screen loaded and the JavaScript bridge it carries. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        WebActivity activity = AppHost.startWebActivity();
        X5WebView web = AppHost.webView(activity);
        ShadowWebView page = AppHost.page(web);
        System.out.println("WebActivity loaded: " + page.getLastLoadedUrl());
        System.out.println("JavaScript bridge \"android\": " + page.getJavascriptInterface("android").getClass().getName());
    }
}
