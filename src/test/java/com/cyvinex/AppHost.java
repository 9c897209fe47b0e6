package com.cyvinex;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvinex.catering.App;
import com.cyvinex.third.x5.X5WebView;
import com.cyvinex.views.R;
import com.cyvinex.views.activity.WebActivity;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;

import net.posprinter.service.PosprinterService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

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

    /**
     * App as each test creates it (robolectric.properties): on a device every start is a new process,
     * here all share one, so the X5 SDK's once-per-process pre-init flag (QbSdk.t in tbssdk 44286) is
     * cleared first, or only the first App.onCreate would get its X5 init callbacks.
     */
    public static class NewProcessApp extends App {
        @Override
        public void onCreate() {
            ReflectionHelpers.setStaticField(QbSdk.class, "t", false);
            super.onCreate();
        }
    }

    /**
     * Android makes a Toast with null text and lets setText fill it in, as the app's toasts do;
     * Robolectric's Toast does not: this shadow (robolectric.properties) gives it empty text.
     */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /**
     * Stand-in for Tencent's X5 core download server, which can't be reached here: there is never a
     * core to download, and the SDK's callback is told so. Without it the SDK's download thread, which
     * outlives each test, writes its settings while Robolectric resets between tests and blocks the
     * next App.onCreate.
     */
    @Implements(TbsDownloader.class)
    public static class NoX5CoreDownload {
        @Implementation
        protected static boolean needDownload(Context context, boolean isQuery) {
            return false;
        }

        @Implementation
        protected static boolean needDownload(Context context, boolean isQuery, boolean forDecouple,
                                              TbsDownloader.TbsDownloaderCallback callback) {
            return needDownload(context, isQuery, forDecouple, false, callback);
        }

        /** Answers as the server does when there is no core to download, so the SDK's init goes on. */
        @Implementation
        protected static boolean needDownload(Context context, boolean isQuery, boolean forDecouple,
                                              boolean isFirst, TbsDownloader.TbsDownloaderCallback callback) {
            if (callback != null) {
                callback.onNeedDownloadFinish(false, 0);
            }
            return false;
        }

        @Implementation
        protected static void startDownload(Context context, boolean isUpdate) {
        }
    }
}
