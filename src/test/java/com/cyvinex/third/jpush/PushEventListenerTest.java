/*
 * Posts IM events through JMessageClient.postEvent and checks how the app reacts. Custom messages
 * of type 10 and plain text messages are spoken. A login-state change makes the page log out and
 * unbinds the central print service. The After hook clears CenterPrintService's static secretKey
 * and mall_id so central printing started in one test does not carry into the next.
 */
package com.cyvinex.third.jpush;

import com.cyvinex.AppHost;
import com.cyvinex.third.x5.AndroidInterface;
import com.cyvinex.third.xprint.center.CenterPrintService;
import com.cyvinex.views.activity.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop's pushes as the IM cloud delivers them to the receiver JMessageManager.init registers. */
@RunWith(RobolectricTestRunner.class)
public class PushEventListenerTest {

    @After
    public void stopCentralPrinting() {
        CenterPrintService.secretKey = null;
        CenterPrintService.mall_id = null;
    }

    private static void push(MessageContent content) {
        JMessageClient.postEvent(new MessageEvent(new Message(content)));
    }

    /**
     * Builds a custom message whose data JSON carries the text to speak under message; only the
     * type differs between cases.
     */
    private static CustomContent custom(String type) {
        CustomContent content = new CustomContent();
        content.setStringValue("type", type);
        content.setStringValue("data", "{\"message\":\"微信收款12.50元\"}");
        return content;
    }

    private static ShadowTextToSpeech speech() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void customMessageSpokenOnlyForType10() {
        // The empty-list check comes before the type 10 push, so the spoken text checked
        // afterwards can only come from that push.
        push(custom("11"));
        assertTrue(speech().getSpokenTextList().isEmpty());
        push(custom("10"));
        assertEquals("微信收款12.50元", speech().getLastSpokenText());
    }

    @Test
    public void textMessageSpoken() {
        push(new TextContent("新订单"));
        assertEquals("新订单", speech().getLastSpokenText());
    }

    @Test
    public void loginStateChangeForcesLogoutAndStopsCentralPrinting() {
        WebActivity activity = AppHost.startWebActivity();
        ShadowWebView page = AppHost.page(AppHost.webView(activity));
        ((AndroidInterface) page.getJavascriptInterface("android")).startCenterPrintService("key", "1", "0");
        AppHost.idle();
        JMessageClient.postEvent(new LoginStateChangeEvent());
        // No idle runs between postEvent and this check, so the forced logout reaches the page
        // during postEvent itself.
        assertEquals("javascript:forceLogout()", page.getLastLoadedUrl());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
