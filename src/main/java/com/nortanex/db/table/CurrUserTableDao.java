/*
 * Maps CurrUserTable objects to and from rows of CURR_USER_TABLE for the greenDAO base class,
 * which calls these methods during inserts, updates, loads and queries. Columns, properties, bind
 * slots and cursor reads all follow one positional layout: property ordinal n is column n of the
 * CREATE TABLE, bind parameter n+1, and cursor column offset+n. The _id column may be null until
 * insert, and updateKeyAfterInsert then writes the generated rowid back. Adding or moving a column
 * means changing the entity constructor, Properties, createTable, both bindValues methods and both
 * readEntity methods in step.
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
 * DAO for table "CURR_USER_TABLE".
 */
public class CurrUserTableDao extends AbstractDao<CurrUserTable, Long> {

    /**
     * Same name that createTable uses in its SQL; the two must stay equal.
     */
    public static final String TABLENAME = "CURR_USER_TABLE";

    /**
     * Properties of entity CurrUserTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, entity field name, whether it is the primary
         * key, and the column name. Id is the only key and maps to the _id column, not ID. Queries
         * can use these, for example Properties.Nick.eq(x) to filter on NICK.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Avatar = new Property(1, String.class, "avatar", false, "AVATAR");
        public final static Property Avatarbig = new Property(2, String.class, "avatarbig", false, "AVATARBIG");
        public final static Property Createtime = new Property(3, String.class, "createtime", false, "CREATETIME");
        public final static Property Domain = new Property(4, String.class, "domain", false, "DOMAIN");
        public final static Property Fdvalidtype = new Property(5, int.class, "fdvalidtype", false, "FDVALIDTYPE");
        /**
         * The Java name invFlag becomes column INV_FLAG; every other column is the upper-cased
         * field name, apart from _id.
         */
        public final static Property InvFlag = new Property(6, int.class, "invFlag", false, "INV_FLAG");
        public final static Property Invitecode = new Property(7, String.class, "invitecode", false, "INVITECODE");
        /**
         * Declared as long.class rather than int.class, so the value is read with getLong and
         * never narrowed to an int.
         */
        public final static Property Ipid = new Property(8, long.class, "ipid", false, "IPID");
        public final static Property Level = new Property(9, int.class, "level", false, "LEVEL");
        public final static Property Loginname = new Property(10, String.class, "loginname", false, "LOGINNAME");
        public final static Property Mg = new Property(11, int.class, "mg", false, "MG");
        public final static Property Msgremindflag = new Property(12, int.class, "msgremindflag", false, "MSGREMINDFLAG");
        public final static Property Nick = new Property(13, String.class, "nick", false, "NICK");
        public final static Property Phone = new Property(14, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(15, String.class, "email", false, "EMAIL");
        public final static Property Reghref = new Property(16, String.class, "reghref", false, "REGHREF");
        public final static Property Registertype = new Property(17, int.class, "registertype", false, "REGISTERTYPE");
        public final static Property Remark = new Property(18, String.class, "remark", false, "REMARK");
        public final static Property Searchflag = new Property(19, int.class, "searchflag", false, "SEARCHFLAG");
        public final static Property Sex = new Property(20, int.class, "sex", false, "SEX");
        public final static Property Sign = new Property(21, String.class, "sign", false, "SIGN");
        public final static Property Status = new Property(22, int.class, "status", false, "STATUS");
        public final static Property Thirdstatus = new Property(23, int.class, "thirdstatus", false, "THIRDSTATUS");
        public final static Property Updatetime = new Property(24, String.class, "updatetime", false, "UPDATETIME");
        public final static Property Xx = new Property(25, int.class, "xx", false, "XX");
        public final static Property Roles = new Property(26, int.class, "roles", false, "ROLES");
        /**
         * Ordinal 27 is the last, so the row has 28 columns and bind slots run from 1 to 28.
         */
        public final static Property Token = new Property(27, String.class, "token", false, "TOKEN");
    }

    public CurrUserTableDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession uses this two-argument form so the DAO belongs to that session.
     */
    public CurrUserTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there. With false, which DaoMaster.OpenHelper.onCreate passes,
        // an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the ordinals used everywhere else. Numeric columns are NOT
        // NULL, while the text columns and _id allow NULL. Because _id is INTEGER PRIMARY KEY, it
        // is the SQLite rowid, so inserting NULL there gets an automatically chosen key.
        db.execSQL("CREATE TABLE " + constraint + "\"CURR_USER_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AVATAR\" TEXT ," + // 1: avatar
                "\"AVATARBIG\" TEXT ," + // 2: avatarbig
                "\"CREATETIME\" TEXT ," + // 3: createtime
                "\"DOMAIN\" TEXT ," + // 4: domain
                "\"FDVALIDTYPE\" INTEGER NOT NULL ," + // 5: fdvalidtype
                "\"INV_FLAG\" INTEGER NOT NULL ," + // 6: invFlag
                "\"INVITECODE\" TEXT ," + // 7: invitecode
                "\"IPID\" INTEGER NOT NULL ," + // 8: ipid
                "\"LEVEL\" INTEGER NOT NULL ," + // 9: level
                "\"LOGINNAME\" TEXT ," + // 10: loginname
                "\"MG\" INTEGER NOT NULL ," + // 11: mg
                "\"MSGREMINDFLAG\" INTEGER NOT NULL ," + // 12: msgremindflag
                "\"NICK\" TEXT ," + // 13: nick
                "\"PHONE\" TEXT ," + // 14: phone
                "\"EMAIL\" TEXT ," + // 15: email
                "\"REGHREF\" TEXT ," + // 16: reghref
                "\"REGISTERTYPE\" INTEGER NOT NULL ," + // 17: registertype
                "\"REMARK\" TEXT ," + // 18: remark
                "\"SEARCHFLAG\" INTEGER NOT NULL ," + // 19: searchflag
                "\"SEX\" INTEGER NOT NULL ," + // 20: sex
                "\"SIGN\" TEXT ," + // 21: sign
                "\"STATUS\" INTEGER NOT NULL ," + // 22: status
                "\"THIRDSTATUS\" INTEGER NOT NULL ," + // 23: thirdstatus
                "\"UPDATETIME\" TEXT ," + // 24: updatetime
                "\"XX\" INTEGER NOT NULL ," + // 25: xx
                "\"ROLES\" INTEGER NOT NULL ," + // 26: roles
                "\"TOKEN\" TEXT);"); // 27: token
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CurrUserTable entity) {
        // Statements can be reused for different entities. Clearing first resets every slot to
        // NULL, so a null String field below, which is skipped rather than bound, is stored as
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // The slot is ordinal + 1 because SQLite parameters start at 1: id (ordinal 0) goes to
            // slot 1 and token (ordinal 27) to slot 28. A null id leaves slot 1 NULL, so the
            // insert lets SQLite choose the rowid.
            stmt.bindLong(1, id);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(2, avatar);
        }

        String avatarbig = entity.getAvatarbig();
        if (avatarbig != null) {
            stmt.bindString(3, avatarbig);
        }

        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(4, createtime);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(5, domain);
        }
        // Primitive fields are bound without a null check, so a value never set on the entity is
        // stored as 0, which satisfies the NOT NULL columns.
        stmt.bindLong(6, entity.getFdvalidtype());
        stmt.bindLong(7, entity.getInvFlag());

        String invitecode = entity.getInvitecode();
        if (invitecode != null) {
            stmt.bindString(8, invitecode);
        }
        // ipid is bound as a full long; the int getters around it are widened to long by bindLong.
        stmt.bindLong(9, entity.getIpid());
        stmt.bindLong(10, entity.getLevel());

        String loginname = entity.getLoginname();
        if (loginname != null) {
            stmt.bindString(11, loginname);
        }
        stmt.bindLong(12, entity.getMg());
        stmt.bindLong(13, entity.getMsgremindflag());

        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(14, nick);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(15, phone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(16, email);
        }

        String reghref = entity.getReghref();
        if (reghref != null) {
            stmt.bindString(17, reghref);
        }
        stmt.bindLong(18, entity.getRegistertype());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(19, remark);
        }
        stmt.bindLong(20, entity.getSearchflag());
        stmt.bindLong(21, entity.getSex());

        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(22, sign);
        }
        stmt.bindLong(23, entity.getStatus());
        stmt.bindLong(24, entity.getThirdstatus());

        String updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindString(25, updatetime);
        }
        stmt.bindLong(26, entity.getXx());
        stmt.bindLong(27, entity.getRoles());

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(28, token);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CurrUserTable entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(2, avatar);
        }

        String avatarbig = entity.getAvatarbig();
        if (avatarbig != null) {
            stmt.bindString(3, avatarbig);
        }

        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(4, createtime);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(5, domain);
        }
        stmt.bindLong(6, entity.getFdvalidtype());
        stmt.bindLong(7, entity.getInvFlag());

        String invitecode = entity.getInvitecode();
        if (invitecode != null) {
            stmt.bindString(8, invitecode);
        }
        stmt.bindLong(9, entity.getIpid());
        stmt.bindLong(10, entity.getLevel());

        String loginname = entity.getLoginname();
        if (loginname != null) {
            stmt.bindString(11, loginname);
        }
        stmt.bindLong(12, entity.getMg());
        stmt.bindLong(13, entity.getMsgremindflag());

        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(14, nick);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(15, phone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(16, email);
        }

        String reghref = entity.getReghref();
        if (reghref != null) {
            stmt.bindString(17, reghref);
        }
        stmt.bindLong(18, entity.getRegistertype());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(19, remark);
        }
        stmt.bindLong(20, entity.getSearchflag());
        stmt.bindLong(21, entity.getSex());

        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(22, sign);
        }
        stmt.bindLong(23, entity.getStatus());
        stmt.bindLong(24, entity.getThirdstatus());

        String updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindString(25, updatetime);
        }
        stmt.bindLong(26, entity.getXx());
        stmt.bindLong(27, entity.getRoles());

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(28, token);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor. NULL is returned as
        // null rather than left for getLong to turn into a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CurrUserTable readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column, so the same code can read a block
        // that starts later in a wider cursor; with offset 5, for example, nick is read from
        // column 18 (5 + 13). Nullable columns are checked with isNull first so NULL becomes null,
        // while the NOT NULL numeric columns are read directly. Arguments are passed in
        // constructor order.
        CurrUserTable entity = new CurrUserTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // avatar
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatarbig
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createtime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // domain
            cursor.getInt(offset + 5), // fdvalidtype
            cursor.getInt(offset + 6), // invFlag
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // invitecode
            cursor.getLong(offset + 8), // ipid
            cursor.getInt(offset + 9), // level
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // loginname
            cursor.getInt(offset + 11), // mg
            cursor.getInt(offset + 12), // msgremindflag
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // nick
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // phone
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // email
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // reghref
            cursor.getInt(offset + 17), // registertype
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // remark
            cursor.getInt(offset + 19), // searchflag
            cursor.getInt(offset + 20), // sex
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // sign
            cursor.getInt(offset + 22), // status
            cursor.getInt(offset + 23), // thirdstatus
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // updatetime
            cursor.getInt(offset + 25), // xx
            cursor.getInt(offset + 26), // roles
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27) // token
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CurrUserTable entity, int offset) {
        // Fills an existing object instead of creating one, as a refresh of a loaded entity needs.
        // Every field is overwritten from the cursor, so none of the object's earlier state
        // survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAvatar(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatarbig(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatetime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDomain(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFdvalidtype(cursor.getInt(offset + 5));
        entity.setInvFlag(cursor.getInt(offset + 6));
        entity.setInvitecode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIpid(cursor.getLong(offset + 8));
        entity.setLevel(cursor.getInt(offset + 9));
        entity.setLoginname(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMg(cursor.getInt(offset + 11));
        entity.setMsgremindflag(cursor.getInt(offset + 12));
        entity.setNick(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPhone(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEmail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setReghref(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRegistertype(cursor.getInt(offset + 17));
        entity.setRemark(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSearchflag(cursor.getInt(offset + 19));
        entity.setSex(cursor.getInt(offset + 20));
        entity.setSign(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setStatus(cursor.getInt(offset + 22));
        entity.setThirdstatus(cursor.getInt(offset + 23));
        entity.setUpdatetime(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setXx(cursor.getInt(offset + 25));
        entity.setRoles(cursor.getInt(offset + 26));
        entity.setToken(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
    }

    @Override
    protected final Long updateKeyAfterInsert(CurrUserTable entity, long rowId) {
        // rowId is the value SQLite assigned to _id. Storing it makes hasKey true and lets later
        // updates and deletes find the row, and returning it gives the base class the key under
        // which it tracks the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CurrUserTable entity) {
        // A null entity and one that was never inserted both give a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CurrUserTable entity) {
        // Only the id is checked. Unlike getKey, this reads from entity directly, so it expects a
        // non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that CurrUserTable objects can be changed after creation, which
        // updateKeyAfterInsert and the setter-based readEntity depend on.
        return true;
    }
}
