/*
 * Tests the central print loop end to end. A local print center serves jobs for a secret key. The
 * bridge's startCenterPrintService sets the service's statics and binds it, and the service pulls
 * jobs into the greenDAO table, prints them to a local printer, reports result codes back and
 * deletes the reported rows. With loops, the service's own scheduled executors do all of this.
 * Without them, executors are set before creation and the test calls fetchDatas and getPrintList
 * one pass at a time. Because the service and the bridge keep their state in statics, setup and
 * teardown reset the executors, the bridge's intent field, the keys and the database.
 */
package com.cyvinex.third.xprint.center;

import android.app.Application;
import android.os.SystemClock;

import com.cyvinex.AppHost;
import com.cyvinex.greendb.DBManager;
import com.cyvinex.greendb.PrintDBInfo;
import com.cyvinex.standin.PrintCenterStandIn;
import com.cyvinex.standin.PrinterStandIn;
import com.cyvinex.third.x5.AndroidInterface;
import com.cyvinex.third.xprint.model.PrintRequest;
import com.cyvinex.utils.GsonUtil;
import com.cyvinex.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CenterPrintServiceTest.RealSleep.class)
public class CenterPrintServiceTest {

    /** The print loop waits for the printer with SystemClock.sleep, which Robolectric only fakes. */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so that a shutdownNow on an executor can still end
                // a pass that is sleeping.
                Thread.currentThread().interrupt();
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private PrintCenterStandIn center;
    private PrinterStandIn printer;
    private AndroidInterface bridge;
    private ShadowWebView page;

    @Before
    public void setUp() throws Exception {
        // Reset runs before each test as well as after, so a test never sees statics left by an
        // earlier one.
        reset();
        center = new PrintCenterStandIn("key1");
        printer = new PrinterStandIn();
        // The center's address goes into preferences before any start, so the service pulls from
        // this center.
        PreferenceUtil.save(center.getBaseUrl(), "printCenterBaseUrl");
    }

    @After
    public void tearDown() throws Exception {
        reset();
        center.stop();
        printer.close();
    }

    /** Clears the statics the service and the bridge keep between tests. */
    private static void reset() throws Exception {
        stopLoops();
        // The bridge keeps its service intent in a private static. Clearing it by reflection means
        // each test's start begins with no intent left from another test.
        Field intent = AndroidInterface.class.getDeclaredField("centerPrintIntent");
        intent.setAccessible(true);
        intent.set(null, null);
        CenterPrintService.secretKey = CenterPrintService.mall_id = CenterPrintService.min_sort = null;
        // Guarded because the singleton exists only once something has created it.
        if (DBManager.getInstance() != null) DBManager.getInstance().uninit();
    }

    private static void stopLoops() throws InterruptedException {
        for (ScheduledExecutorService s : Arrays.asList(CenterPrintService.pullService, CenterPrintService.printService)) {
            if (s != null) {
                // shutdownNow interrupts running passes. Awaiting termination keeps a pass from
                // the last test from touching state after the reset.
                s.shutdownNow();
                s.awaitTermination(10, TimeUnit.SECONDS);
            }
        }
        CenterPrintService.pullService = CenterPrintService.printService = null;
    }

    /**
     * The page calls startCenterPrintService; the host creates the service the bridge binds.
     * Without loops, idle executors are put in place first, so the test drives the passes.
     */
    private CenterPrintService start(String key, String minSort, boolean loops) {
        page = AppHost.page(AppHost.webView(AppHost.startWebActivity()));
        bridge = (AndroidInterface) page.getJavascriptInterface("android");
        bridge.startCenterPrintService(key, "m1", minSort);
        AppHost.idle();
        if (!loops) {
            CenterPrintService.pullService = CenterPrintService.printService = Executors.newScheduledThreadPool(0);
        }
        // The service is built by Robolectric here, so the test holds the instance and can call
        // its passes directly.
        CenterPrintService service = Robolectric.buildService(CenterPrintService.class).create().get();
        AppHost.idle();
        return service;
    }

    private PrintRequest job(String id, String ip, String datas) {
        PrintRequest r = new PrintRequest();
        // The id doubles as the sort, so sort order follows the ids given.
        r.id = r.sort = id;
        r.ip = ip;
        r.port = "" + printer.getPort();
        r.datas = datas;
        return r;
    }

    private PrintRequest job(String id) {
        // Default job: one item whose data1 is J plus the id, which lets the printed bytes be
        // matched to their job.
        return job(id, "127.0.0.1", "[{\"data1\":\"J" + id + "\"}]");
    }

    private static List<PrintDBInfo> rows() {
        return DBManager.getInstance().getDaoSession().getPrintInfoDao().loadAll();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(50)) {
            // Fails once 10 s pass with the condition still false. Idling between checks lets
            // main-looper callbacks run.
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppHost.idle();
        }
    }

    private int reportedCode(int i) {
        return center.getReported().get(i).get("code").getAsInt();
    }

    @Test
    public void pullsStoresPrintsInSortOrderReportsThenDeletes() throws Exception {
        // Jobs are added out of order, 2 then 1, yet must print as J1 then J2.
        center.addJob(job("2"));
        center.addJob(job("1"));
        start("key1", "", true);
        // Done only when both jobs are reported and their rows are gone from the table.
        await(() -> center.getReported().size() == 2 && rows().isEmpty());
        assertTrue(new String(printer.received().get(0)).contains("J1"));
        assertTrue(new String(printer.received().get(1)).contains("J2"));
        assertEquals(1, reportedCode(0));
        assertEquals(1, reportedCode(1));
    }

    @Test
    public void absentPrinterIsRetriedFiveTimesThenCode3() throws Exception {
        CenterPrintService service = start("key1", "", false);
        center.addJob(job("1", "no-such-printer.invalid", ""));
        service.fetchDatas();
        // Five passes against an unresolvable host leave the row waiting at code 0 with retry 5.
        // The sixth pass gives up, and the next fetch reports code 3 and deletes the row.
        for (int i = 0; i < 5; i++) service.getPrintList();
        assertEquals(0, (int) rows().get(0).code);
        assertEquals(5, (int) rows().get(0).retry);
        service.getPrintList();
        service.fetchDatas();
        assertEquals(3, reportedCode(0));
        assertTrue(rows().isEmpty());
    }

    @Test
    public void badDataGetsCode2() throws Exception {
        CenterPrintService service = start("key1", "", false);
        // Unparseable datas fail without any retry: the report is code 2 with retry 0.
        center.addJob(job("1", "127.0.0.1", "not json"));
        service.fetchDatas();
        service.getPrintList();
        service.fetchDatas();
        assertEquals(2, reportedCode(0));
        assertEquals(0, center.getReported().get(0).get("retry").getAsInt());
    }

    @Test
    public void printTicketPrintsFromMemoryAndReportsToPageWhenItHasParams() throws Exception {
        CenterPrintService service = start("key1", "", false);
        PrintRequest ticket = job("t");
        // With central printing on, a ticket from the page is printed on the next print pass.
        // Without params, the page is not told the result.
        bridge.printTicket(GsonUtil.ser(ticket));
        service.getPrintList();
        assertEquals(1, printer.await(1, 5000).size());
        assertFalse(page.getLastLoadedUrl().contains("onPrintUpdate"));
        // Once params is set, the page does get the success callback.
        ticket.params = "p";
        bridge.printTicket(GsonUtil.ser(ticket));
        service.getPrintList();
        await(() -> page.getLastLoadedUrl().startsWith("javascript:onPrintUpdate(1,"));
        assertEquals(2, printer.await(2, 5000).size());
        // Neither ticket went into the table or the center's reports.
        service.fetchDatas();
        assertTrue(rows().isEmpty());
        assertTrue(center.getReported().isEmpty());
    }

    @Test
    public void minSortClearsOlderRowsAtStart() throws Exception {
        // Rows 5 and 9 exist before start. minSort 7 removes the row with the lower sort and
        // leaves 9.
        new PrintInfoManager(app).saveList(Arrays.asList(job("5"), job("9")));
        start("key1", "7", false);
        assertEquals(1, rows().size());
        assertEquals("9", rows().get(0).id);
    }

    @Test
    public void emptyKeyStopsTheService() throws Exception {
        CenterPrintService service = start("key1", "", false);
        // An empty key from the page clears secretKey and unbinds the service. A later pass then
        // makes no request to the center.
        bridge.startCenterPrintService("", "", "");
        AppHost.idle();
        assertNull(CenterPrintService.secretKey);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        service.fetchDatas();
        assertEquals(0, center.getPulls());
    }

    @Test
    public void nonZeroAnswerKeepsFinishedRows() throws Exception {
        // The center was made for key1, so this key gets a non-zero answer. The printed row (code
        // 1) must then stay in the table instead of being deleted.
        CenterPrintService service = start("other key", "", false);
        PrintInfoManager manager = new PrintInfoManager(app);
        manager.saveList(Arrays.asList(job("1")));
        PrintDBInfo row = manager.queryForPrint().get(0);
        row.code = 1;
        manager.update(row);
        service.fetchDatas();
        assertEquals(1, center.getPulls());
        assertEquals(1, manager.queryPrintedList().size());
    }
}
