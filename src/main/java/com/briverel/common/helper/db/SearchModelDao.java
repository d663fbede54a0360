/*
 * Maps SearchModel objects to rows of the SEARCH_MODEL table and back, for greenDAO's AbstractDao,
 * which runs the inserts, updates, loads and deletes and calls these overrides. Each column has
 * one ordinal, and that ordinal must agree in three places: the column order in createTable, the
 * 1-based bind slot (ordinal + 1) in bindValues, and the cursor offset (offset + ordinal) in
 * readEntity. SQLite's autoincrement assigns the key on insert, and updateKeyAfterInsert copies it
 * back into the entity.
 */
package com.briverel.common.helper.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.briverel.common.helper.db.search.SearchModel;

/**
 * DAO for table "SEARCH_MODEL": Search history (SearchHelper).
 */
public class SearchModelDao extends AbstractDao<SearchModel, Long> {

    /**
     * Table name used by the SQL in createTable and dropTable.
     */
    public static final String TABLENAME = "SEARCH_MODEL";

    /**
     * Properties of entity SearchModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in column "_id"; its ordinal fixes bind slot 1 and
         * cursor offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SearchId = new Property(1, String.class, "searchId", false, "SEARCH_ID");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
    }

    public SearchModelDao(DaoConfig config) {
        super(config);
    }

    public SearchModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the call succeeds on a database that already has the table,
        // instead of failing on the CREATE.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SEARCH_ID\" TEXT ," + // 1: searchId
                "\"VALUE\" TEXT);"); // 2: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchModel entity) {
        // Clearing first matters because a null field skips its bind; without it that slot would
        // keep the previous entity's value instead of reading as NULL.
        stmt.clearBindings();

        // A null id stays unbound, so on insert SQLite picks the next autoincrement key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String searchId = entity.getSearchId();
        if (searchId != null) {
            stmt.bindString(2, searchId);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload above; both must stay identical, slot for
     * slot.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String searchId = entity.getSearchId();
        if (searchId != null) {
            stmt.bindString(2, searchId);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the row start at any column of the cursor, so the key is read at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchModel readEntity(Cursor cursor, int offset) {
        SearchModel entity = new SearchModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchModel entity, int offset) {
        // Each getter reads offset + ordinal, e.g. value at ordinal 2 from offset + 2, with NULL
        // becoming null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSearchId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(SearchModel entity, long rowId) {
        // The rowId SQLite returned for the insert becomes the entity's id, so later updates and
        // deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchModel entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchModel entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
