// Stand-in for the printer maker's SDK (net.posprinter), not served: ESC/POS commands for 80 mm paper.
package net.posprinter.utils;

import static net.posprinter.utils.EscPos.*;

/** The 58 mm commands, plus the cutter, buzzer and cash-box commands of 80 mm printers. */
public class DataForSendToPrinterPos80 extends DataForSendToPrinterPos58 {
    /** GS V m n */
    public static byte[] selectCutPagerModerAndCutPager(int m, int n) {
        return cmd(GS, 'V', m, n);
    }

    /** ESC B n t: beep n times, t x 50 ms each */
    public static byte[] printerOrderBuzzingHint(int n, int t) {
        return cmd(ESC, 'B', n, t);
    }

    /** ESC p m t1 t2: pulse on drawer pin m */
    public static byte[] creatCashboxContorlPulse(int m, int t1, int t2) {
        return cmd(ESC, 'p', m, t1, t2);
    }

    /** DLE DC4 1 m t: real-time drawer pulse */
    public static byte[] openCashboxRealtime(int m, int t) {
        return cmd(DLE, DC4, 1, m, t);
    }
}
