/*
 * Maps CacheTable objects to rows of CACHE_TABLE for greenDAO. The Properties describe the four
 * columns, bindValues writes an entity into an insert or update statement, readEntity and readKey
 * build entities from a cursor, and updateKeyAfterInsert writes the new row id back. All of these
 * share one column order, _id, UID, CACHE_KEY, CACHE_VALUE, at ordinals 0 to 3 and bind indexes 1
 * to 4, so a column added in one place must be added in each.
 */
package com.nortanex.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CACHE_TABLE".
 */
public class CacheTableDao extends AbstractDao<CacheTable, Long> {

    public static final String TABLENAME = "CACHE_TABLE";

    /**
     * Properties of entity CacheTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary key (true), stored in the column _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property CacheKey = new Property(2, String.class, "cacheKey", false, "CACHE_KEY");
        public final static Property CacheValue = new Property(3, String.class, "cacheValue", false, "CACHE_VALUE");
    }

    public CacheTableDao(DaoConfig config) {
        super(config);
    }

    public CacheTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the CREATE is skipped for a table that already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CACHE_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"CACHE_KEY\" TEXT ," + // 2: cacheKey
                "\"CACHE_VALUE\" TEXT);"); // 3: cacheValue
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheTable entity) {
        // Clearing first leaves null fields unbound, so they are written as NULL rather than as a
        // value left from the statement's last use.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite gives the INTEGER PRIMARY KEY a new row id on
            // insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());

        String cacheKey = entity.getKey();
        if (cacheKey != null) {
            stmt.bindString(3, cacheKey);
        }

        String cacheValue = entity.getValue();
        if (cacheValue != null) {
            stmt.bindString(4, cacheValue);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheTable entity) {
        // Binds the same values as the DatabaseStatement overload, for a raw SQLiteStatement; the
        // two must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());

        String cacheKey = entity.getKey();
        if (cacheKey != null) {
            stmt.bindString(3, cacheKey);
        }

        String cacheValue = entity.getValue();
        if (cacheValue != null) {
            stmt.bindString(4, cacheValue);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CacheTable readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, e.g. 4 when they follow
        // another table's four columns; uid is read without a null check because its column is NOT
        // NULL.
        CacheTable entity = new CacheTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cacheKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // cacheValue
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CacheTable entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(CacheTable entity, long rowId) {
        // Example: an insert that returns row id 17 sets the entity's id to 17, so a later update
        // or delete finds that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CacheTable entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CacheTable entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
