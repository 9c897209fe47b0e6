package com.cyvinex.third.x5;

import com.cyvinex.AppHost;
import com.cyvinex.standin.PrinterStandIn;
import com.cyvinex.third.xprint.center.CenterPrintService;
import com.cyvinex.third.xprint.model.PrintItem;
import com.cyvinex.third.xprint.model.PrintRequest;
import com.cyvinex.utils.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.Charset;
import java.util.Arrays;

import static org.junit.Assert.*;

/** Receipt printing as the page calls it on the X5 bridge, to the network printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class X5PrintTest {
    static final String OK = "javascript:onPrintUpdate(1,'打印成功',";
    private PrinterStandIn printer;
    private ShadowWebView page;
    private AndroidInterface bridge;

    @Before
    public void setUp() throws Exception {
        CenterPrintService.secretKey = null;
        printer = new PrinterStandIn();
        page = AppHost.page(AppHost.webView(AppHost.startWebActivity()));
        bridge = (AndroidInterface) page.getJavascriptInterface("android");
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
    }

    /** A request to the stand-in; datas holds items given as type, data1, data2, data3. */
    static PrintRequest request(int port, String... items) {
        PrintItem[] list = new PrintItem[items.length / 4];
        for (int i = 0; i < list.length; i++) {
            list[i] = new PrintItem();
            list[i].type = items[4 * i];
            list[i].data1 = items[4 * i + 1];
            list[i].data2 = items[4 * i + 2];
            list[i].data3 = items[4 * i + 3];
        }
        PrintRequest r = new PrintRequest();
        r.ip = "127.0.0.1";
        r.port = "" + port;
        r.datas = GsonUtil.ser(list);
        return r;
    }

    /** Idles the main looper until the page got a callback starting with prefix, or 10 s. */
    static String awaitUrl(ShadowWebView page, String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!String.valueOf(page.getLastLoadedUrl()).startsWith(prefix) && System.currentTimeMillis() < end) {
            AppHost.idle();
            Thread.sleep(20);
        }
        return page.getLastLoadedUrl();
    }

    /** How often part occurs in data. */
    static int count(byte[] data, Object part) {
        byte[] p = part instanceof String ? ((String) part).getBytes(Charset.forName("GBK")) : (byte[]) part;
        int n = 0;
        for (int i = 0; i + p.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + p.length), p)) n++;
        }
        return n;
    }

    private byte[] print(PrintRequest r) throws Exception {
        bridge.printTicket(GsonUtil.ser(r));
        byte[] sent = printer.await(1, 10000).get(0);
        assertTrue(awaitUrl(page, OK).startsWith(OK));
        return sent;
    }

    @Test
    public void receipt80TwoCopiesWithRing() throws Exception {
        PrintRequest r = request(printer.getPort(), "1", "欢迎光临", "", "", "2", "桌号", "A1", "",
                "3", "宫保鸡丁配米饭加辣加麻加葱花不要香菜", "x2", "36.00", "line", "", "", "",
                "blank", "", "", "", "barcode", "123456", "", "", "qrcode", "https://q.example/1", "扫码", "");
        r.count = 2;
        r.is_ring = "1";
        byte[] sent = print(r);
        assertEquals(2, count(sent, "欢迎光临"));
        assertEquals(2, count(sent, "桌号"));
        assertEquals(2, count(sent, "不要香菜"));
        assertEquals(2, count(sent, new byte[]{0x1D, 'k', 73, 8, '{', 'B', '1'}));
        assertEquals(2, count(sent, new byte[]{0x1D, 'v', '0', 0}));
        assertEquals(2, count(sent, new byte[]{0x1D, 'V', 66, 1}));
        assertEquals(2, count(sent, new byte[]{0x1B, 'B', 1, 2}));
    }

    @Test
    public void receipt58() throws Exception {
        PrintRequest r = request(printer.getPort(), "1", "欢迎光临", "", "", "line", "", "", "");
        r.type = "10";
        byte[] sent = print(r);
        assertEquals(1, count(sent, "欢迎光临"));
        assertEquals(1, count(sent, "\u001d!\u0000--------------------------------\n"));
        assertEquals(0, count(sent, new byte[]{0x1D, 'V'}));
    }

    @Test
    public void openCashBox() throws Exception {
        bridge.openCashBox(GsonUtil.ser(request(printer.getPort())));
        byte[] sent = printer.await(1, 10000).get(0);
        assertEquals(1, count(sent, new byte[]{0x1B, 'p', 0, (byte) 128, (byte) 128}));
        assertTrue(awaitUrl(page, OK).startsWith(OK));
    }

    @Test
    public void unreachablePrinterIsRetriedThenReported() throws Exception {
        PrintRequest r = request(0, "1", "欢迎光临", "", "");
        r.ip = "no-such-printer.invalid";
        bridge.printTicket(GsonUtil.ser(r));
        String fail = "javascript:onPrintUpdate(0,'打印失败：请检查打印机【no-such-printer.invalid】是否已开启',";
        assertTrue(awaitUrl(page, fail).startsWith(fail));
        assertEquals(11, ShadowLog.getLogsForTag("PosprinterService").size());
    }

    @Test
    public void localPrinterOnBuiltInModel() throws Exception {
        ShadowSystemProperties.override("ro.product.model", "V2");
        PrintRequest r = request(printer.getPort(), "1", "欢迎光临", "", "", "2", "桌号", "A1", "");
        r.is_local = "1";
        bridge.printTicket(GsonUtil.ser(r));
        assertTrue(awaitUrl(page, OK).startsWith(OK));
        String log = ShadowLog.getLogsForTag("AidlUtil").toString();
        assertTrue(log, log.contains("欢迎光临") && log.contains("桌号 | A1") && log.contains("printBlank 3"));
        assertTrue(printer.received().isEmpty());
    }
}
