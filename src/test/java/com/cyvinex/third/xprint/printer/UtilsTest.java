/*
 * Checks the receipt-layout helpers in Utils. The two- and three-column builders must pad every
 * row to exactly the paper's byte width, even when the first column overflows. getExtFirstColumn80
 * must wrap an over-long first column into lines that each fit the column's byte budget and that
 * together give back the whole text.
 */
package com.cyvinex.third.xprint.printer;

import org.junit.Test;

import java.nio.charset.Charset;
import java.util.List;

import static org.junit.Assert.*;

/** Receipt layout: widths count GBK bytes, 48 a line on 80 mm and 32 on 58 mm paper. */
public class UtilsTest {
    private static final Charset GBK = Charset.forName("GBK");
    private static final String NAME = "宫保鸡丁Combo配米饭加辣加麻加葱花不要香菜再加一份米饭";

    /**
     * Counts encoded bytes, not chars, so each Chinese character counts 2 and each ASCII letter 1;
     * NAME is 24 Chinese characters plus "Combo", 53 bytes, longer than any column tested.
     */
    private static int width(String s) {
        return s.getBytes(GBK).length;
    }

    @Test
    public void columnsFillTheLine() {
        assertEquals(48, width(Utils.getTwoColumn80Str("桌号", "A12", false, 36)));
        assertEquals(48, width(Utils.getTwoColumn80Str(NAME, "36.00", false, 36)));
        assertEquals(32, width(Utils.getTwoColumn58Str("桌号", "A12", false, 16)));
        assertEquals(48, width(Utils.getThreeColumn80Str("宫保鸡丁", "x2", "36.00", 28, 32)));
        assertEquals(48, width(Utils.getThreeColumn80Str(NAME, "x12", "136.00", 28, 32)));
        assertEquals(32, width(Utils.getThreeColumn58Str("宫保鸡丁", "x12", "36.00", 18, 21)));
        // big letters are twice as wide: the name gets 18 bytes and 24 bytes fill the line
        assertEquals("宫保鸡丁Combo配米  36.00", Utils.getTwoColumn80Str(NAME, "36.00", true, 36));
    }

    @Test
    public void longFirstColumnWrapsWithinItsWidth() {
        assertWraps(28, false, 28);
        assertWraps(36, true, 18);
    }

    private static void assertWraps(int columnCount, boolean big, int limit) {
        List<byte[]> ext = Utils.getExtFirstColumn80(NAME, columnCount, big, 1);
        StringBuilder all = new StringBuilder(Utils.subString(NAME, columnCount, big ? 2 : 1));
        assertTrue(width(all.toString()) <= limit && ext.size() > 0);
        // The wrapped output comes in groups of five byte arrays: index 2 is the GS ! size command
        // (0x11 doubles width and height, 0 is normal) and index 3 is the line's text, so the loop
        // steps by 5.
        for (int i = 0; i < ext.size(); i += 5) {
            assertArrayEquals(new byte[]{0x1D, '!', (byte) (big ? 0x11 : 0)}, ext.get(i + 2));
            String line = new String(ext.get(i + 3), GBK);
            assertTrue(line, width(line) <= limit);
            all.append(line);
        }
        assertEquals(NAME, all.toString());
    }
}
