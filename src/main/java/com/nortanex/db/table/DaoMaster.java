/*
 * Sets up the greenDAO schema for six tables. It creates their tables, registers one DaoConfig per
 * DAO class in the base class's map, and opens DaoSession objects that copy those configs. The
 * static flags are read each time newSession() runs, so a change affects only sessions opened
 * afterward. The QueryBuilder logging switches are static and therefore apply to the whole
 * process.
 */
package com.nortanex.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.query.QueryBuilder;

import app.net.CacheFlags;
import app.net.DaoFlags;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given to both the base class and OpenHelper; SQLiteOpenHelper compares it with the version
     * stored in the database file to choose between creating and upgrading.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Creates the tables in this order. With ifNotExists false, the first table that already
        // exists throws and the remaining tables are not created.
        CacheTableDao.createTable(db, ifNotExists);
        ChatListTableDao.createTable(db, ifNotExists);
        CurrUserTableDao.createTable(db, ifNotExists);
        FocusTableDao.createTable(db, ifNotExists);
        IpInfoTableDao.createTable(db, ifNotExists);
        ChatRecordTableDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each DAO class must be registered here, because DaoSession looks up and clones its
        // config from daoConfigMap.
        registerDaoClass(CacheTableDao.class);
        registerDaoClass(ChatListTableDao.class);
        registerDaoClass(CurrUserTableDao.class);
        registerDaoClass(FocusTableDao.class);
        registerDaoClass(IpInfoTableDao.class);
        registerDaoClass(ChatRecordTableDao.class);
    }

    /**
     * DbManager sets the flags before it opens a session: DaoFlags turn on greenDAO's query logging
     * (SQL and bound values), CacheFlags the session's entity cache (identity scope).
     */
    public DaoSession newSession() {
        QueryBuilder.LOG_SQL = DaoFlags.sqlLog;
        QueryBuilder.LOG_VALUES = DaoFlags.statsLog;
        return newSession(CacheFlags.enabled ? IdentityScopeType.Session : IdentityScopeType.None);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Passes the shared config map; DaoSession clones each entry, so sessions do not share
        // identity scopes.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because on a brand-new database none of these tables exist yet.
            createAllTables(db, false);
        }
    }
}
