// Stand-in for the printer maker's SDK (net.posprinter), not served: ESC/POS byte building shared
// by DataForSendToPrinterPos80 and DataForSendToPrinterPos58.
package net.posprinter.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;

final class EscPos {
    static final int ESC = 0x1B, GS = 0x1D, DLE = 0x10, DC4 = 0x14;

    static byte[] cmd(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    /** GS k m n d1...dn */
    static byte[] barcode(int m, int n, String content) {
        byte[] data = content.getBytes(Charset.forName("GBK"));
        byte[] b = new byte[4 + data.length];
        System.arraycopy(cmd(GS, 'k', m, n), 0, b, 0, 4);
        System.arraycopy(data, 0, b, 4, data.length);
        return b;
    }

    /**
     * GS v 0 m xL xH yL yH d1...dk: the bitmap as 1-bit rows (MSB first, 1 = dark dot), each row
     * padded with blank dots to at least width dots and placed by align.
     */
    static byte[] rasterBmp(int m, Bitmap bmp, BitmapToByteData.BmpType type, BitmapToByteData.AlignType align, int width) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        float[] lum = new float[w * h];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float l = 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
            lum[i] = 255 - Color.alpha(c) * (255 - l) / 255; // transparent counts as white paper
        }
        int rowBytes = (Math.max(width, w) + 7) / 8;
        int left = (rowBytes * 8 - w) / 2; // AlignType.Center, the only alignment
        byte[] out = new byte[8 + rowBytes * h];
        System.arraycopy(cmd(GS, 'v', '0', m, rowBytes & 0xFF, rowBytes >> 8, h & 0xFF, h >> 8), 0, out, 0, 8);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                boolean dark = lum[i] < 128;
                if (dark) out[8 + y * rowBytes + (left + x) / 8] |= (byte) (0x80 >> ((left + x) % 8));
                // BmpType.Dithering, the only type: spread the rounding error to the neighbours
                float err = lum[i] - (dark ? 0 : 255);
                if (x + 1 < w) lum[i + 1] += err * 7 / 16;
                if (y + 1 < h) {
                    if (x > 0) lum[i + w - 1] += err * 3 / 16;
                    lum[i + w] += err * 5 / 16;
                    if (x + 1 < w) lum[i + w + 1] += err / 16;
                }
            }
        }
        return out;
    }

    private EscPos() {
    }
}
