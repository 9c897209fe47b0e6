// Stand-in for the printer maker's SDK (net.posprinter), not served: bitmap slicing.
package net.posprinter.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class BitmapProcess {
    /** Slices the bitmap top to bottom into pieces of at most height rows. */
    public static List<Bitmap> cutBitmap(int height, Bitmap bitmap) {
        List<Bitmap> pieces = new ArrayList<>();
        int h = bitmap.getHeight();
        for (int y = 0; y < h; y += height) {
            pieces.add(Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), Math.min(height, h - y)));
        }
        return pieces;
    }
}
