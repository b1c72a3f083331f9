/*
 * Maps ChatRecordTable objects to and from rows of CHAT_RECORD_TABLE for greenDAO, keyed by a Long
 * stored in the _id column. bindValues copies the five fields into parameters 1 to 5, and
 * readEntity reads them back from a cursor offset. After an insert, updateKeyAfterInsert writes
 * the new rowid into the entity, so a freshly saved object gains its key. Properties, createTable,
 * bindValues and readEntity address columns by position, so all four must keep the same order.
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
 * DAO for table "CHAT_RECORD_TABLE".
 */
public class ChatRecordTableDao extends AbstractDao<ChatRecordTable, Long> {

    public static final String TABLENAME = "CHAT_RECORD_TABLE";

    /**
     * Properties of entity ChatRecordTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column name _id, not ID, and the only Property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChatMode = new Property(1, int.class, "chatMode", false, "CHAT_MODE");
        public final static Property Source = new Property(2, int.class, "source", false, "SOURCE");
        public final static Property MsgJson = new Property(3, String.class, "msgJson", false, "MSG_JSON");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
    }

    public ChatRecordTableDao(DaoConfig config) {
        super(config);
    }

    public ChatRecordTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the rowid. Inserting with it NULL
        // makes SQLite assign a new number, normally one above the largest existing rowid; for
        // example, if the largest _id is 7, the new row gets 8.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_RECORD_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHAT_MODE\" INTEGER NOT NULL ," + // 1: chatMode
                "\"SOURCE\" INTEGER NOT NULL ," + // 2: source
                "\"MSG_JSON\" TEXT ," + // 3: msgJson
                "\"CONTENT\" TEXT);"); // 4: content
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatRecordTable entity) {
        // Resets every parameter to NULL before binding, because the statement is reused and null
        // fields below are skipped rather than bound.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which is what makes SQLite choose the rowid for a new
        // entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getChatMode());
        stmt.bindLong(3, entity.getSource());

        String msgJson = entity.getMsgJson();
        if (msgJson != null) {
            stmt.bindString(4, msgJson);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatRecordTable entity) {
        // Same order and null handling as the DatabaseStatement version; greenDAO calls whichever
        // matches the statement type it holds.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getChatMode());
        stmt.bindLong(3, entity.getSource());

        String msgJson = entity.getMsgJson();
        if (msgJson != null) {
            stmt.bindString(4, msgJson);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Boxes the rowid into a Long, or returns null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatRecordTable readEntity(Cursor cursor, int offset) {
        // String columns map SQL NULL to null, while the two int columns are NOT NULL and read
        // directly.
        ChatRecordTable entity = new ChatRecordTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // chatMode
            cursor.getInt(offset + 2), // source
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msgJson
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // content
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatRecordTable entity, int offset) {
        // Overwrites all five fields of the given instance, id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChatMode(cursor.getInt(offset + 1));
        entity.setSource(cursor.getInt(offset + 2));
        entity.setMsgJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatRecordTable entity, long rowId) {
        // Stores the assigned rowid back into the entity, so getKey and hasKey see it after the
        // insert. For example, a new record with a null id that SQLite stores as 8 afterwards
        // reports getId() of 8.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatRecordTable entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatRecordTable entity) {
        // False for a new record that has not been inserted yet, because its id is still null. A
        // null entity throws here, unlike in getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
