/*
 * Prints a receipt on a network printer. It connects first, then turns a JSON list of PrintItem
 * into ESC/POS commands and sends them. All helpers append to the shared esc buffer in item order
 * and return it. print80 replaces the buffer before building, so each receipt starts empty, and
 * the paper cut is always appended last. The caller's callback receives a connection failure, a
 * parse or build failure, or the outcome that the connection manager reports for the send.
 */
package com.cyvinex.third.xprint.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.gprinter.command.EscCommand;
import com.cyvinex.third.xprint.PrintCallback;
import com.cyvinex.third.xprint.model.PrintItem;
import com.cyvinex.third.xprint.thread.DeviceConnFactoryManager;
import com.cyvinex.utils.GsonUtil;

import java.util.List;

public class GPrinter {
    private final String TAG = "GPrinter";
    /**
     * Command buffer that every helper appends to; print80 replaces it at the start of each
     * receipt so earlier commands are not resent.
     */
    private EscCommand esc = null;
    private PrintCallback callback = null;
    private DeviceConnFactoryManager deviceConnFactoryManager = null;

    /**
     * Keeps the caller's callback for the final result; one connection manager is created per
     * GPrinter and reused by every print call.
     */
    public GPrinter(Context context, PrintCallback callback) {
        esc = new EscCommand();
        this.callback = callback;
        deviceConnFactoryManager = new DeviceConnFactoryManager();
    }

    /**
     * 小票打印：连接网络打印机后打印
     */
    public void print(String ip, String port, String datas) {
        // Commands are only built inside the success callback, so nothing is formatted until the
        // manager reports the connection; a connection failure passes the manager's message
        // straight to the caller.
        deviceConnFactoryManager.connetNet(ip, port, new PrintCallback() {
            @Override
            public void success() {
                doLog("已成功连接打印机：" + ip);
                print80(datas);
            }

            @Override
            public void fail(String msg) {
                doLog("打印机连接失败：" + ip);
                callback.fail(msg);
            }
        });
    }

    /**
     * 80 打印格式
     *
     */
    private void print80(String datas) {
       // Parses the JSON item list, appends each item to a new command buffer, cuts the paper,
       // then sends the whole buffer in one call.
       esc = new EscCommand();
       // Covers JSON parsing and command building, so any exception ends as a failure callback
       // instead of escaping the connection callback.
       try {
           List<PrintItem> printItems = GsonUtil.toList(datas, PrintItem.class);
           // A null or empty item list sends nothing to the printer and reports failure.
           if (printItems != null && printItems.size() > 0) {
               for (int i = 0; i < printItems.size(); i++) {
                   PrintItem printItem = printItems.get(i);
                   // Only a null or empty isEmpty skips the item; the default "1" means an item
                   // that omits the field is printed.
                   if (TextUtils.isEmpty(printItem.isEmpty))
                       continue;
                   // A null type throws inside the switch and is turned into a failure by the
                   // catch below; unknown types print nothing.
                   switch (printItem.type) {
                       case "1":
                           printOneColumn80(printItem.data1, printItem.align, printItem.size, printItem.blod);
                           break;
                       case "2":
                           printTwoColumn80(printItem.data1, printItem.data2, printItem.blod, printItem.size);
                           break;
                       case "3":
                           printThreeColumn80(printItem.data1, printItem.data2, printItem.data3, printItem.blod);
                           break;
                       case "line":
                           printLine();
                           break;
                       // The star divider is selected by "start", the value listed in the
                       // PrintItem comment.
                       case "start":
                           printStar();
                           break;
                       case "blank":
                           printBlank(1);
                           break;
                       case "barcode":
                           printBarcode(printItem.data1);
                           break;
                       case "qrcode":
                           printQRcode(printItem.data1, printItem.data2);
                           break;
                       default:
                           break;
                   }
               }
               // The cut is added once after all items, then the whole buffer goes out in one send
               // whose result the manager reports to the caller.
               cutPager();
               deviceConnFactoryManager.print(esc.getCommand(), callback); // 获取打印指令
           } else {
               callback.fail("打印失败：未找到打印数据");
           }
       }catch (Exception e) {
           // The exception message is wrapped in the failure text so the cause reaches the caller.
           if (callback != null)
               callback.fail("打印失败：该设备不支持打印小票【" + e.getMessage() + "】");
       }
    }
    /**
     * 空行打印格式
     */
    private EscCommand printBlank(int num){
        // 设置打印格式
        esc.addInitializePrinter();
        // 设置打印格式
        esc.addPrintAndFeedLines((byte) num);
        return esc;
    }
    /**
     * 分割线打印格式
     */
    private EscCommand printLine(){
        // 设置打印格式
        esc.addInitializePrinter();
        // Builds a fixed 48-character rule; the preceding initialize makes it print at normal size
        // whatever came before.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 48; i++) {
            builder.append("-");
        }
        esc.addText(builder.toString());
        esc.addPrintAndLineFeed();
        return esc;
    }
    /**
     * Same 48-character rule as printLine but with asterisks, used for the "start" item type.
     */
    private EscCommand printStar(){
        // 设置打印格式
        esc.addInitializePrinter();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 48; i++) {
            builder.append("*");
        }
        esc.addText(builder.toString());
        esc.addPrintAndLineFeed();
        return esc;
    }
    /**
     * Resets, selects font A and applies bold only when style is 1. An align other than left,
     * center or right adds no justification command. Any size other than "big" prints at normal
     * width and height.
     */
    private EscCommand printOneColumn80(String data1, String align, String size, int style){
        esc.addInitializePrinter();
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addTurnEmphasizedModeOnOrOff(style == 1 ? EscCommand.ENABLE.ON : EscCommand.ENABLE.OFF);
        if ("left".equals(align)){
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//设置打印居左
        } else if ("center".equals(align)){
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//设置打印居中
        }else if ("right".equals(align)){
            esc.addSelectJustification(EscCommand.JUSTIFICATION.RIGHT);//设置打印居右
        }
        if ("big".equals(size)){
            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
        } else {
            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        }
        esc.addText(data1);
        esc.addPrintAndLineFeed();
        return esc;
    }
    /**
     * Lays out data1 and data2 on one line with a first-column width of 36. Big and normal sizes
     * build the same commands apart from the zoom and the big flag. Any part of data1 that does
     * not fit the first line is printed afterwards on its own lines.
     */
    private EscCommand printTwoColumn80(String data1, String data2, int style, String size){
        final int one_column = 36;
        esc.addInitializePrinter();
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addTurnEmphasizedModeOnOrOff(style == 1 ? EscCommand.ENABLE.ON : EscCommand.ENABLE.OFF);
        if ("big".equals(size)){//大号
            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
            esc.addText(Utils.getTwoColumn80Str(data1, data2, true, one_column));
            esc.addPrintAndLineFeed();
            printExtFirstColumn80(data1, one_column, true, style);
        } else { //小号
            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
            esc.addText(Utils.getTwoColumn80Str(data1, data2, false, one_column));
            esc.addPrintAndLineFeed();
            printExtFirstColumn80(data1, one_column, false, style);
        }
        return esc;
    }
    /**
     * Utils.subString gives the part of data1 that fits one_column, with a factor of 2 for big
     * text and 1 otherwise. If that part is shorter than data1, the rest is printed in chunks, one
     * line each. Each pass removes the printed chunk from the front of oldString, and the loop
     * ends when nothing is left. Every chunk line re-initializes the printer and reapplies bold
     * and size so it matches the row above.
     */
    private EscCommand printExtFirstColumn80(String data1, int one_column, boolean big, int style){
        String substring = Utils.subString(data1, one_column, big ? 2 : 1);
        if (substring.length() < data1.length()) {
            String oldString = data1.substring(substring.length());
            while (oldString.length() > 0) {
                String s = Utils.subString(oldString, one_column, big ? 2 : 1);
                esc.addInitializePrinter();
                esc.addTurnEmphasizedModeOnOrOff(style == 1 ? EscCommand.ENABLE.ON : EscCommand.ENABLE.OFF);
                if (big) {
                    esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
                } else {
                    esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
                }
                esc.addText(s);
                esc.addPrintAndLineFeed();
                oldString = oldString.substring(s.length());
            }
        }
        return esc;
    }
    /**
     * Three columns always print at normal size, and the first column is 28 wide. Overflow of
     * data1 continues on the following lines at normal size.
     */
    private EscCommand printThreeColumn80(String data1, String data2, String data3, int style){
        final int one_column = 28;
        esc.addInitializePrinter();
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addTurnEmphasizedModeOnOrOff(style == 1 ? EscCommand.ENABLE.ON : EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addText(Utils.getThreeColumn80Str(data1, data2, data3, one_column, 32));
        esc.addPrintAndLineFeed();
        printExtFirstColumn80(data1, one_column, false, style);
        return esc;
    }
    /**
     * Prints a CODE128 barcode of data with its human-readable text below, at height 100 and
     * module width 2, after a reset so earlier text modes do not apply.
     */
    private EscCommand printBarcode(String data) {
        esc.addInitializePrinter();
        // 条形码文字显示在下方
        esc.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);
        //设置条形码高度
        esc.addSetBarcodeHeight((byte) 100);
        //设置条形码宽度
        esc.addSetBarcodeWidth((byte) 2);
        esc.addCODE128(esc.genCodeB(data));//打印Code128码
        esc.addPrintAndLineFeed();
        return esc;
    }
    /**
     * If the 250-pixel QR bitmap cannot be made, the image is skipped but the text is still added.
     * The text prints in centered mode when the image was added, since no reset happens in
     * between.
     */
    private EscCommand printQRcode(String data, String text){
        esc.addInitializePrinter();
        //生成二维码图像，这里的二维码图像大小是根据打印纸张宽度来的，不同的打印纸需要转换不同的大小，否则打印出来的
        //二维码图像大小有可能只是打印机可打印宽度的一半。这一点请开发商务必注意
        Bitmap qrcode = Utils.getQrCodeBitmap(data, 250);
        if (qrcode != null) {
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//设置打印居中
            esc.addRastBitImage(qrcode, 250, 0);//打印图片
            esc.addPrintAndLineFeed();
        }
        if (!TextUtils.isEmpty(text))
            esc.addText(text);
        esc.addPrintAndLineFeed();
        return esc;
    }
    /**
     * Feeds and cuts, then appends a raw three-byte command; this is always the last thing print80
     * adds before sending.
     */
    private EscCommand cutPager(){
        //走纸并切割
        esc.addCutAndFeedPaper((byte) 1);
        esc.addUserCommand(new byte[]{0x1d, 0x72, 0x01});
        return esc;
    }

    private void doLog(String msg){
        Log.d(TAG, msg);
    }
}
