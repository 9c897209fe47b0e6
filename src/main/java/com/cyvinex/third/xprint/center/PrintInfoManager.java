/*
 * Wraps the greenDAO table of print jobs used by the print-center service. New jobs from the
 * server are inserted with code 0 and priority 1. queryForPrint hands pending rows out and marks
 * them code 4. update records the outcome. queryPrintedList collects finished rows so the server
 * can acknowledge them, and deleteByList removes them afterward. saveList both inserts new jobs
 * and moves resent jobs that are stuck at code 4 toward failure. Every method silently does
 * nothing, or returns an empty list or null, when the DAO is missing.
 */
package com.cyvinex.third.xprint.center;

import android.content.Context;

import com.cyvinex.greendb.DBManager;
import com.cyvinex.greendb.PrintDBInfo;
import com.cyvinex.greendb.PrintInfoDao;
import com.cyvinex.third.xprint.model.PrintRequest;
import com.cyvinex.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印信息管理器
 *
 */

public class PrintInfoManager {

    private final static String TAG = "PrintInfoManager";

    private DBManager mDBManager = null;

    private PrintInfoDao mPrintInfoDao = null;

    public PrintInfoManager(Context mContext) {

        this.mDBManager = DBManager.init(mContext);
        this.mPrintInfoDao = this.mDBManager.getDaoSession().getPrintInfoDao();
    }

    /**
     * Returns the rows with codes 1, 2 or 3.
     */
    public List<PrintDBInfo> queryPrintedList() {
        List<PrintDBInfo> list = new ArrayList<>();

        if (mPrintInfoDao != null) {
            list = mPrintInfoDao.queryBuilder().where(
                    PrintInfoDao.Properties.CODE.in(1, 2, 3)).list();

            for (int i = 0; i < list.size(); i++) {
                // Each row is detached before json is cleared, so the change stays on this copy
                // and is never written back; the stored json is kept.
                mPrintInfoDao.detach(list.get(i));
                list.get(i).json = null;
            }
        }

        return list;
    }

    /**
     * Deletes every row whose sort is less than the given value. The delete runs without detaching
     * entities, so objects already loaded in the session are left as they are.
     */
    public void clear(String sort) {

        if (mPrintInfoDao != null) {
            mPrintInfoDao.queryBuilder()
                    .where(PrintInfoDao.Properties.SORT.lt(sort))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * 查询需要打印的数据，并将其标记为打印中（code = 4）
     */
    synchronized public List<PrintDBInfo> queryForPrint() {
        if (mPrintInfoDao == null) {
            return null;
        }

        List<PrintDBInfo> list = mPrintInfoDao.queryBuilder()
                .where(
                        PrintInfoDao.Properties.CODE.eq(0)
                )
                .orderAsc(PrintInfoDao.Properties.PRIORITY, PrintInfoDao.Properties.SORT).list();

        for (int i = 0; i < list.size(); i++) {
            PrintDBInfo printInfo = list.get(i);
            printInfo.code = 4;
            printInfo.msg = "";
            mPrintInfoDao.update(printInfo);
        }

        return list;
    }

    public void deleteByList(List<PrintDBInfo> list) {
        // An empty list returns early, so no delete is built with an empty ID filter.
        if (mPrintInfoDao == null || list.size() == 0) {
            return;
        }

        String[] ids = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ids[i] = list.get(i).id;
        }
        mPrintInfoDao.queryBuilder()
                .where(PrintInfoDao.Properties.ID.in(ids))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void saveList(List<PrintRequest> list) {
        List<PrintDBInfo> printList = new ArrayList<>();
        if (mPrintInfoDao != null) {
            for (int i = 0; i < list.size(); i++) {
                // Existing rows with the same id block re-insertion, so a resent job is never
                // reset. Rows still at code 4 have their priority decreased, and finished rows
                // stay as they are.
                List<PrintDBInfo> modelList = mPrintInfoDao.queryBuilder()
                        .where(PrintInfoDao.Properties.ID.eq(list.get(i).id))
                        .list();

                for (PrintDBInfo model : modelList) {
                    // Every time the server sends again a job that is stuck at code 4, its
                    // priority drops by one; starting from 1, the fifth time (priority -3) it is
                    // given code 3.
                    if (model.code.equals(4)) {
                        if (model.priority <= -3) {
                            model.code = 3;
                            model.msg = "打印机未正常返回数据[程序异常退出或打印机断电]";
                            mPrintInfoDao.update(model);
                        } else {
                            model.priority--;
                            mPrintInfoDao.update(model);
                        }
                    }
                }

                if (modelList.size() > 0) {
                    continue;
                }

                PrintDBInfo info = new PrintDBInfo();
                info.id = list.get(i).id;
                info.sort = list.get(i).sort;
                info.json = GsonUtil.ser(list.get(i));
                info.count = list.get(i).count;
                info.link_type_id = list.get(i).link_type_id;
                info.msg = "";
                info.code = 0;
                info.priority = 1;
                info.ip = list.get(i).ip;
                info.retry = 0;
                info.brand_id = list.get(i).brand_id;

                printList.add(info);
            }

            // All new jobs are written in one transaction. insertOrReplace means a row with the
            // same primary key is overwritten.
            mPrintInfoDao.insertOrReplaceInTx(printList);
        }
    }

    /**
     * Stores a single job as pending (code 0, priority 1). ip, retry and brand_id are left unset.
     */
    public void savePrintInfo(PrintRequest printRequest) {

        if (this.mPrintInfoDao != null) {

            PrintDBInfo info = new PrintDBInfo();
            info.id = printRequest.id;
            info.sort = printRequest.sort;
            info.json = GsonUtil.ser(printRequest);
            info.count = printRequest.count;
            info.link_type_id = printRequest.link_type_id;
            info.msg = "";
            info.code = 0;
            info.priority = 1;

            this.mPrintInfoDao.insertOrReplaceInTx(info);
        }
    }

    /**
     * Writes the row's current fields back to the table; it has no effect when the DAO is missing.
     */
    public void update(PrintDBInfo printInfo) {
        if (mPrintInfoDao != null) {
            mPrintInfoDao.update(printInfo);
        }
    }
}
