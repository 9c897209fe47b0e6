/*
 * Drives XPrintManager directly with the binder of a freshly created PosprinterService, and turns
 * the callback's outcome into one string. Each bad request can then be matched to the failure text
 * the page would see.
 */
package com.cyvinex.third.xprint;

import com.cyvinex.standin.PrinterStandIn;
import com.cyvinex.third.xprint.model.PrintRequest;
import com.cyvinex.utils.GsonUtil;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.service.PosprinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** The failure rules of XPrintManager and XPrinter that the page sees as messages. */
@RunWith(RobolectricTestRunner.class)
public class XPrintManagerTest {

    private String print(String json) throws InterruptedException {
        // The binder comes from the service's onBind, so the manager talks to a real
        // PosprinterService instance.
        IMyBinder binder = (IMyBinder) Robolectric.buildService(PosprinterService.class).create().get().onBind(null);
        final BlockingQueue<String> result = new LinkedBlockingQueue<>();
        new XPrintManager(RuntimeEnvironment.getApplication(), binder).print(json, new PrintCallback() {
            public void success() {
                result.add("success");
            }

            public void fail(String errMsg) {
                result.add(errMsg);
            }
        });
        // Waits at most 10 s for either callback; returns null if neither was called.
        return result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void badRequestsFailWithMessage() throws Exception {
        // Empty input, truncated JSON, link type 3, and a reachable printer with truncated datas
        // each fail with a message of their own.
        assertEquals("打印失败：数据解析异常", print(""));
        assertTrue(print("{\"ip\":").startsWith("打印失败："));
        PrintRequest r = new PrintRequest();
        r.link_type_id = "3";
        assertEquals("打印失败：暂不支持该类型打印机", print(GsonUtil.ser(r)));
        // A printer listening locally lets the request get past connecting, so that it fails on
        // parsing datas instead.
        try (PrinterStandIn printer = new PrinterStandIn()) {
            r.link_type_id = "2";
            r.ip = "127.0.0.1";
            r.port = "" + printer.getPort();
            r.datas = "[{\"type\":";
            assertTrue(print(GsonUtil.ser(r)).startsWith("打印失败：数据解析异常【"));
        }
    }
}
