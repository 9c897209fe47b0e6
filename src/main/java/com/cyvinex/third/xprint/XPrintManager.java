/*
 * Sends one JSON print job to a printer and reports the result through the given PrintCallback.
 * print parses the JSON into a PrintRequest. Jobs marked is_local "1" go to the built-in Sunmi
 * printer when it can print. Other jobs go to an XPrinter built from the context and the POS
 * printer binder passed to the constructor, and link_type_id picks the transport: "1" is the first
 * USB printer found, "2" is the network at the request's ip and port, and any other value fails at
 * once. print is synchronized, so calls on one instance run one at a time.
 */
package com.cyvinex.third.xprint;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cyvinex.third.sunmi.SunmiManager;
import com.cyvinex.third.xprint.model.PrintRequest;
import com.cyvinex.third.xprint.printer.SPrinter;
import com.cyvinex.third.xprint.printer.XPrinter;
import com.cyvinex.utils.GsonUtil;

import java.util.List;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.utils.PosPrinterDev;

public class XPrintManager {

    private final static String TAG = "XPrintManager";

    private Context context = null;

    private PrintCallback callback = null;

    private IMyBinder myBinder = null;

    /**
     * myBinder can still be null if the POS printer service has not connected yet; it is handed to
     * each XPrinter as it is.
     */
    public XPrintManager(Context context, IMyBinder myBinder) {
        this.context = context;
        this.myBinder = myBinder;
    }

    /**
     * 打印
     *
     * @param json     打印数据
     * @param callback 打印回调
     */
    public synchronized void print(String json, final PrintCallback callback) {

        this.callback = callback;

        try {

            PrintRequest printRequest = GsonUtil.deser(json, PrintRequest.class);
            // Failing with the text "数据解析异常" matters, because CenterPrintService treats that text
            // as a permanent failure (code 2) and does not retry the job.
            if (printRequest == null) {
                callback.fail("打印失败：数据解析异常");
                return;
            }

            //是否使用商米本机打印
            if (SunmiManager.isCanPrint() && "1".equals(printRequest.is_local)) {
                // The local-printer path returns here, so link_type_id is ignored for these jobs.
                SPrinter.print(printRequest.datas, callback);
                return;
            }

            XPrinter xPrinter = new XPrinter(context, myBinder, callback);
            xPrinter.setPrintData(printRequest);

            //判断打印机类型
            switch (printRequest.link_type_id) {
                case "1": {
                    // Only the first USB path is used; an empty or null result fails the job.
                    List<String> usbPaths = PosPrinterDev.GetUsbPathNames(context);
                    if (usbPaths != null && usbPaths.size() > 0)
                        xPrinter.printByUSB(usbPaths.get(0), printRequest.datas);
                    else
                        callback.fail("打印失败：未找到USB打印机");
                    break;
                }
                case "2": {
                    xPrinter.print(printRequest.ip, printRequest.port, printRequest.datas);
                    break;
                }
                default: {
                    callback.fail("打印失败：暂不支持该类型打印机");
                    break;
                }
            }
        } catch (Exception e) {

            // Any exception from parsing or from the printers becomes a fail call carrying the
            // exception message.
            callback.fail("打印失败：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The toast is created with null text and then given desc through setText.
     */
    private void doToast(String desc) {

        Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        toast.setText(desc);
        toast.show();
    }

    // 打印日志
    private void doLog(String desc) {

        Log.d(TAG, desc);
    }
}
