/*
 * Runs in the background as a print-center client. Two static single-thread schedulers share one
 * PrintInfoManager table. The pull loop posts finished rows to the server every 3 seconds, stores
 * the new jobs it gets back, and deletes the rows it reported. The print loop runs every second.
 * It first takes in-memory jobs added through saveExtendList, then takes table rows with code 0
 * and prints them one at a time, waiting up to about 5 seconds for each callback. Result codes on
 * a row are 0 pending, 1 printed, 2 unparseable, 3 given up and 4 in progress. Nothing is pulled
 * or printed until secretKey is set.
 */
package com.cyvinex.third.xprint.center;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.cyvinex.greendb.PrintDBInfo;
import com.cyvinex.third.sunmi.SunmiManager;
import com.cyvinex.third.x5.AndroidInterface;
import com.cyvinex.third.xprint.PrintCallback;
import com.cyvinex.third.xprint.XPrintManager;
import com.cyvinex.third.xprint.model.CenterPrintBean;
import com.cyvinex.third.xprint.model.CenterPrintResultBean;
import com.cyvinex.third.xprint.model.PrintRequest;
import com.cyvinex.utils.GsonUtil;
import com.cyvinex.utils.PreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.service.PosprinterService;

// 中心打印服务：定时拉取待打印数据并依次打印
public class CenterPrintService extends Service {

    private final static String TAG = "CenterPrintService";

    /**
     * The schedulers are static, so they are shared across service instances; the start methods
     * create them only when they are null.
     */
    static ScheduledExecutorService pullService = null;

    static ScheduledExecutorService printService = null;

    public IMyBinder myBinder = null;

    private Context context = null;

    private ServiceConnection conn = null;

    /**
     * Jobs queued here are never written to the table, so they are lost if the process dies before
     * the print loop drains them.
     */
    private static List<PrintDBInfo> extendList = Collections.synchronizedList(new ArrayList<>());

    // 追加的打印任务只保存在内存中，以 sort = "-999999" 标记，不写入数据库
    public static void saveExtendList(PrintRequest printRequest) {
        PrintDBInfo printInfo = new PrintDBInfo();
        printInfo.id = printRequest.id;
        // The "-999999" sort value marks the job as in-memory; doPrint and getPrintList check it
        // before any table update.
        printInfo.sort = "-999999";
        printInfo.json = GsonUtil.ser(printRequest);
        printInfo.count = printRequest.count;
        printInfo.link_type_id = printRequest.link_type_id;
        printInfo.msg = "";
        printInfo.code = 0;
        printInfo.priority = 1;
        printInfo.ip = printRequest.ip;
        printInfo.retry = 0;
        printInfo.brand_id = printRequest.brand_id;
        printInfo.params = printRequest.params;
        synchronized (extendList) {
            extendList.add(printInfo);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to this service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // restarts the loops.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;

        conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    // The binder arrives asynchronously after bindService. Jobs printed before
                    // this point get a null binder.
                    myBinder = (IMyBinder) service;
                }
                Log.d(TAG, "onServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(TAG, "onServiceDisconnected");
            }
        };

        Intent it = new Intent(this, PosprinterService.class);
        bindService(it, conn, BIND_AUTO_CREATE);

        //初始化打印表工具
        dbPrintManager = new PrintInfoManager(this);
        // When min_sort is set, rows whose sort is below it are deleted once at startup.
        if (min_sort != null && !min_sort.equals("")) {
            dbPrintManager.clear(min_sort);
        }

        //启动拉取任务与打印任务
        startPullTask();
        // Both loops begin immediately, because their initial delay is 0.
        startPrintTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindService(conn);
        // The loops are static; clearing them lets the next service instance start them again.
        pullService.shutdown();
        printService.shutdown();
        pullService = printService = null;
    }

    public static String mall_id;
    public static String secretKey;
    public static String min_sort;
    /**
     * The table manager is static and is replaced on each onCreate; fetchDatas and getPrintList
     * use whichever one is current.
     */
    private static PrintInfoManager dbPrintManager;

    /**
     * fetchDatas and getPrintList are synchronized on the same instance. A pull therefore waits
     * until the whole current print batch, with its sleeps, has finished.
     */
    synchronized void fetchDatas() {
        if (secretKey == null || secretKey.equals("")) {
            return;
        }

        OkHttpClient client = new OkHttpClient();
        // The finished rows (codes 1 to 3) are sent with their json cleared; they act as an
        // acknowledgement list for the server.
        List<PrintDBInfo> printDBInfos = dbPrintManager.queryPrintedList();
        CenterPrintBean centerPrintBean = new CenterPrintBean();
        centerPrintBean.details = printDBInfos;
        centerPrintBean.mall_id = mall_id;
        centerPrintBean.secret_key = secretKey;
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                GsonUtil.ser(centerPrintBean));
        Request request = new Request.Builder().url(baseUrl() + "catering/centerPrint/pull").post(requestBody).build();
        try {
            Response response = client.newCall(request).execute();
            // The body is read before the status check, so a failed HTTP call is skipped only
            // after its body has been consumed.
            String respString = response.body().string();
            if (response.isSuccessful() && !TextUtils.isEmpty(respString)) {
                CenterPrintResultBean centerPrintResultBean = GsonUtil.deser(respString, CenterPrintResultBean.class);
                if (centerPrintResultBean.code != 0) {
                    Log.d(TAG, "获取待打印数据失败");
                    return;
                } else {
                    List<PrintRequest> printInfos = centerPrintResultBean.data;
                    if (printInfos.size() > 0) {
                        // New jobs are saved before the reported rows are deleted, and both happen
                        // only when the reply has code 0. On any failure the same rows are
                        // reported again on the next pull.
                        dbPrintManager.saveList(printInfos);
                    }
                    if (printDBInfos.size() > 0) {
                        dbPrintManager.deleteByList(printDBInfos);
                    }
                }
            } else {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印中心接口地址，可通过配置 "printCenterBaseUrl" 修改
     */
    static String baseUrl() {
        String url = PreferenceUtil.find("printCenterBaseUrl", String.class);
        // A stored "printCenterBaseUrl" preference overrides the default base URL; paths are
        // appended directly, so the base must end with "/".
        return url != null ? url : "https://api.print-center.example/api/v1/";
    }

    void post(String path, String log) {
        OkHttpClient client = new OkHttpClient();
        try {
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                    GsonUtil.ser(log));
            Request request = new Request.Builder().url(baseUrl() + path).post(requestBody).build();
            client.newCall(request).execute().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    synchronized void startPullTask() {
        if (pullService != null) {
            return;
        }

        pullService = Executors.newSingleThreadScheduledExecutor();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // Catching here keeps the loop alive, because a ScheduledExecutorService stops
                    // rescheduling a task once it throws. The failure is posted to cashier/log
                    // with the device SN.
                    fetchDatas();
                } catch (Exception e) {
                    StackTraceElement[] stackTraceElements = e.getStackTrace();
                    StringBuilder sb = new StringBuilder();
                    if (stackTraceElements != null) {
                        for (int i = 0; i < stackTraceElements.length; i++) {
                            // Each stack frame adds four CRLF-terminated lines: class, file, line
                            // number and method.
                            sb.append(stackTraceElements[i].getClassName() + "\r\n");
                            sb.append(stackTraceElements[i].getFileName() + "\r\n");
                            sb.append(stackTraceElements[i].getLineNumber() + "\r\n");
                            sb.append(stackTraceElements[i].getMethodName() + "\r\n");
                        }
                    }
                    post("cashier/log",
                            "拉取："
                                    + SunmiManager.getSN()
                                    + "|"
                                    + e.getMessage()
                                    + "|"
                                    + sb.toString());
                }
            }
        };
        // With a fixed delay, the next pull starts 3 seconds after the previous one ends, so slow
        // pulls never overlap.
        pullService.scheduleWithFixedDelay(task, 0, 3, TimeUnit.SECONDS);
    }

    synchronized void startPrintTask() {
        if (printService != null) {
            return;
        }
        printService = Executors.newSingleThreadScheduledExecutor();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions in the print loop are reported the same way, tagged "打印" instead
                    // of "拉取".
                    getPrintList();
                } catch (Exception e) {
                    StackTraceElement[] stackTraceElements = e.getStackTrace();
                    StringBuilder sb = new StringBuilder();
                    if (stackTraceElements != null) {
                        for (int i = 0; i < stackTraceElements.length; i++) {
                            sb.append(stackTraceElements[i].getClassName() + "\r\n");
                            sb.append(stackTraceElements[i].getFileName() + "\r\n");
                            sb.append(stackTraceElements[i].getLineNumber() + "\r\n");
                            sb.append(stackTraceElements[i].getMethodName() + "\r\n");
                        }
                    }

                    post("cashier/log",
                            "打印："
                                    + SunmiManager.getSN()
                                    + "|"
                                    + e.getMessage()
                                    + "|"
                                    + sb.toString());
                }
            }
        };
        // Because of the fixed delay, the next batch starts 1 second after the previous batch,
        // with all its waits, completes.
        printService.scheduleWithFixedDelay(task, 0, 1, TimeUnit.SECONDS);
    }

    synchronized void getPrintList() {
        if (secretKey == null || secretKey.equals("")) {
            return;
        }

        ConcurrentHashMap<String, HashMap<Integer, PrintDBInfo>> infoMap = new ConcurrentHashMap<>();
        List<PrintDBInfo> todoList = Collections.synchronizedList(new ArrayList<>());
        synchronized (extendList) {
            todoList.addAll(extendList);
            // The in-memory queue is copied and cleared under its lock, so jobs added later wait
            // for the next batch instead of being lost or printed twice.
            extendList.clear();
        }

        // queryForPrint has already set these rows to code 4, so the pull loop cannot hand them
        // out again while they are being printed.
        List<PrintDBInfo> list = dbPrintManager.queryForPrint();
        todoList.addAll(list);
        for (PrintDBInfo printDBInfo : todoList) {
            if (printDBInfo.link_type_id.equals("1")) {
                // USB jobs get ip "usb" on the record, so any later table update stores that value
                // in place of a network address.
                printDBInfo.ip = "usb";
            }

            // printing is set before doPrint, so a callback that fires synchronously clears it and
            // the wait loop below ends at once.
            printDBInfo.printing = true;
            doPrint(printDBInfo);

            // Brand "1" is polled every 50 ms, and other brands every 600 ms.
            int printSleep = 600;
            if ("1".equals(printDBInfo.brand_id)) {
                printSleep = 50;
            }

            // 等待打印回调，超过 5 秒视为超时
            int times = 0;
            while (printDBInfo.printing) {
                SystemClock.sleep(printSleep);
                times++;
                // The limit uses integer division. At 600 ms it is 5000/600 = 8, so the wait ends
                // after 9 sleeps (about 5.4 s). At 50 ms it is 100, so the wait ends after 101
                // sleeps (about 5.05 s).
                if (times > (5000 / printSleep)) {
                    // Timed-out table rows get code 3. A timed-out in-memory job is simply
                    // dropped. The loop then moves to the next job, even if a late callback for
                    // this one still arrives.
                    if (!printDBInfo.sort.equals("-999999")) {
                        printDBInfo.code = 3;
                        printDBInfo.msg = "打印超时：" + 5 + "秒内未出单";
                        dbPrintManager.update(printDBInfo);
                    }
                    break;
                }
            }
        }
    }

    void doPrint(PrintDBInfo printInfo) {

        // A new XPrintManager is made for each job, using whatever binder is connected at that
        // moment.
        XPrintManager xPrintManager = new XPrintManager(context, myBinder);
        xPrintManager.print(printInfo.json, new PrintCallback() {

            @Override
            public void success() {

                printInfo.code = 1;
                printInfo.printing = false;
                // Table rows are saved as code 1. In-memory jobs are not stored, but if they carry
                // non-empty params their json is passed to AndroidInterface.onPrintUpdate.
                if (!printInfo.sort.equals("-999999")) {
                    dbPrintManager.update(printInfo);
                } else {
                    if (!printInfo.params.equals("")) {
                        AndroidInterface.onPrintUpdate(printInfo.json);
                    }
                }
            }

            @Override
            public void fail(String error) {

                printInfo.msg = error;
                // A parse failure gets code 2 and is never retried. Other failures return to code
                // 0 for up to five retries, so queryForPrint picks them up again. After the fifth
                // retry the row gets code 3. For example, retry goes 0→1 … 4→5, and the next
                // failure finds 5 and sets code 3.
                if (error.contains("数据解析异常")) {
                    printInfo.code = 2;
                } else {
                    if (printInfo.retry < 5) {
                        printInfo.retry++;
                        printInfo.code = 0;
                    } else {
                        printInfo.code = 3;
                    }
                }

                if (!printInfo.sort.equals("-999999")) {
                    dbPrintManager.update(printInfo);
                }

                // printing is cleared only after the table update, so the wait loop resumes once
                // the new state has been stored.
                printInfo.printing = false;
            }
        });
    }
}
