/*
 * Builds the per-session PrintInfoDao from a copy of the master's config, so each session keeps
 * its own identity cache, which clear empties.
 */
package com.cyvinex.greendb;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig daoConfig;

    private final PrintInfoDao printInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the caches of other sessions
        // built from the same map.
        daoConfig = daoConfigMap.get(PrintInfoDao.class).clone();
        daoConfig.initIdentityScope(type);

        printInfoDao = new PrintInfoDao(daoConfig, this);

        // Registers the DAO under the entity class, so generic session calls on PrintDBInfo
        // objects reach it.
        registerDao(PrintDBInfo.class, printInfoDao);
    }

    public void clear() {
        daoConfig.getIdentityScope().clear();
    }

    public PrintInfoDao getPrintInfoDao() {
        return printInfoDao;
    }

}
