/*
 * Runs PrintInfoManager against the real greenDAO table, rebuilding the DBManager singleton around
 * each test. Rows are reread with the session cache cleared, so assertions see what was stored
 * rather than cached entities. The tests pin down the order and claiming in queryForPrint, the
 * resend rule for rows at code 4, deletion below a sort, and deletion by list.
 */
package com.cyvinex.third.xprint.center;

import com.cyvinex.greendb.DBManager;
import com.cyvinex.greendb.PrintDBInfo;
import com.cyvinex.third.xprint.model.PrintRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** PrintInfoManager's rules on the real greenDAO table. */
@RunWith(RobolectricTestRunner.class)
public class PrintInfoManagerTest {

    private PrintInfoManager manager;

    @Before
    public void setUp() {
        // Uninit comes before the manager is built, so it starts from no DBManager left by another
        // test.
        tearDown();
        manager = new PrintInfoManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (DBManager.getInstance() != null) DBManager.getInstance().uninit();
    }

    private static List<PrintRequest> jobs(String... sorts) {
        List<PrintRequest> list = new ArrayList<>();
        for (String sort : sorts) {
            PrintRequest r = new PrintRequest();
            // The id is built from the sort, e.g. sort 3 gives id3, so results can be checked as
            // ids.
            r.id = "id" + sort;
            r.sort = sort;
            list.add(r);
        }
        return list;
    }

    private List<String> ids(List<PrintDBInfo> rows) {
        List<String> ids = new ArrayList<>();
        for (PrintDBInfo row : rows) ids.add(row.id);
        return ids;
    }

    private List<PrintDBInfo> rows() {
        // Clearing the session drops cached entities, so loadAll returns what the table holds.
        DBManager.getInstance().getDaoSession().clear();
        return DBManager.getInstance().getDaoSession().getPrintInfoDao().loadAll();
    }

    @Test
    public void queryForPrintTakesWaitingRowsByPriorityThenSortAndMarksThem4() {
        manager.saveList(jobs("2", "1", "3"));
        PrintDBInfo last = rows().get(2);
        // loadAll keeps insertion order (2, 1, 3), so this is the sort-3 row. Setting only its
        // priority moves it ahead of id1 and id2, which still come in sort order.
        last.priority = 0;
        manager.update(last);
        assertEquals(Arrays.asList("id3", "id1", "id2"), ids(manager.queryForPrint()));
        // Every returned row is marked 4, and a second query then finds none waiting.
        for (PrintDBInfo row : rows()) assertEquals(4, (int) row.code);
        assertTrue(manager.queryForPrint().isEmpty());
    }

    @Test
    public void resendOfRowStuckAt4DropsPriorityThenGivesCode3OnTheFifth() {
        manager.saveList(jobs("1"));
        manager.queryForPrint();
        // Each resend of the same id while it sits at code 4 lowers its priority by one: 0, -1,
        // -2, -3 after sends one to four, while the code stays 4.
        for (int i = 1; i <= 4; i++) {
            manager.saveList(jobs("1"));
            assertEquals(1 - i, (int) rows().get(0).priority);
            assertEquals(4, (int) rows().get(0).code);
        }
        // The fifth resend turns the row to code 3, and still no second row is added.
        manager.saveList(jobs("1"));
        assertEquals(3, (int) rows().get(0).code);
        assertEquals(1, rows().size());
    }

    @Test
    public void clearDeletesRowsWithLowerSort() {
        manager.saveList(jobs("1", "5", "9"));
        // clear keeps the row whose sort equals the argument; only the lower sort, 1, is deleted.
        manager.clear("5");
        assertEquals(Arrays.asList("id5", "id9"), ids(rows()));
    }

    @Test
    public void deleteByListDeletesThoseIds() {
        manager.saveList(jobs("1", "5", "9"));
        List<PrintDBInfo> rows = rows();
        // Only the first and third rows are passed, so the middle one, id5, must remain.
        manager.deleteByList(Arrays.asList(rows.get(0), rows.get(2)));
        assertEquals(Arrays.asList("id5"), ids(rows()));
    }
}
