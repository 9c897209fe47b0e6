/*
 * Exercises the second-screen presentations that AndroidInterface drives through SunmiManager,
 * shown on a Robolectric display registered as a presentation display. bridge overrides the device
 * model before starting the app, and the model decides whether any presentation is shown. shown
 * idles the main looper and checks that the latest dialog is showing on the added display. The
 * last test checks how AppInfo maps brand and model to source_id and model.
 */
package com.cyvinex.third.sunmi;

import android.app.Dialog;
import android.app.Presentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvinex.AppHost;
import com.cyvinex.model.AppInfo;
import com.cyvinex.third.x5.AndroidInterface;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.squareup.picasso.PicassoProvider;
import com.sunmi.sdk.R;
import com.sunmi.sdk.present.PayQRCodeDisplay;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SunmiManagerTest {
    private int displayId;

    @Before
    public void setUp() throws Exception {
        // textDisplay and bannerDisplayMenuMinDisplay are static and would keep presentations
        // built in an earlier test; nulling them makes SunmiManager build new ones on this test's
        // display.
        for (String f : new String[]{"textDisplay", "bannerDisplayMenuMinDisplay"}) {
            java.lang.reflect.Field field = SunmiManager.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Registers PicassoProvider so Picasso has an application context when presentations load
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The qualifier string sets the display's size. The returned id is what shown compares
        // each presentation's display against.
        displayId = ShadowDisplayManager.addDisplay("w1024dp-h600dp", 2);
        DisplayManager dm = (DisplayManager) RuntimeEnvironment.getApplication().getSystemService(Context.DISPLAY_SERVICE);
        shadowOf(dm.getDisplay(displayId)).setFlags(Display.FLAG_PRESENTATION);
    }

    /** Starts the app on the model and returns its bridge, as the page sees it. */
    private AndroidInterface bridge(String model) {
        ShadowSystemProperties.override("ro.product.model", model);
        return (AndroidInterface) AppHost.page(AppHost.webView(AppHost.startWebActivity())).getJavascriptInterface("android");
    }

    /** The presentation the last call showed, checked to be on the second screen. */
    private Dialog shown() {
        AppHost.idle();
        // getLatestDialog returns the newest dialog, so the checks apply to whatever the last
        // bridge call showed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(displayId, ((Presentation) d).getDisplay().getDisplayId());
        return d;
    }

    private String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void welcome() {
        bridge("T2").welcome("小店");
        Dialog d = shown();
        // welcome puts the shop name after the fixed greeting in txtWelcome and shows the greeting
        // alone in txtMoney.
        assertEquals("欢迎光临小店", text(d, R.id.txtWelcome));
        assertEquals("欢迎光临", text(d, R.id.txtMoney));
    }

    @Test
    public void displayStates() {
        AndroidInterface bridge = bridge("S2");
        // Each state maps to a tip and an image: 0 and 1 share present_pay_iv1, 2 uses iv2 and -1
        // uses iv4. Only the success image is an animation, and it must be running.
        String[][] states = {{"0", "请付款"}, {"1", "支付中，请稍候…"}, {"2", "支付成功"}, {"-1", "支付失败"}};
        int[] images = {R.drawable.present_pay_iv1, R.drawable.present_pay_iv1, R.drawable.present_pay_iv2, R.drawable.present_pay_iv4};
        Dialog d = null;
        for (int i = 0; i < states.length; i++) {
            bridge.display("12.50", states[i][0]);
            d = shown();
            assertEquals(states[i][1], text(d, R.id.txtPayTip));
            // The amount gets a ￥ prefix in every state.
            assertEquals("￥12.50", text(d, R.id.txtMoney));
            ImageView img = d.findViewById(R.id.imgState);
            assertEquals(images[i], shadowOf(img.getDrawable()).getCreatedFromResId());
            if (i == 2) {
                assertTrue(((AnimationDrawable) img.getDrawable()).isRunning());
            }
        }
        // a failure falls back to "please pay" after 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("请付款", text(d, R.id.txtPayTip));

        // a newer state cancels the fallback and the thank-you that an older one left
        bridge.display("12.50", "-1");
        // Success shown right after a failure must still be shown 3 s later, proving the failure's
        // fallback was cancelled.
        bridge.display("12.50", "2");
        shown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("支付成功", text(d, R.id.txtPayTip));
        // After success, a new amount in state 0 must still read ￥8.00 5 s later, so nothing
        // delayed by the success state overwrote it.
        bridge.display("8.00", "0");
        shown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("￥8.00", text(d, R.id.txtMoney));
    }

    @Test
    public void noSecondScreenShowsNothing() {
        // Model V2 gets no presentation, so none of the four display calls may create a dialog.
        AndroidInterface bridge = bridge("V2");
        bridge.welcome("小店");
        bridge.display("12.50", "0");
        bridge.displayWeb("http://127.0.0.1/ad.html");
        bridge.displayImage("a,b");
        AppHost.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void displayWeb() {
        bridge("D2_d").displayWeb("http://127.0.0.1/ad.html");
        Dialog d = shown();
        // displayWeb loads the given URL unchanged in the presentation's webView.
        assertEquals("http://127.0.0.1/ad.html", shadowOf((android.webkit.WebView) d.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void displayImage() {
        bridge("T2").displayImage("a,b");
        // Two comma-separated entries give a banner whose inner ViewPager adapter has 2 pages.
        Banner banner = shown().findViewById(R.id.banner);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void bannerMenu() {
        AndroidInterface bridge = bridge("T2");
        String json = "{\"menu\":[{\"name\":\"奶茶\",\"num\":\"1\",\"price\":\"8.00\"},{\"name\":\"米饭\",\"num\":\"2\",\"price\":\"4.00\"}],"
                + "\"totalCount\":\"3\",\"orderMoney\":\"12.00\",\"payMoney\":\"10.00\",\"discountMoney\":\"2.00\"}";
        // displayBannerMenu before bannerMenuInit shows nothing, so init has to come first.
        bridge.displayBannerMenu(json);
        AppHost.idle();
        assertNull(ShadowDialog.getLatestDialog());

        bridge.bannerMenuInit("a,b", "菜单");
        bridge.displayBannerMenu(json);
        Dialog d = shown();
        ListView lv = d.findViewById(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("米饭", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_name)).getText().toString());
        // totalCount and orderMoney are shown with their labels; discountMoney and payMoney are
        // shown as given.
        assertEquals("共计: 3项", text(d, R.id.tv_menus_left1));
        assertEquals("合计: 12.00", text(d, R.id.tv_menus_right1));
        assertEquals("2.00", text(d, R.id.discountMoney));
        assertEquals("10.00", text(d, R.id.payMoney));
    }

    @Test
    public void payQRCode() throws Exception {
        // PayQRCodeDisplay is shown straight from the SDK rather than through the bridge, with the
        // launcher activity as its context.
        PayQRCodeDisplay.init(AppHost.startWebActivity()).show();
        ImageView qr = shown().findViewById(R.id.qrcode);
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The bitmap's ARGB pixels are turned into luminance and thresholded by HybridBinarizer,
        // so QRCodeReader can decode the rendered code back to its text.
        BinaryBitmap bin = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
        assertEquals("http://www.baidu.com", new QRCodeReader().decode(bin).getText());
    }

    @Test
    public void appInfo() {
        // Each row is brand, model, expected source_id and expected model. In the first row the
        // model is reported as D2_d with source_id 1. Other brands get 99 and keep their model,
        // and an empty model becomes 未知.
        String[][] cases = {{"SUNMI", "T2", "1", "D2_d"}, {"SUNMI", "V2", "2", "V2"}, {"HUAWEI", "P30", "99", "P30"}, {"", "", "99", "未知"}};
        for (String[] c : cases) {
            ShadowSystemProperties.override("ro.product.brand", c[0]);
            ShadowSystemProperties.override("ro.product.model", c[1]);
            AppInfo info = AppInfo.get();
            assertEquals(c[2], info.source_id);
            assertEquals(c[3], info.model);
        }
        // version is checked once, since it does not depend on brand or model.
        assertEquals("1.0.0", AppInfo.get().version);
    }
}
