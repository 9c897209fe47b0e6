package com.cyvinex;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.ViewGroup;

import com.cyvinex.third.x5.X5WebView;
import com.cyvinex.views.R;
import com.cyvinex.views.activity.WebActivity;

import net.posprinter.service.PosprinterService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: what Android itself does on a device (creating bound
 * services), and reading what the screen shows.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Robolectric creates no bound service: create the printer service and hand on its binder. */
    public static void bindPrinterService() {
        Application app = RuntimeEnvironment.getApplication();
        PosprinterService service = Robolectric.buildService(PosprinterService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PosprinterService.class), service.onBind(null));
    }

    /** Starts the launcher with the printer service bound, as the app starts on a device. */
    public static WebActivity startWebActivity() {
        bindPrinterService();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        idle();
        return activity;
    }

    public static X5WebView webView(WebActivity activity) {
        return (X5WebView) ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
    }

    /** The system WebView that the X5 view runs on here. */
    public static ShadowWebView page(X5WebView x5) {
        return shadowOf((android.webkit.WebView) x5.getView());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
