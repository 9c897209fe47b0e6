// Stand-in for the GPrinter SDK's ESC/POS command builder (com.gprinter.command), not served:
// each add... call appends standard ESC/POS bytes; getCommand() returns all of them.
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {
    public enum FONT {
        FONTA(0);
        final int value;

        FONT(int value) {
            this.value = value;
        }
    }

    public enum ENABLE {
        OFF(0), ON(1);
        final int value;

        ENABLE(int value) {
            this.value = value;
        }
    }

    public enum JUSTIFICATION {
        LEFT(0), CENTER(1), RIGHT(2);
        final int value;

        JUSTIFICATION(int value) {
            this.value = value;
        }
    }

    public enum WIDTH_ZOOM {
        MUL_1(0x00), MUL_2(0x10);
        final int value;

        WIDTH_ZOOM(int value) {
            this.value = value;
        }
    }

    public enum HEIGHT_ZOOM {
        MUL_1(0x00), MUL_2(0x01);
        final int value;

        HEIGHT_ZOOM(int value) {
            this.value = value;
        }
    }

    public enum HRI_POSITION {
        BELOW(2);
        final int value;

        HRI_POSITION(int value) {
            this.value = value;
        }
    }

    private final Vector<Byte> command = new Vector<>();

    private void add(int... values) {
        for (int v : values) command.add((byte) v);
    }

    private void add(byte[] bytes) {
        for (byte b : bytes) command.add(b);
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add(0x1B, '@');
    }

    /** LF */
    public void addPrintAndLineFeed() {
        add(0x0A);
    }

    /** ESC d n */
    public void addPrintAndFeedLines(byte n) {
        add(0x1B, 'd', n);
    }

    /** Text in GBK, the printer's Chinese code page. */
    public void addText(String text) {
        add(text.getBytes(Charset.forName("GBK")));
    }

    /** ESC ! n: font, bold, double height, double width, underline bits */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        add(0x1B, '!', font.value | emphasized.value << 3 | doubleHeight.value << 4
                | doubleWidth.value << 5 | underline.value << 7);
    }

    /** ESC E n */
    public void addTurnEmphasizedModeOnOrOff(ENABLE enable) {
        add(0x1B, 'E', enable.value);
    }

    /** ESC a n */
    public void addSelectJustification(JUSTIFICATION justification) {
        add(0x1B, 'a', justification.value);
    }

    /** GS ! n */
    public void addSetCharcterSize(WIDTH_ZOOM width, HEIGHT_ZOOM height) {
        add(0x1D, '!', width.value | height.value);
    }

    /** GS H n */
    public void addSelectPrintingPositionForHRICharacters(HRI_POSITION position) {
        add(0x1D, 'H', position.value);
    }

    /** GS h n */
    public void addSetBarcodeHeight(byte height) {
        add(0x1D, 'h', height);
    }

    /** GS w n */
    public void addSetBarcodeWidth(byte width) {
        add(0x1D, 'w', width);
    }

    /** CODE128 data selecting code set B. */
    public String genCodeB(String content) {
        return "{B" + content;
    }

    /** GS k 73 n d1...dn */
    public void addCODE128(String content) {
        byte[] data = content.getBytes(Charset.forName("GBK"));
        add(0x1D, 'k', 73, data.length);
        add(data);
    }

    /**
     * GS v 0 m xL xH yL yH d1...dk: the bitmap scaled to width dots, as 1-bit rows with dark pixels
     * set.
     */
    public void addRastBitImage(Bitmap bitmap, int width, int mode) {
        if (bitmap.getWidth() != width) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
        }
        int h = bitmap.getHeight(), rowBytes = (width + 7) / 8;
        int[] px = new int[width * h];
        bitmap.getPixels(px, 0, width, 0, 0, width, h);
        byte[] data = new byte[rowBytes * h];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int lum = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
            if (Color.alpha(c) >= 128 && lum < 128) {
                data[i / width * rowBytes + i % width / 8] |= (byte) (0x80 >> (i % width % 8));
            }
        }
        add(0x1D, 'v', '0', mode, rowBytes & 0xFF, rowBytes >> 8, h & 0xFF, h >> 8);
        add(data);
    }

    /** GS V 66 n: feed n and cut */
    public void addCutAndFeedPaper(byte length) {
        add(0x1D, 'V', 66, length);
    }

    /** Raw bytes as given. */
    public void addUserCommand(byte[] bytes) {
        add(bytes);
    }
}
