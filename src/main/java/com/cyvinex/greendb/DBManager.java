/*
 * Owns one greenDAO database connection for the process. init opens the database once and stores
 * the manager in a static field, getInstance returns it, and uninit closes it. Callers must call
 * init before getInstance, which otherwise returns null.
 */
package com.cyvinex.greendb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * GreenDB管理类
 */
public class DBManager {
    private static final String TAG = "DBManager";
    private static Context mContext;
    private static DBManager instance = null;
    private static boolean isInitialized = false;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    public static DBManager getInstance() {
        return instance;
    }

    //初始化数据库连接
    public static DBManager init(Context context) {
        // Repeat calls return the existing instance and ignore the new context. The flag is
        // static, so after uninit a later init builds a new manager.
        if (isInitialized) {
            Log.d(TAG, "DBManager has init");
            return instance;
        }
        Log.d(TAG, "DBManager init");
        mContext = context;
        instance = new DBManager(context);
        isInitialized = true;
        return instance;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    private DBManager(Context context) {
        // Database file is named after the package, e.g. "com.cyvinex.catering.greendb";
        // DevOpenHelper drops all data when SCHEMA_VERSION rises.
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, context.getPackageName() + ".greendb", null);
        //获取可写数据库
        SQLiteDatabase db = helper.getWritableDatabase();
        //获取数据库对象
        daoMaster = new DaoMaster(db);
        // newSession with no arguments gives a Session-scoped identity cache over the database
        // opened just above.
        daoSession = daoMaster.newSession();
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public void setDaoMaster(DaoMaster daoMaster) {
        this.daoMaster = daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    //关闭数据库
    public void uninit() {
        Log.d(TAG, "DBManager uninit");
        // Closes the database through the session. Afterwards this object's getters return null,
        // so callers holding it must call init again and use the new instance.
        if (daoSession != null && daoSession.getDatabase() != null) {
            daoSession.getDatabase().close();
        }
        daoSession = null;
        daoMaster = null;
        isInitialized = false;
    }

}
