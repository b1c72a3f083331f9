/*
 * Maps FocusTable objects to FOCUS_TABLE rows for greenDAO. createTable builds the two-column
 * table, both bindValues methods copy an entity into a statement, and the read methods rebuild
 * entities from a cursor. All of them share one column order: id is column 0 (statement parameter
 * 1) and chatLinkId is column 1 (parameter 2). After an insert, greenDAO hands the new row id back
 * through updateKeyAfterInsert.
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
 * DAO for table "FOCUS_TABLE".
 */
public class FocusTableDao extends AbstractDao<FocusTable, Long> {

    public static final String TABLENAME = "FOCUS_TABLE";

    /**
     * Properties of entity FocusTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal must match the column order of createTable and the cursor offsets
         * used below; "_id" is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChatLinkId = new Property(1, String.class, "chatLinkId", false, "CHAT_LINK_ID");
    }

    public FocusTableDao(DaoConfig config) {
        super(config);
    }

    public FocusTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement reads CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FOCUS_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHAT_LINK_ID\" TEXT);"); // 1: chatLinkId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FocusTable entity) {
        // A null field is simply not bound, so clearing first is what makes it NULL instead of the
        // value left from the statement's previous use.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String chatLinkId = entity.getChatLinkId();
        if (chatLinkId != null) {
            stmt.bindString(2, chatLinkId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FocusTable entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String chatLinkId = entity.getChatLinkId();
        if (chatLinkId != null) {
            stmt.bindString(2, chatLinkId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor row; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FocusTable readEntity(Cursor cursor, int offset) {
        FocusTable entity = new FocusTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // chatLinkId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FocusTable entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChatLinkId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(FocusTable entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the rowid SQLite assigns on insert is the new id, and it
        // is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FocusTable entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FocusTable entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
