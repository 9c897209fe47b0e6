package com.cyvinex.third.xprint.printer;

import com.cyvinex.standin.PrinterStandIn;
import com.cyvinex.third.xprint.PrintCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GPrinterTest {

    @Test
    public void printsReceiptToNetworkPrinter() throws Exception {
        final BlockingQueue<String> result = new LinkedBlockingQueue<>();
        try (PrinterStandIn printer = new PrinterStandIn()) {
            GPrinter gPrinter = new GPrinter(RuntimeEnvironment.getApplication(), new PrintCallback() {
                public void success() {
                    result.add("success");
                }

                public void fail(String errMsg) {
                    result.add(errMsg);
                }
            });
            gPrinter.print("127.0.0.1", "" + printer.getPort(), "[{\"type\":\"1\",\"data1\":\"欢迎光临\"},"
                    + "{\"type\":\"2\",\"data1\":\"桌号\",\"data2\":\"A1\"},{\"type\":\"qrcode\",\"data1\":\"https://q.example/1\"}]");
            assertEquals("success", result.poll(10, TimeUnit.SECONDS));
            String sent = new String(printer.await(1, 10000).get(0), Charset.forName("GBK"));
            assertTrue(sent.contains("欢迎光临"));
            assertTrue(sent.contains("桌号" + spaces(42) + "A1"));
            assertTrue(sent.contains("\u001dv0"));
            assertTrue(sent.endsWith("\u001dVB\u0001\u001dr\u0001"));

            // the next receipt on the same printer holds only its own lines
            gPrinter.print("127.0.0.1", "" + printer.getPort(), "[{\"type\":\"1\",\"data1\":\"第二单\"}]");
            assertEquals("success", result.poll(10, TimeUnit.SECONDS));
            sent = new String(printer.await(2, 10000).get(1), Charset.forName("GBK"));
            assertTrue(sent.contains("第二单"));
            assertFalse(sent.contains("欢迎光临"));
        }
    }

    private static String spaces(int n) {
        return new String(new char[n]).replace('\0', ' ');
    }
}
