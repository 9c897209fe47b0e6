/*
 * Sends one ticket through the bridge's printTicket to a PrinterStandIn on a local port and checks
 * both ends. The bytes the printer receives must decode as GBK to contain the ticket text. The
 * page must also be told of success through onPrintUpdate('1', ...).
 */
package com.cyvinex.base.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyvinex.AppHost;
import com.cyvinex.standin.PrinterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.Charset;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** printTicket through the AgentWeb bridge, to the network printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AgentWebPrintTest {

    /**
     * Depth-first search of the view tree for the first WebView, returning null when there is
     * none. Here the WebView is located from the decor view rather than from a known container.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void printTicket() throws Exception {
        AppHost.bindPrinterService();
        AgentWebActivity activity = Robolectric.buildActivity(AgentWebActivity.class).setup().get();
        AppHost.idle();
        ShadowWebView page = shadowOf(find(activity.getWindow().getDecorView()));
        try (PrinterStandIn printer = new PrinterStandIn()) {
            ((AndroidInterface) page.getJavascriptInterface("android")).printTicket("{\"ip\":\"127.0.0.1\",\"port\":\""
                    + printer.getPort() + "\",\"datas\":\"[{\\\"data1\\\":\\\"欢迎光临\\\"}]\"}");
            // The received bytes are decoded as GBK, so the ticket text must reach the printer in
            // that charset for the Chinese greeting to match.
            assertTrue(new String(printer.await(1, 10000).get(0), Charset.forName("GBK")).contains("欢迎光临"));
            String ok = "javascript:onPrintUpdate('1','打印成功','";
            long end = System.currentTimeMillis() + 10000;
            // String.valueOf copes with a null last URL before the page has been called. The loop
            // idles the main looper so posted work runs, for up to 10 s.
            while (!String.valueOf(page.getLastLoadedUrl()).startsWith(ok) && System.currentTimeMillis() < end) {
                AppHost.idle();
                Thread.sleep(20);
            }
            assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith(ok));
        }
    }
}
