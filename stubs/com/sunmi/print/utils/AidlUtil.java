// Stand-in for the built-in printer's AIDL service helper (com.sunmi.print.utils), not served.
// The printer is a device: each call writes what it would print to the log and keeps nothing.
package com.sunmi.print.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class AidlUtil {
    private static final String TAG = "AidlUtil";
    private static final AidlUtil INSTANCE = new AidlUtil();

    public static AidlUtil getInstance() {
        return INSTANCE;
    }

    public void connectPrinterService(Context context) {
        Log.d(TAG, "connectPrinterService");
    }

    public void initPrinter() {
        Log.d(TAG, "initPrinter");
    }

    /** One row of one to three columns. */
    public void printText(String size, int bold, String align, String... columns) {
        Log.d(TAG, "printText size=" + size + " bold=" + bold + " align=" + align + " | " + TextUtils.join(" | ", columns));
    }

    public void printLine() {
        Log.d(TAG, "printLine ------------------------------------------------");
    }

    public void printStar() {
        Log.d(TAG, "printStar ************************************************");
    }

    public void printBlank(int lines) {
        Log.d(TAG, "printBlank " + lines);
    }

    public void printBarCode(String data) {
        Log.d(TAG, "printBarCode " + data);
    }

    public void printQr(String data, String text) {
        Log.d(TAG, "printQr " + data + " | " + text);
    }

    public void cutPaper() {
        Log.d(TAG, "cutPaper");
    }
}
