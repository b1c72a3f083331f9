/*
 * Maps IpInfoTable objects to IP_INFO_TABLE rows for greenDAO. createTable declares six columns in
 * a fixed order. Both bindValues methods fill statement parameters 1 to 6 in that order, and
 * readKey and readEntity read cursor columns offset+0 to offset+5 in the same order. Adding or
 * moving a column therefore means changing Properties, createTable, both bindValues methods and
 * both readEntity methods together. The key is the _id column, filled after an insert by
 * updateKeyAfterInsert.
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
 * DAO for table "IP_INFO_TABLE".
 */
public class IpInfoTableDao extends AbstractDao<IpInfoTable, Long> {

    public static final String TABLENAME = "IP_INFO_TABLE";

    /**
     * Properties of entity IpInfoTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals 0 to 5 are the column indexes; the last argument is the SQL column
         * name used by queries built from these constants.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Area = new Property(1, String.class, "area", false, "AREA");
        public final static Property City = new Property(2, String.class, "city", false, "CITY");
        public final static Property Country = new Property(3, String.class, "country", false, "COUNTRY");
        public final static Property Operator = new Property(4, String.class, "operator", false, "OPERATOR");
        public final static Property Province = new Property(5, String.class, "province", false, "PROVINCE");
    }

    public IpInfoTableDao(DaoConfig config) {
        super(config);
    }

    public IpInfoTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The location columns are plain TEXT without NOT NULL, so any of the five strings can be
        // stored and read back as null.
        db.execSQL("CREATE TABLE " + constraint + "\"IP_INFO_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AREA\" TEXT ," + // 1: area
                "\"CITY\" TEXT ," + // 2: city
                "\"COUNTRY\" TEXT ," + // 3: country
                "\"OPERATOR\" TEXT ," + // 4: operator
                "\"PROVINCE\" TEXT);"); // 5: province
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IpInfoTable entity) {
        // Parameters are 1-based while Property ordinals are 0-based, so ordinal 3 (country) binds
        // as parameter 4. Bindings are cleared first so that a null field leaves NULL rather than
        // the value from the statement's previous use.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(2, area);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(3, city);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(4, country);
        }

        String operator = entity.getOperator();
        if (operator != null) {
            stmt.bindString(5, operator);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(6, province);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IpInfoTable entity) {
        // Same binding as above, for the platform SQLiteStatement type instead of greenDAO's
        // DatabaseStatement; the two methods must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(2, area);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(3, city);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(4, country);
        }

        String operator = entity.getOperator();
        if (operator != null) {
            stmt.bindString(5, operator);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(6, province);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IpInfoTable readEntity(Cursor cursor, int offset) {
        // Offset lets the entity's columns sit anywhere in a wider row; with offset 2, for
        // example, area is read from column 3 and province from column 7.
        IpInfoTable entity = new IpInfoTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // area
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // city
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // country
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // operator
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // province
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IpInfoTable entity, int offset) {
        // Refills an existing entity in place instead of allocating a new one; NULL columns
        // overwrite its fields with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArea(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCity(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCountry(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOperator(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProvince(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(IpInfoTable entity, long rowId) {
        // The rowid becomes the key because _id is INTEGER PRIMARY KEY, which SQLite treats as an
        // alias for rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IpInfoTable entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IpInfoTable entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
