/*
 * Prints a receipt on the device's own printer through the AidlUtil singleton, choosing a 58 or 80
 * layout from SunmiManager.is58LocalPrinter. Both paths initialize the printer, parse the same
 * PrintItem JSON and pass each item in order to a matching AidlUtil call. They differ only at the
 * end: the 58 path feeds three blank lines and the 80 path cuts the paper. Success is reported
 * once every item has been handed over without an exception; the class holds no state between
 * calls.
 */
package com.cyvinex.third.xprint.printer;

import android.text.TextUtils;

import com.sunmi.print.utils.AidlUtil;
import com.cyvinex.third.sunmi.SunmiManager;
import com.cyvinex.third.xprint.PrintCallback;
import com.cyvinex.third.xprint.model.PrintItem;
import com.cyvinex.utils.GsonUtil;

import java.util.List;

public class SPrinter {

    /**
     * Only the 58 check decides the layout; every other device takes the 80 path.
     */
    public static void print(String datas, PrintCallback callback) {
        if (SunmiManager.is58LocalPrinter()) {
            print58(datas, callback);
        } else {
            print80(datas, callback);
        }
    }

    /**
     * The printer is initialized before parsing, so it is reset even when the JSON turns out to be
     * empty.
     */
    public static void print58(String datas, PrintCallback callback) {
        try {
            AidlUtil.getInstance().initPrinter();
            List<PrintItem> printItems = GsonUtil.toList(datas, PrintItem.class);
            if (printItems != null && printItems.size() > 0) {
                for (int i = 0; i < printItems.size(); i++) {
                    PrintItem printItem = printItems.get(i);
                    // An item whose isEmpty is null or empty is skipped; the default "1" keeps
                    // omitted fields printable.
                    if (TextUtils.isEmpty(printItem.isEmpty))
                        continue;
                    // A null type throws here and is reported through the catch; unknown types
                    // print nothing.
                    switch (printItem.type) {
                        case "1"://1:文本
                            AidlUtil.getInstance().printText(printItem.size, printItem.blod, printItem.align, printItem.data1);
                            break;
                        case "2"://2:2列文本
                            // The size, bold and align of the item are passed to the two-column
                            // call the same way as to single text.
                            AidlUtil.getInstance().printText(printItem.size, printItem.blod, printItem.align, printItem.data1, printItem.data2);
                            break;
                        case "3"://3:3列文本
                            AidlUtil.getInstance().printText(printItem.size, printItem.blod, printItem.align, printItem.data1, printItem.data2, printItem.data3);
                            break;
                        case "line"://line:分割线
                            AidlUtil.getInstance().printLine();
                            break;
                        // This switch matches "star", so an item typed "start" falls to default
                        // here and prints nothing.
                        case "star"://star:星分割线
                            AidlUtil.getInstance().printStar();
                            break;
                        case "blank"://blank:空行
                            AidlUtil.getInstance().printBlank(1);
                            break;
                        case "barcode"://barcode
                            AidlUtil.getInstance().printBarCode(printItem.data1);
                            break;
                        case "qrcode"://qrcode
                            AidlUtil.getInstance().printQr(printItem.data1, printItem.data2);
                            break;
                        default:
                            break;
                    }
                }
                // The 58 layout ends with three blank lines instead of a cut.
                AidlUtil.getInstance().printBlank(3);
                // Success means every item reached AidlUtil without throwing; nothing here waits
                // for the device itself.
                callback.success();
            } else {
                callback.fail("打印失败：未找到打印数据");
            }
        }catch (Exception e) {
            if (callback != null)
                callback.fail("打印失败：该设备不支持打印小票【" + e.getMessage() + "】");
        }
    }

    /**
     * Same item loop and type strings as print58, so a change to the item handling must be made in
     * both methods.
     */
    public static void print80(String datas, PrintCallback callback) {
        try {
            AidlUtil.getInstance().initPrinter();
            List<PrintItem> printItems = GsonUtil.toList(datas, PrintItem.class);
            if (printItems != null && printItems.size() > 0) {
                for (int i = 0; i < printItems.size(); i++) {
                    PrintItem printItem = printItems.get(i);
                    if (TextUtils.isEmpty(printItem.isEmpty))
                        continue;
                    switch (printItem.type) {
                        case "1"://1:文本
                            AidlUtil.getInstance().printText(printItem.size, printItem.blod, printItem.align, printItem.data1);
                            break;
                        case "2"://2:2列文本
                            AidlUtil.getInstance().printText(printItem.size, printItem.blod, printItem.align, printItem.data1, printItem.data2);
                            break;
                        case "3"://3:3列文本
                            AidlUtil.getInstance().printText(printItem.size, printItem.blod, printItem.align, printItem.data1, printItem.data2, printItem.data3);
                            break;
                        case "line"://line:分割线
                            AidlUtil.getInstance().printLine();
                            break;
                        case "star"://star:星分割线
                            AidlUtil.getInstance().printStar();
                            break;
                        case "blank"://blank:空行
                            AidlUtil.getInstance().printBlank(1);
                            break;
                        case "barcode"://barcode
                            AidlUtil.getInstance().printBarCode(printItem.data1);
                            break;
                        case "qrcode"://qrcode
                            AidlUtil.getInstance().printQr(printItem.data1, printItem.data2);
                            break;
                        default:
                            break;
                    }
                }
                // The 80 layout cuts the paper once after the last item, before reporting success.
                AidlUtil.getInstance().cutPaper();
                callback.success();
            } else {
                callback.fail("打印失败：未找到打印数据");
            }
        }catch (Exception e) {
            if (callback != null)
                callback.fail("打印失败：该设备不支持打印小票【" + e.getMessage() + "】");
        }
    }
}
