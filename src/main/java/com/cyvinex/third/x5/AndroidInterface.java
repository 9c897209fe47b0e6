/*
 * Bridges a web page in an X5 WebView to device features: the page calls the @JavascriptInterface
 * methods, and most of them post their work to the main thread and answer by loading a
 * "javascript:" callback URL. The WebView, Activity, media player and central-print binding live
 * in static fields, so the constructor must run before any static method, and the latest bridge
 * replaces earlier ones. Tickets either go to CenterPrintService when central mode is bound with a
 * key, or join a local queue. In the local queue the head job is printed through XPrintManager,
 * retried on failure and reported with onPrintUpdate, while a poll thread keeps the queue moving
 * until it is empty. The customer-display methods delegate to SunmiManager.
 */
package com.cyvinex.third.x5;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;
import com.sunmi.print.utils.AidlUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.cyvinex.model.AppInfo;
import com.cyvinex.model.DisplayBanerManuInfo;
import com.cyvinex.model.SysConfig;
import com.cyvinex.third.jpush.JMessageManager;
import com.cyvinex.third.jshare.JShareManager;
import com.cyvinex.third.qrcode.ScanCallback;
import com.cyvinex.third.sunmi.SunmiManager;
import com.cyvinex.third.tts.BaiduManager;
import com.cyvinex.third.xprint.PrintCallback;
import com.cyvinex.third.xprint.XPrintManager;
import com.cyvinex.third.xprint.center.CenterPrintService;
import com.cyvinex.third.xprint.model.PrintRequest;
import com.cyvinex.utils.GsonUtil;
import com.cyvinex.utils.PreferenceUtil;
import com.cyvinex.utils.SoftKeyboardUtils;
import com.cyvinex.utils.Utils;
import com.cyvinex.views.R;
import com.cyvinex.views.activity.OpenWebActivity;
import com.cyvinex.views.activity.WebActivity;
import com.xuexiang.xutil.XUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.service.PosprinterService;
import net.posprinter.utils.PosPrinterDev;

public class AndroidInterface {

    private static final String TAG = "AndroidInterface";
    /**
     * Queue of raw JSON print requests. Index 0 is the job being printed, and it leaves the queue
     * only after it succeeds or after its final failure; exit and home refuse to run while
     * anything is still queued.
     */
    private final List<String> tasks = Collections.synchronizedList(new ArrayList<>());
    // 空接收器，仅用于注册USB权限相关广播
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    //-------------静态变量----------------------------
    private static X5WebView mWebView;
    /**
     * Overwritten by each new bridge; the static JS methods and all callbacks use whichever
     * Activity was stored last.
     */
    private static Activity context;
    /**
     * Non-null exactly while this code has bound CenterPrintService; printTicket uses it to pick
     * central mode, and the unbind paths null it so that unbinding does not happen twice.
     */
    private static Intent centerPrintIntent;
    /**
     * Shared across bridges; the constructor releases the previous player before creating a new
     * one.
     */
    private static MediaPlayer mMediaPlayer;
    public static IMyBinder centerPrintBinder = null;
    /**
     * Binder of PosprinterService, set asynchronously when the bind from the constructor
     * completes; every print attempt passes the current value to XPrintManager, so a job started
     * before the connection gets null.
     */
    public IMyBinder myBinder = null;

    /**
     * Bound to the main looper, so posted Runnables touch the WebView and Activity on the UI
     * thread even though JavascriptInterface calls arrive on another thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (IMyBinder) service;
            Log.d(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
        }
    };

    // Static, as centerPrintIntent is, so that logout and a later bridge can unbind it.
    private static ServiceConnection centerPrintConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            centerPrintBinder = (IMyBinder) service;
            Log.d(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
        }
    };

    /**
     * isPrinting is true while the head job is in flight, and the poll loop dispatches only when
     * it is false. isThreading is true while a poll thread is alive. retry counts the failures of
     * the current head job.
     */
    private volatile boolean isPrinting = false;
    private volatile boolean isThreading = false;
    private volatile int retry = 0;
    /**
     * A message with what == 1 prints the head of the queue. addPrintTask calls handleMessage
     * directly rather than sending the message, so the body runs on the caller's thread.
     */
    private final Handler mPrintHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // This locks the Handler object, not the bridge, so it does not exclude the
            // synchronized addPrintTask and hasTasks.
            synchronized (this) {
                if (msg.what == 1) {
                    // With nothing to print, the failure counter and the in-flight flag are reset.
                    if (tasks.size() == 0) {
                        retry = 0;
                        isPrinting = false;
                        return;
                    }

                    // The head is read, not removed, so a failed attempt leaves it in place for
                    // the next retry.
                    final String task = tasks.get(0);

                    Log.d(TAG, "打印任务启动：" + task);
                    final XPrintManager xPrintManager = new XPrintManager(context, myBinder);
                    xPrintManager.print(task, new PrintCallback() {
                        @Override
                        public void success() {
                            // 通知成功
                            Log.d(TAG, "打印成功");
                            // The page is notified before the job is removed, so exit and home
                            // still see it queued while the success callback runs.
                            onPrintUpdate(task);

                            if (tasks.size() > 0) {
                                tasks.remove(0);
                            }
                            retry = 0;
                            isPrinting = false;
                        }

                        @Override
                        public void fail(String m) {
                            // In central mode, with a non-empty secretKey, a job gets 100 retries,
                            // otherwise 10. Starting from retry 0, the 11th failure in the
                            // 10-retry case finds retry == 10 and drops the job, so at most 11
                            // attempts (or 101 in central mode) are made.
                            int limit;
                            if (CenterPrintService.secretKey != null && !"".equals(CenterPrintService.secretKey)) {
                                limit = 100;
                            } else {
                                limit = 10;
                            }
                            if (retry < limit) {
                                retry++;
                                Log.d(TAG, m + "-----重试：第" + retry + "次");
                                // Clearing the flag without removing the job lets the poll loop
                                // send the same head job again on its next pass.
                                isPrinting = false;
                            } else {
                                if (tasks.size() > 0) {
                                    tasks.remove(0);
                                }
                                isPrinting = false;
                                retry = 0;
                                // The final failure is reported with status 0 and the printer's
                                // message. The task text is escaped so that it survives inside the
                                // single-quoted JSON.parse argument.
                                mWebView.loadUrl(String.format("javascript:onPrintUpdate(%d,'%s',JSON.parse('%s'))", 0, escapeJs(m), escapeJs(task)));
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Binds PosprinterService through the Activity, swaps in a fresh notification sound from
     * R.raw.bo, and connects the Sunmi built-in printer service through AidlUtil.
     */
    public AndroidInterface(X5WebView webView, Activity _context) {
        mWebView = webView;
        context = _context;
        Intent intent = new Intent(context, PosprinterService.class);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        if (null != mMediaPlayer) {
            mMediaPlayer.release();
        }
        mMediaPlayer = MediaPlayer.create(context, R.raw.bo);

        //绑定打印服务
        AidlUtil.getInstance().connectPrinterService(context);
    }

    /**
     * Reports a finished job to the page with status 1. A request whose equ_type is "10" gets an
     * empty message, and any other value gets the success text.
     */
    public static void onPrintUpdate(String printTask) {
        PrintRequest req = GsonUtil.deser(printTask, PrintRequest.class);
        String msg = "打印成功";
        if(req.equ_type != null && req.equ_type.equals("10")) {
            msg = "";
        }
        mWebView.loadUrl(String.format("javascript:onPrintUpdate(%d,'%s',JSON.parse('%s'))", 1, escapeJs(msg), escapeJs(printTask)));
    }

    /**
     * Tells the page to log out, ends the messaging session and unbinds central printing. The
     * unbind uses the application context because that context was used for the bind, and the null
     * check keeps it from running twice.
     */
    @JavascriptInterface
    public final static void logout() {
        mWebView.loadUrl("javascript:logout()");
        JMessageManager.logout();
        if (null != centerPrintIntent) {
            context.getApplicationContext().unbindService(centerPrintConn);
            centerPrintIntent = null;
        }
    }

    /**
     * Same as logout, except that the messaging session is left logged in.
     */
    @JavascriptInterface
    public final static void forceLogout() {
        mWebView.loadUrl("javascript:forceLogout()");
        if (null != centerPrintIntent) {
            context.getApplicationContext().unbindService(centerPrintConn);
            centerPrintIntent = null;
        }
    }

    /**
     * Static so that the static callbacks can use it; the Toast is created with null text and
     * filled in afterwards.
     */
    @JavascriptInterface
    public final static void doToast(String text) {
        Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }

    // 转义后可安全放入JS单引号字符串
    private static String escapeJs(String text) {
        // A null input passes through, and String.format then writes the word null into the
        // script.
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first so that the escapes added afterwards are not doubled
        // again; for example, a'b becomes a\'b and a line break becomes \n.
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * USB打印机权限申请
     */
    private static final String ACTION_USB_PERMISSION = "net.xprinter.xprintersdk.USB_PERMISSION";
    /**
     * For each attached USB device without permission, registers the placeholder receiver for the
     * permission action and asks the system for access; devices that already have permission are
     * skipped. An empty device list returns at once, and any exception is only logged.
     */
    private synchronized void registerUSB() {
        try {
            //获取USB管理器
            UsbManager mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            //遍历连接列表
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            if (deviceList.isEmpty()) {
                return;
            }

            for (UsbDevice usbDevice : deviceList.values()) {
                if (mUsbManager.hasPermission(usbDevice)) {//有权限，跳过
                    continue;
                }
                //无权限，那么进行请求
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                        new Intent(ACTION_USB_PERMISSION), 0);
                IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                filter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
                filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
                context.registerReceiver(mUsbReceiver, filter);
                mUsbManager.requestPermission(usbDevice, pendingIntent);
            }
        } catch (Exception e) {
            Log.d(TAG, "注册USB" + e.getMessage());
        }
    }

    //-------------JSInterface -----------------------------------------------------------
    @JavascriptInterface
    public void login(String redirectUrl) {
        // redirectUrl is only logged; the JShare login result is sent back to the page through
        // afterWXLogin.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, redirectUrl);
                JShareManager.getInstance(context).login(new JShareManager.Callback() {
                    @Override
                    public void complete(String data) {
                        // 微信登录完成
                        mWebView.loadUrl(String.format("javascript:afterWXLogin('%s')", escapeJs(data)));
                    }
                });
            }
        });
    }

    /**
     * Runs after the page's own login: it pulls the system config from the page and stores it,
     * logs in to messaging, and on tablets checks USB printer permissions from a background
     * thread.
     */
    @JavascriptInterface
    public void afterLogin(String url, String appuser, String token) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 获取打印配置信息
                if (null != mWebView) {
                    // evaluateJavascript hands back the script's return value JSON-encoded, and
                    // that value is deserialized into SysConfig; a parse error is printed and
                    // ignored.
                    mWebView.evaluateJavascript("getSysConfig('')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            try {
                                SysConfig info = GsonUtil.deser(value, SysConfig.class);
                                if (null != info) {
                                    PreferenceUtil.save(info, "sysConfig");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // 登录IM，接收推送消息
                JMessageManager.login(appuser, token);

                // USB设备状态检测
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 仅Tablet
                        if(!SunmiManager.isTablet()) {
                            return;
                        }

                        // Sleeps 3000 ms on its own thread before the USB check, so the UI thread
                        // is not held.
                        SystemClock.sleep(3000);
                        registerUSB();
                    }
                }).start();
            }
        });
    }

    /**
     * Reports printer reachability through onPing(address, value). "usb", compared
     * case-insensitively, counts as reachable when PosPrinterDev lists at least one USB path; any
     * other address gets one ping with a 2000 ms timeout.
     */
    @JavascriptInterface
    public void ping(final String ip) {
        Log.d(TAG, ip);
        if (!Utils.isUrl(ip)) return;

        if ("usb".equals(ip.toLowerCase())) {
            boolean connected = true;

            List<String> list = PosPrinterDev.GetUsbPathNames(context);
            if (list == null || list.size() <= 0)
            {
                connected = false;
            }

            Log.d(TAG, "USB打印机:" + (connected?"已连接":"未连接"));

            final boolean isReachable = connected;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                // Reports 1 for connected and -1 for not connected.
                mWebView.loadUrl(String.format("javascript:onPing('%s',%d)", escapeJs(ip), isReachable ? 1 : -1));
                }
            });
            return;
        }

        Ping.onAddress(ip).setTimeOutMillis(2000).setTimes(1).doPing(new Ping.PingListener() {
            @Override
            public void onResult(final PingResult pingResult) {
                // Ping results arrive on the library's thread, hence the post. The ternary mixes a
                // float with -1, so %f prints 12.5 ms as 12.500000 and an unreachable host as
                // -1.000000.
                if (null != pingResult) {
                    Log.d(TAG, GsonUtil.ser(pingResult));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl(String.format("javascript:onPing('%s',%f)", escapeJs(ip), pingResult.isReachable ? pingResult.timeTaken : -1));
                        }
                    });
                }
            }

            @Override
            public void onFinished(PingStats pingStats) {
            }

            @Override
            public void onError(Exception e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An error in the ping itself reports -1, the same as not reachable.
                        mWebView.loadUrl(String.format("javascript:onPing('%s',%d)", escapeJs(ip), -1));
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void startCenterPrintService(final String strKey, final String mall_id, final String min_sort) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty key switches central printing off: static fields are cleared and the
                // service is unbound.
                if (strKey == null || strKey.equals("")) {
                    CenterPrintService.secretKey = null;
                    CenterPrintService.mall_id = null;

                    if (null != centerPrintIntent) {
                        context.getApplicationContext().unbindService(centerPrintConn);
                        centerPrintIntent = null;
                    }
                    return;
                }

                // Only the first call binds. While the service is bound, later calls change
                // nothing, so a new key, mall_id or min_sort takes effect only after an unbind
                // through an empty key, logout, forceLogout or reload.
                if (null == centerPrintIntent) {
                    CenterPrintService.secretKey = strKey;
                    CenterPrintService.mall_id = mall_id;
                    CenterPrintService.min_sort = min_sort;

                    centerPrintIntent = new Intent(context, CenterPrintService.class);
                    context.getApplicationContext().bindService(centerPrintIntent, centerPrintConn, Context.BIND_AUTO_CREATE);
                    doToast("集中打印服务启动成功");
                }
            }
        });
    }

    @JavascriptInterface
    public void play() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Plays the sound loaded by the constructor; it is skipped if MediaPlayer.create
                // returned null.
                if (null != mMediaPlayer) {
                    mMediaPlayer.start();
                }
            }
        });
    }

    @JavascriptInterface
    public void openWeb(String url) {
        Log.d(TAG, url);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, OpenWebActivity.class);
                Bundle bundle = new Bundle();
                // OpenWebActivity receives the address under the extra key "url".
                bundle.putString("url", url);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

    }

    @JavascriptInterface
    public void isHome(String is) {
        Log.d(TAG, is);
        // Only the exact string "1" marks the home page.
        boolean isHome = "1".equals(is);

        // 保存首页状态
        PreferenceUtil.save(isHome, "isHomePage");

        // 记录当前浏览器内核
        AppInfo info = AppInfo.get();
        // Labels the engine by whether the X5 extension is available, falling back to the system
        // WebView label.
        info.webCore = mWebView.getX5WebViewExtension() == null ? "系统默认" : "X5浏览器";

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 获取APP信息
                mWebView.loadUrl(String.format("javascript:onGetAppInfo(%s)", GsonUtil.ser(info)));
                Log.d(TAG, "AppInfo:" + GsonUtil.ser(info));
            }
        });
    }

    @JavascriptInterface
    public void setSysConfig(final String jsonConfig) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stored under the same "sysConfig" key that afterLogin uses, so the later
                    // call wins; a parse error is printed and ignored.
                    SysConfig info = GsonUtil.deser(jsonConfig, SysConfig.class);
                    if (null != info) {
                        PreferenceUtil.save(info, "sysConfig");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronized with hasTasks, so appending a job and deciding whether a poll thread is still
     * running cannot interleave.
     */
    private synchronized void addPrintTask(String value) {
        tasks.add(value);

        // When a poll thread is already running, the job is only appended, and that loop picks it
        // up once the current head is done.
        if (!isThreading) {
            isPrinting = true;
            Message message = mPrintHandler.obtainMessage();
            message.what = 1;
            // Dispatches the head job at once on the calling thread instead of waiting for the
            // first poll.
            mPrintHandler.handleMessage(message);
        }

        if (!isThreading) {
            isThreading = true;
            Log.d(TAG, "new Thread：" + System.currentTimeMillis());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "new Thread run：" + System.currentTimeMillis());
                    Log.d(TAG, "启动打印队列：" + Thread.currentThread().getId());
                    // hasTasks also clears isThreading when the queue is empty, so the loop and
                    // the flag end together.
                    while (hasTasks()) {
                        if (!isPrinting) {
                            if (tasks.size() > 0) {
                                isPrinting = true;
                                Message message = mPrintHandler.obtainMessage();
                                message.what = 1;
                                mPrintHandler.handleMessage(message);
                            }
                        }

                        // The wait between polls depends on the head job: 50 ms when its brand_id
                        // is "1", and 600 ms otherwise, including when the head cannot be parsed
                        // or the queue empties between checks.
                        boolean canQuick = false;

                        try {
                            String text = tasks.get(0);
                            PrintRequest req = null;
                            try {
                                req = GsonUtil.deser(text, PrintRequest.class);
                            } catch (Exception e) {
                            }
                            if (req != null && "1".equals(req.brand_id)) {
                                canQuick = true;
                            }
                        } catch (Exception e) {
                        }

                        if (canQuick) {
                            SystemClock.sleep(50);
                        } else {
                            SystemClock.sleep(600);
                        }

                        Log.d(TAG, "轮询等待打印结果");
                    }
                    Log.d(TAG, "打印队列任务全部完成");
                }
            }).start();
        }
    }

    /**
     * Checked under the lock that addPrintTask holds, so a job added just as the loop ends starts
     * a new thread instead of waiting in the queue.
     */
    private synchronized boolean hasTasks() {
        // The assignment both records and returns whether the poll loop should continue.
        return isThreading = tasks.size() > 0;
    }

    @JavascriptInterface
    public void printTicket(String strReq) {
        // Central mode needs both a bound service and a non-empty key. In that mode the parsed
        // request is handed to CenterPrintService and nothing joins the local queue; a parse error
        // is only logged.
        if (centerPrintIntent != null && CenterPrintService.secretKey != null && !CenterPrintService.secretKey.equals("")) {
            // 集中打印模式
            try {
                PrintRequest request = GsonUtil.deser(strReq, PrintRequest.class);
                CenterPrintService.saveExtendList(request);
            } catch (Exception e) {
                Log.d(TAG, "printTicket：" + e.getMessage());
            }
        } else {
            addPrintTask(strReq);
            Log.d(TAG, "addPrintTask：" + strReq);
        }
    }

    /**
     * A cash-drawer kick travels as a print job of type "open". When link_type_id is "1", the
     * address is set to "usb" so that the job takes the USB printer path, and it then waits behind
     * queued tickets and follows the same retry rule.
     */
    @JavascriptInterface
    public void openCashBox(String req) {
        Log.d(TAG, "弹钱箱：" + req);
        PrintRequest request = GsonUtil.deser(req, PrintRequest.class);

        // USB打印机，处理成普通打印机
        if (request.link_type_id.equals("1")) {
            request.ip = "usb";
        }

        request.type = "open";
        String text = GsonUtil.ser(request);
        addPrintTask(text);
    }

    @JavascriptInterface
    public void scan(final String action) {
        ((WebActivity)context).startScan(new ScanCallback() {
            @Override
            public void success(final String res) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(String.format("javascript:onScan('%s','%s')", escapeJs(action), escapeJs(res)));
                    }
                });

            }

            @Override
            public void fail() {
                doToast("扫码失败");
            }
        });
    }

    @JavascriptInterface
    public void fullscreen(final String isfull) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                WebActivity activity = (WebActivity) context;
                if(activity != null) {
                    // isfull must be an integer string; any other text makes parseInt throw on the
                    // UI thread.
                    activity.setFullScreen(Integer.parseInt(isfull));
                }
            }
        });
    }

    @JavascriptInterface
    public void hideKeyboard() {
        // Hides the keyboard at once and again 100 ms later through the WebView's own queue.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardUtils.hideSystemSoftKeyboard(context);
                Log.d(TAG, "隐藏");
            }
        }, 100);

        SoftKeyboardUtils.hideSystemSoftKeyboard(context);
    }

    @JavascriptInterface
    public void exit() {
        // Refuses to quit while print jobs are queued, so pending tickets are not lost.
        if (tasks.size() > 0) {
            doToast("正在打印小票，请稍等...");
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                XUtil.get().exitApp();
            }
        });
    }

    @JavascriptInterface
    public void home() {
        // Same guard as exit. It then opens the launcher and finishes this Activity.
        if (tasks.size() > 0) {
            doToast("正在打印小票，请稍等...");
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(intent);
                if (context != null) {
                    context.finish();
                }
            }
        });
    }

    //----------商米副屏------------------------------------

    @JavascriptInterface
    public void displayWeb(String url) {
        // The customer-display calls all post to the main thread and pass the page's data on to
        // SunmiManager unchanged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SunmiManager.showWebDisplay(context, url);
            }
        });
    }

    @JavascriptInterface
    public void displayImage(final String urls) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SunmiManager.showBannerDisplay(context, urls);
            }
        });
    }

    @JavascriptInterface
    public void welcome(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SunmiManager.showWelcome(context, msg);
            }
        });
    }

    @JavascriptInterface
    public void bannerMenuInit(String urls, String title) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SunmiManager.showBannerMenuDisplay(context, urls, title);
            }
        });
    }

    @JavascriptInterface
    public void displayBannerMenu(final String menuStr) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //解析
                DisplayBanerManuInfo dbmi = GsonUtil.deser(menuStr, DisplayBanerManuInfo.class);
                // menuStr is parsed into DisplayBanerManuInfo before being shown.
                SunmiManager.showBannerMenu(dbmi);
            }
        });
    }

    @JavascriptInterface
    public void display(final String money, final String totalStr) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SunmiManager.showTextDisplay(context, money, totalStr);
            }
        });
    }

    @JavascriptInterface
    public void reload() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ((WebActivity)context).reload();

                // After reload the central print service is unbound and cleared, so the page must
                // call startCenterPrintService again.
                if (null != centerPrintIntent) {
                    context.getApplicationContext().unbindService(centerPrintConn);
                    centerPrintIntent = null;
                }
            }
        });
    }

    @JavascriptInterface
    public void doTTS(final String str) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, str);
                // Hands the text to BaiduManager for speech on the main thread.
                BaiduManager.getInstance().speck(str);
            }
        });
    }

}
