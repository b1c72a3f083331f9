/*
 * Maps ChatListTable objects to and from SQLite rows of CHAT_LIST_TABLE for greenDAO's
 * AbstractDao, keyed by the entity's String id. createTable issues the schema. The two bindValues
 * methods copy the 35 fields into statement parameters 1 to 35, and readKey and both readEntity
 * methods read columns back starting at a cursor offset. Properties, createTable, bindValues and
 * readEntity all address columns by position rather than by name, so all four must keep the same
 * order. The key is supplied by the entity rather than by the SQLite rowid, which is what shapes
 * updateKeyAfterInsert, getKey and hasKey.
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
 * DAO for table "CHAT_LIST_TABLE".
 */
public class ChatListTableDao extends AbstractDao<ChatListTable, String> {

    /**
     * Must match the table name spelled out separately inside the SQL in createTable.
     */
    public static final String TABLENAME = "CHAT_LIST_TABLE";

    /**
     * Properties of entity ChatListTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal. That ordinal equals the offset
         * readEntity adds to the cursor position and is one less than the parameter index
         * bindValues uses; for example, Chatmode is ordinal 1, cursor offset + 1 and parameter 2.
         * Only Id passes true as the primary-key flag.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Chatmode = new Property(1, int.class, "chatmode", false, "CHATMODE");
        public final static Property Linkflag = new Property(2, int.class, "linkflag", false, "LINKFLAG");
        public final static Property Readflag = new Property(3, int.class, "readflag", false, "READFLAG");
        public final static Property Uid = new Property(4, int.class, "uid", false, "UID");
        public final static Property Sysflag = new Property(5, int.class, "sysflag", false, "SYSFLAG");
        public final static Property Linkid = new Property(6, String.class, "linkid", false, "LINKID");
        public final static Property Msgresume = new Property(7, String.class, "msgresume", false, "MSGRESUME");
        public final static Property Topflag = new Property(8, int.class, "topflag", false, "TOPFLAG");
        public final static Property Nodisturbflag = new Property(9, int.class, "nodisturbflag", false, "NODISTURBFLAG");
        public final static Property Fromnick = new Property(10, String.class, "fromnick", false, "FROMNICK");
        public final static Property Notreadcount = new Property(11, int.class, "notreadcount", false, "NOTREADCOUNT");
        public final static Property Atreadflag = new Property(12, int.class, "atreadflag", false, "ATREADFLAG");
        public final static Property Viewflag = new Property(13, int.class, "viewflag", false, "VIEWFLAG");
        public final static Property Avatar = new Property(14, String.class, "avatar", false, "AVATAR");
        public final static Property Bizid = new Property(15, String.class, "bizid", false, "BIZID");
        public final static Property Name = new Property(16, String.class, "name", false, "NAME");
        public final static Property Toreadflag = new Property(17, int.class, "toreadflag", false, "TOREADFLAG");
        public final static Property Atnotreadcount = new Property(18, int.class, "atnotreadcount", false, "ATNOTREADCOUNT");
        public final static Property Lastmsgid = new Property(19, String.class, "lastmsgid", false, "LASTMSGID");
        public final static Property Lastmsguid = new Property(20, int.class, "lastmsguid", false, "LASTMSGUID");
        public final static Property Sendtime = new Property(21, String.class, "sendtime", false, "SENDTIME");
        public final static Property Sysmsgkey = new Property(22, String.class, "sysmsgkey", false, "SYSMSGKEY");
        public final static Property Opernick = new Property(23, String.class, "opernick", false, "OPERNICK");
        public final static Property Tonicks = new Property(24, String.class, "tonicks", false, "TONICKS");
        public final static Property Chatuptime = new Property(25, String.class, "chatuptime", false, "CHATUPTIME");
        public final static Property Joinnum = new Property(26, int.class, "joinnum", false, "JOINNUM");
        /**
         * The last argument is the SQL column name. It differs from the field name for the four
         * camel-case fields, such as extraInfo mapping to EXTRA_INFO, so queries must use these
         * Property objects rather than field names.
         */
        public final static Property ExtraInfo = new Property(27, String.class, "extraInfo", false, "EXTRA_INFO");
        public final static Property ExtraStatus = new Property(28, int.class, "extraStatus", false, "EXTRA_STATUS");
        /**
         * firstLong and secondLong are declared as long.class to match their long fields and the
         * getLong reads.
         */
        public final static Property FirstLong = new Property(29, long.class, "firstLong", false, "FIRST_LONG");
        public final static Property SecondLong = new Property(30, long.class, "secondLong", false, "SECOND_LONG");
        public final static Property Flag = new Property(31, int.class, "flag", false, "FLAG");
        public final static Property Flag1 = new Property(32, int.class, "flag1", false, "FLAG1");
        public final static Property Flag2 = new Property(33, int.class, "flag2", false, "FLAG2");
        public final static Property Status = new Property(34, int.class, "status", false, "STATUS");
    }

    /**
     * Both constructors only hand the configuration, and in the second case the session, to
     * AbstractDao. The DAO keeps no instance state of its own.
     */
    public ChatListTableDao(DaoConfig config) {
        super(config);
    }

    public ChatListTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the SQL becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing. When false, the statement
        // fails if the table exists. Neither form changes the columns of an existing table, so
        // adding a field here does not add it to databases that already hold the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every numeric column is NOT NULL with no DEFAULT, so an insert must bind all of them,
        // which bindValues does unconditionally. ID is TEXT, not INTEGER, so it is not an alias
        // for the rowid and SQLite will not fill it in.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_LIST_TABLE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CHATMODE\" INTEGER NOT NULL ," + // 1: chatmode
                "\"LINKFLAG\" INTEGER NOT NULL ," + // 2: linkflag
                "\"READFLAG\" INTEGER NOT NULL ," + // 3: readflag
                "\"UID\" INTEGER NOT NULL ," + // 4: uid
                "\"SYSFLAG\" INTEGER NOT NULL ," + // 5: sysflag
                "\"LINKID\" TEXT ," + // 6: linkid
                "\"MSGRESUME\" TEXT ," + // 7: msgresume
                "\"TOPFLAG\" INTEGER NOT NULL ," + // 8: topflag
                "\"NODISTURBFLAG\" INTEGER NOT NULL ," + // 9: nodisturbflag
                "\"FROMNICK\" TEXT ," + // 10: fromnick
                "\"NOTREADCOUNT\" INTEGER NOT NULL ," + // 11: notreadcount
                "\"ATREADFLAG\" INTEGER NOT NULL ," + // 12: atreadflag
                "\"VIEWFLAG\" INTEGER NOT NULL ," + // 13: viewflag
                "\"AVATAR\" TEXT ," + // 14: avatar
                "\"BIZID\" TEXT ," + // 15: bizid
                "\"NAME\" TEXT ," + // 16: name
                "\"TOREADFLAG\" INTEGER NOT NULL ," + // 17: toreadflag
                "\"ATNOTREADCOUNT\" INTEGER NOT NULL ," + // 18: atnotreadcount
                "\"LASTMSGID\" TEXT ," + // 19: lastmsgid
                "\"LASTMSGUID\" INTEGER NOT NULL ," + // 20: lastmsguid
                "\"SENDTIME\" TEXT ," + // 21: sendtime
                "\"SYSMSGKEY\" TEXT ," + // 22: sysmsgkey
                "\"OPERNICK\" TEXT ," + // 23: opernick
                "\"TONICKS\" TEXT ," + // 24: tonicks
                "\"CHATUPTIME\" TEXT ," + // 25: chatuptime
                "\"JOINNUM\" INTEGER NOT NULL ," + // 26: joinnum
                "\"EXTRA_INFO\" TEXT ," + // 27: extraInfo
                "\"EXTRA_STATUS\" INTEGER NOT NULL ," + // 28: extraStatus
                "\"FIRST_LONG\" INTEGER NOT NULL ," + // 29: firstLong
                "\"SECOND_LONG\" INTEGER NOT NULL ," + // 30: secondLong
                "\"FLAG\" INTEGER NOT NULL ," + // 31: flag
                "\"FLAG1\" INTEGER NOT NULL ," + // 32: flag1
                "\"FLAG2\" INTEGER NOT NULL ," + // 33: flag2
                "\"STATUS\" INTEGER NOT NULL);"); // 34: status
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatListTable entity) {
        // The statement object is reused from one entity to the next, and null strings below are
        // simply skipped. Clearing resets every parameter to NULL first; without it, a null field
        // would silently keep the previous entity's value.
        stmt.clearBindings();

        String id = entity.getId();
        // If id is null, parameter 1 stays NULL and the NOT NULL primary key rejects the insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Primitive fields cannot be null, so they are bound without checks, and each int widens
        // to long for bindLong. Parameter index is always Property ordinal + 1, because SQL
        // parameters count from 1.
        stmt.bindLong(2, entity.getChatmode());
        stmt.bindLong(3, entity.getLinkflag());
        stmt.bindLong(4, entity.getReadflag());
        stmt.bindLong(5, entity.getUid());
        stmt.bindLong(6, entity.getSysflag());

        String linkid = entity.getLinkid();
        // This pattern repeats for every String: a null skips the bind, leaving the parameter NULL
        // after clearBindings, so the column is stored as SQL NULL.
        if (linkid != null) {
            stmt.bindString(7, linkid);
        }

        String msgresume = entity.getMsgresume();
        if (msgresume != null) {
            stmt.bindString(8, msgresume);
        }
        stmt.bindLong(9, entity.getTopflag());
        stmt.bindLong(10, entity.getNodisturbflag());

        String fromnick = entity.getFromnick();
        if (fromnick != null) {
            stmt.bindString(11, fromnick);
        }
        stmt.bindLong(12, entity.getNotreadcount());
        stmt.bindLong(13, entity.getAtreadflag());
        stmt.bindLong(14, entity.getViewflag());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(15, avatar);
        }

        String bizid = entity.getBizid();
        if (bizid != null) {
            stmt.bindString(16, bizid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(17, name);
        }
        stmt.bindLong(18, entity.getToreadflag());
        stmt.bindLong(19, entity.getAtnotreadcount());

        String lastmsgid = entity.getLastmsgid();
        if (lastmsgid != null) {
            stmt.bindString(20, lastmsgid);
        }
        stmt.bindLong(21, entity.getLastmsguid());

        String sendtime = entity.getSendtime();
        if (sendtime != null) {
            stmt.bindString(22, sendtime);
        }

        String sysmsgkey = entity.getSysmsgkey();
        if (sysmsgkey != null) {
            stmt.bindString(23, sysmsgkey);
        }

        String opernick = entity.getOpernick();
        if (opernick != null) {
            stmt.bindString(24, opernick);
        }

        String tonicks = entity.getTonicks();
        if (tonicks != null) {
            stmt.bindString(25, tonicks);
        }

        String chatuptime = entity.getChatuptime();
        if (chatuptime != null) {
            stmt.bindString(26, chatuptime);
        }
        stmt.bindLong(27, entity.getJoinnum());

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(28, extraInfo);
        }
        stmt.bindLong(29, entity.getExtraStatus());
        stmt.bindLong(30, entity.getFirstLong());
        stmt.bindLong(31, entity.getSecondLong());
        stmt.bindLong(32, entity.getFlag());
        stmt.bindLong(33, entity.getFlag1());
        stmt.bindLong(34, entity.getFlag2());
        // status is parameter 35, the last. Its index must stay one past its Property ordinal, 34.
        stmt.bindLong(35, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatListTable entity) {
        // Binds the same 35 parameters in the same order as the DatabaseStatement version, but on
        // Android's SQLiteStatement directly. greenDAO calls one or the other depending on which
        // statement type it holds, so the two bodies must stay identical in order and null
        // handling.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getChatmode());
        stmt.bindLong(3, entity.getLinkflag());
        stmt.bindLong(4, entity.getReadflag());
        stmt.bindLong(5, entity.getUid());
        stmt.bindLong(6, entity.getSysflag());

        String linkid = entity.getLinkid();
        if (linkid != null) {
            stmt.bindString(7, linkid);
        }

        String msgresume = entity.getMsgresume();
        if (msgresume != null) {
            stmt.bindString(8, msgresume);
        }
        stmt.bindLong(9, entity.getTopflag());
        stmt.bindLong(10, entity.getNodisturbflag());

        String fromnick = entity.getFromnick();
        if (fromnick != null) {
            stmt.bindString(11, fromnick);
        }
        stmt.bindLong(12, entity.getNotreadcount());
        stmt.bindLong(13, entity.getAtreadflag());
        stmt.bindLong(14, entity.getViewflag());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(15, avatar);
        }

        String bizid = entity.getBizid();
        if (bizid != null) {
            stmt.bindString(16, bizid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(17, name);
        }
        stmt.bindLong(18, entity.getToreadflag());
        stmt.bindLong(19, entity.getAtnotreadcount());

        String lastmsgid = entity.getLastmsgid();
        if (lastmsgid != null) {
            stmt.bindString(20, lastmsgid);
        }
        stmt.bindLong(21, entity.getLastmsguid());

        String sendtime = entity.getSendtime();
        if (sendtime != null) {
            stmt.bindString(22, sendtime);
        }

        String sysmsgkey = entity.getSysmsgkey();
        if (sysmsgkey != null) {
            stmt.bindString(23, sysmsgkey);
        }

        String opernick = entity.getOpernick();
        if (opernick != null) {
            stmt.bindString(24, opernick);
        }

        String tonicks = entity.getTonicks();
        if (tonicks != null) {
            stmt.bindString(25, tonicks);
        }

        String chatuptime = entity.getChatuptime();
        if (chatuptime != null) {
            stmt.bindString(26, chatuptime);
        }
        stmt.bindLong(27, entity.getJoinnum());

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(28, extraInfo);
        }
        stmt.bindLong(29, entity.getExtraStatus());
        stmt.bindLong(30, entity.getFirstLong());
        stmt.bindLong(31, entity.getSecondLong());
        stmt.bindLong(32, entity.getFlag());
        stmt.bindLong(33, entity.getFlag1());
        stmt.bindLong(34, entity.getFlag2());
        stmt.bindLong(35, entity.getStatus());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor position where this entity's columns begin, which lets them sit
        // inside a wider cursor. The method returns null when the ID column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ChatListTable readEntity(Cursor cursor, int offset) {
        // String columns are checked with isNull so that SQL NULL becomes Java null. Numeric
        // columns are read directly, since the schema declares them NOT NULL. Arguments are passed
        // in constructor order, which equals column order offset + 0 to offset + 34.
        ChatListTable entity = new ChatListTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getInt(offset + 1), // chatmode
            cursor.getInt(offset + 2), // linkflag
            cursor.getInt(offset + 3), // readflag
            cursor.getInt(offset + 4), // uid
            cursor.getInt(offset + 5), // sysflag
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // linkid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // msgresume
            cursor.getInt(offset + 8), // topflag
            cursor.getInt(offset + 9), // nodisturbflag
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fromnick
            cursor.getInt(offset + 11), // notreadcount
            cursor.getInt(offset + 12), // atreadflag
            cursor.getInt(offset + 13), // viewflag
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // avatar
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // bizid
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // name
            cursor.getInt(offset + 17), // toreadflag
            cursor.getInt(offset + 18), // atnotreadcount
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // lastmsgid
            cursor.getInt(offset + 20), // lastmsguid
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // sendtime
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // sysmsgkey
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // opernick
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // tonicks
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // chatuptime
            cursor.getInt(offset + 26), // joinnum
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // extraInfo
            cursor.getInt(offset + 28), // extraStatus
            cursor.getLong(offset + 29), // firstLong
            cursor.getLong(offset + 30), // secondLong
            cursor.getInt(offset + 31), // flag
            cursor.getInt(offset + 32), // flag1
            cursor.getInt(offset + 33), // flag2
            cursor.getInt(offset + 34) // status
        );
        // Always a fresh instance, separate from any entity the caller already holds.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatListTable entity, int offset) {
        // Overwrites every field of the given instance in place, id included, with the same values
        // and null handling as readEntity(Cursor, int) but without allocating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChatmode(cursor.getInt(offset + 1));
        entity.setLinkflag(cursor.getInt(offset + 2));
        entity.setReadflag(cursor.getInt(offset + 3));
        entity.setUid(cursor.getInt(offset + 4));
        entity.setSysflag(cursor.getInt(offset + 5));
        entity.setLinkid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsgresume(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTopflag(cursor.getInt(offset + 8));
        entity.setNodisturbflag(cursor.getInt(offset + 9));
        entity.setFromnick(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNotreadcount(cursor.getInt(offset + 11));
        entity.setAtreadflag(cursor.getInt(offset + 12));
        entity.setViewflag(cursor.getInt(offset + 13));
        entity.setAvatar(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBizid(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setToreadflag(cursor.getInt(offset + 17));
        entity.setAtnotreadcount(cursor.getInt(offset + 18));
        entity.setLastmsgid(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLastmsguid(cursor.getInt(offset + 20));
        entity.setSendtime(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSysmsgkey(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setOpernick(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setTonicks(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setChatuptime(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setJoinnum(cursor.getInt(offset + 26));
        entity.setExtraInfo(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setExtraStatus(cursor.getInt(offset + 28));
        entity.setFirstLong(cursor.getLong(offset + 29));
        entity.setSecondLong(cursor.getLong(offset + 30));
        entity.setFlag(cursor.getInt(offset + 31));
        entity.setFlag1(cursor.getInt(offset + 32));
        entity.setFlag2(cursor.getInt(offset + 33));
        entity.setStatus(cursor.getInt(offset + 34));
    }

    @Override
    protected final String updateKeyAfterInsert(ChatListTable entity, long rowId) {
        // ID is a TEXT key rather than the rowid, so the rowid returned by the insert is ignored.
        // The entity's own id is returned unchanged, and the entity is not modified.
        return entity.getId();
    }

    @Override
    public String getKey(ChatListTable entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatListTable entity) {
        // Unlike getKey, this dereferences the entity without a null check, so a null entity
        // throws NullPointerException. A false result means the entity has no id yet and cannot be
        // inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
