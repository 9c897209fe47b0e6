/*
 * Exercises the JavaScript bridge that the launcher web activity registers under the name
 * "android". Each test calls one bridge method directly, then checks the visible effect: a
 * javascript: URL loaded or script evaluated on the page, a stored preference, a window flag, a
 * started intent, a toast, the media player or the input method. Results that come back
 * asynchronously are awaited by idling the host until the page's last loaded URL has an expected
 * prefix. Print-center statics are cleared before and after each test, so no test begins with a
 * key or mall id left by another.
 */
package com.cyvinex.third.x5;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.cyvinex.AppHost;
import com.cyvinex.model.SysConfig;
import com.cyvinex.third.xprint.center.CenterPrintService;
import com.cyvinex.utils.PreferenceUtil;
import com.cyvinex.views.R;
import com.cyvinex.views.activity.OpenWebActivity;
import com.cyvinex.views.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.IntegerCallback;
import cn.jpush.im.api.BasicCallback;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The page's calls on the X5 bridge of the launcher WebActivity. */
@RunWith(RobolectricTestRunner.class)
public class AndroidInterfaceTest {
    /**
     * Toast text the bridge shows when exit or home is refused while a print job is still queued.
     */
    private static final String BUSY = "正在打印小票，请稍等...";
    private WebActivity activity;
    private ShadowWebView page;
    private AndroidInterface bridge;
    private MediaPlayer player;

    @Before
    public void start() {
        // Cleared before the activity starts, so the bridge begins with no central print key set.
        CenterPrintService.secretKey = null;
        // the device's decoder knows the sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.bo), new MediaInfo(300, 0));
        // Captures the player the bridge creates, so that play can be checked through its shadow
        // state.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player = p);
        activity = AppHost.startWebActivity();
        page = AppHost.page(AppHost.webView(activity));
        // The bridge is fetched from the page's registered interfaces under the same name the page
        // script uses.
        bridge = (AndroidInterface) page.getJavascriptInterface("android");
    }

    @After
    public void stop() {
        CenterPrintService.secretKey = null;
        CenterPrintService.mall_id = null;
    }

    /** Idles the main looper until the page is sent a call starting with prefix (10 s at most). */
    private String await(String prefix) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            AppHost.idle();
            String url = page.getLastLoadedUrl();
            if (url != null && url.startsWith(prefix)) return url;
        }
        // The message carries the last URL seen, so a timeout shows what the page got instead.
        throw new AssertionError("no " + prefix + ", last: " + page.getLastLoadedUrl());
    }

    @Test
    public void loginSendsWeChatUserToPage() throws Exception {
        bridge.login("https://shop.example/login");
        // The callback argument is a single-quoted JSON string; the local test user's openid must
        // be inside it.
        assertTrue(await("javascript:afterWXLogin('{").contains("local-test-openid"));
    }

    @Test
    public void afterLoginSavesPageConfigAndSetsImNoDisturb() {
        // No-disturb is set to 0 first, so reading 1 afterwards proves that afterLogin changed it.
        JMessageClient.setNoDisturbGlobal(0, new BasicCallback() {
            @Override
            public void gotResult(int code, String message) {
            }
        });
        bridge.afterLogin("", "shop01", "token");
        AppHost.idle();
        // The page is asked for its config through evaluated script. The test then answers for the
        // page by calling the captured callback with a JSON value.
        assertEquals("getSysConfig('')", page.getLastEvaluatedJavascript());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"tts_cash\":false}");
        // tts_cash false must come through into the stored SysConfig, which shows the page's
        // answer was saved.
        assertFalse(PreferenceUtil.find("sysConfig", SysConfig.class).tts_cash);

        // The one-element array lets the anonymous callback hand the value back; it stays null if
        // the callback never runs.
        Integer[] noDisturb = {null};
        JMessageClient.getNoDisturbGlobal(new IntegerCallback() {
            @Override
            public void gotResult(int code, String message, Integer value) {
                noDisturb[0] = value;
            }
        });
        AppHost.idle();
        assertEquals(Integer.valueOf(1), noDisturb[0]);
    }

    @Test
    public void isHomeSavesFlagAndSendsAppInfo() throws Exception {
        // isHome takes a string flag: "1" stores true and also sends the app info to the page, and
        // "0" stores false.
        bridge.isHome("1");
        assertTrue(PreferenceUtil.find("isHomePage", Boolean.class));
        assertTrue(await("javascript:onGetAppInfo({").contains("\"webCore\":\"系统默认\""));
        bridge.isHome("0");
        assertFalse(PreferenceUtil.find("isHomePage", Boolean.class));
    }

    @Test
    public void pingReportsTimeOrMinusOne() throws Exception {
        // A reachable host must report a time rather than -1, while an unresolvable host reports
        // -1.
        bridge.ping("127.0.0.1");
        assertFalse(await("javascript:onPing('127.0.0.1',").contains("-1"));
        bridge.ping("no-such-host.invalid");
        await("javascript:onPing('no-such-host.invalid',-1");
        // usb is not pinged; it is answered with -1 at once.
        bridge.ping("usb");
        assertEquals("javascript:onPing('usb',-1)", await("javascript:onPing('usb'"));
        // Input that is not an address sends nothing, so the last URL stays the usb answer.
        bridge.ping("not an address");
        AppHost.idle();
        assertEquals("javascript:onPing('usb',-1)", page.getLastLoadedUrl());
    }

    @Test
    public void playStartsTheSound() {
        bridge.play();
        AppHost.idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void hideKeyboardHidesIt() {
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        // The soft input is shown first, so that hiding it can be observed as a change.
        imm.showSoftInput(AppHost.webView(activity), 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        bridge.hideKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void fullscreenSwitchesTheFlag() {
        // "0" must clear FLAG_FULLSCREEN and "1" must set it. The window change is posted, hence
        // the idling before each check.
        bridge.fullscreen("0");
        AppHost.idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bridge.fullscreen("1");
        AppHost.idle();
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void openWebShowsTheAddress() {
        bridge.openWeb("https://shop.example/help.html");
        AppHost.idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenWebActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is built into a real OpenWebActivity to check that the address
        // reaches its web view, which is the first child of the content view.
        OpenWebActivity open = Robolectric.buildActivity(OpenWebActivity.class, intent).setup().get();
        X5WebView web = (X5WebView) ((ViewGroup) open.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://shop.example/help.html", AppHost.page(web).getLastLoadedUrl());
    }

    @Test
    public void exitAndHomeWaitForQueuedPrintJobs() throws Exception {
        // A printer that doesn't answer: its accept queue is full, so connecting hangs (3 s time-out)
        // and the job stays queued; retries alone pass at once here, as SystemClock.sleep doesn't block.
        ServerSocket printer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Sockets that fill the printer's backlog of one. The loop ends at the first connect that
        // times out, which is when the queue is full; at most eight are tried.
        List<Socket> waiting = new ArrayList<>();
        try {
            for (int i = 0; i < 8; i++) {
                waiting.add(new Socket());
                waiting.get(i).connect(printer.getLocalSocketAddress(), 200);
            }
        } catch (SocketTimeoutException full) {
        }
        // The queued job makes both exit and home refuse, and each refusal shows the busy toast,
        // hence two toasts.
        bridge.printTicket("{\"ip\":\"127.0.0.1\",\"port\":\"" + printer.getLocalPort() + "\"}");
        bridge.exit();
        bridge.home();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(BUSY, ShadowToast.getTextOfLatestToast());
        AppHost.idle();
        // Neither refused call may finish the activity or start another one.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        printer.close(); // now refused: the retries are used up and the queue empties
        for (Socket s : waiting) s.close();
        // Waiting for the failure report makes sure the queue has emptied before exit and home are
        // tried again; now exit finishes the activity and home starts the home-category intent.
        await("javascript:onPrintUpdate(0,");
        bridge.exit();
        AppHost.idle();
        assertTrue(activity.isFinishing());
        bridge.home();
        AppHost.idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void reloadReloadsPageAndStopsCentralPrinting() {
        // Starts central printing so that reload has a service binding to undo. One unbound
        // connection afterwards shows that reload stopped it.
        bridge.startCenterPrintService("key", "1", "0");
        AppHost.idle();
        bridge.reload();
        AppHost.idle();
        assertEquals(1, page.getReloadInvocations());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void doToastShowsText() {
        // The toast is checked without idling, so it has to be shown synchronously.
        bridge.doToast("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }
}
