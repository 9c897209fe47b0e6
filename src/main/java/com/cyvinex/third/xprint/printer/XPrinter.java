/*
 * Turns a JSON list of receipt items into printer command byte arrays and sends them to a receipt
 * printer through the posprinter binder, over either a network port or USB. The two public entry
 * points, print and printByUSB, open a connection. Only when that connection succeeds do they read
 * printData.type and route to the 80 mm builder, the 58 mm builder or the cash-box opener. The
 * builders parse the items, turn each one into a short command sequence, add an ending, and repeat
 * the whole set printData.count times. They then hand it to sendData or sendDataByUSB, whose write
 * callbacks close the port and report the result through the shared PrintCallback. setPrintData
 * therefore has to supply the request before a connection completes.
 */
package com.cyvinex.third.xprint.printer;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cyvinex.catering.App;
import com.cyvinex.third.xprint.PrintCallback;
import com.cyvinex.third.xprint.model.PrintItem;
import com.cyvinex.third.xprint.model.PrintRequest;
import com.cyvinex.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.TaskCallback;
import net.posprinter.utils.DataForSendToPrinterPos58;
import net.posprinter.utils.DataForSendToPrinterPos80;

/**
 * Each instance keeps one binder and one callback for its whole life, and printData holds the
 * settings for the job being run.
 */
public class XPrinter {
    private final String TAG = "XPrinter";
    private Context context = null;
    /**
     * Gets success once a write has finished and the port has been closed, or fail with a message
     * from whichever step went wrong.
     */
    private PrintCallback callback = null;
    /**
     * All connect, write and disconnect calls go through this binder. When it is null, the public
     * entry points fail straight away, and sendData and disconnect do nothing.
     */
    private IMyBinder myBinder = null;
    /**
     * Read only after a connection succeeds. type chooses the command path, count sets how many
     * copies are sent, and is_ring turns on the buzzer in the 80 mm ending.
     */
    private PrintRequest printData = new PrintRequest();

    /**
     * Only stores its arguments; no connection is opened until print or printByUSB is called.
     */
    public XPrinter(Context context, IMyBinder myBinder, PrintCallback callback) {
        this.context = context;
        this.myBinder = myBinder;
        this.callback = callback;
    }

    /**
     * When ip is empty, this reports fail itself and returns without calling the binder, so
     * taskCallback never runs. Integer.parseInt throws NumberFormatException for a non-numeric
     * port, and nothing here catches it, so it reaches whoever called print.
     */
    private void connetNet(String ip, String port, final TaskCallback taskCallback) {
        if (TextUtils.isEmpty(ip)) {
            doLog("请输入IP地址");
            if (callback != null) {
                callback.fail("打印失败：打印机IP不能为空");
            }
            return;
        }
        // Used when port is null or empty. A port of "9101" replaces it with 9101.
        int portNum = 9100;
        if (!TextUtils.isEmpty(port)) {
            portNum = Integer.parseInt(port, 10);
        }
        myBinder.ConnectNetPort(ip, portNum, taskCallback);

    }

    /**
     * isCallback decides whether closing the port also reports success. Error paths pass false
     * because they report fail themselves. Both binder outcomes call success when isCallback is
     * true, so the job result does not depend on whether the disconnect worked.
     */
    private void disconnect(final boolean isCallback) {
        if (myBinder != null) {
            myBinder.DisconnectCurrentPort(new TaskCallback() {
                @Override
                public void OnSucceed() {
                    doLog("打印机已断开连接");
                    if (callback != null && isCallback) {
                        callback.success();
                    }
                }

                @Override
                public void OnFailed() {
                    doLog("打印机断开连接失败");
                    if (callback != null && isCallback) {
                        callback.success();
                    }
                }
            });
        }
    }

    /**
     * 网口打印
     */
    public void print(final String ip, String port, final String datas) {
        if (myBinder == null) {
            callback.fail("打印机初始化失败");
            return;
        }
        // The connection is made asynchronously, and nothing is built or sent until OnSucceed
        // runs.
        connetNet(ip, port, new TaskCallback() {
            @Override
            public void OnSucceed() {
                doLog("已成功连接打印机：" + ip);
                // "30": 80mm paper, "10": 58mm paper, "open": open the cash box
                switch (printData.type) {
                    case "30":
                        // false means the commands are merged into one array and written with
                        // sendData.
                        print80(datas, false);
                        break;
                    case "10":
                        print58(datas, false);
                        break;
                    case "open":
                        openCashboxRealtime();
                        break;
                    default:
                        // The port is already open but nothing was sent, so it is closed without a
                        // success report, and the unsupported type is reported as fail.
                        disconnect(false);
                        callback.fail("打印失败：暂不支持该打印类型");
                        break;
                }
            }

            @Override
            public void OnFailed() {
                doLog("打印机连接失败：" + ip);
                // No disconnect is needed here because the port never opened.
                callback.fail("打印失败：请检查打印机【" + ip + "】是否已开启");
            }

        });
    }

    /**
     * Works like print but connects by USB address through the binder, passing the context. The
     * address must be non-empty or fail is reported before any connection is tried.
     */
    public void printByUSB(final String address, final String datas) {
        if (myBinder == null) {
            callback.fail("打印机初始化失败");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            doLog("请输入USB端口");
            if (callback != null) {
                callback.fail("打印失败：USB端口不能为空");
            }
            return;
        }
        myBinder.ConnectUsbPort(context, address, new TaskCallback() {
            @Override
            public void OnSucceed() {
                doLog("已成功连接打印机：" + address);
                // "30": 80mm paper, "10": 58mm paper, "open": open the cash box
                switch (printData.type) {
                    case "30":
                        // true means the command arrays are written unmerged with sendDataByUSB.
                        print80(datas, true);
                        break;
                    case "10":
                        print58(datas, true);
                        break;
                    case "open":
                        // Even on this USB path, the cash-box commands go out through sendData.
                        openCashboxRealtime();
                        break;
                    default:
                        disconnect(false);
                        callback.fail("打印失败：暂不支持该打印类型");
                        break;
                }
            }

            @Override
            public void OnFailed() {
                doLog("打印机连接失败：" + address);
                callback.fail("打印失败：请检查打印机USB【" + address + "】是否连接正确");
            }

        });
    }

    /**
     * 打开钱箱
     */
    private void openCashboxRealtime() {
        // Sends a control pulse followed by a real-time open command, with the fixed arguments
        // shown. Any exception closes the port without success and reports fail with the exception
        // message.
        try {
            List<byte[]> printDatas = new ArrayList<>();
            printDatas.add(DataForSendToPrinterPos80.creatCashboxContorlPulse(0, 128, 128));
            printDatas.add(DataForSendToPrinterPos80.openCashboxRealtime(1, 1));
            sendData(printDatas);
        } catch (Exception e) {
            disconnect(false);
            if (callback != null) {
                callback.fail("开钱箱失败【" + e.getMessage() + "】");
            }
            e.printStackTrace();
        }
    }


    /**
     * Builds an 80 mm job. It parses row_datas into PrintItem objects, turns each kept item into
     * commands, adds printEnd, repeats the result printData.count times, and sends it. An empty or
     * null parse result, or any exception (bad JSON, a null item type), closes the port and
     * reports fail instead.
     */
    private void print80(String row_datas, final boolean isUsb) {
        try {
            List<PrintItem> datas = GsonUtil.toList(row_datas, PrintItem.class);
            if (datas != null && datas.size() > 0) {
                List<byte[]> oneItems = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    PrintItem printItem = datas.get(i);
                    List<byte[]> singleItems = new ArrayList<>();
                    // An item is printed only when its isEmpty field is non-empty. Items with a
                    // null or empty isEmpty are skipped completely.
                    if (!TextUtils.isEmpty(printItem.isEmpty)) {
                        // A type not listed here leaves singleItems as the empty list, so that
                        // item adds nothing. A null type throws, and the catch at the end turns
                        // that into a failed job.
                        switch (printItem.type) {
                            case "1":
                                singleItems = printOneColumn80(printItem.data1, printItem.align, printItem.size, printItem.blod);
                                break;
                            case "2":
                                singleItems = printTwoColumn80(printItem.data1, printItem.data2, printItem.blod, printItem.size);
                                break;
                            case "3":
                                singleItems = printThreeColumn80(printItem.data1, printItem.data2, printItem.data3, printItem.blod);
                                break;
                            case "line":
                                singleItems = printLine();
                                break;
                            case "blank":
                                singleItems = printBlank(1);
                                break;
                            case "barcode":
                                singleItems = printBarcode(printItem.data1);
                                break;
                            case "qrcode":
                                singleItems = printQRcode(printItem.data1, printItem.data2);
                                break;
                        }
                        oneItems.addAll(singleItems);
                    }
                }
                // The ending is added before copies are made, so each copy gets its own cut and
                // optional buzzer.
                oneItems.addAll(printEnd());
                final List<byte[]> printDatas = new ArrayList<>();
                // Copies reuse the same array references. With 10 item arrays plus 2 ending arrays
                // and count 2, the list holds 24 arrays. A count of 0 or less gives an empty list,
                // which is still sent.
                for (int i = 0; i < printData.count; i++) {
                    printDatas.addAll(oneItems);
                }
                if (isUsb) {
                    sendDataByUSB(printDatas);
                } else {
                    // network printing sends everything as a single byte array
                    List<Byte> bytes = new ArrayList<>();
                    // Each byte is boxed into the list and then copied back out in order. Arrays
                    // of lengths 3 and 5 become one 8-byte array.
                    for (int i = 0; i < printDatas.size(); i++) {
                        for (int j = 0; j < printDatas.get(i).length; j++) {
                            bytes.add(printDatas.get(i)[j]);
                        }
                    }
                    List<byte[]> newPrintData = new ArrayList<>();
                    byte[] byte1 = new byte[bytes.size()];
                    for (int i = 0; i < bytes.size(); i++) {
                        byte1[i] = bytes.get(i);
                    }
                    newPrintData.add(byte1);
                    sendData(newPrintData);
                }
            } else {
                // No usable items were parsed, so the open port is closed without success before
                // fail is reported.
                if (callback != null) {
                    disconnect(false);
                    callback.fail("打印失败：未找到打印数据");
                }
            }
        } catch (Exception e) {
            // Parsing, building and sending all happen inside this try, so any exception from them
            // ends up here.
            disconnect(false);
            if (callback != null) {
                callback.fail("打印失败：数据解析异常【" + e.getMessage() + "】");
            }
            e.printStackTrace();
        }
    }

    /**
     * Same flow as print80, but it uses the 58 mm builders and printEnd58. That ending only feeds
     * lines, so it has no cut and printData.is_ring is never read.
     */
    private void print58(String row_datas, final boolean isUsb) {
        try {
            List<PrintItem> datas = GsonUtil.toList(row_datas, PrintItem.class);
            if (datas != null && datas.size() > 0) {
                List<byte[]> oneItems = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    PrintItem printItem = datas.get(i);
                    List<byte[]> singleItems = new ArrayList<>();
                    // Same rule as the 80 mm path: only items with a non-empty isEmpty are
                    // printed.
                    if (!TextUtils.isEmpty(printItem.isEmpty)) {
                        switch (printItem.type) {
                            case "1":
                                singleItems = printOneColumn58(printItem.data1, printItem.align, printItem.size, printItem.blod);
                                break;
                            case "2":
                                singleItems = printTwoColumn58(printItem.data1, printItem.data2, printItem.blod, printItem.size);
                                break;
                            case "3":
                                singleItems = printThreeColumn58(printItem.data1, printItem.data2, printItem.data3, printItem.blod);
                                break;
                            case "line":
                                singleItems = printLine58();
                                break;
                            case "blank":
                                singleItems = printBlank58(1);
                                break;
                            case "barcode":
                                singleItems = printBarcode58(printItem.data1);
                                break;
                            case "qrcode":
                                singleItems = printQRcode58(printItem.data1, printItem.data2);
                                break;
                        }
                        oneItems.addAll(singleItems);
                    }
                }
                // Each copy ends with two line feeds, because the ending is added before the
                // copies are made.
                oneItems.addAll(printEnd58());
                final List<byte[]> printDatas = new ArrayList<>();
                for (int i = 0; i < printData.count; i++) {
                    printDatas.addAll(oneItems);
                }
                if (isUsb) {
                    sendDataByUSB(printDatas);
                } else {
                    // network printing sends everything as a single byte array
                    List<Byte> bytes = new ArrayList<>();
                    for (int i = 0; i < printDatas.size(); i++) {
                        for (int j = 0; j < printDatas.get(i).length; j++) {
                            bytes.add(printDatas.get(i)[j]);
                        }
                    }
                    List<byte[]> newPrintData = new ArrayList<>();
                    byte[] byte1 = new byte[bytes.size()];
                    for (int i = 0; i < bytes.size(); i++) {
                        byte1[i] = bytes.get(i);
                    }
                    newPrintData.add(byte1);
                    sendData(newPrintData);
                }
            } else {
                if (callback != null) {
                    disconnect(false);
                    callback.fail("打印失败：未找到打印数据");
                }
            }
        } catch (Exception e) {
            disconnect(false);
            if (callback != null) {
                callback.fail("打印失败：数据解析异常【" + e.getMessage() + "】");
            }
            e.printStackTrace();
        }
    }


    /**
     * Queues an asynchronous write in which processDataBeforeSend just returns the prebuilt list.
     * A successful write closes the port and reports success through disconnect(true). A failed
     * write closes the port silently and reports fail.
     */
    private synchronized void sendData(final List<byte[]> printDatas) {
        if (myBinder != null) {
            myBinder.WriteSendData(new TaskCallback() {
                @Override
                public void OnSucceed() {
                    disconnect(true);
                }

                @Override
                public void OnFailed() {
                    disconnect(false);
                    if (callback != null) {
                        callback.fail("打印失败：未知异常");
                    }
                }
            }, new ProcessData() {
                @Override
                public List<byte[]> processDataBeforeSend() {
                    return printDatas;
                }
            });
            // Blocks the calling thread for 50 ms after the write is queued, while it still holds
            // this object's lock.
            SystemClock.sleep(50);
        }
    }

    /**
     * Same as sendData, but uses the binder's USB write call. It is reached only from printByUSB's
     * 80 mm and 58 mm paths, and it sends the list of arrays as is.
     */
    private synchronized void sendDataByUSB(final List<byte[]> printDatas) {
        if (myBinder != null) {
            myBinder.writeDataByUSB(new TaskCallback() {
                @Override
                public void OnSucceed() {
                    disconnect(true);
                }

                @Override
                public void OnFailed() {
                    disconnect(false);
                    if (callback != null) {
                        callback.fail("打印失败：未知异常");
                    }
                }
            }, new ProcessData() {
                @Override
                public List<byte[]> processDataBeforeSend() {
                    return printDatas;
                }
            });
            SystemClock.sleep(50);
        }
    }

    /**
     * Resets the printer, sets normal size and feeds value lines. The builders only call it with
     * 1.
     */
    private List<byte[]> printBlank(int value) {
        List<byte[]> datas = new ArrayList<>();
        // Every item builder starts with initializePrinter, so bold, size or alignment from the
        // previous item does not carry into the next one.
        datas.add(DataForSendToPrinterPos80.initializePrinter());
        datas.add(DataForSendToPrinterPos80.selectCharacterSize(Utils.FontSize.NORMAL.size()));
        datas.add(DataForSendToPrinterPos80.printAndFeedForward(value));
        return datas;
    }

    private List<byte[]> printBlank58(int value) {
        List<byte[]> datas = new ArrayList<>();
        datas.add(DataForSendToPrinterPos58.initializePrinter());
        datas.add(DataForSendToPrinterPos58.selectCharacterSize(Utils.FontSize.NORMAL.size()));
        datas.add(DataForSendToPrinterPos58.printAndFeedForward(value));
        return datas;
    }

    /**
     * Prints the bytes from Utils.getLine80 centred at normal size, then feeds one line.
     */
    private List<byte[]> printLine() {
        List<byte[]> datas = new ArrayList<>();
        datas.add(DataForSendToPrinterPos80.initializePrinter());
        datas.add(DataForSendToPrinterPos80.selectAlignment(1));
        datas.add(DataForSendToPrinterPos80.selectCharacterSize(Utils.FontSize.NORMAL.size()));
        datas.add(Utils.getLine80());
        datas.add(DataForSendToPrinterPos80.printAndFeedLine());
        return datas;
    }

    private List<byte[]> printLine58() {
        List<byte[]> datas = new ArrayList<>();
        datas.add(DataForSendToPrinterPos58.initializePrinter());
        datas.add(DataForSendToPrinterPos58.selectAlignment(1));
        datas.add(DataForSendToPrinterPos58.selectCharacterSize(Utils.FontSize.NORMAL.size()));
        datas.add(Utils.getLine58());
        datas.add(DataForSendToPrinterPos58.printAndFeedLine());
        return datas;
    }

    /**
     * Sets bold from the item and maps align "left", "center" and "right" to 0, 1 and 2. Any other
     * value, including null, adds no alignment command, so the alignment left by initializePrinter
     * applies. Only size "big" selects BIG; any other value means NORMAL.
     */
    private List<byte[]> printOneColumn80(String text, String align, String size, int bold) {
        List<byte[]> datas = new ArrayList<>();
        datas.add(DataForSendToPrinterPos80.initializePrinter());
        datas.add(DataForSendToPrinterPos80.selectOrCancelBoldModel(bold));
        if ("left".equals(align)) {
            datas.add(DataForSendToPrinterPos80.selectAlignment(0));
        } else if ("center".equals(align)) {
            datas.add(DataForSendToPrinterPos80.selectAlignment(1));
        } else if ("right".equals(align)) {
            datas.add(DataForSendToPrinterPos80.selectAlignment(2));
        }
        if ("big".equals(size)) {
            datas.add(DataForSendToPrinterPos80.selectCharacterSize(Utils.FontSize.BIG.size()));
        } else {
            datas.add(DataForSendToPrinterPos80.selectCharacterSize(Utils.FontSize.NORMAL.size()));
        }
        datas.add(Utils.strTobytes(text));
        datas.add(DataForSendToPrinterPos80.printAndFeedLine());
        return datas;
    }

    /**
     * Unlike the 80 mm version, this sends the bold command only in the non-big branch. Big text
     * uses BIG58 and gets no bold command.
     */
    private List<byte[]> printOneColumn58(String text, String align, String size, int bold) {
        List<byte[]> datas = new ArrayList<>();
        datas.add(DataForSendToPrinterPos58.initializePrinter());
        if ("left".equals(align)) {
            datas.add(DataForSendToPrinterPos58.selectAlignment(0));
        } else if ("center".equals(align)) {
            datas.add(DataForSendToPrinterPos58.selectAlignment(1));
        } else if ("right".equals(align)) {
            datas.add(DataForSendToPrinterPos58.selectAlignment(2));
        }
        if ("big".equals(size)) {
            datas.add(DataForSendToPrinterPos58.selectCharacterSize(Utils.FontSize.BIG58.size()));
        } else {
            datas.add(DataForSendToPrinterPos58.selectOrCancelBoldModel(bold));
            datas.add(DataForSendToPrinterPos58.selectCharacterSize(Utils.FontSize.NORMAL.size()));
        }
        datas.add(Utils.strTobytes(text));
        datas.add(DataForSendToPrinterPos58.printAndFeedLine());
        return datas;
    }

    /**
     * Prints text1 and text2 on one line using Utils.getTwoColumn80, which is given the big flag
     * and the fixed value 36. It then adds any extra arrays that getExtFirstColumn80 returns for
     * text1 with the same values and bold.
     */
    private List<byte[]> printTwoColumn80(String text1, String text2, int bold, String size) {
        List<byte[]> datas = new ArrayList<>();
        datas.add(DataForSendToPrinterPos80.initializePrinter());
        datas.add(DataForSendToPrinterPos80.selectOrCancelBoldModel(bold));
        if ("big".equals(size)) {
            datas.add(DataForSendToPrinterPos80.selectCharacterSize(Utils.FontSize.BIG.size()));
            datas.add(Utils.getTwoColumn80(text1, text2, true, 36));
            datas.add(DataForSendToPrinterPos80.printAndFeedLine());
            List<byte[]> exts = Utils.getExtFirstColumn80(text1, 36, true, bold);
            if (exts.size() > 0) {
                datas.addAll(exts);
            }
        } else {
            datas.add(DataForSendToPrinterPos80.selectCharacterSize(Utils.FontSize.NORMAL.size()));
            datas.add(Utils.getTwoColumn80(text1, text2, false, 36));
            datas.add(DataForSendToPrinterPos80.printAndFeedLine());
            List<byte[]> exts = Utils.getExtFirstColumn80(text1, 36, false, bold);
            if (exts.size() > 0) {
                datas.addAll(exts);
            }
        }
        return datas;
    }

    /**
     * Both branches pass false to getTwoColumn58. The big branch differs only in size (BIG58) and
     * in calling getExtFirstColumn58 with true and a bold value of 0 instead of the item's bold.
     */
    private List<byte[]> printTwoColumn58(String text1, String text2, int bold, String size) {
        List<byte[]> datas = new ArrayList<>();
        datas.add(DataForSendToPrinterPos58.initializePrinter());
        datas.add(DataForSendToPrinterPos58.selectOrCancelBoldModel(bold));
        if ("big".equals(size)) {
            datas.add(DataForSendToPrinterPos58.selectCharacterSize(Utils.FontSize.BIG58.size()));
            datas.add(Utils.getTwoColumn58(text1, text2, false, 16));
            datas.add(DataForSendToPrinterPos58.printAndFeedLine());
            List<byte[]> exts = Utils.getExtFirstColumn58(text1, 16, true, 0);
            if (exts.size() > 0) {
                datas.addAll(exts);
            }
        } else {
            datas.add(DataForSendToPrinterPos58.selectCharacterSize(Utils.FontSize.NORMAL.size()));
            datas.add(Utils.getTwoColumn58(text1, text2, false, 16));
            datas.add(DataForSendToPrinterPos58.printAndFeedLine());
            List<byte[]> exts = Utils.getExtFirstColumn58(text1, 16, false, bold);
            if (exts.size() > 0) {
                datas.addAll(exts);
            }
        }
        return datas;
    }

    /**
     * Has no size or alignment setting, so normal size after reset applies. It passes the fixed
     * values 28 and 32 to getThreeColumn80 and 28 to getExtFirstColumn80, and appends the extra
     * arrays after the line.
     */
    private List<byte[]> printThreeColumn80(String text1, String text2, String text3, int bold) {
        List<byte[]> datas = new ArrayList<>();
        datas.add(DataForSendToPrinterPos80.initializePrinter());
        datas.add(DataForSendToPrinterPos80.selectOrCancelBoldModel(bold));
        datas.add(Utils.getThreeColumn80(text1, text2, text3, 28, 32));
        datas.add(DataForSendToPrinterPos80.printAndFeedLine());
        List<byte[]> exts = Utils.getExtFirstColumn80(text1, 28, false, bold);
        if (exts.size() > 0) {
            datas.addAll(exts);
        }
        return datas;
    }

    /**
     * Same layout as the 80 mm three-column item, but with the fixed values 18 and 21, and 18 for
     * the extra first-column lines.
     */
    private List<byte[]> printThreeColumn58(String text1, String text2, String text3, int bold) {
        List<byte[]> datas = new ArrayList<>();
        datas.add(DataForSendToPrinterPos58.initializePrinter());
        datas.add(DataForSendToPrinterPos58.selectOrCancelBoldModel(bold));
        datas.add(Utils.getThreeColumn58(text1, text2, text3, 18, 21));
        datas.add(DataForSendToPrinterPos58.printAndFeedLine());
        List<byte[]> exts = Utils.getExtFirstColumn58(text1, 18, false, bold);
        if (exts.size() > 0) {
            datas.addAll(exts);
        }
        return datas;
    }

    /**
     * Centres the barcode, sets HRI position 2, width 2 and height 100, then prints and feeds a
     * line.
     */
    private List<byte[]> printBarcode(String data) {
        List<byte[]> datas = new ArrayList<>();
        datas.add(DataForSendToPrinterPos80.initializePrinter());
        datas.add(DataForSendToPrinterPos80.selectAlignment(1));
        datas.add(DataForSendToPrinterPos80.selectHRICharacterPrintPosition(2));
        datas.add(DataForSendToPrinterPos80.setBarcodeWidth(2));
        datas.add(DataForSendToPrinterPos80.setBarcodeHeight(100));
        // CODE128 (73) using code set B
        String barCodeStr = "{B" + data;
        // The length passed counts the two-character prefix, so data "12345" becomes "{B12345"
        // with length 7.
        datas.add(DataForSendToPrinterPos80.printBarcode(73, barCodeStr.length(), barCodeStr));
        datas.add(DataForSendToPrinterPos80.printAndFeedLine());
        return datas;
    }

    private List<byte[]> printBarcode58(String data) {
        List<byte[]> datas = new ArrayList<>();
        datas.add(DataForSendToPrinterPos58.initializePrinter());
        datas.add(DataForSendToPrinterPos58.selectAlignment(1));
        datas.add(DataForSendToPrinterPos58.selectHRICharacterPrintPosition(2));
        datas.add(DataForSendToPrinterPos58.setBarcodeWidth(2));
        datas.add(DataForSendToPrinterPos58.setBarcodeHeight(100));
        // CODE128 (73) using code set B
        String barCodeStr = "{B" + data;
        datas.add(DataForSendToPrinterPos58.printBarcode(73, barCodeStr.length(), barCodeStr));
        datas.add(DataForSendToPrinterPos58.printAndFeedLine());
        return datas;
    }

    /**
     * Centres a QR code built by Utils.getQrCode with the value 250. A non-empty text is then
     * added as a caption before the final line feed.
     */
    private List<byte[]> printQRcode(String data, String text) {
        List<byte[]> datas = new ArrayList<>();
        datas.add(DataForSendToPrinterPos80.initializePrinter());
        datas.add(DataForSendToPrinterPos80.selectAlignment(1));
        datas.addAll(Utils.getQrCode(data, 250));
        if (!TextUtils.isEmpty(text)) {
            datas.add(Utils.strTobytes(text));
        }
        datas.add(DataForSendToPrinterPos80.printAndFeedLine());
        return datas;
    }

    /**
     * Same as printQRcode, but uses Utils.getQrCode58 with the value 180.
     */
    private List<byte[]> printQRcode58(String data, String text) {
        List<byte[]> datas = new ArrayList<>();
        datas.add(DataForSendToPrinterPos58.initializePrinter());
        datas.add(DataForSendToPrinterPos58.selectAlignment(1));
        datas.addAll(Utils.getQrCode58(data, 180));
        if (!TextUtils.isEmpty(text)) {
            datas.add(Utils.strTobytes(text));
        }
        datas.add(DataForSendToPrinterPos58.printAndFeedLine());
        return datas;
    }

    /**
     * Always adds the cut command with arguments 66 and 1. The buzzer command is added only when
     * is_ring is exactly "1"; null or any other value leaves it out.
     */
    private List<byte[]> printEnd() {
        List<byte[]> datas = new ArrayList<>();
        datas.add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(66, 1));
        if ("1".equals(printData.is_ring)) {
            datas.add(DataForSendToPrinterPos80.printerOrderBuzzingHint(1, 2));
        }
        return datas;
    }

    /**
     * The 58 mm ending is only two line feeds, with no cut or buzzer command.
     */
    private List<byte[]> printEnd58() {
        List<byte[]> datas = new ArrayList<>();
        datas.add(DataForSendToPrinterPos58.printAndFeedLine());
        datas.add(DataForSendToPrinterPos58.printAndFeedLine());
        return datas;
    }

    /**
     * Builds only the pulse command, without the real-time open command that openCashboxRealtime
     * also sends.
     */
    private List<byte[]> openCashBox() {
        List<byte[]> datas = new ArrayList<>();
        datas.add(DataForSendToPrinterPos80.creatCashboxContorlPulse(0, 128, 128));
        return datas;
    }

    /**
     * Creates the toast from App's application context rather than the stored context, and sets
     * the text after creation.
     */
    private void doToast(String message) {
        Toast mToast = Toast.makeText(App.getInstance().getApplicationContext(), null, Toast.LENGTH_SHORT);
        mToast.setText(message);
        mToast.show();
    }

    /**
     * Sends the message to the debug log under the class tag.
     */
    private void doLog(String message) {
        Log.d(TAG, message);
    }

    /**
     * Replaces the whole request. It must be called before a connection from print or printByUSB
     * succeeds, because type, count and is_ring are read only then.
     */
    public void setPrintData(PrintRequest printData) {
        this.printData = printData;
    }

}
