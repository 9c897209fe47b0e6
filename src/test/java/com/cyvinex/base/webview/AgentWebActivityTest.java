/*
 * Drives AgentWebActivity through the JavaScript bridge the page sees as "android". Each call is
 * checked by what lands back on the shadowed WebView: the last loaded javascript: URL, the last
 * evaluated script and its callback, started intents, window flags, toasts and speech. The start
 * helper binds the printer service, builds the activity, idles the main looper and stores the
 * WebView shadow and bridge in fields, so every test calls it before touching page or bridge.
 * Answers that come from a background thread are waited for with awaitCall, which polls the last
 * loaded URL.
 */
package com.cyvinex.base.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.cyvinex.AppHost;
import com.cyvinex.model.SysConfig;
import com.cyvinex.third.qrcode.ActScanQRCode;
import com.cyvinex.utils.PreferenceUtil;
import com.cyvinex.views.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgentWebActivityTest {

    private AgentWebActivity activity;
    private ShadowWebView page;
    private AndroidInterface bridge;

    /**
     * Each call replaces all three fields, so a test that starts several times checks only the
     * newest activity.
     */
    private void start(Intent intent) {
        AppHost.bindPrinterService();
        activity = Robolectric.buildActivity(AgentWebActivity.class, intent).setup().get();
        AppHost.idle();
        // The WebView is taken as child 0 of agent_web_container; anything placed before it in
        // that container breaks every test here.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.agent_web_container)).getChildAt(0);
        page = shadowOf(web);
        bridge = (AndroidInterface) page.getJavascriptInterface("android");
    }

    /** Idles the main looper until the page is called with the given prefix, or 10 s pass. */
    private String awaitCall(String prefix) throws InterruptedException {
        // The sleep sits in the update clause, so the first check runs at once and each later one
        // 20 ms after. On timeout the method returns whatever URL was last loaded, and the
        // caller's assertion fails on it.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            AppHost.idle();
            if (page.getLastLoadedUrl().startsWith(prefix)) break;
        }
        return page.getLastLoadedUrl();
    }

    @Test
    public void opensDataThenKeyUrlThenShopPage() {
        // Shows the order in which the activity picks its page: intent data first, else the
        // key_url extra, else the default shop page with a numeric v and #/home.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/a")));
        assertEquals("https://shop.example/a", page.getLastLoadedUrl());
        start(new Intent().putExtra("key_url", "https://shop.example/about"));
        assertEquals("https://shop.example/about", page.getLastLoadedUrl());
        start(new Intent());
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl()
                .matches("https://catering\\.shop\\.example/app\\.html\\?v=\\d+&app=android/#/home"));
    }

    @Test
    public void recreatedActivityKeepsOnePage() {
        // recreate must leave exactly one fragment, not stack a second page on the restored one.
        AgentWebActivity recreated = Robolectric.buildActivity(AgentWebActivity.class).setup().recreate().get();
        assertEquals(1, recreated.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void sessionCallsAnswerThePage() throws Exception {
        start(new Intent());
        bridge.login("https://shop.example/cb");
        // The login answer reaches the page asynchronously, hence awaitCall rather than a single
        // idle.
        assertTrue(awaitCall("javascript:afterWXLogin(").contains("local-test-openid"));

        bridge.afterLogin("index", "create", "token");
        AppHost.idle();
        // afterLogin asks the page for its config by evaluating getSysConfig(''). Feeding its
        // callback a JSON string stores that string under sysConfig, and setSysConfig then
        // overwrites it.
        assertEquals("getSysConfig('')", page.getLastEvaluatedJavascript());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"tts_cash\":false}");
        assertFalse(PreferenceUtil.find("sysConfig", SysConfig.class).tts_cash);
        bridge.setSysConfig("{\"tts_cash\":true}");
        AppHost.idle();
        assertTrue(PreferenceUtil.find("sysConfig", SysConfig.class).tts_cash);

        // isHome("1") saves isHomePage as true and also pushes the app info to the page's
        // onGetAppInfo.
        bridge.isHome("1");
        assertTrue(PreferenceUtil.find("isHomePage", Boolean.class));
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:onGetAppInfo('{"));
        // logout, forceLogout and getUserInfo are static, yet still reach the page of the activity
        // started above.
        AndroidInterface.logout();
        assertEquals("javascript:logout()", page.getLastLoadedUrl());
        AndroidInterface.forceLogout();
        assertEquals("javascript:forceLogout()", page.getLastLoadedUrl());
        ValueCallback<String> user = value -> { };
        AndroidInterface.getUserInfo(user);
        assertEquals("getUserInfo('')", page.getLastEvaluatedJavascript());
        // The caller's callback is handed to the page as is, checked here by identity.
        assertSame(user, page.getLastEvaluatedJavascriptCallback());
    }

    @Test
    public void pingReportsTimeOrMinusOne() throws Exception {
        start(new Intent());
        bridge.ping("127.0.0.1");
        // A reachable host reports a decimal time and an unresolvable .invalid host reports -1.
        // The second wait uses a longer prefix so the first answer cannot satisfy it.
        assertTrue(awaitCall("javascript:onPing(").matches("javascript:onPing\\('127\\.0\\.0\\.1','\\d+\\.\\d+'\\)"));
        bridge.ping("no-such-host.invalid");
        assertEquals("javascript:onPing('no-such-host.invalid','-1')", awaitCall("javascript:onPing('no-such"));
    }

    @Test
    public void failedTicketsAreRetriedOnceInQueueOrder() throws Exception {
        start(new Intent());
        String first = "{\"id\":\"1\",\"ip\":\"no-such-printer.invalid\",\"datas\":\"[]\"}";
        String second = "{\"id\":\"2\",\"ip\":\"no-such-printer-2.invalid\",\"datas\":\"[]\"}";
        // Both tickets are queued back to back, so they share one queue thread. Waiting for the
        // second ticket's failure report therefore waits for the whole queue.
        bridge.printTicket(first);
        bridge.printTicket(second);
        String report = "javascript:onPrintUpdate('0','打印失败：请检查打印机【no-such-printer-2.invalid】是否已开启','"
                + second + "')";
        assertEquals(report, awaitCall(report));
        List<String> tries = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PosprinterService")) {
            // Keeps only the text before the first colon of each connect log, recording just which
            // host was tried.
            if (item.msg.startsWith("ConnectNetPort")) tries.add(item.msg.substring(0, item.msg.indexOf(':')));
        }
        String a = "ConnectNetPort no-such-printer.invalid", b = "ConnectNetPort no-such-printer-2.invalid";
        // Each host appears twice in a row. That means one retry per failed ticket, and the first
        // ticket finishes both tries before the second starts.
        assertEquals(Arrays.asList(a, a, b, b), tries);
        int queues = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndroidInterface")) {
            if (item.msg.startsWith("启动打印队列")) queues++;
        }
        assertEquals("one queue thread for tickets queued together", 1, queues);
    }

    @Test
    public void scanResultGoesBackToThePage() {
        start(new Intent());
        bridge.scan("pay");
        AppHost.idle();
        // scan starts ActScanQRCode for a result. receiveResult returns result_type 1 with
        // result_data, which the activity forwards to onScan together with the action given to
        // scan.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActScanQRCode.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_data", "CODE-1"));
        assertEquals("javascript:onScan('pay','CODE-1')", page.getLastLoadedUrl());
    }

    @Test
    public void deviceCalls() {
        start(new Intent());
        bridge.fullscreen("0");
        AppHost.idle();
        // fullscreen("0") must leave FLAG_FULLSCREEN clear and "1" must set it; the idle after
        // each call lets the change posted to the main looper take effect.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bridge.fullscreen("1");
        AppHost.idle();
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bridge.home();
        bridge.openWeb("https://shop.example/help");
        bridge.doTTS("收款成功");
        AndroidInterface.doToast("已保存");
        AppHost.idle();
        // Started activities are read in start order: home's CATEGORY_HOME intent first, then
        // openWeb's ACTION_VIEW intent.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://shop.example/help", web.getDataString());
        assertEquals("收款成功", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        bridge.exit();
        AppHost.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesBackInThePageElsewhereAndExitsOnSecondPressAtHome() {
        start(new Intent());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        bridge.isHome("0");
        page.setCanGoBack(true);
        // Off the home page and with history, back navigates within the WebView and the key is
        // consumed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, page.getGoBackInvocations());
        bridge.isHome("1");
        // At home the first press only arms the exit and the second finishes the activity; goBack
        // is not called again, so its count stays 1.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        assertEquals(1, page.getGoBackInvocations());
    }
}
