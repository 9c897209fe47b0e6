// Stand-in for the printer maker's SDK (net.posprinter), not served: ESC/POS commands for 58 mm paper.
package net.posprinter.utils;

import android.graphics.Bitmap;

import static net.posprinter.utils.EscPos.*;

public class DataForSendToPrinterPos58 {
    /** ESC @ */
    public static byte[] initializePrinter() {
        return cmd(ESC, '@');
    }

    /** GS ! n (high nibble width, low nibble height multiplier - 1) */
    public static byte[] selectCharacterSize(int n) {
        return cmd(GS, '!', n);
    }

    /** ESC d n: print and feed n lines */
    public static byte[] printAndFeedForward(int n) {
        return cmd(ESC, 'd', n);
    }

    /** ESC a n: 0 left, 1 center, 2 right */
    public static byte[] selectAlignment(int n) {
        return cmd(ESC, 'a', n);
    }

    /** LF */
    public static byte[] printAndFeedLine() {
        return cmd(0x0A);
    }

    /** ESC E n: bold on when the lowest bit is 1 */
    public static byte[] selectOrCancelBoldModel(int n) {
        return cmd(ESC, 'E', n);
    }

    /** GS H n: 0 none, 1 above, 2 below, 3 both */
    public static byte[] selectHRICharacterPrintPosition(int n) {
        return cmd(GS, 'H', n);
    }

    /** GS w n */
    public static byte[] setBarcodeWidth(int n) {
        return cmd(GS, 'w', n);
    }

    /** GS h n */
    public static byte[] setBarcodeHeight(int n) {
        return cmd(GS, 'h', n);
    }

    /** GS k m n d1...dn */
    public static byte[] printBarcode(int m, int n, String content) {
        return barcode(m, n, content);
    }

    /** GS v 0 m xL xH yL yH d1...dk */
    public static byte[] printRasterBmp(int m, Bitmap bitmap, BitmapToByteData.BmpType type, BitmapToByteData.AlignType align, int width) {
        return rasterBmp(m, bitmap, type, align, width);
    }
}
