/*
 * Maps PrintDBInfo objects to the PrintDBInfo table for greenDAO. createTable and dropTable manage
 * the schema, bindValues writes an entity's fields into an insert or update statement, and the
 * read methods rebuild entities from cursor columns. Column positions are shared by Properties,
 * the CREATE TABLE order, the bind indexes and the cursor offsets, so adding or moving a column
 * means changing all four together. The primary key is the text ID the caller supplies, not an
 * SQLite row id.
 */
package com.cyvinex.greendb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class PrintInfoDao extends AbstractDao<PrintDBInfo, String> {

    public static final String TABLENAME = "PrintDBInfo";

    /**
     * Properties of entity PrintDBInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark ID as the primary key. Each ordinal equals the column's
         * position in createTable and in the cursor, and is one less than its bind index.
         */
        public final static Property ID = new Property(0, String.class, "id", true, "ID");
        public final static Property SORT = new Property(1, String.class, "sort", false, "SORT");
        public final static Property JSON = new Property(2, String.class, "json", false, "JSON");
        public final static Property COUNT = new Property(3, Integer.class, "count", false, "COUNT");
        public final static Property LINK_TYPE_ID = new Property(4, String.class, "link_type_id", false, "LINK_TYPE_ID");
        public final static Property MSG = new Property(5, String.class, "msg", false, "MSG");
        public final static Property CODE = new Property(6, Integer.class, "code", false, "CODE");
        public final static Property PRIORITY = new Property(7, Integer.class, "priority", false, "PRIORITY");
        public final static Property IP = new Property(8, String.class, "ip", false, "IP");
        public final static Property RETRY = new Property(9, Integer.class, "retry", false, "RETRY");
        public final static Property BRAND_ID = new Property(10, String.class, "brand_id", false, "BRAND_ID");
    };


    public PrintInfoDao(DaoConfig config) {
        super(config);
    }

    public PrintInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The spaces around IF NOT EXISTS keep the SQL well formed, e.g. "CREATE TABLE  IF NOT
        // EXISTS 'PrintDBInfo' (...)"; the same string is reused in the index statement.
        String constraint = ifNotExists ? " IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'SORT' TEXT," + // 1: sort
                "'JSON' TEXT," + // 2: json
                "'COUNT' NUMBER," + // 3: count
                "'LINK_TYPE_ID' TEXT," + // 4: link_type_id
                "'MSG' TEXT," + // 5: msg
                "'CODE' NUMBER," + // 6: code
                "'PRIORITY' NUMBER," + // 7: priority
                "'IP' NUMBER," + // 8: ip
                "'RETRY' NUMBER," + // 9: retry
                "'BRAND_ID' TEXT)"); // 10: brand_id
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_" + TABLENAME + "_ID ON "
                + TABLENAME + " (ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PrintDBInfo entity) {
        // Clearing drops values left from the statement's previous use. Bind indexes are
        // one-based, so index 1 is ID.
        stmt.clearBindings();
        stmt.bindString(1,entity.id+"");
        stmt.bindString(2,entity.sort);
        stmt.bindString(3,entity.json);
        stmt.bindLong(4,entity.count);
        stmt.bindString(5,entity.link_type_id);
        stmt.bindString(6,entity.msg);
        stmt.bindLong(7,entity.code);
        stmt.bindLong(8,entity.priority);
        // A null ip is stored as an empty string and a null brand_id as "1", which is also the
        // value readEntity returns for a null BRAND_ID.
        stmt.bindString(9,entity.ip==null ? "" : entity.ip);
        stmt.bindLong(10,entity.retry);
        stmt.bindString(11,entity.brand_id==null ? "1" : entity.brand_id);

    }


    @Override
    public PrintDBInfo readEntity(Cursor cursor, int offset) {
        // Starts from the field defaults but overwrites every column. Null columns get fallbacks
        // that can differ from those defaults: a null COUNT reads back as 0 though a new object
        // starts at 1, and a null LINK_TYPE_ID reads back as "" rather than "1".
        PrintDBInfo entity = new PrintDBInfo();
        // offset is the index of ID in the cursor, so the same code can read rows whose columns
        // start later, as in joined queries.
        entity.id = cursor.getString(offset + 0);
        entity.sort = cursor.isNull(offset + 1) ? "0" : cursor.getString(offset + 1);
        entity.json = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
        entity.count = cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3);
        entity.link_type_id = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
        entity.msg = cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5);
        entity.code = cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6);
        entity.priority = cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7);
        entity.ip = cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8);
        entity.retry = cursor.isNull(offset + 9) ? 0 : cursor.getInt(offset + 9);
        entity.brand_id = cursor.isNull(offset + 10) ? "1" : cursor.getString(offset + 10);
        return entity;
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0) + "";
    }

    @Override
    public void readEntity(Cursor cursor, PrintDBInfo entity, int offset) {
        // Fills an existing object in place with the same fallbacks as the method above, leaving
        // printing and params untouched.
        entity.id = cursor.getString(offset + 0);
        entity.sort = cursor.isNull(offset + 1) ? "0" : cursor.getString(offset + 1);
        entity.json = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
        entity.count = cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3);
        entity.link_type_id = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
        entity.msg = cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5);
        entity.code = cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6);
        entity.priority = cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7);
        entity.ip = cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8);
        entity.retry = cursor.isNull(offset + 9) ? 0 : cursor.getInt(offset + 9);
        entity.brand_id = cursor.isNull(offset + 10) ? "1" : cursor.getString(offset + 10);
    }

    @Override
    protected String updateKeyAfterInsert(PrintDBInfo entity, long rowId) {
        // The key is the caller's text id, so the SQLite rowId from the insert is not used.
        return entity.id;
    }

    @Override
    public String getKey(PrintDBInfo entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update entities of this type and attach them to the
        // session's identity scope.
        return true;
    }


}
