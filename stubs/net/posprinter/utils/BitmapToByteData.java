// Stand-in for the printer maker's SDK (net.posprinter), not served: options for bitmap printing.
package net.posprinter.utils;

public class BitmapToByteData {
    public enum BmpType {
        /** Floyd-Steinberg error diffusion to black and white dots. */
        Dithering
    }

    public enum AlignType {
        Center
    }
}
