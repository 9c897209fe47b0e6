/*
 * Bridges the page loaded in AgentWeb to native Android features. JavaScript calls the
 * @JavascriptInterface methods, which post UI work to the main looper and send results back
 * through quickCallJs callbacks such as onPing, onScan and onPrintUpdate. The activity, web view
 * and sound player are static, so the last constructed instance supplies them to the static
 * methods that native code uses to call into the page. Print requests are queued and drained one
 * at a time by a background polling thread, which waits for the printer callbacks before it starts
 * the next job. Printing depends on the binder delivered by the bound printer service.
 */
package com.cyvinex.base.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.just.agentweb.core.AgentWeb;
import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;
import com.cyvinex.model.AppInfo;
import com.cyvinex.model.SysConfig;
import com.cyvinex.third.jshare.JShareManager;
import com.cyvinex.third.qrcode.ScanCallback;
import com.cyvinex.third.tts.BaiduManager;
import com.cyvinex.third.xprint.PrintCallback;
import com.cyvinex.third.xprint.XPrintManager;
import com.cyvinex.utils.GsonUtil;
import com.cyvinex.utils.PreferenceUtil;
import com.cyvinex.utils.Utils;
import com.cyvinex.views.R;
import com.xuexiang.xutil.XUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.service.PosprinterService;

public class AndroidInterface {
    private static final String TAG = AndroidInterface.class.getSimpleName();
    /**
     * Static and overwritten by each constructor call, so every static method here acts on the
     * most recently bound activity.
     */
    private static Activity context;

    private static MediaPlayer mMediaPlayer;

    private static AgentWeb mAgentWeb;

    /**
     * JavaScript bridge calls arrive off the UI thread, so work that touches activities, views or
     * the web view is posted here to the main looper.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    public AndroidInterface(AgentWeb webView, Activity context) {
        AndroidInterface.mAgentWeb = webView;
        AndroidInterface.context = context;
        // The binding is asynchronous: myBinder stays null until onServiceConnected runs, and each
        // print job reads whatever value it holds at that moment.
        context.bindService(new Intent(context, PosprinterService.class), new ServiceConnection() {
            //绑定成功
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                myBinder = (IMyBinder) service;
                Log.d(TAG, "onServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(TAG, "onServiceDisconnected");
            }

        }, Context.BIND_AUTO_CREATE);

        // Releases the player left by an earlier instance before replacing it, because all
        // instances share this field.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = MediaPlayer.create(context, R.raw.bo);

    }

    /**
     * 登录
     * wx
     */
    @JavascriptInterface
    public void login(String redirectUrl) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, redirectUrl);
                // The login result string is passed unchanged to the page's afterWXLogin function.
                JShareManager.getInstance(context).login(new JShareManager.Callback() {
                    @Override
                    public void complete(String result) {
                        if (mAgentWeb != null) {
                            mAgentWeb.getJsAccessEntrace().quickCallJs("afterWXLogin", result);
                        }
                    }
                });
            }
        });

    }

    /**
     * 登录成功后
     */
    @JavascriptInterface
    public void afterLogin(String index, String createIndex, String accessToken) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAgentWeb != null) {
                    // Asks the page for its configuration by calling getSysConfig with an empty
                    // argument. The returned JSON is stored under the same "sysConfig" key that
                    // setSysConfig uses, and a null or unparseable value leaves the stored config
                    // as it was.
                    mAgentWeb.getJsAccessEntrace().quickCallJs("getSysConfig", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            try {
                                SysConfig sysConfig = GsonUtil.deser(value, SysConfig.class);
                                if (sysConfig != null) {
                                    PreferenceUtil.save(sysConfig, "sysConfig");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, "");
                }
            }
        });
    }


    /**
     * 测试连通性
     */
    @JavascriptInterface
    public void ping(final String ip) {
        Log.d(TAG, ip);
        // Only strings that Utils.isUrl accepts are pinged, once, with a 2 second timeout;
        // anything else is answered at once with "-1".
        if (Utils.isUrl(ip)) {
            Ping.onAddress(ip).setTimeOutMillis(2000).setTimes(1).doPing(new Ping.PingListener() {
                @Override
                public void onResult(PingResult pingResult) {
                    // Reports the round-trip time as text, so 12.5 becomes "12.5". An unreachable
                    // host gives -1f, which concatenates to "-1.0" rather than the "-1" sent on
                    // error.
                    mAgentWeb.getJsAccessEntrace().quickCallJs("onPing", ip, (pingResult.isReachable ? pingResult.timeTaken : -1f) + "");
                }

                @Override
                public void onFinished(PingStats pingStats) {

                }

                @Override
                public void onError(Exception e) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("onPing", ip, "-1");
                }
            });
        } else {
            mAgentWeb.getJsAccessEntrace().quickCallJs("onPing", ip, "-1");
        }
    }


    /**
     * 声音测试
     */
    @JavascriptInterface
    public void play() {
        // Plays the clip loaded in the constructor; nothing happens if MediaPlayer.create returned
        // null.
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * 打开网页
     */
    @JavascriptInterface
    public void openWeb(String url) {
        Log.d(TAG, url);
        // Strings rejected by Utils.isUrl are ignored, and the page gets no reply.
        if (Utils.isUrl(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }


    @JavascriptInterface
    public void isHome(String is) {
        Log.d(TAG, is);
        // Only the exact string "1" stores true; any other value, including null, stores false.
        // The page then receives the app info as JSON through onGetAppInfo.
        PreferenceUtil.save("1".equals(is), "isHomePage");
        AppInfo appInfo = AppInfo.get();
        mAgentWeb.getJsAccessEntrace().quickCallJs("onGetAppInfo", GsonUtil.ser(appInfo));
    }

    /**
     * 保存系统配置
     */
    @JavascriptInterface
    public void setSysConfig(String json) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parse failures are caught and printed, so bad JSON from the page leaves the
                    // saved config unchanged.
                    SysConfig sysConfig = GsonUtil.deser(json, SysConfig.class);
                    if (sysConfig != null) {
                        PreferenceUtil.save(sysConfig, "sysConfig");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // 运行标志，用来判断是否有打印任务正在执行
    private volatile boolean isRunning = false;
    // Whether the polling thread runs; only read and written under this object's lock.
    private boolean isThreading = false;
    // 打印任务队列
    private final List<String> tasks = Collections.synchronizedList(new ArrayList<>());

    /**
     * 打印发票
     */
    private synchronized void addPrintTask(String json) {
        // The add and the isThreading check share this object's lock with hasTasks, so at most one
        // polling thread exists while tasks remain.
        tasks.add(json);
        if (!isThreading) {
            isThreading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "\u542f\u52a8\u6253\u5370\u961f\u5217\uff1a" + Thread.currentThread().getId());
                    // Each pass re-checks the queue under the lock; once it is empty, hasTasks
                    // clears isThreading and the thread exits.
                    while (hasTasks()) {
                        // isRunning stays true from the start of a print until its success or fail
                        // callback clears it. The loop therefore starts one job at a time and
                        // otherwise sleeps 100 ms between checks.
                        if (!isRunning) {
                            isRunning = true;
                            Message message = mPrintHandler.obtainMessage();
                            message.what = 1;
                            // handleMessage is called directly rather than sent, so the print
                            // starts on this polling thread and not on the handler's looper.
                            mPrintHandler.handleMessage(message);
                        }
                        Log.d(TAG, "\u8f6e\u8be2\u7b49\u5f85\u6253\u5370\u7ed3\u679c");
                        SystemClock.sleep(100);
                    }

                    Log.d(TAG, "\u6253\u5370\u961f\u5217\u4efb\u52a1\u5168\u90e8\u5b8c\u6210");
                }
            }).start();
        }
    }

    /**
     * Checked under the lock that addPrintTask holds, so a task added just as the loop ends
     * starts a new thread instead of waiting in the queue.
     */
    private synchronized boolean hasTasks() {
        return isThreading = tasks.size() > 0;
    }

    /**
     * Counts failures of the task at the head of the queue; it goes back to zero whenever that
     * task is removed.
     */
    private int retry = 0;

    @SuppressLint("HandlerLeak")
    private final Handler mPrintHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Always prints the head of the queue. Only the callbacks below remove a task,
                    // so a retried task is printed again on the next poll.
                    String json = tasks.get(0);
                    Log.d(TAG, "\u6253\u5370\u4efb\u52a1\u542f\u52a8\uff1a" + json);
                    XPrintManager xPrintManager = new XPrintManager(context, myBinder);
                    xPrintManager.print(json, new PrintCallback() {
                        @Override
                        public void success() {
                            if (mAgentWeb != null) {
                                mAgentWeb.getJsAccessEntrace().quickCallJs("onPrintUpdate", "1", "\u6253\u5370\u6210\u529f", json);
                            }
                            Log.d(TAG, "\u6253\u5370\u6253\u5370\u6210\u529f");
                            // The head is removed before isRunning is cleared, which keeps the
                            // poll from printing a finished job again.
                            tasks.remove(0);
                            retry = 0;
                            isRunning = false;
                        }

                        @Override
                        public void fail(String msg) {
                            // The first failure keeps the task at the head and tells the page
                            // nothing, so the next poll reprints it. A second failure in a row
                            // drops the task, resets retry and reports "0" with the error message.
                            // Example: fail, then fail, gives two attempts and one onPrintUpdate
                            // call.
                            if (retry == 0) {
                                //实体打印机打印错误重试一下
                                retry++;
                            } else {
                                tasks.remove(0);
                                retry = 0;
                                mAgentWeb.getJsAccessEntrace().quickCallJs("onPrintUpdate", "0", msg, json);
                            }
                            Log.d(TAG, msg);
                            isRunning = false;
                        }
                    });
                    break;
            }
        }
    };



    ///////////////////////连接打印机///////////////////////////////////////////////////////////////////////////////////////
    public IMyBinder myBinder = null;

    @JavascriptInterface
    public void printTicket(String json) {
        // Returns at once. The outcome reaches the page later through onPrintUpdate, with "1" for
        // success or "0" for failure, plus the original JSON.
        addPrintTask(json);
    }

    /**
     * 扫码调用
     */
    @JavascriptInterface
    public void scan(String action) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Assumes the bound activity is an AgentWebActivity; the cast throws for any other
                // activity.
                AgentWebActivity activity = (AgentWebActivity) context;
                activity.startScan(new ScanCallback() {
                    @Override
                    public void success(String code) {
                        // Echoes the caller's action string back with the code, so the page can
                        // tell which scan request the result belongs to.
                        mAgentWeb.getJsAccessEntrace().quickCallJs("onScan", action, code);
                    }

                    @Override
                    public void fail() {
                        doToast("\u626b\u7801\u5931\u8d25");
                    }
                });
            }
        });
    }


    /**
     * 全屏设置
     */
    @JavascriptInterface
    public void fullscreen(String isfull) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AgentWebActivity activity = (AgentWebActivity) context;
                if (activity != null) {
                    // isfull must be an integer string; for anything else parseInt throws
                    // NumberFormatException on the main thread.
                    activity.setFullScreen(Integer.parseInt(isfull));
                }
            }
        });

    }

    /**
     * 退出调用
     */
    @JavascriptInterface
    public void exit() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                XUtil.get().exitApp();
            }
        });
    }

    /**
     * 返回桌面
     */
    @JavascriptInterface
    public void home() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // ACTION_MAIN with CATEGORY_HOME opens the launcher, which sends this app to the
                // background without finishing it.
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(intent);
            }
        });

    }

    /**
     * 语音合成
     */
    @JavascriptInterface
    public void doTTS(String str) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, str);
                BaiduManager.getInstance().speck(str);
            }
        });

    }

    /**
     * 调用js中的方法
     */
    @JavascriptInterface
    public static final void logout() {
        // Static so native code can trigger the page's logout; it does nothing until a constructor
        // has set mAgentWeb.
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("logout");
        }
    }

    /**
     * 调用js中的方法
     */
    @JavascriptInterface
    public static final void forceLogout() {
        if (mAgentWeb != null) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("forceLogout");
        }
    }

    /**
     * 调用js中的方法
     */
    public static final void getUserInfo(ValueCallback<String> callback) {
        if (mAgentWeb != null) {
            // The callback receives the return value of the page's getUserInfo, which is called
            // with one empty string argument.
            mAgentWeb.getJsAccessEntrace().quickCallJs("getUserInfo", callback, "");
        }
    }


    /**
     * 弹出提示
     */
    @JavascriptInterface
    public static final void doToast(String message) {
        // Uses the static activity, so an instance must have been constructed first.
        Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.show();
    }

}
